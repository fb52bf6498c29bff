/*
 * Tests the hot star on MainActivity in three flows: a festival page, the guessing game, and the
 * game's result growing leaves in the garden. openInNewTimeSlot prepares a later start in which
 * the festival has already been marked seen, and moves the clock and hour flag into a fresh slot,
 * so the star leads to the game. tapStar opens the star's card and options and returns the one
 * screen started for a result. The tests hand results back through receiveResult, then check the
 * garden, GrowthSystem's counts and the dialog fallback.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.activity.MainScreen.finish;
import static com.dravinex.zqWeatherHD.activity.MainScreen.idle;
import static com.dravinex.zqWeatherHD.activity.MainScreen.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.TestSupport;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.TimeSlotController;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;
import com.dravinex.zqWeatherHD.aqi.GuessDialog;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The hot star on the main screen: a new festival, or a new time slot's guessing game, and what the game gives back. */
@RunWith(RobolectricTestRunner.class)
public class HotStarTest extends OnStubServer {

	@After
	public void restoreZone() {
		// openInNewTimeSlot moves the clock with clockAt, so without this reset later tests would
		// start at 10:00.
		TestSupport.resetClock();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the star's card and its option. */
	private static IntentForResult tapStar(MainActivity main) {
		main.findViewById(R.id.hot_starter).performClick();
		// idle(10) gives the card time to show its show_hide_buttons row before that row's
		// visibility is asserted.
		idle(10);
		assertEquals(View.VISIBLE, main.findViewById(R.id.show_hide_buttons).getVisibility());
		main.findViewById(R.id.hot_options).performClick();
		// The second click on hot_options is deliberate: the null check below proves that a double
		// tap starts only one screen.
		main.findViewById(R.id.hot_options).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// One tap, one screen.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		return started;
	}

	/** A later start, in a time slot without a star yet, after the first start's festival was seen. */
	private static MainActivity openInNewTimeSlot() throws Exception {
		open();
		// Waits for the first start's festival fetch so that saveTimeFlag has a festival to mark
		// seen; otherwise that festival would take the star again.
		await(() -> Festivalhandler.queryFestivals(context()).size() > 0);
		Festivalhandler.saveTimeFlag();
		// Ten o'clock with hour flag 7 puts the second start in a slot that the flag has not
		// recorded, which makes the star appear for the game.
		TestSupport.clockAt(10, 0);
		TimeSlotController.setHourFlag(7);
		MainActivity main = open();
		assertEquals(View.VISIBLE, main.findViewById(R.id.hot_starter).getVisibility());
		return main;
	}

	@Test
	public void aNewFestivalTakesTheStarAndOpensItsPage() throws Exception {
		open();
		// The first start fetched the festivals and prepared the guessing game.
		await(() -> Festivalhandler.queryFestivals(context()).size() > 0
				&& context().getSharedPreferences("GuessPref", 0).getInt("guess_question_server_total", 0) > 60);
		// A seed other than "0" shows that the first start prepared the game's questions.
		assertNotEquals("0", GuessActivity.getSeed());
		FestivalModel festival = (FestivalModel) Festivalhandler.queryFestivals(context()).get(0);

		IntentForResult page = tapStar(open());
		assertEquals(SettingsFestivalActivity.class.getName(), page.intent.getComponent().getClassName());
		// Request code 2 belongs to the festival page; the game is started with 0, as the next
		// test checks.
		assertEquals(2, page.requestCode);
		assertEquals(festival.getTitle(), ((FestivalModel) page.intent.getParcelableExtra("model")).getTitle());
		// The page's "id" extra is 0, not the default of -1, so the first festival in the list was
		// the one passed.
		assertEquals(0, page.intent.getIntExtra("id", -1));
		// Seen: the next start shows it no more.
		assertEquals(festival.getEndTime(), context().getSharedPreferences("festival_pref", 0).getString("time_flag", null));
	}

	@Test
	public void theStarOfANewTimeSlotOpensTheGuessingGameOrItsDialog() throws Exception {
		MainActivity main = openInNewTimeSlot();
		IntentForResult game = tapStar(main);
		assertEquals(GuessActivity.class.getName(), game.intent.getComponent().getClassName());
		assertEquals(0, game.requestCode);

		// The card's close button puts the star away and offers the game in a dialog.
		main = openInNewTimeSlot();
		main.findViewById(R.id.hot_starter).performClick();
		main.findViewById(R.id.show_hide_button).performClick();
		finish(main.findViewById(R.id.hot_drag_star));
		assertEquals(View.GONE, main.findViewById(R.id.hot_starter).getVisibility());
		assertTrue(ShadowDialog.getLatestDialog() instanceof GuessDialog);
	}

	@Test
	public void answeredQuestionsGrowLeavesThatDropIntoTheGarden() throws Exception {
		MainActivity main = openInNewTimeSlot();
		IntentForResult game = tapStar(main);
		int[] counts = GrowthSystem.getInstance().getCounts().clone();
		// A question_num of 2 means two questions were answered, which should put the star away
		// and show btn_left while the leaves grow.
		shadowOf(main).receiveResult(game.intent, Activity.RESULT_OK, new Intent().putExtra("question_num", 2));
		idle(10);
		assertEquals(View.GONE, main.findViewById(R.id.hot_starter).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_left).getVisibility());
		ViewGroup garden = (ViewGroup) main.findViewById(R.id.main_garden);
		ViewGroup tree = (ViewGroup) garden.getChildAt(garden.getChildCount() - 1);
		// The newest garden child is the tree for this result. It holds three views: after 190 ms
		// child 0 is fully shown and child 1 is at 0.3, and after another 190 ms child 1 is fully
		// shown too.
		assertEquals(3, tree.getChildCount());
		idle(190);
		assertEquals(1f, tree.getChildAt(0).getAlpha(), 0f);
		assertEquals(0.3f, tree.getChildAt(1).getAlpha(), 0f);
		idle(190);
		assertEquals(1f, tree.getChildAt(1).getAlpha(), 0f);
		finish(tree);
		// Once its drop has run to the end, the tree is removed from the garden, and growth counts
		// 0 and 1 have each risen by one.
		assertEquals(-1, garden.indexOfChild(tree));
		assertEquals(counts[0] + 1, GrowthSystem.getInstance().getCounts()[0]);
		assertEquals(counts[1] + 1, GrowthSystem.getInstance().getCounts()[1]);
		assertEquals(View.GONE, main.findViewById(R.id.btn_left).getVisibility());

		// No answer: the game is offered again in a dialog.
		main = openInNewTimeSlot();
		game = tapStar(main);
		// A question_num of 0 answers nothing, so no leaves grow and the game dialog comes back
		// instead; the await is needed because the dialog arrives after the result does.
		shadowOf(main).receiveResult(game.intent, Activity.RESULT_OK, new Intent().putExtra("question_num", 0));
		await(() -> ShadowDialog.getLatestDialog() instanceof GuessDialog);
		assertEquals(View.GONE, main.findViewById(R.id.btn_left).getVisibility());
	}
}
