package com.dravinex.zqWeatherHD.activity;

import android.view.View;

final class PreviewPostRunnable implements Runnable {
    final ShareEditActivity activity;

    PreviewPostRunnable(ShareEditActivity shareEditActivity) {
        this.activity = shareEditActivity;
    }

    @Override
    public final void run() {
        // Share type 3 hides the preview image. Every other type shows it.
        if (this.activity.shareType == 3) {
            this.activity.previewImage.setVisibility(View.GONE);
        } else {
            this.activity.previewImage.setVisibility(View.VISIBLE);
        }
    }
}
