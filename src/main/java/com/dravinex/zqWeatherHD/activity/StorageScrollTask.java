/*
 * Scrolls the storage view toward the map's current level by 30 pixels per step, every 10 ms,
 * until it reaches the target or the bottom.
 */
package com.dravinex.zqWeatherHD.activity;

final class StorageScrollTask implements Runnable {

   final StorageActivity activity;

   StorageScrollTask(StorageActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // The target is the level's Y minus half the view height, which centres the level. For
      // example, level Y 900 in a 600-high view gives 600. A target of zero or below does nothing.
      int i = this.activity.mapView.getCurrentLevelY() - this.activity.scrollView.getHeight() / 2;
      if(i > 0) {
         this.activity.scrollView.scrollBy(0, 30);
         if(this.activity.mapView.getHeight() != 0 && this.activity.scrollView.getScrollY() >= this.activity.mapView.getHeight() - this.activity.scrollView.getHeight()) {
            this.activity.handler.removeCallbacks(this.activity.scrollResetTask);
         } else if(this.activity.scrollView.getScrollY() >= i) {
            this.activity.handler.removeCallbacks(this.activity.scrollResetTask);
         } else {
            this.activity.handler.postDelayed(this, 10L);
         }
      }

   }
}
