/*
 * Walks its direct children and tells the adapter of each ListView that its data changed, so the
 * list rebuilds its rows from current data.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * City-list panel of the side menu. update() redraws the rows of the lists it holds, so the
 * cities' latest weather shows when the menu opens.
 */
public class MenuPanel extends LinearLayout {

	public MenuPanel(Context context) {
		super(context);
	}

	public MenuPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void update() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				Adapter adapter = ((ListView) getChildAt(i)).getAdapter();
				// A ListView with header or footer views wraps its adapter in
				// HeaderViewListAdapter; unwrapping reaches the adapter that can be notified.
				// Adapters that are not BaseAdapter, and lists nested below the direct children,
				// are left alone.
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				}
				if (adapter instanceof BaseAdapter) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			}
		}
	}
}
