/*
 * Adapter contract for sectioned lists: neighbouring items with the same header id share one
 * section, whose header view comes from getHeaderView.
 */
package com.dravinex.zqUtil.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose items fall into sections: items with the same header id form one section,
 * shown under one header view.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Ids are compared only between neighbouring positions, so equal ids further apart start
     * separate sections.
     */
    long getHeaderId(int position);
}
