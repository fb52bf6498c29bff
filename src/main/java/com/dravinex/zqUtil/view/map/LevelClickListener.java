/*
 * Uses map.levelInfo and mode 0. The first tap builds the popup with the tapped view, and later
 * taps reuse it, only re-anchoring it through showAt.
 */
package com.dravinex.zqUtil.view.map;

import android.view.View;

/**
 * A tap on a level node shows the level popup over it. The popup is made once and reused.
 */
final class LevelClickListener implements View.OnClickListener {
    final Map map;

    LevelClickListener(Map map) {
        this.map = map;
    }

    @Override
    public final void onClick(View v) {
        if (map.levelInfo == null) {
            map.levelInfo = new InfoPopup(map.getContext(), map, v, 0);
        }
        map.levelInfo.showAt(v, 0);
    }
}
