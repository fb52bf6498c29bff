/*
 * Intercepts a touch that starts on a row's handle or remove view and handles that gesture itself,
 * leaving every other touch to ListView. The down event records dragPosition or removePosition.
 * The up event ends the gesture and reports a drop to DropListener or a removal to RemoveListener,
 * with positions shifted past the header rows. Nothing moves during the drag: the lifted row is
 * only dimmed, and the target row is read from where the finger lifts.
 */
package com.dravinex.zqUtil.view.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dravinex.zqWeatherHD.R;

/**
 * List whose rows can be dragged by their handle view (id item_handle) and removed with their
 * remove view (id item_delete). A drag lifts the row (shown dimmed), and dropping it over another
 * row reports both positions to the DropListener.
 */
public class DragSortListView extends ListView {
	private DropListener dropListener;
	private RemoveListener removeListener;
	/**
	 * Both positions count list rows with headers included. Each stays INVALID_POSITION while no
	 * drag or remove gesture is under way.
	 */
	private int dragPosition = INVALID_POSITION;
	private int removePosition = INVALID_POSITION;
	private View dragView;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public final void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	/**
	 * The list position of the row whose child viewId contains the point, or INVALID_POSITION.
	 */
	private int hitChild(int viewId, int x, int y) {
		int position = pointToPosition(x, y);
		// Header and footer rows are excluded, so any position returned can be shifted by
		// getHeaderViewsCount into the adapter's item range.
		if (position == INVALID_POSITION || position < getHeaderViewsCount()
				|| position >= getCount() - getFooterViewsCount()) {
			return INVALID_POSITION;
		}
		// getChildAt indexes only the visible rows, hence the first visible position is
		// subtracted.
		View row = getChildAt(position - getFirstVisiblePosition());
		View child = row == null ? null : row.findViewById(viewId);
		if (child == null || child.getVisibility() != View.VISIBLE) {
			return INVALID_POSITION;
		}
		Rect rect = new Rect();
		child.getHitRect(rect);
		rect.offset(row.getLeft(), row.getTop());
		// The hit rect is relative to the child's parent; rows here hold the views directly.
		return rect.contains(x, y) ? position : INVALID_POSITION;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			dragPosition = hitChild(R.id.item_handle, x, y);
			// The handle wins: a point that hits both views starts a drag, and the remove view is
			// tested only when there is no drag.
			removePosition = dragPosition == INVALID_POSITION ? hitChild(R.id.item_delete, x, y) : INVALID_POSITION;
			if (dragPosition != INVALID_POSITION) {
				dragView = getChildAt(dragPosition - getFirstVisiblePosition());
				dragView.setAlpha(0.5f);
				// Returning true routes this gesture's later events to onTouchEvent.
				return true;
			}
			if (removePosition != INVALID_POSITION) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures that did not start on a handle or remove view fall through to ListView's
		// scrolling and clicks.
		if (dragPosition == INVALID_POSITION && removePosition == INVALID_POSITION) {
			return super.onTouchEvent(event);
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (dragPosition != INVALID_POSITION) {
					int to = pointToPosition(x, y);
					if (to == INVALID_POSITION) {
						// Past the ends the row goes first or last.
						to = y < 0 ? getHeaderViewsCount() : getCount() - getFooterViewsCount() - 1;
					}
					// Example with one header and five items (count 6): a drop on position 0, the
					// header, is raised to 1, so the listener gets to 0.
					to = Math.max(getHeaderViewsCount(), Math.min(to, getCount() - getFooterViewsCount() - 1));
					int from = dragPosition;
					// The row is undimmed and the drag state cleared before the listener is told
					// about the drop.
					endDrag();
					if (dropListener != null) {
						dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
					}
				} else if (hitChild(R.id.item_delete, x, y) == removePosition) {
					int which = removePosition;
					removePosition = INVALID_POSITION;
					if (removeListener != null) {
						removeListener.remove(which - getHeaderViewsCount());
					}
				} else {
					removePosition = INVALID_POSITION;
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				removePosition = INVALID_POSITION;
				return true;
		}
		// Move events of a handled gesture are consumed, so the list does not scroll under the
		// finger.
		return true;
	}

	private void endDrag() {
		if (dragView != null) {
			dragView.setAlpha(1.0f);
			dragView = null;
		}
		dragPosition = INVALID_POSITION;
	}
}
