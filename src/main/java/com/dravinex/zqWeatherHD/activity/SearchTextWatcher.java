/*
 * Sends each finished edit of the search text to the activity, together with the view given at
 * construction rather than the edited field.
 */
package com.dravinex.zqWeatherHD.activity;

import android.text.Editable;
import android.view.View;

import com.dravinex.zqUtil.listener.SimpleTextWatcher;

final class SearchTextWatcher extends SimpleTextWatcher {
    final MainActivity activity;
    final View view;

    SearchTextWatcher(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        activity.onSearchTextChanged(view, s);
    }
}
