/*
 * Shared helpers for the main-screen tests. device() starts the stub server, copies the city
 * database and sets the clock. open() builds MainActivity with frames paused and waits for startup
 * work, while idle, finish and touch stand in for time passing, for animation frames and for a
 * finger. The controller of the last screen opened is kept in a static field. finish needs a view
 * that currently has an animation, because getAnimation is read without a null check.
 */
package com.dravinex.zqWeatherHD.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.dravinex.zqUtil.db.DatabaseCopier;
import com.dravinex.zqWeatherHD.TestSupport;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;

/**
 * Opens the main screen from the intent the launcher sends. Robolectric's frames stay paused: the
 * weather scene redraws and drifts without end, so the looper would never idle. View animations,
 * which run on frames, are therefore played to their end by hand.
 */
public final class MainScreen {

	private MainScreen() {
	}

	/** The data the main screen needs on a device: the server, the city database, today's date. */
	public static Context device() throws Exception {
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		DatabaseCopier.copyAsset(app, "city.db");
		// Sets Robolectric's clock to the host's real time, so code that reads the current date
		// sees today.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		return app;
	}

	/** The screen last opened. */
	public static ActivityController<MainActivity> controller;

	public static MainActivity open() throws Exception {
		Context app = device();
		// Pausing before setup means no frame ever runs by itself, so only the explicit idle calls
		// move time forward.
		ShadowChoreographer.setPaused(true);
		controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		// 100 ms covers several 16 ms frame layouts, so work the activity posts during creation
		// has run.
		idle(100);
		// The festival refresh empties the stored list while it runs: wait until it has ended.
		TestSupport.joinThreadsRunning("com.dravinex.zqWeatherHD.Festival.FestivalUpdater");
		return controller.get();
	}

	/** Runs the main looper for this long. What views post waits for the next frame's layout (16 ms). */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Plays the view's current animation to its end, as frames would: its listeners hear it end. */
	public static void finish(View view) {
		Animation animation = view.getAnimation();
		// An animation that no frame has started is still uninitialized. Its relative sizes are
		// resolved against the view's and parent's dimensions, so the view must already be
		// attached to a parent.
		if (!animation.isInitialized()) {
			View parent = (View) view.getParent();
			animation.initialize(view.getWidth(), view.getHeight(), parent.getWidth(), parent.getHeight());
		}
		Transformation transformation = new Transformation();
		long time = AnimationUtils.currentAnimationTimeMillis();
		// The first call starts the animation at this time.
		animation.getTransformation(time, transformation);
		for (int i = 0; i < 10 && !animation.hasEnded(); i++) {
			// Each step jumps past the whole duration hint, so a single step normally ends a plain
			// animation. For example, with a 300 ms duration the calls happen at t and then t+301.
			// The cap of ten steps covers repeats and stops an endlessly repeating animation from
			// looping forever.
			time += animation.computeDurationHint() + 1;
			animation.getTransformation(time, transformation);
		}
		// The end listeners may post work of their own; idling 50 ms lets that work run.
		idle(50);
	}

	/** A finger going down at (x, y), moving by (dx, dy) when either is not 0, and lifting. */
	public static void touch(View view, float x, float y, float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		// All three events share the same timestamp, so a down and up with no move reads as a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		if (dx != 0 || dy != 0) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Click handlers that the view posts run during this idle.
		idle(50);
	}
}
