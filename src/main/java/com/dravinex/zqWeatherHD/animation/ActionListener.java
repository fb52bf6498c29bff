package com.dravinex.zqWeatherHD.animation;

/**
 * Events from the main view. The controller maps onAction to onReady and onActionMove to
 * repositioning the touch view.
 */
interface ActionListener {
    void onAction();

    void onActionMove();
}
