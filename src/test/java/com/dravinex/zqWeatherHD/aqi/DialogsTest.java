/*
 * Builds each small dialog on a SettingsActivity host using the same setters its callers use, then
 * shows it and checks its texts, visibilities and closing behaviour. The last test also checks
 * ToastUtil's shared toast. activity() creates a fresh resumed host on every call. toast() drains
 * the main looper before reading the last toast, so that toasts posted from clicks have appeared.
 */
package com.dravinex.zqWeatherHD.aqi;

import static com.dravinex.zqWeatherHD.TestSupport.lastToast;
import static com.dravinex.zqWeatherHD.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small dialogs, each set up the way its caller sets it up. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private static Activity activity() {
		return Robolectric.buildActivity(SettingsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
	}

	private static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return lastToast();
	}

	@Test
	public void messageDialogShowsItsTextAndClosesOnATap() {
		// As MainActivity.handleTextClick sets it up.
		MessageDialog message = new MessageDialog(activity());
		// All setters run before show(), in the order the caller uses.
		message.setTitle("节日活动");
		message.setIconResId(R.drawable.ic_launcher);
		message.setMessage("分享天气领鲜花");
		message.show();
		assertEquals("节日活动", text(message, R.id.festival_title));
		assertEquals("分享天气领鲜花", text(message, R.id.festival_content));
		// A tap on the message text closes the dialog.
		message.findViewById(R.id.festival_content).performClick();
		assertFalse(message.isShowing());
	}

	@Test
	public void guessDialogOffersToStopThePromptOnlyBeforeTheFirstLevel() {
		// As ShowPageRunnable and HideViewsAnimationListener set it up.
		GuessDialog first = new GuessDialog(activity());
		// At level 0 the don't-remind box is visible. Ticking it turns the guess prompt off in
		// AppConfig at once, and closing the dialog then shows the no-remind toast.
		first.setLevel(0);
		first.show();
		CheckBox box = (CheckBox) first.findViewById(R.id.guess_dont_remind);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
		assertFalse(AppConfig.getInstance().isGuessOpenActivity());
		first.findViewById(R.id.guess_result_img_src).performClick();
		assertFalse(first.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.guess_dialog_no_remind), toast());

		GuessDialog reached = new GuessDialog(activity());
		reached.setLevel(3);
		reached.show();
		// The level is shown with one space on each side.
		assertEquals(" 3 ", text(reached, R.id.dialog_guessresult_text2));
		// From level 3 the box is INVISIBLE, so it keeps its space in the layout.
		assertEquals(View.INVISIBLE, reached.findViewById(R.id.guess_dont_remind).getVisibility());
	}

	@Test
	public void datePickerKeepsTheDayInsideTheMonthAndReportsTheDate() {
		// As UserProfileActivity sets it up for the birthday "2000-02-29".
		DatePickerDialog picker = new DatePickerDialog(activity());
		// The month is 0-based, so 1 is February, as the "2000-02-29" birthday shows. The year
		// wheel starts at 1900, so its item is the year minus 1900.
		picker.setDate(2000, 1, 29);
		List<String> dates = new ArrayList<String>();
		picker.setListener((year, month, day) -> dates.add(year + "-" + month + "-" + day));
		picker.show();
		// February of the leap year 2000 has 29 days.
		assertEquals(29, picker.dayWheel.getCount());
		picker.yearWheel.setCurrentItem(2001 - 1900);
		// Moving to 2001 cuts February to 28 days. The selected day is clamped from item 28 (day
		// 29) to item 27 (day 28).
		assertEquals(28, picker.dayWheel.getCount());
		assertEquals(27, picker.dayWheel.getCurrentItem());
		// Item 2 is March, with 31 days, and the day stays 28. The listener gets the month
		// 1-based, hence "2001-3-28".
		picker.monthWheel.setCurrentItem(2);
		assertEquals(31, picker.dayWheel.getCount());
		picker.findViewById(R.id.birthday_sure).performClick();
		assertEquals("[2001-3-28]", dates.toString());
		assertFalse(picker.isShowing());
	}

	@Test
	public void helperDialogsShowWhatTheirCallersSet() {
		Activity activity = activity();
		// GuessActivity.showSuccessDialog.
		NumberTextDialog success = new NumberTextDialog(activity);
		success.setNumber(4);
		success.setText("晴");
		success.setContentLayout(R.layout.guess_result_layout);
		success.show();
		// The number is shown as plain digits.
		assertEquals("4", text(success, R.id.dialog_guess_combo));
		assertEquals("晴", text(success, R.id.dialog_guess_answer));

		// GuessActivity.showDownloadingDialog.
		LoadingDialog loading = LoadingDialog.showLoading(activity);
		// setLoadingText is called statically, not on loading, yet its text appears in the dialog
		// that showLoading returned.
		LoadingDialog.setLoadingText("下载中");
		loading.show();
		assertEquals("下载中", text(loading, R.id.loading_dialog_text_view));

		// WidgetSettingsFragment's "save changes?" question.
		BlankDialog blank = new BlankDialog(activity);
		blank.setContentLayout(R.layout.dialog_save_changes);
		blank.show();
		// isShown() is true only if the view and all its ancestors are visible, so this also shows
		// the dialog's content is up.
		assertTrue(blank.findViewById(R.id.save_sure).isShown());

		// ToastUtil keeps one toast and gives it the newest text.
		Toast one = ToastUtil.makeText(activity, R.string.no_network);
		Toast two = ToastUtil.makeText(activity, "再试一次", Toast.LENGTH_SHORT);
		// Both calls return the same Toast, and the later text replaces the earlier one, so only
		// "再试一次" is shown.
		assertSame(one, two);
		two.show();
		assertEquals("再试一次", toast());
	}
}
