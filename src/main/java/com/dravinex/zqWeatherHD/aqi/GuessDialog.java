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
import com.dravinex.zqWeatherHD.activity.GuessActivity;

import java.util.Calendar;

/**
 * A level of 0 or below shows the first-level prompt with an opt-out checkbox; higher levels show
 * the level reached and hide the checkbox.
 */
public final class GuessDialog extends BaseDialog implements DialogInterface.OnCancelListener, CompoundButton.OnCheckedChangeListener {
    private boolean checked;
    private int level;

    public GuessDialog(Context ctx) {
        super(ctx, 0x7F0C0022);
        this.level = 0;
        this.setContentLayout(0x7F030030);
    }

    @Override
    public void initViews() {
        this.setCanceledOnTouchOutside(true);
        this.setOnCancelListener(this);
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void bindData() {
        TextView prefixView = this.contentView.findViewById(0x7F0901C5);
        TextView levelView = this.contentView.findViewById(0x7F0901C6);
        TextView suffixView = this.contentView.findViewById(0x7F0901C7);
        TextView hintView = this.contentView.findViewById(0x7F0901C9);
        Calendar calendar = Calendar.getInstance();
        // 11 is Calendar.HOUR_OF_DAY (0-23). Hour 14 gives (14/3+1)*3 = 15, and hour 23 gives 24.
        int hour = calendar.get(11);
        // Hour at which the next three-hour slot starts
        hintView.setText(this.getContext().getResources().getString(0x7F070332, new Object[]{(hour / 3 + 1) * 3 + ""}));
        // The hint is shown only while cached questions exist.
        if(GuessActivity.hasCachedQuestions()) {
            hintView.setVisibility(0);
        }
        else {
            hintView.setVisibility(8);
        }

        CheckBox checkBox = this.contentView.findViewById(0x7F0901CA);
        ImageView iconView = this.contentView.findViewById(0x7F0901C8);
        if(this.level > 0) {
            prefixView.setText(0x7F070330);
            levelView.setText(" " + this.level + " ");
            suffixView.setText(0x7F070331);
            iconView.setImageResource(0x7F0201AD);
            checkBox.setVisibility(4);
        }
        else {
            prefixView.setText(0x7F07032E);
            levelView.setText(" 1 ");
            suffixView.setText(0x7F07032F);
            iconView.setImageResource(0x7F0201AE);
            checkBox.setVisibility(0);
        }

        checkBox.setOnCheckedChangeListener(this);
        this.contentView.setOnClickListener(this);
        this.contentView.findViewById(0x7F0901C4).setOnClickListener(this);
        iconView.setOnClickListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Toasts only if the checkbox was ticked when the dialog was cancelled.
        if(this.checked) {
            ToastUtil.makeText(this.getContext(), 0x7F070334).show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.checked = isChecked;
        // Ticking the box turns the open-activity setting off, and unticking turns it back on.
        AppConfig.getInstance().setGuessOpenActivity(!isChecked);
        App.getInstance().timeSlotController.checkAndNotify();
    }

    @Override
    public void onClick(View view) {
        // Uses cancel rather than dismiss so that onCancel runs and can show the toast.
        super.onClick(view);
        this.cancel();
    }
}
