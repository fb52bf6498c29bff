/*
 * Drives the mood timeline's two share pickers under Robolectric and checks where each button
 * leads. Each test first clears the stub failure property and stores a mood, then sets up a fresh
 * MoodLineActivity and clicks a picker button. Shares.idle() lets queued sign-in work finish, and
 * the result is read from the next started activity or from the last toast. Sina and Tencent end
 * in ShareEditActivity with share_type 1 and 0. The offline case and the WeChat case without a
 * mounted storage only toast.
 */
package com.dravinex.zqWeatherHD.aqi;

import static com.dravinex.zqUtil.share.Shares.context;
import static com.dravinex.zqUtil.share.Shares.idle;
import static com.dravinex.zqWeatherHD.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.dravinex.zqUtil.share.Shares;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.MoodLineActivity;
import com.dravinex.zqWeatherHD.activity.ShareEditActivity;
import com.dravinex.zqWeatherHD.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The pickers as the mood timeline's share button (SimpleShareDialog) and ShareBaseActivity.showMessageDialog (ShareDialog) open them. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

	private MoodLineActivity activity;

	@Before
	public void openTimeline() {
		// The failure switch is a JVM-wide system property that outlives a test, so it is cleared
		// before each one; otherwise the qzone test's "true" would make later shares fail.
		System.clearProperty("stub.share.fail");
		// Stored before setupActivity so the timeline has the mood when it is created.
		Shares.storeMood(20240302, 4, null);
		activity = Robolectric.setupActivity(MoodLineActivity.class);
	}

	private Dialog simpleDialog() {
		activity.findViewById(R.id.shareBtn).performClick();
		// Relies on the click showing the dialog synchronously, so the latest dialog is the one
		// just opened.
		return ShadowDialog.getLatestDialog();
	}

	private void assertEditorOpened(int type) {
		// getNextStartedActivity removes the intent it returns, so each call checks a start that
		// was not checked before.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareEditActivity.class.getName(), next.getComponent().getClassName());
		// The -1 default makes a missing extra fail the comparison instead of passing by accident.
		assertEquals(type, next.getIntExtra("share_type", -1));
	}

	@Test
	public void sinaSignsInThenOpensTheSinaEditor() {
		Dialog dialog = simpleDialog();
		dialog.findViewById(R.id.share_sina_btn).performClick();
		// The picker closes on the click, before sign-in ends; idle() then runs the queued sign-in
		// callback that opens the editor.
		assertFalse(dialog.isShowing());
		idle();
		assertEditorOpened(1);
		assertTrue(activity.weiboHelper.isAccessTokenValid());

		// Signed in, the full picker opens the editor at once.
		activity.showMessageDialog("北京 晴").findViewById(R.id.share_sina_btn).performClick();
		assertEditorOpened(1);
	}

	@Test
	public void tencentSignsInThenOpensTheTencentEditor() {
		simpleDialog().findViewById(R.id.share_tencent_btn).performClick();
		idle();
		assertEditorOpened(0);
		assertTrue(activity.qqHelper.isAuthorized());
	}

	@Test
	public void offlineButtonsOnlyWarn() {
		// A null active network makes the device read as offline to the app's connectivity check.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Dialog dialog = simpleDialog();
		dialog.findViewById(R.id.share_sina_btn).performClick();
		assertEquals("网络不可用，请检查网络连接", lastToast());
		// The warning leaves the picker open and starts nothing, unlike the online click in the
		// Sina test.
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wechatSendsTheScreenshotAndItsAnswerClosesTheEntryScreen() {
		simpleDialog().findViewById(R.id.share_wechat_btn).performClick();
		// Storage is not yet reported as mounted, so the WeChat button only toasts and starts no
		// activity.
		assertEquals("没有可分享的图片", lastToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		simpleDialog().findViewById(R.id.share_wechat_pyq_btn).performClick();
		Intent answer = shadowOf(activity).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		// WXEntryActivity is created with the answer intent it was sent, and it finishes itself
		// during setup.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
	}

	@Test
	public void qzoneSignsInAndAFailedShareIsReported() throws Exception {
		Shares.currentCity();
		// Set only after the activity exists, so sign-in still succeeds and only the share itself
		// reports failure.
		System.setProperty("stub.share.fail", "true");
		activity.showMessageDialog("北京 晴").findViewById(R.id.share_qzone_btn).performClick();
		idle();
		// The session is stored with its expiry as a time, for the next screen's helper.
		assertTrue(context().getSharedPreferences("QQZone", 0).getLong("expires_in", 0) > System.currentTimeMillis());
		assertEquals("分享到QQ空间失败", lastToast());
	}
}
