/*
 * Wraps a StickyListHeadersAdapter in AdapterWrapper, so each row is a WrapperView holding the
 * header when its item starts a section, followed by the item. After the list draws its children,
 * dispatchDraw lays out and paints one extra header for the first visible item's section at the
 * top and records stickyPosition and stickyBottom. dispatchTouchEvent then uses those two fields
 * to claim taps on that painted header. Headers inside rows get their own click listener, and long
 * presses are unwrapped to the plain item before they reach the delete handler.
 */
package com.dravinex.zqUtil.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for a StickyListHeadersAdapter: each section starts with its header view, and the
 * header of the section at the top stays drawn over the top of the list until the next header
 * pushes it away. A tap on a header goes to the OnHeaderClickListener, a long press on an item to the
 * ItemDeleteHandler.
 */
public class StickyListHeadersListView extends ListView {

    private OnHeaderClickListener headerListener;
    private ItemDeleteHandler deleteHandler;
    private StickyListHeadersAdapter stickyAdapter;

    /** The header drawn over the top of the list, recycled between draws. */
    private View stickyHeader;
    /** Adapter position the sticky header stands for, or -1 when none is drawn. */
    private int stickyPosition = -1;
    /** Bottom edge of the sticky header as last drawn. */
    private int stickyBottom;
    private boolean headerPressed;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (deleteHandler == null) {
                    return false;
                }
                // Rows from AdapterWrapper are WrapperViews, so the handler gets the inner item
                // view. The position is shifted by the list's header views so that it matches the
                // adapter's indexing.
                View item = view instanceof WrapperView ? ((WrapperView) view).item : view;
                deleteHandler.showDeleteDialog(position - getHeaderViewsCount(), item);
                return true;
            }
        });
    }

    /** Sets the listener of header taps. */
    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        headerListener = listener;
    }

    /** Sets the handler of item long presses. */
    public void setItemDeleteHandler(ItemDeleteHandler handler) {
        deleteHandler = handler;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new adapter may make different header views, so the recycled sticky view is dropped
        // and nothing counts as drawn until the next draw.
        stickyHeader = null;
        stickyPosition = -1;
        if (adapter instanceof StickyListHeadersAdapter) {
            stickyAdapter = (StickyListHeadersAdapter) adapter;
            // Only a sticky adapter is wrapped. Any other adapter is set as it is and gets no
            // sticky header, since dispatchDraw stops while stickyAdapter is null.
            super.setAdapter(new AdapterWrapper(this, stickyAdapter));
        } else {
            stickyAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Reset on every draw, so a frame that returns early leaves no tappable sticky header.
        stickyPosition = -1;
        // An adapter position, negative while a list header view is the first child: first visible
        // 0 with one header view gives -1, and nothing sticky is drawn.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (stickyAdapter == null || getChildCount() == 0 || first < 0 || first >= stickyAdapter.getCount()) {
            return;
        }
        View firstChild = getChildAt(0);
        // When the first row starts its own section and its top is not above the padding, the real
        // header is fully visible and a sticky copy would double it.
        if (firstChild instanceof WrapperView && ((WrapperView) firstChild).hasHeader
                && firstChild.getTop() >= getPaddingTop()) {
            // The section's own header is fully in view.
            return;
        }
        // The previous sticky view is handed back as convertView so the adapter can reuse it from
        // frame to frame.
        stickyHeader = stickyAdapter.getHeaderView(first, stickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = stickyHeader.getLayoutParams();
        // A positive fixed height in the header's layout params is used exactly; wrap_content,
        // match_parent or missing params measure it unconstrained.
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = stickyHeader.getMeasuredHeight();
        stickyHeader.layout(0, 0, width, height);

        // The next section's header pushes the sticky one up.
        int top = getPaddingTop();
        // Scans down for the first row that starts a section, since only that header can collide
        // with the sticky one.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof WrapperView && ((WrapperView) child).hasHeader) {
                // If that row reaches into the sticky header's band, the sticky header is drawn
                // above it. With height 40, padding 0 and the next header's top at 25, top = 25 -
                // 40 = -15, so 25 px stay visible and stickyBottom is 25.
                if (child.getTop() < getPaddingTop() + height) {
                    top = child.getTop() - height;
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), top);
        // Clipping to the header's bounds after the translate keeps its drawing inside its
        // measured box; restore undoes the translate and the clip for the rest of the list.
        canvas.clipRect(0, 0, width, height);
        stickyHeader.draw(canvas);
        canvas.restore();
        // The first visible item's position, which need not be the first item of its section; a
        // tap on the sticky header reports this.
        stickyPosition = first;
        stickyBottom = top + height;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided only on down: a touch that starts above the sticky header's bottom belongs
            // to the header for the whole gesture, and the list never sees it.
            headerPressed = stickyPosition >= 0 && ev.getY() < stickyBottom;
        }
        if (headerPressed) {
            if (action == MotionEvent.ACTION_UP) {
                headerPressed = false;
                // The click fires only if the finger lifts while still above that bottom edge; a
                // lift below it does nothing.
                if (ev.getY() < stickyBottom && headerListener != null) {
                    headerListener.onHeaderClick(stickyPosition);
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                headerPressed = false;
            }
            // Every event of a header gesture is consumed, moves included, so a press on the
            // sticky header never scrolls the list.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A list row: the section header when the item starts a section, then the item. */
    static final class WrapperView extends LinearLayout {
        View header;
        View item;
        boolean hasHeader;
        /**
         * Adapter position last bound to this row, read when a click happens.
         */
        int position;

        WrapperView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }
    }

    /** Hands the header taps of the list rows to the list's listener. */
    static final class HeaderClickListener implements View.OnClickListener {
        final StickyListHeadersListView list;
        /**
         * The listener holds the row rather than a position, so a recycled row reports the
         * position it shows at the time of the click.
         */
        final WrapperView row;

        HeaderClickListener(StickyListHeadersListView list, WrapperView row) {
            this.list = list;
            this.row = row;
        }

        @Override
        public void onClick(View v) {
            if (list.headerListener != null) {
                list.headerListener.onHeaderClick(row.position);
            }
        }
    }

    /** Wraps each item of the sticky adapter in a WrapperView. */
    static final class AdapterWrapper extends BaseAdapter {
        final StickyListHeadersListView list;
        final StickyListHeadersAdapter delegate;

        AdapterWrapper(StickyListHeadersListView list, StickyListHeadersAdapter delegate) {
            this.list = list;
            this.delegate = delegate;
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return delegate.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return delegate.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the delegate, so its data change notifications reach the
            // list directly.
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WrapperView row = convertView instanceof WrapperView ? (WrapperView) convertView
                    : new WrapperView(parent.getContext());
            // The row's previous item view is offered for reuse. View types come from the
            // delegate, so a recycled row held an item of the same type.
            View item = delegate.getView(position, row.item, row);
            // A row starts a section when it is the first item or its header id differs from the
            // one before it: ids A, A, B give headers at positions 0 and 2 only.
            boolean hasHeader = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
            // Children are removed and added again so the header always comes before the item,
            // even when the delegate returned the same views.
            row.removeAllViews();
            if (hasHeader) {
                View header = delegate.getHeaderView(position, row.header, row);
                // A listener is attached only to a header view this row has not held before. A
                // reused header keeps its listener, which already points at this row.
                if (header != row.header) {
                    header.setOnClickListener(new HeaderClickListener(list, row));
                    row.header = header;
                }
                row.addView(header);
            }
            row.addView(item);
            row.item = item;
            row.hasHeader = hasHeader;
            row.position = position;
            return row;
        }
    }
}
