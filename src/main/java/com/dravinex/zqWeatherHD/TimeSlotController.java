/*
 * Chooses between festival content, a time-slot promotion and hiding. The choice goes to the
 * listener on App's shared controller instance. checkAndNotify is static and reaches that listener
 * through App.getInstance(), so setListener must be called on that instance first, or nothing is
 * delivered. The slot flag is an eight-character string in AppConfig, one character per three-hour
 * slot, and setHourFlag rewrites it to mark a single slot.
 */
package com.dravinex.zqWeatherHD;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Decides, at most once per three-hour slot of the day, whether to show the festival or timed
 * promotion through the listener on App's timeSlotController.
 */
public final class TimeSlotController {

    private TimeSlotListener listener;

    public TimeSlotController() {
        
    }

    public static void checkAndNotify() {
        ArrayList<FestivalModel> festivalModels = Festivalhandler.queryFestivals(App.getContext());
        if (festivalModels.size() > 0) {
            FestivalModel festivalModel = festivalModels.get(0);
            SharedPreferences festivalPrefs = App.getContext().getSharedPreferences("festival_pref", Context.MODE_PRIVATE);
            // Festival wins: when the first festival's end time differs from the stored
            // "time_flag", or none is stored, status 1 is sent and the slot logic is skipped.
            if (!festivalPrefs.getString("time_flag", "").equals(festivalModel.getEndTime())) {
                App.getInstance().timeSlotController.dispatchHour(1);
                return;
            }
        }
        // On first entry the current slot is marked '1', so the promotion is not shown in the slot
        // in which the app is first opened.
        if (AppConfig.getInstance().isFirstEnterApp()) {
            setHourFlag(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Each character of the flag marks one three-hour slot of the day
        String hourFlag = AppConfig.getInstance().getActivities();
        
        boolean show = false;
        // The stored flag must have eight characters or charAt throws. Example: at 14:30 the hour
        // is 14, which falls in [12,15), so index 4 is read; with "00001000" that is '1', so show
        // stays false.
        if (isHourInRange(hour, 0, 3)) {
            show = hourFlag.charAt(0) == '0';
        } else if (isHourInRange(hour, 3, 6)) {
            show = hourFlag.charAt(1) == '0';
        } else if (isHourInRange(hour, 6, 9)) {
            show = hourFlag.charAt(2) == '0';
        } else if (isHourInRange(hour, 9, 12)) {
            show = hourFlag.charAt(3) == '0';
        } else if (isHourInRange(hour, 12, 15)) {
            show = hourFlag.charAt(4) == '0';
        } else if (isHourInRange(hour, 15, 18)) {
            show = hourFlag.charAt(5) == '0';
        } else if (isHourInRange(hour, 18, 21)) {
            show = hourFlag.charAt(6) == '0';
        } else if (isHourInRange(hour, 21, 24)) {
            show = hourFlag.charAt(7) == '0';
        }
        // Status 2 needs both an unmarked slot and the AppConfig switch; every other case sends
        // onHide.
        if (show && AppConfig.getInstance().isGuessOpenActivity()) {
            App.getInstance().timeSlotController.dispatchHour(2);
        } else {
            TimeSlotController controller = App.getInstance().timeSlotController;
            if (controller.listener != null) {
                controller.listener.onHide();
            }
        }
    }
    
    /**
     * Sets one slot to '1' and clears all the others, so every other slot reads '0' again. An hour
     * outside 0..23 leaves the flag unchanged.
     */
    public static void setHourFlag(int hour) {
        if (isHourInRange(hour, 0, 3)) {
            AppConfig.getInstance().setActivities("10000000");
        } else if (isHourInRange(hour, 3, 6)) {
            AppConfig.getInstance().setActivities("01000000");
        } else if (isHourInRange(hour, 6, 9)) {
            AppConfig.getInstance().setActivities("00100000");
        } else if (isHourInRange(hour, 9, 12)) {
            AppConfig.getInstance().setActivities("00010000");
        } else if (isHourInRange(hour, 12, 15)) {
            AppConfig.getInstance().setActivities("00001000");
        } else if (isHourInRange(hour, 15, 18)) {
            AppConfig.getInstance().setActivities("00000100");
        } else if (isHourInRange(hour, 18, 21)) {
            AppConfig.getInstance().setActivities("00000010");
        } else if (isHourInRange(hour, 21, 24)) {
            AppConfig.getInstance().setActivities("00000001");
        }
    }
    
    private final static boolean isHourInRange(int hour, int start, int end) {
        // The range is half-open: hour 3 falls in [3,6), not [0,3).
        return hour >= start && hour < end;
    }
    
    private void dispatchHour(int status) {
        // With no listener the status is dropped silently.
        if (listener != null) {
            listener.onHourChanged(status);
        }
    }
    
    public final void setListener(TimeSlotListener l) {
        // Replaces any earlier listener; null stops delivery.
        listener = l;
    }
}
