/*
 * Result popup shown after a guess. bindData fills the text, picture and next-slot hint according
 * to level, and a tap on the dialog, its text or its picture cancels it. The checkbox is shown
 * only when level is zero or less. It writes the remind preference at once and asks the time-slot
 * controller to re-check. If the box is still ticked when the dialog is cancelled, a toast
 * confirms it.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.GuessActivity;

import java.util.Calendar;

public final class GuessDialog extends BaseDialog implements DialogInterface.OnCancelListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Last state of the checkbox; onCancel reads it.
     */
    private boolean checked;
    private int level;

    public GuessDialog(Context ctx) {
        super(ctx, R.style.zq_dialog);
        this.level = 0;
        this.setContentLayout(R.layout.dialog_guess_result);
    }

    @Override
    public void initViews() {
        this.setCanceledOnTouchOutside(true);
        this.setOnCancelListener(this);
    }

    /**
     * Must be called before the first show, since bindData runs from onCreate.
     */
    public final void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void bindData() {
        TextView prefixView = this.contentView.findViewById(R.id.dialog_guessresult_text1);
        TextView levelView = this.contentView.findViewById(R.id.dialog_guessresult_text2);
        TextView suffixView = this.contentView.findViewById(R.id.dialog_guessresult_text3);
        TextView hintView = this.contentView.findViewById(R.id.dialog_guessresult_time);
        Calendar calendar = Calendar.getInstance();
        // The hour of day runs 0-23. Hour 14 gives (14/3+1)*3 = 15, and hour 23 gives 24.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Hour at which the next three-hour slot starts
        hintView.setText(this.getContext().getResources().getString(R.string.guess_dialog_next_time, new Object[]{(hour / 3 + 1) * 3 + ""}));
        // The next-slot hint is shown only while GuessActivity has cached questions.
        if(GuessActivity.hasCachedQuestions()) {
            hintView.setVisibility(View.VISIBLE);
        }
        else {
            hintView.setVisibility(View.GONE);
        }

        CheckBox checkBox = this.contentView.findViewById(R.id.guess_dont_remind);
        ImageView iconView = this.contentView.findViewById(R.id.guess_result_img_src);
        // A positive level shows the level text with that number, such as " 5 ". Zero or a
        // negative level shows the first-time text with a fixed 1, together with the checkbox.
        if(this.level > 0) {
            prefixView.setText(R.string.guess_dialog_level_prefix);
            levelView.setText(" " + this.level + " ");
            suffixView.setText(R.string.guess_dialog_level_suffix);
            iconView.setImageResource(R.drawable.guess_dialog_icon_level);
            checkBox.setVisibility(View.INVISIBLE);
        }
        else {
            prefixView.setText(R.string.guess_dialog_first_prefix);
            levelView.setText(" 1 ");
            suffixView.setText(R.string.guess_dialog_first_suffix);
            iconView.setImageResource(R.drawable.guess_dialog_icon_first);
            checkBox.setVisibility(View.VISIBLE);
        }

        checkBox.setOnCheckedChangeListener(this);
        this.contentView.setOnClickListener(this);
        this.contentView.findViewById(R.id.dialog_guessresult_text_layout).setOnClickListener(this);
        iconView.setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(this.checked) {
            ToastUtil.makeText(this.getContext(), R.string.guess_dialog_no_remind).show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.checked = isChecked;
        // A ticked box stores false, so the stored remind setting is always the opposite of the
        // box.
        AppConfig.getInstance().setGuessOpenActivity(!isChecked);
        App.getInstance().timeSlotController.checkAndNotify();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // cancel, not dismiss, so the OnCancelListener fires and the toast can show, just as when
        // the dialog is touched outside.
        this.cancel();
    }
}
