/*
 * Shows a title, icon and message set by the caller. The setters must run before the first show,
 * because bindData copies their values into the views only once, from onCreate. A tap on the
 * dialog, on the message or outside it closes it.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.R;

public final class MessageDialog extends BaseDialog {
    private TextView confirmView;
    private ImageView iconView;
    private int iconResId;
    private String message;
    private String title;
    private TextView titleView;

    public MessageDialog(Context ctx) {
        super(ctx, R.style.zq_dialog);
        this.setContentLayout(R.layout.dialog_message);
    }

    @Override
    public void initViews() {
        this.titleView = this.contentView.findViewById(R.id.festival_title);
        this.iconView = this.contentView.findViewById(R.id.festival_image);
        this.confirmView = this.contentView.findViewById(R.id.festival_content);
        this.contentView.setOnClickListener(this);
        this.confirmView.setOnClickListener(this);
        this.setCanceledOnTouchOutside(true);
    }

    public final void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * With a String argument this overload is chosen over Dialog.setTitle(CharSequence), so it
     * only stores the text for the layout's own title view and leaves the window title alone.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void bindData() {
        this.titleView.setText(this.title);
        this.iconView.setImageResource(this.iconResId);
        this.confirmView.setText(this.message);
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        this.dismiss();
    }
}
