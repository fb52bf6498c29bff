/*
 * Drives the share editor through Robolectric: each test opens ShareEditActivity (or
 * SinaEditActivity) with a share_type extra, clicks views by id, and lets the main looper run with
 * idle or polls with await. It then checks the title, the edit text, the records in
 * WeatherRecordStore and the tickers captured in the static Shares.Posted list. The mood tests
 * first store today's record so the editor has a mood to show or replace. setUp resets the state
 * that outlives a test: storage state, the ticker list and the failure property.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqUtil.share.Shares.context;
import static com.dravinex.zqUtil.share.Shares.idle;
import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.lastToast;
import static com.dravinex.zqWeatherHD.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.dravinex.zqUtil.share.Shares;
import com.dravinex.zqUtil.storage.WeatherRecordStore;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.FreshCities;
import com.dravinex.zqWeatherHD.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Installing Shares.Posted as a shadow is what makes posted tickers land in its static list, which
 * the assertions read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Shares.Posted.class)
public class ShareEditActivityTest extends FreshCities {

	/**
	 * A reference to the static list, not a copy: clearing it in setUp empties the shared one. It
	 * keeps posting order, so the last element is the newest ticker.
	 */
	private final List<String> posted = Shares.Posted.tickers;

	@Before
	public void setUp() {
		// Sending needs mounted storage, and failedPostsAreReported unmounts it, so each test
		// remounts first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		posted.clear();
		// Set to true, this property makes posts fail (see failedPostsAreReported); system
		// properties live for the whole JVM, so it must be cleared before each test.
		System.clearProperty("stub.share.fail");
	}

	/** The editor as ShareDialog.startShareEdit (0 Tencent, 1 Sina) and GrowUpActionListener (3, the mood) open it. */
	private static ShareEditActivity open(int type) {
		Intent intent = new Intent(context(), ShareEditActivity.class).putExtra("share_type", type);
		// setup() runs create, start and resume, so the layout exists before findViewById; idle
		// then runs the work the activity posted while starting.
		ShareEditActivity activity = Robolectric.buildActivity(ShareEditActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** The main screen's mood gesture stores today's record (here with an earlier message) before it opens the editor. */
	private static ShareEditActivity openMood(int feeling, String message) throws Exception {
		// A current city gives the weather text a place; without one the editor gets the general
		// line instead (see failedPostsAreReported).
		Shares.currentCity();
		AppConfig.getInstance().setFeeling(feeling);
		// The feeling must be set before record() stores today's record, because the record takes
		// it along; moodEditorSignsInOnDemand later finds that 4 in the first record.
		WeatherRecordStore.record(context());
		// A null message leaves userMood unset, so the editor starts empty and sending is a plain
		// save rather than a replace.
		if (message != null) {
			WeatherRecordStore.saveMood(context(), message);
		}
		return open(3);
	}

	private static void send(Activity activity, int id) {
		// A click's effects are partly posted to the looper; idle flushes them so that assertions
		// see the finished result.
		activity.findViewById(id).performClick();
		idle();
	}

	@Test
	public void sinaEditorTakesTheServerTextAndPosts() throws Exception {
		Shares.currentCity();
		Shares.sinaSignedIn();
		ShareEditActivity activity = open(1);
		assertEquals("分享到新浪微博", text(activity, R.id.title_text));
		// In the single-network editor the first icon is hidden; in the mood editor that icon
		// switches to share mode.
		assertEquals(View.GONE, activity.findViewById(R.id.share_edit_first_icon).getVisibility());
		// The text arrives from the server asynchronously, so the test polls until the city name
		// shows instead of asserting at once.
		await(() -> text(activity, R.id.share_edit_text).contains("北京"));
		assertTrue(text(activity, R.id.share_edit_weather_text).startsWith("北京，"));
		// The status text acts as the send button: a successful post finishes the activity, and
		// its ticker is the newest one.
		send(activity, R.id.share_edit_status_text);
		assertTrue(activity.isFinishing());
		assertEquals("分享到新浪微博成功", posted.get(posted.size() - 1));
	}

	@Test
	public void moodEditorSignsInOnDemandSavesTheMoodAndPostsToBoth() throws Exception {
		ShareEditActivity activity = openMood(4, null);
		assertEquals("记录心情", text(activity, R.id.title_text));
		assertEquals(View.GONE, activity.findViewById(R.id.share_preview_image).getVisibility());
		// The first icon turns the mood editor into share mode, which changes both the title and
		// the status text.
		send(activity, R.id.share_edit_first_icon);
		assertEquals("分享", text(activity, R.id.title_text));
		assertEquals("同时分享到微博", text(activity, R.id.share_edit_status_text));
		// That network is not signed in, so the second icon only raises a toast asking for
		// authorization first.
		send(activity, R.id.share_edit_second_icon);
		assertEquals("请先完成腾讯微博授权", lastToast());
		((EditText) activity.findViewById(R.id.share_edit_text)).setText("好心情");
		// Sending stores the typed text as userMood of the first record, keeps feeling 4, and ends
		// with a success ticker from each network.
		send(activity, R.id.share_edit_status_text);
		assertEquals("好心情", WeatherRecordStore.getRecords(context()).get(0).userMood);
		assertEquals(4, WeatherRecordStore.getRecords(context()).get(0).feeling);
		assertTrue(posted.contains("分享到新浪微博成功"));
		assertTrue(posted.contains("分享到腾讯微博成功"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changedMoodIsReplacedAfterConfirmation() throws Exception {
		ShareEditActivity activity = openMood(2, "下雨了");
		assertEquals("下雨了", text(activity, R.id.share_edit_text));
		((EditText) activity.findViewById(R.id.share_edit_text)).setText("雨停了");
		// Because a mood already exists, sending a changed text does not save: it opens a
		// confirmation dialog and leaves the activity and the stored mood as they were.
		send(activity, R.id.share_edit_status_text);
		assertFalse(activity.isFinishing());
		assertEquals("下雨了", WeatherRecordStore.getRecords(context()).get(0).userMood);
		// Only the confirm button replaces the stored mood and finishes the editor.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_share_btn).performClick();
		assertEquals("雨停了", WeatherRecordStore.getRecords(context()).get(0).userMood);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void overLongMessageIsRefused() throws Exception {
		ShareEditActivity activity = openMood(1, null);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 130; i++) {
			text.append('晴');
		}
		((EditText) activity.findViewById(R.id.share_edit_text)).setText(text);
		// The count view shows the characters left. With 130 characters it drops below zero
		// instead of blocking input.
		assertTrue(Integer.parseInt(text(activity, R.id.share_edit_count_text)) < 0);
		// Sending with a negative count is refused by toast; nothing is stored and the editor
		// stays open.
		send(activity, R.id.share_edit_status_text);
		assertEquals("字数超出限制", lastToast());
		assertNull(WeatherRecordStore.getRecords(context()).get(0).userMood);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void guessGameSinaTextShareGoesOut() {
		Shares.sinaSignedIn();
		SinaEditActivity activity = Robolectric
				.buildActivity(SinaEditActivity.class, new Intent(context(), SinaEditActivity.class)).setup().get();
		assertEquals("分享今天的天气给你", text(activity, R.id.sina_wb_edit));
		// The send button finishes at once and posts an in-progress ticker first. The success
		// ticker only comes once idle runs the queued upload.
		activity.findViewById(R.id.title_btn_send).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("正在分享到新浪微博…", posted.get(0));
		idle();
		assertEquals("分享到新浪微博成功", posted.get(1));
	}

	@Test
	public void failedPostsAreReported() throws Exception {
		Shares.sinaSignedIn();
		Shares.tencentSignedIn();
		// With storage removed, sending is refused by toast before any post, so no ticker appears.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		send(Robolectric.setupActivity(SinaEditActivity.class), R.id.title_btn_send);
		assertEquals("存储卡不可用", lastToast());
		assertTrue(posted.isEmpty());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage back, the failure property makes the upload itself fail, and a failure
		// ticker reports it.
		System.setProperty("stub.share.fail", "true");
		send(Robolectric.setupActivity(SinaEditActivity.class), R.id.title_btn_send);
		assertTrue(posted.contains("分享到新浪微博失败"));
		// Without weather the server offers its general line.
		ShareEditActivity tencent = open(0);
		assertEquals("分享到腾讯微博", text(tencent, R.id.title_text));
		await(() -> text(tencent, R.id.share_edit_text).contains("你那里天气怎么样"));
		send(tencent, R.id.share_edit_status_text);
		// This editor's failure ticker differs from the single-network editor's; the newest ticker
		// carries it.
		assertEquals("分享失败", posted.get(posted.size() - 1));
	}
}
