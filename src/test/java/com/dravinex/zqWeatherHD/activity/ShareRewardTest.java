/*
 * Follows one day of sharing from MoodLineActivity. Opening the share picker counts a share, and
 * the first one unlocks achievement 2. The share_qzone_btn share then grants the day's exp, and a
 * second share the same day earns nothing. A festival web page shared through WXEntryActivity
 * grants its flowers only once. Experience and flowers are checked as differences from their
 * values at the start, because the singletons may already hold some.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqUtil.share.Shares.context;
import static com.dravinex.zqUtil.share.Shares.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqUtil.share.Shares;
import com.dravinex.zqUtil.share.WeixinShare;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The share counter, its achievement and the main screen's share reward: one test, as they live in process-wide singletons. */
@RunWith(RobolectricTestRunner.class)
public class ShareRewardTest {

	@Test
	public void firstShareOfTheDayIsRewardedOnce() throws Exception {
		// DateUtils.isToday reads Robolectric's clock, which starts in 1970.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Shares.currentCity();
		Shares.storeMood(20240302, 4, null);
		MoodLineActivity activity = Robolectric.setupActivity(MoodLineActivity.class);
		GrowthSystem growth = GrowthSystem.getInstance();
		// Baseline for the experience: every later expectation adds to this value.
		int progress = growth.getProgress();

		// Opening the picker counts a share: the first one unlocks achievement 2 (10 exp).
		Dialog dialog = activity.showMessageDialog("北京 晴");
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.line_tip).getVisibility());
		// text_exp shows the 3 exp the day's share will bring, and line_tip is visible only while
		// that reward is still open.
		assertEquals("3", ((TextView) dialog.findViewById(R.id.text_exp)).getText().toString());
		// The achievement unlock is posted, so it counts only after idle has run.
		idle();
		assertTrue(AchievementManager.isUnlocked(2));
		assertEquals(progress + 10, growth.getProgress());

		// A QQ Zone share goes out: the day's 3 exp.
		dialog.findViewById(R.id.share_qzone_btn).performClick();
		idle();
		// 10 from the achievement plus 3 for the share gives 13. The share time stored in
		// AppConfig is what marks the reward as taken today.
		assertEquals(progress + 13, growth.getProgress());
		assertTrue(DateUtils.isToday(AppConfig.getInstance().getDialogShareTime()));

		// The same day a WeChat share earns nothing more, and the picker no longer offers it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity.findViewById(R.id.shareBtn).performClick();
		Dialog simple = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, simple.findViewById(R.id.line_tip).getVisibility());
		simple.findViewById(R.id.share_wechat_btn).performClick();
		// The WeChat button only starts an intent; building WXEntryActivity from that intent lets
		// the share's completion run in the test.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		idle();
		// The progress is still 13: the day's reward is already spent.
		assertEquals(progress + 13, growth.getProgress());

		// A festival page shared to WeChat earns the festival's flowers, once.
		Festivalhandler.FestivalModel festival = new Festivalhandler.FestivalModel("元旦迎新",
				"http://guessweather.weather-app.example/tuiguang/img/1.png", "新年第一天", "2027-01-01", "allchannel", 2,
				"http://guessweather.weather-app.example/tuiguang/page.aspx?id=1");
		int flowers = flowers(growth);
		// Sharing twice shows the flowers are granted once: the sum is flowers + 2 after both
		// rounds, matching the 2 passed to FestivalModel.
		for (int i = 0; i < 2; i++) {
			new WeixinShare(activity).shareWebpage(false, festival, null);
			Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
			idle();
			assertEquals(flowers + 2, flowers(growth));
		}
		// Once rewarded, the stored festival model is cleared in festival_pref.
		assertEquals("", context().getSharedPreferences("festival_pref", 0).getString("festival_model", null));
	}

	/**
	 * Flowers are the total of all GrowthSystem counts, so any kind granted raises the sum.
	 */
	private static int flowers(GrowthSystem growth) {
		int sum = 0;
		for (int count : growth.getCounts()) {
			sum += count;
		}
		return sum;
	}
}
