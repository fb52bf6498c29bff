/*
 * Receives TimeSlotController's choice: status 1 or 2 to show, or onHide.
 */
package com.dravinex.zqWeatherHD;

public interface TimeSlotListener {
    public void onHourChanged(int status);
    
    public void onHide();
}
