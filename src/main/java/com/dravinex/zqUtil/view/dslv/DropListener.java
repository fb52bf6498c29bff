/*
 * DragSortListView clamps to, so both values index an existing item.
 */
package com.dravinex.zqUtil.view.dslv;

/**
 * Told when a dragged row is dropped. Positions count adapter rows, without header rows.
 */
public interface DropListener {
	void drop(int from, int to);
}
