/*
 * Advances the game when the attached dialog is cancelled: it bumps the question index, combo and
 * flower count, refreshes their displays, saves progress with hint state cleared, then loads the
 * next question.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dravinex.zqWeatherHD.App;

final class GuessCancelListener implements DialogInterface.OnCancelListener {

	final GuessActivity activity;

	GuessCancelListener(GuessActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.questionIndex++;
		this.activity.combo++;
		this.activity.flowerNum++;
		this.activity.showCombo();
		this.activity.showFlowerNum();
		// Fires on every 20th index, e.g. 20, 40, 60.
		if (this.activity.questionIndex % 20 == 0) {
			com.umeng.a.a.a(App.getInstance().getApplicationContext(), "zq00022", "questionNum: " + this.activity.questionIndex);
		}
		// update preference
		SharedPreferences.Editor edit = this.activity.prefs.edit();
		edit.putInt("guess_question_index", this.activity.questionIndex);
		edit.putInt("guess_question_hint_num", 0);
		this.activity.hintNum = 0;
		// The literal string "null" is stored, not a Java null.
		edit.putString("guess_question_hint_order", "null");
		// Committed before nextQuestion, so the stored index already matches the question being
		// shown.
		edit.commit();
		this.activity.nextQuestion();
	}

}
