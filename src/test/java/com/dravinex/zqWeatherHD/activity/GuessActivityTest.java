/*
 * Plays GuessActivity, the picture guessing game, against the questions bundled as guess_<id>.xml
 * assets and the further batches on the server. Progress lives in the GuessPref preferences:
 * flowers, combo, hints, position, downloaded total, server total, order, seed and the last open
 * date. Tests therefore set progress there before opening the screen and read it back afterwards.
 * Questions follow questionOrder, which is built from the saved seed. The player fills answerSlots
 * by tapping cells of optionGrid, and a full row is judged right or wrong. Other tests cover hints
 * paid for with flowers, the daily free hint, downloads in batches of ten and how they fail,
 * prefetch on wifi, asking friends through Sina Weibo, and the score returned to the caller.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.mountStorage;
import static com.dravinex.zqWeatherHD.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuessActivityTest extends OnStubServer {

	@Before
	public void reset() {
		// The download flag and the loading dialog are statics that outlive a test.
		GuessActivity.isDownloading = false;
		GuessActivity.progressDialog = null;
		// Saving seed "12345" fixes the question order, so every test starts from the same
		// shuffle.
		GuessActivity.saveSeed("12345");
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences prefs() {
		return app().getSharedPreferences("GuessPref", 0);
	}

	private static ActivityController<GuessActivity> build() {
		// The main screen's hot option starts the game with this intent, for result 0.
		return Robolectric.buildActivity(GuessActivity.class, new Intent(app(), GuessActivity.class)).setup();
	}

	private static GuessActivity open() {
		return build().get();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Joins the letters in the answer row. Empty slots add nothing, so the length of the result is
	 * the number of filled slots.
	 */
	private static String slots(GuessActivity activity) {
		String joined = "";
		for (int i = 0; i < activity.answerLayout.getChildCount(); i++) {
			joined += ((TextView) activity.answerLayout.getChildAt(i)).getText();
		}
		return joined;
	}

	/** Taps the first visible grid cell showing the letter. */
	private static void tap(GuessActivity activity, String letter) {
		for (int i = 0; i < activity.optionGrid.getChildCount(); i++) {
			TextView cell = (TextView) activity.optionGrid.getChildAt(i);
			if (cell.getVisibility() == View.VISIBLE && cell.getText().toString().equals(letter)) {
				// The click goes through the grid's item click listener, as a real tap would. Only
				// visible cells are matched because a letter in use has its cell hidden.
				activity.optionGrid.performItemClick(cell, i, i);
				return;
			}
		}
		throw new AssertionError("no cell " + letter);
	}

	/**
	 * A tagIndex of -1 marks an empty slot. Letters a hint has already placed are skipped, and the
	 * rest are tapped in answer order.
	 */
	private static void answer(GuessActivity activity) {
		String answer = activity.currentQuestion.answer;
		for (int i = 0; i < answer.length(); i++) {
			if (activity.answerSlots.get(i).tagIndex == -1) {
				tap(activity, answer.substring(i, i + 1));
			}
		}
	}

	private static String asset(String name) throws Exception {
		try (InputStream in = app().getAssets().open(name); Scanner scanner = new Scanner(in, "UTF-8")) {
			// With the \A delimiter the whole stream is one token, so next() returns the entire
			// file.
			return scanner.useDelimiter("\\A").next();
		}
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The three values are the questions on the server, the questions downloaded and the current
	 * position. For example, 80, 60, 60 means the player has reached the end of what is downloaded
	 * while a batch is still on the server.
	 */
	private static void setProgress(int serverTotal, int total, int index) {
		prefs().edit().putInt("guess_question_server_total", serverTotal).putInt("guess_question_total", total)
				.putInt("guess_question_index", index).commit();
	}

	/** The question's picture is shown, decoded. */
	private static boolean pictureShown(GuessActivity activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.guess_question_holder)).getDrawable())
				.getBitmap() != null;
	}

	@Test
	public void rightAnswerGivesFlowerAndComboAndMovesOn() throws Exception {
		GuessActivity activity = open();
		// The first id in the order names the asset whose hint and answer the screen must show.
		int id = activity.questionOrder.get(0);
		String xml = asset("guess_" + id + ".xml");
		assertTrue(xml.contains("<hint>" + text(activity, R.id.guess_question_info) + "</hint>"));
		assertTrue(pictureShown(activity));
		assertEquals(24, activity.optionGrid.getChildCount());
		String answer = activity.currentQuestion.answer;
		assertTrue(xml.contains("<answer>" + answer + "</answer>"));
		assertEquals(answer.length(), activity.answerLayout.getChildCount());
		assertEquals("1", text(activity, R.id.guess_question_index));
		// With no stored progress, 60 questions count as downloaded.
		assertEquals("/60", text(activity, R.id.guess_question_total));

		answer(activity);
		assertEquals(answer, slots(activity));
		Dialog result = dialog();
		assertTrue(result.isShowing());
		assertEquals("1", text(result, R.id.dialog_guess_combo));
		assertEquals(answer, text(result, R.id.dialog_guess_answer));
		// Closing the result dialog posts the move to the next question, and idle(0) runs it
		// before the checks.
		result.findViewById(R.id.guess_result_ok).performClick();
		idle(0);

		assertEquals(1, activity.questionIndex);
		assertEquals("1", text(activity, R.id.guess_flower_num));
		assertEquals("2", text(activity, R.id.guess_question_index));
		// One right answer adds one flower and raises the combo by one, and both are saved at
		// once.
		assertEquals(1, prefs().getInt("guess_flower_num", 0));
		assertEquals(1, prefs().getInt("guess_question_combo", 0));
		assertEquals(1, prefs().getInt("guess_question_index", 0));
		int next = activity.questionOrder.get(1);
		assertTrue(asset("guess_" + next + ".xml").contains("<hint>" + text(activity, R.id.guess_question_info) + "</hint>"));
		assertEquals("", slots(activity));
	}

	@Test
	public void wrongAnswerShakesTheRowAndSlotsClearOnTap() {
		GuessActivity activity = open();
		String answer = activity.currentQuestion.answer;
		// The first 24 letters are what the grid shows. Removing every letter that appears in the
		// answer leaves only wrong ones to fill each slot.
		List<String> wrong = new ArrayList<String>(activity.letters.subList(0, 24));
		wrong.removeIf(answer::contains);
		for (int i = 0; i < answer.length(); i++) {
			tap(activity, wrong.get(i));
		}
		// Entry 3 of animations is the shake that runs on the answer row after a wrong answer.
		assertTrue(activity.answerLayout.getAnimation() == activity.animations.get(3));
		// After the shake has had time to finish, no result dialog has appeared and the position
		// is unchanged.
		idle(1000);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, activity.questionIndex);

		// A filled slot gives its letter back to the grid.
		int cell = activity.answerSlots.get(0).tagIndex;
		assertEquals(View.INVISIBLE, activity.optionGrid.findViewWithTag(cell).getVisibility());
		activity.answerLayout.getChildAt(0).performClick();
		assertEquals("", ((TextView) activity.answerLayout.getChildAt(0)).getText().toString());
		// slotCursor goes back to 0, so the next tap fills the freed slot first.
		assertEquals(0, activity.slotCursor);
		assertEquals(View.VISIBLE, activity.optionGrid.findViewWithTag(cell).getVisibility());
	}

	@Test
	public void hintCostsTenFlowersAndWantsEnoughOfThem() {
		// With 15 flowers, one hint at 10 leaves 5, which is too few for a second hint.
		prefs().edit().putInt("guess_flower_num", 15).commit();
		GuessActivity activity = open();
		assertEquals("15", text(activity, R.id.guess_flower_num));
		activity.findViewById(R.id.guess_tip_text_container).performClick();
		dialog().findViewById(R.id.guess_setting_download).performClick();
		idle(0);
		assertEquals("5", text(activity, R.id.guess_flower_num));
		assertEquals(5, prefs().getInt("guess_flower_num", 0));
		assertEquals(1, prefs().getInt("guess_question_hint_num", 0));
		// hintOrder decides which slot a hint fills. The hinted letter goes there and its grid
		// cell is hidden.
		int slot = activity.hintOrder.get(0);
		String letter = activity.currentQuestion.answer.substring(slot, slot + 1);
		assertEquals(letter, slots(activity));
		assertEquals(View.INVISIBLE, activity.optionGrid.findViewWithTag(activity.answerSlots.get(slot).tagIndex)
				.getVisibility());
		// A hinted slot can't be cleared.
		activity.answerLayout.getChildAt(slot).performClick();
		assertEquals(letter, slots(activity));

		// With 5 flowers the second hint shows a notice instead, and hintNum and flowers stay as
		// they were.
		activity.findViewById(R.id.guess_tip_text_container).performClick();
		dialog().findViewById(R.id.guess_setting_download).performClick();
		assertTrue(dialog().isShowing());
		assertEquals(1, activity.hintNum);
		assertEquals("5", text(activity, R.id.guess_flower_num));
		// The notice sends the player to ask friends instead.
		dialog().findViewById(R.id.guess_info_ok).performClick();
		assertTrue(dialog() instanceof GuessOptionDialog);
	}

	@Test
	public void hintsAreCappedAndTheLastOneSolvesTheQuestion() {
		// A stored count of 9 hints is more than the answer allows, so on opening it is lowered to
		// the answer length minus 1 and that many slots are filled. With 10 flowers the next hint
		// fills the last slot and solves the question; after moving on, the hint count is 0 again.
		prefs().edit().putInt("guess_flower_num", 10).putInt("guess_question_hint_num", 9).commit();
		GuessActivity activity = open();
		String answer = activity.currentQuestion.answer;
		assertEquals(answer.length() - 1, activity.hintNum);
		assertEquals(answer.length() - 1, prefs().getInt("guess_question_hint_num", 0));
		assertEquals(answer.length() - 1, slots(activity).length());

		activity.findViewById(R.id.guess_tip_text_container).performClick();
		dialog().findViewById(R.id.guess_setting_download).performClick();
		assertEquals(answer, slots(activity));
		dialog().findViewById(R.id.guess_result_ok).performClick();
		idle(0);
		assertEquals(1, activity.questionIndex);
		assertEquals(0, prefs().getInt("guess_question_hint_num", -1));
		assertEquals("", slots(activity));
	}

	@Test
	public void oneFreeHintPerNewDay() {
		// First visit and a second one the same day: no hint.
		build().pause().stop().destroy();
		assertNotEquals("", prefs().getString("guess_open_time", ""));
		GuessActivity activity = build().get();
		assertEquals(0, activity.hintNum);
		activity.finish();

		// A date long past counts as a new day, so opening grants one hint, which fills one slot.
		prefs().edit().putString("guess_open_time", "2000-1-1").commit();
		activity = open();
		assertEquals(1, activity.hintNum);
		assertEquals(1, slots(activity).length());
	}

	@Test
	public void questionsAreShuffledInBlocksOfTenFromTheSeed() {
		// With 80 questions on the server, the order covers all 80 ids, not only the 60
		// downloaded.
		setProgress(80, 60, 0);
		List<Integer> order = open().questionOrder;
		assertEquals(80, order.size());
		// Each block of ten holds exactly its own ids, block*10 to block*10+9, shuffled the same
		// way as the first block. For example, if position 0 holds 3, then position 10 holds 13.
		for (int block = 0; block < 8; block++) {
			List<Integer> ids = new ArrayList<Integer>(order.subList(block * 10, block * 10 + 10));
			for (int i = 0; i < 10; i++) {
				assertEquals(order.get(i) + block * 10, (int) ids.get(i));
			}
			Collections.sort(ids);
			assertEquals(block * 10, (int) ids.get(0));
			assertEquals(block * 10 + 9, (int) ids.get(9));
		}
		// Reopening with the same seed gives the same order.
		assertEquals(order, open().questionOrder);
		// A new seed as the growth server restores it: saved state cleared first.
		GuessActivity.clearSavedInfo();
		GuessActivity.saveSeed("54321");
		setProgress(80, 60, 0);
		assertNotEquals(order, open().questionOrder);

		// Restored with seed "0" after the first entry: the stored order is played.
		GuessActivity.clearSavedInfo();
		GuessActivity.saveSeed("0");
		// With seed "0" and the first entry already done, the order is read from the
		// dash-separated "7-3-5-", trailing dash and all, and play starts at id 7.
		prefs().edit().putBoolean("guess_first_enter", false).putString("guess_question_order", "7-3-5-").commit();
		GuessActivity activity = open();
		assertEquals(List.of(7, 3, 5), activity.questionOrder);
		assertEquals(7, activity.currentQuestion.index);
	}

	@Test
	public void recordFromTheServerRaisesTheTotal() throws Exception {
		// downloadRecord raises the server total from 60 to 80, while the stored order string
		// stays empty.
		GuessActivity.downloadRecord();
		await(() -> prefs().getInt("guess_question_server_total", 60) == 80);
		assertEquals("", prefs().getString("guess_question_order", ""));

		// With seed "0" the new ids 60..79 join the stored order, shuffled.
		GuessActivity.saveSeed("0");
		// With seed "0" and the stored order "1-0-", the two kept ids stay first and the 20 new
		// ids follow: 22 entries, the added ones sorting to 60 through 79.
		prefs().edit().putInt("guess_question_server_total", 60).putString("guess_question_order", "1-0-").commit();
		GuessActivity.downloadRecord();
		await(() -> prefs().getInt("guess_question_server_total", 60) == 80);
		String[] ids = prefs().getString("guess_question_order", "").split("-");
		assertEquals(22, ids.length);
		List<Integer> added = new ArrayList<Integer>();
		for (int i = 2; i < ids.length; i++) {
			added.add(Integer.valueOf(ids[i]));
		}
		Collections.sort(added);
		assertEquals(60, (int) added.get(0));
		assertEquals(79, (int) added.get(19));
	}

	@Test
	public void nextBatchDownloadsTenQuestionsWithProgress() throws Exception {
		// Enough free storage is mounted for a batch; the later call with 10 is too little and
		// gives the space toast.
		mountStorage(100000);
		// At position 60 of 60 downloaded, with 80 on the server, opening the screen offers the
		// next batch.
		setProgress(80, 60, 60);
		GuessActivity activity = open();
		dialog().findViewById(R.id.guess_result_next).performClick();
		LoadingDialog loading = GuessActivity.progressDialog;
		assertTrue(loading.isShowing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dl_progress).getVisibility());
		// The download runs off the main thread. isDownloading turning false marks its end, after
		// which the loading dialog and progress bar are gone.
		await(() -> !GuessActivity.isDownloading);

		assertFalse(loading.isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.dl_progress).getVisibility());
		// A batch adds ten questions, taking the total from 60 to 70, and each of their files is
		// written under the files folder.
		assertEquals(70, prefs().getInt("guess_question_total", 0));
		assertEquals("/70", text(activity, R.id.guess_question_total));
		for (int i = 60; i < 70; i++) {
			int id = activity.questionOrder.get(i);
			assertTrue(new File(app().getFilesDir(), "guess_" + id + ".xml").exists());
		}
		assertEquals((int) activity.questionOrder.get(60), activity.currentQuestion.index);
		// Position 60 is shown as "61" because the index is shown counting from one.
		assertEquals("61", text(activity, R.id.guess_question_index));
		assertTrue(pictureShown(activity));
	}

	@Test
	public void missingDownloadedFilesAreFetchedAgain() throws Exception {
		// Position 70 counts as downloaded, but neither its question nor its picture is stored. (The
		// picture folder is fixed when the class loads, so it is shared by this class's tests: no
		// other test here fetches 70..79.)
		mountStorage(100000);
		setProgress(80, 80, 70);
		GuessActivity activity = open();
		await(() -> activity.currentQuestion != null && pictureShown(activity)
				&& activity.findViewById(R.id.dl_progress).getVisibility() == View.GONE);
		int id = activity.questionOrder.get(70);
		assertEquals(id, activity.currentQuestion.index);
		assertTrue(new File(app().getFilesDir(), "guess_" + id + ".xml").exists());
		assertTrue(ShadowToast.showedToast(app().getString(R.string.guess_download_error)));
		assertEquals(View.GONE, activity.findViewById(R.id.dl_progress).getVisibility());
	}

	@Test
	public void failedDownloadsToastAndOfferTheBatchAgain() throws Exception {
		setProgress(80, 60, 60);
		GuessActivity activity = open();
		Dialog offer = dialog();
		offer.findViewById(R.id.guess_result_next).performClick();
		await(() -> !GuessActivity.isDownloading);
		assertTrue(ShadowToast.showedToast(app().getString(R.string.error_occurred_in_downloading)));
		assertTrue(ShadowToast.showedToast(app().getString(R.string.guess_download_failed)));
		// The failed batch leaves the total at 60 and opens a new offer dialog, so the player can
		// try again.
		assertEquals(60, activity.questionTotal);
		assertNotEquals(offer, dialog());
		assertTrue(dialog().isShowing());

		mountStorage(10);
		dialog().findViewById(R.id.guess_result_next).performClick();
		await(() -> !GuessActivity.isDownloading);
		assertTrue(ShadowToast.showedToast(app().getString(R.string.sdcard_space_not_enough)));

		// The server holds no question 80 or later.
		mountStorage(100000);
		// The server claims 90 questions but holds none from 80 on, so exactly one toast,
		// guess_download_failed, appears and the total stays 80.
		setProgress(90, 80, 80);
		activity = open();
		int toasts = ShadowToast.shownToastCount();
		dialog().findViewById(R.id.guess_result_next).performClick();
		await(() -> !GuessActivity.isDownloading);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(app().getString(R.string.guess_download_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(80, activity.questionTotal);

		// Without a network the batch offers the system settings.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Dialog next = dialog();
		next.findViewById(R.id.guess_result_next).performClick();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(next.isShowing());
	}

	@Test
	public void wifiPrefetchesTheNextBatchNearTheEnd() throws Exception {
		mountStorage(100000);
		// A connected wifi network is what allows the automatic prefetch.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		// At position 53 of 60, a right answer moves to 54 (shown as "55"). On wifi this starts
		// downloading the next ten, which raises the total to 70.
		setProgress(80, 60, 53);
		GuessActivity activity = open();
		answer(activity);
		dialog().findViewById(R.id.guess_result_ok).performClick();
		idle(0);
		await(() -> prefs().getInt("guess_question_total", 0) == 70);
		assertEquals("55", text(activity, R.id.guess_question_index));

		// Not with the setting off.
		prefs().edit().putBoolean("guess_wifi_auto_download", false).commit();
		setProgress(80, 60, 53);
		activity = open();
		answer(activity);
		dialog().findViewById(R.id.guess_result_ok).performClick();
		idle(0);
		assertFalse(GuessActivity.isDownloading);
		assertEquals(60, prefs().getInt("guess_question_total", 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void askFriendsSharesThroughSinaEditScreen() throws Exception {
		mountStorage(100000);
		GuessActivity activity = open();
		activity.findViewById(R.id.guess_tip_layout).performClick();
		Dialog options = dialog();
		assertTrue(options instanceof GuessOptionDialog);

		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored after the no-network check.
		NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		options.findViewById(R.id.guess_share_weibo).performClick();
		assertEquals(app().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		assertTrue(options.isShowing());

		shadowOf(manager).setActiveNetworkInfo(network);
		options.findViewById(R.id.guess_share_weibo).performClick();
		// The edit screen is started after some work off the main thread, hence the wait for it.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(SinaEditActivity.class.getName(), edit.getComponent().getClassName());
		SinaEditActivity screen = Robolectric.buildActivity(SinaEditActivity.class, edit).setup().get();
		assertEquals(app().getString(R.string.share_info_text), text(screen, R.id.sina_wb_edit));
		// The guess screen's snapshot is decoded into the preview.
		assertFalse(screen.isFinishing());
		assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.share_preview_image)).getDrawable()).getBitmap());
	}

	@Test
	public void leavingReturnsTheScoreAndKeepsFlowersAndCombo() {
		// Starting from 7 flowers and a combo of 3, one right answer makes them 8 and 4.
		prefs().edit().putInt("guess_flower_num", 7).putInt("guess_question_combo", 3).commit();
		GuessActivity activity = open();
		answer(activity);
		dialog().findViewById(R.id.guess_result_ok).performClick();
		idle(0);
		activity.findViewById(R.id.guess_page_back).performClick();
		// Cancelling the leave dialog keeps the screen open; the back key then shows the same
		// dialog.
		dialog().findViewById(R.id.guess_result_cancel).performClick();
		idle(0);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog().findViewById(R.id.guess_result_ok).performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// question_num carries the combo (4) and flower_num the flowers (8). Both stay in
		// preferences and are shown again on reopening.
		assertEquals(4, shadowOf(activity).getResultIntent().getIntExtra("question_num", 0));
		assertEquals(8, shadowOf(activity).getResultIntent().getIntExtra("flower_num", 0));
		activity = open();
		assertEquals("8", text(activity, R.id.guess_flower_num));
		assertEquals(4, activity.combo);
	}

	@Test
	public void endOfQuestionDialogsAlsoReturnTheScore() {
		prefs().edit().putInt("guess_flower_num", 2).putInt("guess_question_combo", 5).commit();
		// At 60 of 60 with nothing more on the server, the end dialog's "again" choice also
		// finishes and returns the combo, here 5.
		setProgress(60, 60, 60);
		GuessActivity activity = open();
		dialog().findViewById(R.id.guess_result_again).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
		assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("question_num", 0));

		// With 80 on the server, the offer dialog's quit button finishes the screen too and
		// returns the flower count.
		setProgress(80, 60, 60);
		activity = open();
		dialog().findViewById(R.id.guess_result_quit).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("flower_num", 0));
	}
}
