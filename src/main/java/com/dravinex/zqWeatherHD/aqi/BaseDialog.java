/*
 * Shared base for the package's dialogs. A subclass constructor inflates its layout through
 * setContentLayout. onCreate then installs that view and calls initViews before bindData, so views
 * are looked up before data is written into them. The constructor picks the window animation by
 * API level, with 14 and above getting the V14 style. Mode and callback are plain state that
 * callers set before showing and that subclasses read.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dravinex.zqWeatherHD.R;

public abstract class BaseDialog extends Dialog
        implements View.OnClickListener {
    protected LinearLayout contentView;
    protected Context context;
    /**
     * Stays -1 until setMode is called; TipDialog's switch has no case for -1.
     */
    private int mode = -1;
    protected ResultCallback callback;
    private Window window;

    public BaseDialog(Context ctx, int theme) {
        super(ctx, theme);
        this.context = ctx;
        this.window = this.getWindow();
        if(Build.VERSION.SDK_INT >= 14) {
            this.getWindow().setWindowAnimations(R.style.DialogAnimationV14);
        }
        else {
            this.window.setWindowAnimations(R.style.DialogAnimation);
        }
    }

    public abstract void bindData();

    public abstract void initViews();

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(this.contentView);
        this.initViews();
        this.bindData();
    }

    public final void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public final void setContentLayout(int layoutId) {
        this.contentView = ((LinearLayout)LayoutInflater.from(this.context).inflate(layoutId, null));
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }
}
