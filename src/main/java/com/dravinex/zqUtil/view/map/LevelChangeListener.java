/*
 * Receives growth results: rereads the level, reveals that level's node and redraws the progress
 * bubble. For "Levelup" it shows a tip dialog whose dismissal starts the avatar-frame slide, then
 * notifies the map's update listener if set.
 */
package com.dravinex.zqUtil.view.map;

import android.view.View;

import com.dravinex.zqWeatherHD.aqi.ResultCallback;
import com.dravinex.zqWeatherHD.aqi.TipDialog;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

final class LevelChangeListener implements ResultCallback {
    final Map map;

    LevelChangeListener(Map map) {
        this.map = map;
    }

    @Override
    public final void onResult(String message) {
        // 更新等级
        map.currentLevel = GrowthSystem.getInstance().getLevel();
        map.levels[map.currentLevel].setVisibility(View.VISIBLE);
        map.updateCurrentLevel();

        // A null message would throw here.
        if (message.equals("Levelup")) {
            // 等级提升，需要平移实时进度指示头像，并给予文字提示
            TipDialog dialog = new TipDialog(map.getContext());
            dialog.setMode(0);
            // 监听文字提示对话框取消事件，取消后触发头像框平移
            dialog.setOnDismissListener(new DismissAnimListener(this));
            dialog.show();
        }
        // The level-up spent petals, so the listener (the storage screen) shows the new counts.
        if (map.updateListener != null) {
            map.updateListener.onMapUpdated();
        }
    }
}
