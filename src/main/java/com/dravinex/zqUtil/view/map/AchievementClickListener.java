/*
 * Holds the Map and creates one InfoPopup in mode 1 on the first tap, storing it in
 * map.achievementInfo. Every tap then shows that popup anchored at the tapped view.
 */
package com.dravinex.zqUtil.view.map;

import android.view.View;

/**
 * A tap on an achievement node shows the achievement popup over it. The popup is made once and
 * reused.
 */
final class AchievementClickListener implements View.OnClickListener {
    final Map map;

    AchievementClickListener(Map map) {
        this.map = map;
    }

    @Override
    public final void onClick(View v) {
        if (map.achievementInfo == null) {
            map.achievementInfo = new InfoPopup(map.getContext(), map, v, 1);
        }
        map.achievementInfo.showAt(v, 1);
    }
}
