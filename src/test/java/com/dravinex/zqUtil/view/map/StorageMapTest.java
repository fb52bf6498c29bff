/*
 * Robolectric tests that set the GrowthSystem singleton's level, exp and four petal counts, open
 * StorageActivity through an intent, and inspect the Map view it holds. They check which level
 * markers show, what the info popups say and what the progress bubble does on click. Helpers find
 * map children by the class of their click listener rather than by id.
 */
package com.dravinex.zqUtil.view.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.activity.StorageActivity;
import com.dravinex.zqWeatherHD.aqi.LevelUpDialog;
import com.dravinex.zqWeatherHD.aqi.TipDialog;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The growth map (StorageActivity): levels, achievements, petals and the level-up. */
@RunWith(RobolectricTestRunner.class)
public class StorageMapTest {

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** A garden at the given level with the given exp and petals. */
	private static GrowthSystem garden(int level, int exp, int... petals) {
		GrowthSystem growth = GrowthSystem.getInstance();
		growth.setLevel(level);
		growth.setProgress(exp);
		// petals must hold at least four values: fewer throw ArrayIndexOutOfBoundsException, and
		// any beyond four are ignored.
		for (int i = 0; i < 4; i++) {
			growth.setCount(i, petals[i]);
		}
		return growth;
	}

	/** The map as the main menu's flower button opens it. */
	private static Map open() {
		Activity activity = Robolectric.buildActivity(StorageActivity.class, new Intent(context(), StorageActivity.class)).setup().get();
		return (Map) activity.findViewById(R.id.storage_map);
	}

	/** The four petal counts the screen shows. */
	private static String petals(Map map) {
		StringBuilder counts = new StringBuilder();
		for (int kind = 0; kind < 4; kind++) {
			// The petal views are found by resource name, flower0 to flower3, through
			// getIdentifier, and each shows its count in flower_item_text.
			View item = ((Activity) map.getContext()).findViewById(context().getResources().getIdentifier("flower" + kind, "id",
					context().getPackageName()));
			// Counts are joined with single spaces and no trailing one, for example "3 1 2 0".
			counts.append(((TextView) item.findViewById(R.id.flower_item_text)).getText()).append(kind < 3 ? " " : "");
		}
		return counts.toString();
	}

	private static String text(InfoPopup popup, int id) {
		return ((TextView) popup.root.findViewById(id)).getText().toString();
	}

	/** The map's children that a listener of the given class answers. */
	private static View clickable(Map map, Class<?> listener, int index) {
		for (int i = 0; i < map.getChildCount(); i++) {
			View child = map.getChildAt(i);
			// index-- compares before decrementing and runs only on matches, so index 1 returns
			// the second child with a listener of that class. Children with no listener fail
			// isInstance and are skipped; the result depends on the map's child order.
			if (listener.isInstance(shadowOf(child).getOnClickListener()) && index-- == 0) {
				return child;
			}
		}
		throw new AssertionError("no " + listener.getSimpleName());
	}

	@Test
	public void mapShowsLevelsAchievementsAndPetals() {
		garden(2, 9, 3, 1, 2, 0);
		AchievementManager.getInstance(context());
		AchievementManager.unlock(1);
		Map map = open();
		assertEquals("3 1 2 0", petals(map));
		// Levels 0 to 21 are checked: with level 2 set, markers 0, 1 and 2 show and the other 19
		// are gone.
		for (int level = 0; level <= 21; level++) {
			assertEquals(level <= 2 ? View.VISIBLE : View.GONE, map.levels[level].getVisibility());
		}

		map.levels[2].performClick();
		assertEquals(context().getResources().getStringArray(R.array.level)[2], text(map.levelInfo, R.id.map_info_text));
		String[] names = context().getResources().getStringArray(R.array.achievementName);
		clickable(map, AchievementClickListener.class, 0).performClick();
		assertEquals(names[0], text(map.achievementInfo, R.id.map_info_achievement_name));
		// The postfix view is visible for the first achievement listed and gone for the second;
		// unlock(1) is the only unlock in this test.
		assertEquals(View.VISIBLE, map.achievementInfo.root.findViewById(R.id.map_info_achievement_postfix).getVisibility());
		clickable(map, AchievementClickListener.class, 1).performClick();
		assertEquals(names[1], text(map.achievementInfo, R.id.map_info_achievement_name));
		assertEquals(View.GONE, map.achievementInfo.root.findViewById(R.id.map_info_achievement_postfix).getVisibility());
	}

	@Test
	public void theProgressBubbleLevelsUpWithEnoughExpAndPetals() {
		GrowthSystem growth = garden(0, 10, 1, 0, 0, 0);
		Map map = open();
		View bubble = clickable(map, ProgressClickListener.class, 0);
		bubble.performClick();
		// At level 0 with one petal of the first kind, exp 10 opens nothing, while exp 15 with the
		// same petal opens the level-up dialog.
		assertNull(map.tip);

		growth.setProgress(15);
		bubble.performClick();
		assertTrue(map.tip instanceof LevelUpDialog);
		map.tip.findViewById(R.id.levelup_sure).performClick();
		// After confirming, the first petal count drops from 1 to 0, level 1's marker appears and
		// a TipDialog is the latest dialog.
		assertEquals(1, growth.getLevel());
		assertEquals("0 0 0 0", petals(map));
		assertEquals(View.VISIBLE, map.levels[1].getVisibility());
		assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog);
	}
}
