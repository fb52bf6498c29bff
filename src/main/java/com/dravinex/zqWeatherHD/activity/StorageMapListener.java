/*
 * Relays map update events to the storage screen, which refreshes its flowers on each update.
 */
package com.dravinex.zqWeatherHD.activity;

import com.dravinex.zqUtil.view.map.OnMapUpdateListener;

final class StorageMapListener implements OnMapUpdateListener {

   final StorageActivity activity;

   StorageMapListener(StorageActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onMapUpdated() {
      this.activity.refreshFlowers();
   }
}
