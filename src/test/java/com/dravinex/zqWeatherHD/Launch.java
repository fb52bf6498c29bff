/*
 * Opens the launcher activity under Robolectric and follows each activity it starts until one
 * starts nothing more. Between screens it advances the main looper by two seconds, so that delayed
 * work such as timed screen changes can run. It prints the last screen's visible texts and saves a
 * PNG of it. Native graphics mode makes drawing produce real pixels.
 */
package com.dravinex.zqWeatherHD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.activity.WelcomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The README's start command: starts the stub server, opens the launcher activity with Robolectric as host, follows the
 * screens it opens, prints the visible texts of the last one and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Activity activity = Robolectric.setupActivity(WelcomeActivity.class);
		while (true) {
			// Delayed messages due within two seconds run; a screen that starts its successor
			// later than that ends the walk early.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(activity).getNextStartedActivity();
			// The walk ends at the first screen that has started no activity within the idle
			// period.
			if (next == null) {
				break;
			}
			System.out.println("Screen: " + activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
			// The intent gives only a class name, so the class is loaded by name and must be an
			// Activity subclass.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() runs create, start and resume, so the new screen lays out before the next
			// round checks it.
			activity = Robolectric.buildActivity(type, next).setup().get();
		}
		System.out.println("Showing " + activity.getClass().getSimpleName() + ":");
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The size comes from the decor view after layout; a view of zero width or height fails
		// here.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and its target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	/**
	 * Depth-first in child order, skipping hidden subtrees. A TextView with text prints its text;
	 * any other visible view with a content description prints it in brackets. Groups are then
	 * searched.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("  [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
