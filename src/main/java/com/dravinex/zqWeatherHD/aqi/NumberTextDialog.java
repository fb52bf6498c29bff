package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.widget.TextView;

public final class NumberTextDialog extends BaseDialog {
    private int number;
    private String text;

    public NumberTextDialog(Context ctx) {
        super(ctx, 0x7F0C0022);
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

    /**
     * Each view is looked up at bind time and skipped if absent; the number is shown as text.
     */
    @Override
    public void bindData() {
        TextView view = this.findViewById(0x7F0901CD);
        if(view != null) {
            view.setText(this.number + "");
        }

        view = this.findViewById(0x7F0901CC);
        if(view != null) {
            view.setText(this.text);
        }
    }
}
