/*
 * Checks MoodLineActivity, the mood timeline, over records written by WeatherRecordStore or
 * Shares.storeMood. The tests cover one record per day, day rows grouped under month headers, a
 * pop-up on tap, header taps that scroll, deletion through a long-press dialog that restarts the
 * screen, receiver clean-up, and sharing a screenshot. open() builds the activity from the same
 * intent the mood button sends and idles so the list has laid out its rows before they are read.
 * Records persist across opens within a test, which is why a second open() sees what the first
 * changed.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqUtil.share.Shares.context;
import static com.dravinex.zqUtil.share.Shares.idle;
import static com.dravinex.zqUtil.share.Shares.storeMood;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinex.zqUtil.share.ShareUtil;
import com.dravinex.zqUtil.share.Shares;
import com.dravinex.zqUtil.storage.WeatherRecordStore;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.MoodRecord;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.SimpleShareDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoodLineActivityTest {

	/** The mood button's intent, as MoodLineOpenAnimationListener starts it. */
	private static ListView open() {
		MoodLineActivity activity = Robolectric
				.buildActivity(MoodLineActivity.class, new Intent(context(), MoodLineActivity.class)).setup().get();
		// Without this idle the ListView has no laid-out children, and getChildAt would return
		// null.
		idle();
		return (ListView) activity.findViewById(R.id.mood_listview);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** What a long press on a row does: the list hands it to its item long-click listener. */
	private static void longPress(ListView list, int position) {
		// The listener is called directly rather than timing a press. Child index equals position
		// only while the list is scrolled to the top, and the id passed is the position too.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
	}

	@Test
	public void todaysRecordKeepsTheDaysFeelingWeatherAndMessage() throws Exception {
		Shares.currentCity();
		AppConfig.getInstance().setFeeling(2);
		// Recording twice on the same day keeps one record. The second recording takes the new
		// feeling, 5, while the message saved in between survives.
		WeatherRecordStore.record(context());
		WeatherRecordStore.saveMood(context(), "出门带伞");
		AppConfig.getInstance().setFeeling(5);
		WeatherRecordStore.record(context());
		assertTrue(WeatherRecordStore.hasRecord(context()));
		List<MoodRecord> records = WeatherRecordStore.getRecords(context());
		assertEquals(1, records.size());
		// The date is stored as a yyyyMMdd number; for example, 2 March 2024 becomes 20240302.
		assertEquals(Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date())), records.get(0).date);
		assertEquals(5, records.get(0).feeling);
		assertEquals("出门带伞", records.get(0).userMood);
		assertTrue(records.get(0).moodWeather.startsWith("北京|"));

		View today = open().getChildAt(0);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), text(today, R.id.month_sub_section_date_title));
		assertEquals(View.VISIBLE, today.findViewById(R.id.month_sub_section_user_face).getVisibility());
	}

	@Test
	public void timelineShowsDaysUnderMonthHeaders() {
		ListView list = open();
		View screen = list.getRootView();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.shareBtn).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mood_listview_empty).getVisibility());

		// Two records yield five rows, because every day between them gets a row too.
		storeMood(20240302, 4, "开心");
		storeMood(20240227, 2, null);
		list = open();
		// Mar 2, Mar 1 (no record), Feb 29, 28 (no record), Feb 27.
		assertEquals(5, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("2024年3月", text(first, R.id.month_section_date_title));
		assertEquals("2", text(first, R.id.month_sub_section_date_title));
		assertEquals(View.VISIBLE, first.findViewById(R.id.month_sub_section_user_face).getVisibility());
		// Only a month's first row carries the header view. A day without a record hides its icon
		// as INVISIBLE, so it keeps its space.
		assertNull(list.getChildAt(1).findViewById(R.id.month_section_date_title));
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.month_sub_section_icon).getVisibility());
		assertEquals("2024年2月", text(list.getChildAt(2), R.id.month_section_date_title));
		assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.shareBtn).getVisibility());

		// A tap on a day pops its mood and weather up.
		list.performItemClick(first, 0, 0);
		assertEquals("开心", text(list.getRootView(), R.id.moodtext_s));
		assertEquals("北京", text(list.getRootView(), R.id.moodtext1));
	}

	@Test
	public void headerTapScrollsToItsMonth() {
		// Descending from Mar 31 at row 0, Mar 1 is row 30 and Feb 29 is row 31.
		storeMood(20240331, 3, null);
		storeMood(20240201, 3, null);
		ListView list = open();
		// February starts at row 31 under its header.
		list.setSelection(30);
		idle();
		((View) list.getChildAt(1).findViewById(R.id.month_section_date_title).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(31, list.getFirstVisiblePosition());

		// Further down, February's header stays drawn over the top of the list (Robolectric draws no
		// frames by itself); a tap on it scrolls back.
		list.setSelection(40);
		idle();
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
		long now = SystemClock.uptimeMillis();
		// The point (10, 5) lies within the pinned header at the top edge.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(31, list.getFirstVisiblePosition());
	}

	@Test
	public void recordIsDeletedAfterConfirmation() {
		storeMood(20240302, 4, null);
		storeMood(20240301, 5, null);
		ListView list = open();
		// Row 1 is Mar 1, so cancelling must leave both records.
		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_moodlineset_img).performClick();
		idle();
		assertEquals(2, WeatherRecordStore.getRecords(context()).size());

		list = open();
		// The list's context is the activity, which is kept to check that it finishes after the
		// deletion.
		MoodLineActivity activity = (MoodLineActivity) list.getContext();
		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_moodlineset_img).performClick();
		idle();
		List<MoodRecord> left = WeatherRecordStore.getRecords(context());
		assertEquals(1, left.size());
		assertEquals(20240302, left.get(0).date);
		// The timeline is opened afresh.
		assertTrue(activity.isFinishing());
		assertEquals(MoodLineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static boolean timelineListening() {
		// Any DialogExitReceiver still registered on the application means some timeline never
		// unregistered it.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(receiver -> receiver.getBroadcastReceiver() instanceof DialogExitReceiver);
	}

	@Test
	public void closedTimelinesKeepNoReceiver() {
		storeMood(20240301, 5, null);
		// A screen that only opens and closes must undo the registration it made during setup.
		Robolectric.buildActivity(MoodLineActivity.class).setup().destroy();
		assertFalse(timelineListening());
		// A deletion restarts the screen: the old one has let go already when it ends.
		ActivityController<MoodLineActivity> restarted = Robolectric.buildActivity(MoodLineActivity.class).setup();
		idle();
		longPress((ListView) restarted.get().findViewById(R.id.mood_listview), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_moodlineset_img).performClick();
		idle();
		// The deletion already finished this screen and asked for a new one, which is never built
		// here, so destroying this screen is enough for the check.
		restarted.destroy();
		assertFalse(timelineListening());
	}

	@Test
	public void shareSavesScreenshotWithQrAndOffersTargets() {
		// External storage is marked as mounted before sharing, since the images are written under
		// the share directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storeMood(20240302, 4, null);
		ListView list = open();
		list.getRootView().findViewById(R.id.shareBtn).performClick();
		// The directory path carries a #Package# placeholder that is filled with the app's package
		// name.
		String dir = ShareUtil.SHARE_DIR_PATH.replace("#Package#", context().getPackageName());
		assertTrue(new File(dir, "zhiqu_share.jpg").length() > 0);
		assertTrue(new File(dir, "zhiqu_share_QR.jpg").length() > 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof SimpleShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
