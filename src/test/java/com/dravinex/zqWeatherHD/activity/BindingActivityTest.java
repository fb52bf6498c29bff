/*
 * Signs in through BindingActivity and checks what a finished sign-in leaves behind. That is a
 * success toast, a logged-in UserInfo in GrowthSystem with platform 1 for Tencent or 2 for Sina,
 * the avatar file and the growth record on the server. The account name and token come from system
 * properties set before each test and cleared after it, so one test's settings never reach the
 * next. Further tests cover the web page path when the client app is absent, and the reuse of a
 * saved sign-in until it expires.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.get;
import static com.dravinex.zqWeatherHD.TestSupport.lastToast;
import static com.dravinex.zqWeatherHD.TestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;
import com.tencent.weibo.sdk.android.a.b.j;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Sign-in with Tencent Weibo and Sina Weibo through the SDK stand-ins (test account "alice"). */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest extends OnStubServer {

	@Before
	public void testAccount() {
		System.setProperty("stub.account", "alice");
		System.setProperty("stub.token", "token_alice");
	}

	@After
	public void clearSettings() {
		System.clearProperty("stub.account");
		System.clearProperty("stub.token");
		System.clearProperty("stub.sso.absent");
	}

	/** The binding screen as the main menu's user head opens it when nobody is signed in. */
	private static BindingActivity open() {
		return Robolectric.buildActivity(BindingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BindingActivity.class)).setup().get();
	}

	/**
	 * The binding screen closes itself once binding ends, so waiting for it to finish is how the
	 * helper knows the sign-in is over.
	 */
	private static BindingActivity signIn(int button) throws Exception {
		BindingActivity activity = open();
		activity.findViewById(button).performClick();
		await(activity::isFinishing);
		return activity;
	}

	@Test
	public void weiboSignInsBindTheAccountWithItsAvatar() throws Exception {
		// Each row holds the button id, the expected platform number and the avatar file name.
		Object[][] platforms = {{R.id.qqStartBtn, 1, "qq_head.jpg"}, {R.id.sinaStartBtn, 2, "sina_head.jpg"}};
		for (Object[] platform : platforms) {
			BindingActivity activity = signIn((Integer) platform[0]);
			assertEquals(string(R.string.binding_succ), lastToast());
			UserInfo user = GrowthSystem.getInstance().getUserInfo();
			assertTrue(user.login);
			assertEquals(platform[1], user.platform);
			assertEquals("alice", user.nickname);
			// A file longer than zero bytes shows the avatar was downloaded and written, not only
			// created.
			assertTrue(new File(activity.getFilesDir(), (String) platform[2]).length() > 0);
			// First sign-in: the phone's growth record goes to the server under the stored account.
			assertTrue(get("getUserData.aspx?mark=" + platform[1] + "&usid=" + user.account).contains("<userLevel>"));
		}
	}

	@Test
	public void withoutTheWeiboClientTheWebPageSignsIn() throws Exception {
		System.setProperty("stub.sso.absent", "true");
		BindingActivity activity = open();
		activity.findViewById(R.id.qqStartBtn).performClick();
		// Running the main looper lets the click's queued work launch the authorisation page, so
		// the launch is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The page is launched for a result with code 1000, and receiveResult below passes back
		// the same intent.
		assertEquals(1000, started.requestCode);

		AuthorizeActivity page = Robolectric.buildActivity(AuthorizeActivity.class, started.intent).setup().get();
		WebView web = page.webView;
		// The sign-in page answers with a redirect that carries the token; the web view reports it.
		HttpURLConnection connection = (HttpURLConnection) new URL(page.url).openConnection();
		connection.setInstanceFollowRedirects(false);
		String back = connection.getHeaderField("Location");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
		// The page that ends loading is logged without its token.
		shadowOf(web).getWebViewClient().onPageFinished(web, back);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("backurl")) {
			assertFalse(item.msg, item.msg.contains("token_alice"));
		}
		assertTrue(page.isFinishing());
		// Result code 2 with auth set to true is what BindingActivity receives below in order to
		// finish the sign-in.
		assertEquals(2, shadowOf(page).getResultCode());
		assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("auth", false));
		assertEquals("token_alice", j.a(page, "ACCESS_TOKEN"));

		shadowOf(activity).receiveResult(started.intent, 2, shadowOf(page).getResultIntent());
		await(activity::isFinishing);
		assertEquals("alice", GrowthSystem.getInstance().getUserInfo().account);
		assertTrue(GrowthSystem.getInstance().getUserInfo().login);
	}

	@Test
	public void storedSignInsAreUsedUntilTheyExpire() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		// AUTHORIZETIME is in seconds. Ten minutes ago, with EXPIRES_IN of 3600, the sign-in is
		// still valid and "old" is kept. Two hours ago it has expired, so a new sign-in puts
		// token_alice in its place.
		j.a(context, "ACCESS_TOKEN", "old");
		j.a(context, "OPEN_ID", "alice");
		j.a(context, "EXPIRES_IN", "3600");
		j.a(context, "AUTHORIZETIME", String.valueOf(now / 1000 - 600));
		signIn(R.id.qqStartBtn);
		assertEquals("old", j.a(context, "ACCESS_TOKEN"));
		j.a(context, "AUTHORIZETIME", String.valueOf(now / 1000 - 7200));
		signIn(R.id.qqStartBtn);
		assertEquals("token_alice", j.a(context, "ACCESS_TOKEN"));

		// Sina keeps its expiry as a time in ms.
		context.getSharedPreferences("com_weibo_sina", 0).edit().putString("name", "42").putString("accessToken", "old")
				.putString("expires_in", String.valueOf(now + 3600_000)).commit();
		signIn(R.id.sinaStartBtn);
		assertEquals("42", GrowthSystem.getInstance().getUserInfo().account);
		context.getSharedPreferences("com_weibo_sina", 0).edit().putString("expires_in", String.valueOf(now - 1000)).commit();
		signIn(R.id.sinaStartBtn);
		assertEquals("token_alice", context.getSharedPreferences("com_weibo_sina", 0).getString("accessToken", null));
	}
}
