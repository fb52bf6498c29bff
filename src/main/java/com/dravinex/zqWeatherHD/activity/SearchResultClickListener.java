/*
 * When a search result is tapped, it passes the row view to the activity and then empties the
 * search box.
 */
package com.dravinex.zqWeatherHD.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final EditText editText;
    final MainActivity activity;

    SearchResultClickListener(MainActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.onSearchResultClick(view);
        // Clearing only after onSearchResultClick returns keeps the query text intact while the
        // result is handled.
        editText.setText("");
    }
}
