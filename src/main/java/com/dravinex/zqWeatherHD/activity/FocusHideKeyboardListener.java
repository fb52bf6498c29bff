/*
 * Hides the soft keyboard when the watched view loses focus; gaining focus does nothing.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravinex.zqUtil.logging.LogUtils;

final class FocusHideKeyboardListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    FocusHideKeyboardListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Any exception from looking up the input method service or hiding the keyboard is
            // logged and swallowed, so a focus change never throws out of this listener.
            try {
                ((InputMethodManager) activity.getSystemService("input_method"))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
            } catch (Exception e) {
                LogUtils.error("MainActivity", "onFocusChange", e);
            }
        }
    }
}
