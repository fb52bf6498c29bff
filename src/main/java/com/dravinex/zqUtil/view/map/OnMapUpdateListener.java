/*
 * The call passes nothing, so the owner reads the new level itself.
 */
package com.dravinex.zqUtil.view.map;

/**
 * Told by the Map after the level changed there, so its owner can refresh what depends on it.
 */
public interface OnMapUpdateListener {
    void onMapUpdated();
}
