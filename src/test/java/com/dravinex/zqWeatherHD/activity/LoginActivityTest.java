/*
 * Exercises register, e-mail login and password recovery through the real LoginActivity and
 * FindbackActivity, against the server that OnStubServer provides. open() goes through
 * BindingActivity's mail button so the login screen gets the same intent the app gives it, and
 * keeps that screen and its request in fields so a test can hand the result back. registerForm and
 * loginForm fill the matching tab. Server state is seeded and read back with TestSupport's
 * register and get, which take percent-encoded addresses, while the forms take the plain address.
 * Outcomes are read from toasts, the activity result, the "UserInfo" preferences and GrowthSystem.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.clickForToast;
import static com.dravinex.zqWeatherHD.TestSupport.get;
import static com.dravinex.zqWeatherHD.TestSupport.lastToast;
import static com.dravinex.zqWeatherHD.TestSupport.md5;
import static com.dravinex.zqWeatherHD.TestSupport.register;
import static com.dravinex.zqWeatherHD.TestSupport.string;
import static com.dravinex.zqWeatherHD.TestSupport.text;
import static com.dravinex.zqWeatherHD.TestSupport.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Register, e-mail login and password recovery against the growth server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends OnStubServer {
	/**
	 * The binding screen from the latest open(), kept so a test can return the login result to it.
	 */
	private BindingActivity binding;
	/**
	 * The request recorded from the binding screen; its intent launches LoginActivity, and it is
	 * also the key for receiveResult.
	 */
	private ShadowActivity.IntentForResult mail;

	/** The login screen as the binding screen's mail button opens it. */
	private LoginActivity open() {
		binding = Robolectric.setupActivity(BindingActivity.class);
		binding.findViewById(R.id.mailStartBtn).performClick();
		mail = shadowOf(binding).getNextStartedActivityForResult();
		return Robolectric.buildActivity(LoginActivity.class, mail.intent).setup().get();
	}

	private LoginActivity registerForm(String email, String nick, String password) {
		LoginActivity activity = open();
		// The register fields sit on their own tab, which has to be selected before typing into
		// them.
		activity.findViewById(R.id.tabRegister).performClick();
		type(activity, R.id.register_name, email);
		type(activity, R.id.register_nick, nick);
		type(activity, R.id.register_password, password);
		return activity;
	}

	private LoginActivity loginForm(String email, String password) {
		LoginActivity activity = open();
		type(activity, R.id.login_name, email);
		type(activity, R.id.login_password, password);
		return activity;
	}

	@Test
	public void registerCreatesTheAccountAndSignsIn() throws Exception {
		// A plus sign in the address reaches the server as it is.
		LoginActivity activity = registerForm("new+me@example.com", "小明", "abc123");
		assertEquals(string(R.string.msg_login_success), clickForToast(activity, R.id.registerButton));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.getSharedPreferences("UserInfo", 0).getBoolean("login", false));
		assertEquals("小明", activity.getSharedPreferences("UserInfo", 0).getString("nickname", null));
		// A login answer of "1" shows that the account exists under the address with its plus
		// encoded as %2B, and with the password as md5 gives it.
		assertEquals("1", get("login.aspx?name=new%2Bme@example.com&pwd=" + md5("abc123")));
		assertTrue(get("getUserData.aspx?mark=0&usid=new%2Bme@example.com").contains("<userLevel>"));
		// Returning RESULT_OK to the binding screen's mail request makes that screen finish as
		// well.
		shadowOf(binding).receiveResult(mail.intent, Activity.RESULT_OK, null);
		assertTrue(binding.isFinishing());
	}

	@Test
	public void registerChecksTheFormAndTheServerAnswer() throws Exception {
		// Each row holds an email, a nickname, a password and the name of the string resource
		// whose toast must appear: an empty nickname, a special character, an address with no
		// top-level part, and a five-character password.
		String[][] refused = {{"a@example.com", "", "abc123", "register_error_nick"},
				{"a@example.com", "a?b", "abc123", "register_error_special"},
				{"a@example", "ab", "abc123", "register_error_email"},
				{"a@example.com", "ab", "abc12", "register_error_password"}};
		for (String[] form : refused) {
			LoginActivity activity = registerForm(form[0], form[1], form[2]);
			activity.findViewById(R.id.registerButton).performClick();
			// The resource name is used as the assertion message, so a failing row names itself.
			assertEquals(form[3], string(activity.getResources().getIdentifier(form[3], "string", activity.getPackageName())),
					lastToast());
		}
		register("taken@example.com", "abc123", "ab");
		// Registering an address that is already taken gives msg_login_fail_psw, and the next form
		// gives msg_login_fail_user even though both the address and the password are new.
		assertEquals(string(R.string.msg_login_fail_psw),
				clickForToast(registerForm("taken@example.com", "cd", "xyz789"), R.id.registerButton));
		assertEquals(string(R.string.msg_login_fail_user),
				clickForToast(registerForm("other@example.com", "客服小李", "xyz789"), R.id.registerButton));
	}

	@Test
	public void loginFetchesTheUserAndGrowthDataAndStoresThem() throws Exception {
		// register takes an address that is already percent-encoded, then the password, then the
		// nickname. The two gets seed the profile: counts 3-2-1-0, level 2, progress 20, and a cj
		// list whose first entry is 1.
		register("fan%2Bweather@example.com", "secret1", "阿花");
		get("userinfo.aspx?mark=0&usid=fan%2Bweather@example.com&sex=0&birth=1990-05-12&xingzuo=4");
		get("userlevel.aspx?mark=0&usid=fan%2Bweather@example.com&hua=3-2-1-0&level=2&jy=20&guide=1"
				+ "&cj=1-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0-0&guess=0-0");
		LoginActivity activity = loginForm("fan+weather@example.com", "secret1");
		activity.findViewById(R.id.loginButton).performClick();
		// Login fetches the user and growth data before it finishes, so the test waits for
		// finishing rather than asserting at once.
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		GrowthSystem growth = GrowthSystem.getInstance();
		assertEquals("阿花", growth.getUserInfo().nickname);
		assertEquals("1990-05-12", growth.getUserInfo().birthday);
		assertArrayEquals(new int[] {3, 2, 1, 0}, growth.getCounts());
		assertEquals(2, growth.getLevel());
		assertEquals(20, growth.getProgress());
		assertTrue(AchievementManager.isUnlocked(1));
		assertTrue(activity.getSharedPreferences("UserInfo", 0).getBoolean("login", false));
		// The next start offers the account just used.
		assertEquals("fan+weather@example.com", text(open(), R.id.login_name));
	}

	@Test
	public void aWrongPasswordFailsAndAFirstLoginUploadsThePhonesGrowth() throws Exception {
		register("first@example.com", "secret1", "ab");
		LoginActivity activity = loginForm("first@example.com", "wrong1");
		// A wrong password shows msg_login_sync_fail, leaves GrowthSystem logged out and keeps the
		// screen open for another try.
		assertEquals(string(R.string.msg_login_sync_fail), clickForToast(activity, R.id.loginButton));
		assertFalse(GrowthSystem.getInstance().getUserInfo().login);
		assertFalse(activity.isFinishing());
		type(activity, R.id.login_password, "secret1");
		activity.findViewById(R.id.loginButton).performClick();
		await(activity::isFinishing);
		// The account had no growth data on the server before, so this first successful login
		// uploaded the phone's data, which getUserData now returns.
		assertTrue(get("getUserData.aspx?mark=0&usid=first@example.com").contains("<userLevel>"));
	}

	@Test
	public void recoveryFromTheLoginScreenToastsEachAnswer() throws Exception {
		open().findViewById(R.id.findBack).performClick();
		// Screens started through the application are queued; the loop drains the queue and keeps
		// the last intent, which is the one findBack started.
		Intent next = null;
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			next = started;
		}
		FindbackActivity activity = Robolectric.buildActivity(FindbackActivity.class, next).setup().get();
		type(activity, R.id.mailText, "nobody@example");
		activity.findViewById(R.id.submitBtn).performClick();
		assertEquals(string(R.string.growup_mail_illegal), lastToast());
		type(activity, R.id.mailText, "nobody@example.com");
		assertEquals(string(R.string.find_no_user), clickForToast(activity, R.id.submitBtn));
		register("lost@example.com", "abc123", "ab");
		type(activity, R.id.mailText, "lost@example.com");
		// The registered address gets three successful recovery answers; the fourth request is
		// refused with find_over.
		for (int i = 0; i < 3; i++) {
			assertEquals(string(R.string.find_success), clickForToast(activity, R.id.submitBtn));
		}
		assertEquals(string(R.string.find_over), clickForToast(activity, R.id.submitBtn));
	}
}
