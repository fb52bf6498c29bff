/*
 * Applies a drag-and-drop reorder from the city list: the config is reordered first, then the
 * pager pages, and then the adapter is reloaded from the activity's city items.
 */
package com.dravinex.zqWeatherHD.activity;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.view.dslv.DropListener;

final class DragSortDropListener implements DropListener {
    final MainActivity activity;

    DragSortDropListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void drop(int from, int to) {
        LogUtils.verbose("MainActivity", "DragSortListener drop from " + from + "  to " + to);
        // Dropping a row back at its start position changes nothing.
        if (from != to) {
            activity.appConfig.moveCity(from, to);
            activity.moveCityPage(from, to);
            activity.cityAdapter.setItems(activity.cityItems);
        }
    }
}
