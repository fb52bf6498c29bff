/*
 * Tests the growth garden as MainActivity shows it, driven by the MainScreen helpers open, idle
 * and finish. Covered are the first-run growth animation, picking a ripe flower, the exp flash
 * over the ring, and the level-up and tip dialogs. The GrowthSystem singleton is cleared before
 * each test so it is rebuilt from this test's storage. The TestSupport clock is reset after each,
 * because some tests pin the time of day. ripen() fires the flower's alarms one at a time until it
 * is ripe.
 */
package com.dravinex.zqWeatherHD.growUp;

import static com.dravinex.zqWeatherHD.activity.MainScreen.finish;
import static com.dravinex.zqWeatherHD.activity.MainScreen.idle;
import static com.dravinex.zqWeatherHD.activity.MainScreen.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.TestSupport;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.activity.MainActivity;
import com.dravinex.zqWeatherHD.aqi.LevelUpDialog;
import com.dravinex.zqWeatherHD.aqi.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The growth garden on the main screen: the first flower, picking, the exp ring, the score flash. */
@RunWith(RobolectricTestRunner.class)
public class MainGardenTest extends OnStubServer {

	@Before
	public void freshGarden() {
		// The garden as a first start reads it from this test's data folder.
		GrowthSystem.instance = null;
	}

	@After
	public void restoreZone() {
		TestSupport.resetClock();
	}

	/** Lets the flower's alarms go off until it is ripe. */
	private static void ripen(Flower flower) {
		ShadowAlarmManager alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
		// Each fired alarm moves the flower one stage, so the loop repeats until STAGE3.
		while (flower.state != Flower.STAGE3) {
			ShadowAlarmManager.ScheduledAlarm alarm = TestSupport.alarm("com.dravinex.zqWeather.growUp");
			// Time is advanced to the alarm's trigger first, since an alarm that comes early
			// leaves the stage unchanged.
			idle(alarm.triggerAtTime - SystemClock.elapsedRealtime());
			alarms.fireAlarm(alarm);
			// Lets the work posted by the alarm run before the stage is checked again.
			idle(10);
		}
	}

	private static ImageView flowerView(MainActivity main) {
		return (ImageView) main.findViewById(R.id.flower_change);
	}

	@Test
	public void firstStartPlaysTheFirstFlowerGrowth() throws Exception {
		MainActivity main = open();
		assertTrue(GrowthSystem.getInstance().isFirstRun());
		// Gives the main screen time to start the first-run growth.
		idle(1000);
		assertTrue(((AnimationDrawable) flowerView(main).getBackground()).isRunning());
		assertTrue(main.findViewById(R.id.garden_bg).getBackground() != null);
		// The first-run flag is cleared once the growth has started, and the flower is left at
		// STAGE2.
		assertFalse(GrowthSystem.getInstance().isFirstRun());
		assertEquals(Flower.STAGE2, GrowthSystem.getInstance().getFlower().state);
		// Only once.
		main = open();
		idle(1000);
		// The second open finds the flag cleared and sets no animation background.
		assertNull(flowerView(main).getBackground());
	}

	@Test
	public void ripeFlowerIsPickedFromTheMainScreen() throws Exception {
		// At noon: no early-bird achievement.
		TestSupport.clockAt(12, 0);
		MainActivity main = open();
		idle(1000);
		GrowthSystem growth = GrowthSystem.getInstance();
		Flower flower = growth.getFlower();
		// Not ripe yet: a tap does nothing.
		flowerView(main).performClick();
		// A tap is ignored until the flower reaches STAGE3.
		assertEquals(Flower.STAGE2, flower.state);
		ripen(flower);
		assertEquals(R.drawable.grow_cherry_icon, shadowOf(flowerView(main).getDrawable()).getCreatedFromResId());
		int kind = flower.kind;
		int petals = growth.getCounts()[kind];
		int progress = growth.getProgress();
		TextView flash = (TextView) main.findViewById(R.id.add_flower);
		// Two finish calls play out the daily login flash from open() (in, then out), so the "+5"
		// checked later belongs to the pick.
		finish(flash);
		finish(flash);
		assertEquals(View.INVISIBLE, flash.getVisibility());

		flowerView(main).performClick();
		assertEquals(Flower.STOCK, flower.state);
		assertEquals(petals + 1, growth.getCounts()[kind]);
		// 5 exp for the flower, 5 for the first-pick achievement.
		assertEquals(progress + 10, growth.getProgress());
		assertTrue(AchievementManager.isUnlocked(1));
		// Lets the pick's flash start before it is checked.
		idle(10);
		assertEquals("+5", flash.getText().toString());
		assertEquals(View.VISIBLE, flash.getVisibility());
		// The picked flower's image is cleared from the view.
		assertNull(flowerView(main).getDrawable());
	}

	@Test
	public void aFlowerPickedBeforeDawnEarnsTheEarlyBirdAchievement() throws Exception {
		// The pick happens at 03:00, before dawn, so the early-bird achievement is earned.
		TestSupport.clockAt(3, 0);
		MainActivity main = open();
		idle(1000);
		// Not unlocked before the pick, so the unlock below is caused by it.
		assertFalse(AchievementManager.isUnlocked(9));
		ripen(GrowthSystem.getInstance().getFlower());
		flowerView(main).performClick();
		assertTrue(AchievementManager.isUnlocked(9));
	}

	@Test
	public void theDailyLoginFlashesItsPointsOverTheExpRing() throws Exception {
		MainActivity main = open();
		TextView flash = (TextView) main.findViewById(R.id.add_flower);
		ImageView ring = (ImageView) main.findViewById(R.id.menu);
		// The login flash is already showing right after open, with no idle.
		assertEquals("+5", flash.getText().toString());
		assertEquals(View.VISIBLE, flash.getVisibility());
		// The ring shows the pass image while the flash is up.
		assertEquals(R.drawable.th_small_icon_15levelup_pass, shadowOf(ring.getDrawable()).getCreatedFromResId());
		// It rises in, stays two seconds and rises out; then the ring shows the new progress.
		finish(flash);
		assertEquals(View.INVISIBLE, flash.getVisibility());
		// The second animation starts after a 2000 ms offset, the time the flash stays.
		assertEquals(2000, flash.getAnimation().getStartOffset());
		finish(flash);
		assertEquals(R.drawable.th_small_icon_15, shadowOf(ring.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingTheFullExpRingOffersTheLevelUp() throws Exception {
		MainActivity main = open();
		GrowthSystem growth = GrowthSystem.getInstance();
		// Progress equal to the threshold makes the ring full.
		growth.setProgress(growth.getLevelThreshold());
		main.findViewById(R.id.menu).performClick();
		// Short of the flowers it asks for, the dialog's button does nothing.
		Dialog levelUp = ShadowDialog.getLatestDialog();
		// With no petals the button leaves the level at 0; the dialog is then closed by hand.
		levelUp.findViewById(R.id.levelup_sure).performClick();
		assertEquals(0, growth.getLevel());
		levelUp.dismiss();
		// One petal of kind 0 is enough to buy level 1.
		growth.setCount(0, 1);
		main.findViewById(R.id.menu).performClick();
		levelUp = ShadowDialog.getLatestDialog();
		assertTrue(levelUp instanceof LevelUpDialog);
		levelUp.findViewById(R.id.levelup_sure).performClick();
		assertEquals(1, growth.getLevel());
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof TipDialog);
		// The tip names the new level.
		assertTrue(((TextView) tip.findViewById(R.id.reward_content)).getText().toString().contains("1"));
	}

	@Test
	public void theExpRingWaitsForAFullRingAndOnlyTipsAtTheTopLevel() throws Exception {
		MainActivity main = open();
		GrowthSystem growth = GrowthSystem.getInstance();
		Dialog shown = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.menu).performClick();
		// With the ring not full the tap opens no dialog, so the latest dialog is still the one
		// shown at open.
		assertSame(shown, ShadowDialog.getLatestDialog());

		growth.setLevel(21);
		// At level 21 a full ring brings the max-level tip instead of the level-up dialog.
		growth.setProgress(growth.getLevelThreshold());
		main.findViewById(R.id.menu).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.tip_level_max), ((TextView) tip.findViewById(R.id.reward_content)).getText().toString());
		assertTrue(AppConfig.getInstance().isDialogLevelMax());
		assertEquals(View.GONE, main.findViewById(R.id.btn_licai_prompt).getVisibility());
		// Showing that tip also sets the config flag and switches the screen's two prompts.
		assertEquals(View.VISIBLE, main.findViewById(R.id.text_point_prompt).getVisibility());
	}
}
