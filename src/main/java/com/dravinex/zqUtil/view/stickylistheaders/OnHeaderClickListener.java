package com.dravinex.zqUtil.view.stickylistheaders;

/**
 * Hears a tap on a section header of a StickyListHeadersListView.
 */
public interface OnHeaderClickListener {
    /**
     * @param position adapter position of an item in the tapped header's section
     */
    void onHeaderClick(int position);
}
