package com.dravinex.zqWeatherHD;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The growth server stand-in as tests reach it directly, waiting for the app's tasks, screen input. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The body of http://growup.example/PATH. */
	public static String get(String path) throws Exception {
		StubServer.start();
		try (InputStream in = new URL("http://growup.example/" + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers an e-mail account on the server as the app does (password as MD5 hex). */
	public static void register(String email, String password, String nick) throws Exception {
		get("register.aspx?name=" + email + "&nick=" + URLEncoder.encode(nick, "UTF-8") + "&pwd=" + md5(password));
	}

	public static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** Runs the main looper while background tasks work, until the condition holds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The text of the last toast shown (ToastUtil shows its text in a TextView). */
	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Clicks the view and waits for the toast that answers. */
	public static String clickForToast(Activity activity, int id) throws Exception {
		int shown = ShadowToast.shownToastCount();
		activity.findViewById(id).performClick();
		await(() -> ShadowToast.shownToastCount() > shown);
		return toast();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
