/*
 * Tests the profile screen of a signed-in e-mail account. signIn registers the account through the
 * server helpers and then sets the local UserInfo to different values. open builds
 * UserProfileActivity and waits for the refresh from the server, so each test starts from the
 * server's profile. Edits go through the screen's views, list dialogs and result intents, and are
 * checked on the server through get, in the "UserInfo" SharedPreferences and in GrowthSystem's
 * UserInfo. GrowthSystem is a singleton, so each test signs in with its own address.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.clickForToast;
import static com.dravinex.zqWeatherHD.TestSupport.get;
import static com.dravinex.zqWeatherHD.TestSupport.lastToast;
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
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravinex.zqUtil.view.wheel.WheelView;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The profile screen of a signed-in e-mail account: refresh, edit and save, log out. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest extends OnStubServer {

	/** Signs in a registered account whose profile on the phone is older than the server's. */
	private static void signIn(String email) throws Exception {
		// The server account gets the nickname given here. nicknamesAreChecked relies on it coming
		// back after the refresh.
		register(email, "abc123", "小明");
		UserInfo user = GrowthSystem.getInstance().getUserInfo();
		user.platform = 0;
		user.account = email;
		user.nickname = "old";
		user.sex = 0;
		user.birthday = "1988-01-01";
		user.constellation = 0;
		// login true keeps the profile screen open; with it false the screen sends the user to
		// BindingActivity (see the last test).
		user.login = true;
	}

	/** The profile as the main menu's user head opens it: it refreshes from the server first. */
	private static UserProfileActivity open() throws Exception {
		UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)).setup().get();
		// The refresh ends by dismissing its dialog, so the test waits for that instead of a fixed
		// delay.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	private static String sign(int index) {
		// The signs come from the same constellations array the screen uses, so an index matches
		// the xingzuo value the server stores.
		return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.constellations)[index];
	}

	/** Taps a row of the list dialog in front. */
	private static void pick(int index) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_list)).performItemClick(null, index, index);
		// idle runs what the row click posted, such as starting the next screen or updating the
		// text.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openingRefreshesTheProfileFromTheServer() throws Exception {
		signIn("red@example.com");
		byte[] picture = StubServer.png(8, 0xff0000);
		get("userinfo.aspx?mark=0&usid=red@example.com&nick=" + URLEncoder.encode("小红", "UTF-8")
				+ "&sex=1&birth=1991-03-02&xingzuo=2&photo=" + URLEncoder.encode(Base64.getEncoder().encodeToString(picture), "UTF-8"));
		UserProfileActivity activity = open();
		assertEquals("小红", text(activity, R.id.profile_text_name));
		assertEquals("1991-03-02", text(activity, R.id.birthday_text));
		assertEquals(sign(2), text(activity, R.id.constellation_text));
		// Sex 1 shows as the female choice in its pressed state.
		assertEquals(R.drawable.personal_radiobutton_press,
				shadowOf(((ImageView) activity.findViewById(R.id.female_head)).getDrawable()).getCreatedFromResId());
		// The photo from the server is stored as email_head.jpg in app files, byte for byte, and
		// the nickname reaches the UserInfo prefs.
		assertArrayEquals(picture, Files.readAllBytes(activity.getFileStreamPath("email_head.jpg").toPath()));
		assertEquals("小红", activity.getSharedPreferences("UserInfo", 0).getString("nickname", null));
	}

	@Test
	public void editsAreSavedToTheServerAndOnThePhone() throws Exception {
		signIn("edit@example.com");
		UserProfileActivity activity = open();
		activity.findViewById(R.id.img_edit).performClick();
		type(activity, R.id.profile_edit_name, "新名字");
		// The female choice sets sex 1, which the server shows as usersex 1 after saving.
		activity.findViewById(R.id.female_head).performClick();
		// Birthday 1990-07-25: the sign follows (index 7); then the sign picker chooses index 8.
		activity.findViewById(R.id.btn_birthday).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.yearId)).setCurrentItem(90);
		((WheelView) date.findViewById(R.id.monthId)).setCurrentItem(6);
		((WheelView) date.findViewById(R.id.dayId)).setCurrentItem(24);
		date.findViewById(R.id.birthday_sure).performClick();
		assertEquals("1990-07-25", text(activity, R.id.birthday_text));
		// Confirming a birthday derives the sign from the date.
		assertEquals(sign(7), text(activity, R.id.constellation_text));
		activity.findViewById(R.id.constellation_image).performClick();
		// Picking a sign afterwards overrides the derived one, and the star image follows it.
		pick(8);
		assertEquals(sign(8), text(activity, R.id.constellation_text));
		assertEquals(R.drawable.personal_icn_vir,
				shadowOf(((ImageView) activity.findViewById(R.id.user_star_ids)).getDrawable()).getCreatedFromResId());

		// Avatar: a gallery picture, then the system crop screen returns it.
		activity.findViewById(R.id.headportrait_image).performClick();
		// Row 0 of the avatar dialog is the gallery, which starts ACTION_PICK for a result.
		pick(0);
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// Feeding the picked URI back makes the activity ask the system crop screen. The crop
		// result carries a Bitmap under "data".
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)));

		// After saving, the server holds the new fields, and its Base64 picture equals the local
		// email_head.jpg. The MIME decoder is used because it accepts line breaks in the encoding.
		assertEquals(string(R.string.save_profile_success), clickForToast(activity, R.id.profile_btn_right));
		String server = get("getUserInfo.aspx?mark=0&usid=edit@example.com");
		assertTrue(server, server.contains("<nickname>新名字</nickname><usersex>1</usersex><birthday>1990-07-25</birthday><xingzuo>8</xingzuo>"));
		Matcher picture = Pattern.compile("<userPic>([^<]*)</userPic>").matcher(server);
		assertTrue(picture.find());
		assertArrayEquals(Files.readAllBytes(activity.getFileStreamPath("email_head.jpg").toPath()),
				Base64.getMimeDecoder().decode(picture.group(1)));
		assertEquals("新名字", activity.getSharedPreferences("UserInfo", 0).getString("nickname", null));
		// Default -1, so 8 proves the sign was written to the prefs.
		assertEquals(8, activity.getSharedPreferences("UserInfo", 0).getInt("constellation", -1));
	}

	@Test
	public void unsavedEditsCanBeDroppedOnLeavingAndABirthdayPickedFromNone() throws Exception {
		signIn("draft@example.com");
		// An empty birthday is the no-birthday case, so the date dialog starts on its first items.
		GrowthSystem.getInstance().getUserInfo().birthday = "";
		UserProfileActivity activity = open();
		assertEquals("", text(activity, R.id.birthday_text));
		activity.findViewById(R.id.btn_birthday).performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((WheelView) date.findViewById(R.id.yearId)).setCurrentItem(95);
		date.findViewById(R.id.birthday_sure).performClick();
		assertEquals("1995-01-01", text(activity, R.id.birthday_text));

		// Back asks first; not saving leaves the screen with the profile as it was.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_cancel).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("", GrowthSystem.getInstance().getUserInfo().birthday);
	}

	@Test
	public void nicknamesAreChecked() throws Exception {
		signIn("nick@example.com");
		UserProfileActivity activity = open();
		activity.findViewById(R.id.img_edit).performClick();
		// "&" fails a format check with its own toast; a word on the sensitive list fails a second
		// check with another toast.
		type(activity, R.id.profile_edit_name, "a&b");
		activity.findViewById(R.id.profile_btn_right).performClick();
		assertEquals(string(R.string.profile_tip_wrong_nick), lastToast());
		type(activity, R.id.profile_edit_name, "官方小明");
		assertEquals(string(R.string.sensitive_words), clickForToast(activity, R.id.profile_btn_right));
		// Neither refusal saves anything: the nickname is still the server's from the refresh.
		assertEquals("小明", GrowthSystem.getInstance().getUserInfo().nickname);
	}

	@Test
	public void logoutConfirmationResetsTheAccount() throws Exception {
		signIn("bye@example.com");
		AchievementManager.getInstance(RuntimeEnvironment.getApplication());
		// The manager instance is created before unlocking 1, which gives logout an achievement to
		// reset.
		AchievementManager.unlock(1);
		UserProfileActivity activity = open();
		activity.findViewById(R.id.btn_constellation).performClick();
		// Clicking btn_constellation opens the logout confirmation, and logout_sure confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.logout_sure).performClick();
		// Logout finishes asynchronously, so the test polls until the activity is finishing.
		await(activity::isFinishing);
		// The server still answers with the account's data afterwards.
		assertTrue(get("getUserData.aspx?mark=0&usid=bye@example.com").contains("<userLevel>"));
		UserInfo user = GrowthSystem.getInstance().getUserInfo();
		assertFalse(user.login);
		// platform -1 marks no account, while the birthday keeps the phone's value instead of
		// being reset.
		assertEquals(-1, user.platform);
		assertEquals("1988-01-01", user.birthday);
		// Default true, so false proves the login key was written.
		assertFalse(activity.getSharedPreferences("UserInfo", 0).getBoolean("login", true));
		assertFalse(AchievementManager.isUnlocked(1));

		// Signed out, the profile sends the user to the sign-in screen.
		Robolectric.buildActivity(UserProfileActivity.class, new Intent(activity, UserProfileActivity.class)).setup();
		assertEquals(BindingActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
