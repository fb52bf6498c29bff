package com.dravinex.zqUtil.view.stickylistheaders;

import android.view.View;

/**
 * Asked by StickyListHeadersListView when an item is long-pressed, to offer deleting it.
 */
public interface ItemDeleteHandler {
    /**
     * @param position adapter position of the item
     * @param view the item's view
     */
    void showDeleteDialog(int position, View view);
}
