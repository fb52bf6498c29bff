package com.dravinex.zqWeatherHD.activity;

final class PreviewPostRunnable implements Runnable {
    final ShareEditActivity activity;

    PreviewPostRunnable(ShareEditActivity shareEditActivity) {
        this.activity = shareEditActivity;
    }

    @Override
    public final void run() {
        // Share type 3 hides the preview image (8 is GONE). Every other type shows it (0 is
        // VISIBLE).
        if (this.activity.shareType == 3) {
            this.activity.previewImage.setVisibility(8);
        } else {
            this.activity.previewImage.setVisibility(0);
        }
    }
}
