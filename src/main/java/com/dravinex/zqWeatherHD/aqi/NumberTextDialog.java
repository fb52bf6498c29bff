/*
 * Shows a number and a text in two views. The values must be set before the first show because
 * bindData writes them once. Each view is checked for null, so a view the layout lacks is skipped.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;

public final class NumberTextDialog extends BaseDialog {
    private int number;
    private String text;

    public NumberTextDialog(Context ctx) {
        super(ctx, R.style.zq_dialog);
        this.number = 0;
        this.text = "";
    }

    @Override
    public void initViews() {
    }

    public final void setNumber(int number) {
        this.number = number;
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public void bindData() {
        TextView view = this.findViewById(R.id.dialog_guess_combo);
        if(view != null) {
            view.setText(this.number + "");
        }

        view = this.findViewById(R.id.dialog_guess_answer);
        if(view != null) {
            view.setText(this.text);
        }
    }
}
