package com.dravinex.zqUtil.view.stickylistheaders;

/**
 * Hears a tap on a section header of a StickyListHeadersListView.
 */
public interface o {
    /**
     * @param position adapter position of an item in the tapped header's section
     */
    void a(int position);
}
