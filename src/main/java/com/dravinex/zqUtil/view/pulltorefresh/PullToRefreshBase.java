/*
 * Implements the pull gesture by scrolling the layout itself. onMeasure sets a negative top
 * padding equal to the header height, so at scroll 0 the header is hidden and negative scrolls
 * reveal it. onInterceptTouchEvent decides when a downward drag becomes a pull, and onTouchEvent
 * then follows the finger through pullTo. On release either setRefreshing or onRefreshComplete
 * runs. The refreshing flag blocks all touch handling until onRefreshComplete clears it.
 */
package com.dravinex.zqUtil.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dravinex.zqUtil.view.pulltorefresh.internal.LoadingLayout;

/**
 * Vertical layout holding a header LoadingLayout above one refreshable child (the first child
 * given in XML). The header sits above the top edge; pulling the child down while it is at its
 * top scrolls the header into view, and releasing it past the header height starts a refresh.
 */
public abstract class PullToRefreshBase extends LinearLayout {
	// A finger moving 2 px pulls the header 1 px.
	private static final float FRICTION = 2.0f;

	private final LoadingLayout header;
	private View refreshableView;
	private PullCallback callback;
	/**
	 * Distance in pixels a finger must travel before a move counts as a drag, taken from the
	 * system configuration.
	 */
	private final int touchSlop;
	private int headerHeight;
	/**
	 * Down position of the current gesture. pullTo measures the pull from initY.
	 */
	private float initX;
	private float initY;
	private boolean pulling = false;
	/**
	 * True while the header is pulled at least its full height, so releasing at that moment starts
	 * a refresh.
	 */
	private boolean releaseReady = false;
	private boolean refreshing = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// createLoadingLayout is abstract and called from this constructor, so a subclass's
		// implementation runs before the subclass's own fields are set and must not rely on them.
		header = createLoadingLayout(context, PullMode.PULL_FROM_START, null);
		// Index 0 puts the header before every child inflated from XML, which is why the
		// refreshable view is child 1.
		addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract LoadingLayout createLoadingLayout(Context context, PullMode mode, TypedArray attrs);

	/**
	 * True when a downward pull should move the header rather than the child.
	 */
	protected abstract boolean isReadyForPull();

	/**
	 * Called when the finger leaves after a pull, before a refresh starts or the header hides.
	 */
	protected void onPullReleased() {
	}

	/**
	 * Called when a refresh starts (true) and when it completes (false).
	 */
	protected void onRefreshStateChanged(boolean refreshing) {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With no XML child, getChildAt returns null, and the null checks in subclasses cover that
		// case.
		refreshableView = getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The header is measured first so the negative top padding hides exactly its height.
		header.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		// Padding is set only when it differs, because setPadding requests a new layout.
		if (getPaddingTop() != -headerHeight) {
			setPadding(0, -headerHeight, 0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public final View getRefreshableView() {
		return refreshableView;
	}

	public final LoadingLayout getLoadingLayout() {
		return header;
	}

	public final int getHeaderSize() {
		return headerHeight;
	}

	public final void setCallback(PullCallback callback) {
		this.callback = callback;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Negative values show that much of the header, -getHeaderSize() shows all of it.
	 */
	public final void setHeaderScroll(int y) {
		// scrollTo moves every child together, so the header and the refreshable view slide down
		// as one.
		scrollTo(0, y);
	}

	/**
	 * Shows the whole header in its refreshing state and tells the callback.
	 */
	public final void setRefreshing() {
		// Guarded so that a second call during a refresh neither repeats the state change nor
		// calls the callback again.
		if (!refreshing) {
			refreshing = true;
			setHeaderScroll(-headerHeight);
			header.refreshing();
			onRefreshStateChanged(true);
			if (callback != null) {
				callback.onRefresh(this);
			}
		}
	}

	public void onRefreshComplete() {
		releaseReady = false;
		// Also runs after a pull released short of the threshold, to hide the header. The state
		// change is reported only if a refresh was actually running.
		setHeaderScroll(0);
		header.reset();
		if (refreshing) {
			refreshing = false;
			onRefreshStateChanged(false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, neither touch method claims events, so they go on to the child.
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				initX = event.getX();
				initY = event.getY();
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - initY;
				// Example with slop 16: moving 20 down and 5 sideways starts a pull, while 20 down
				// and 25 sideways does not.
				if (!pulling && dy > touchSlop && dy > Math.abs(event.getX() - initX) && isReadyForPull()) {
					pulling = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				break;
		}
		// Once pulling is true, returning true takes the rest of the gesture from the child and
		// sends it to onTouchEvent.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Reached when no child took the down event. The gesture is claimed only if a pull
				// could start.
				if (isReadyForPull()) {
					initX = event.getX();
					initY = event.getY();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				// Unlike the intercept test, this test makes no sideways comparison.
				if (!pulling && event.getY() - initY > touchSlop && isReadyForPull()) {
					pulling = true;
				}
				if (pulling) {
					pullTo(event.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					onPullReleased();
					// A cancel never starts a refresh, even past the threshold.
					if (releaseReady && event.getAction() == MotionEvent.ACTION_UP) {
						setRefreshing();
					} else {
						onRefreshComplete();
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void pullTo(float y) {
		// Example: down at y 100 and finger at 340 give (100 - 340) / 2 = -120, showing 120 px of
		// header. A finger above its start is clamped to 0, so the header never scrolls past
		// hidden.
		int value = Math.round(Math.min(initY - y, 0) / FRICTION);
		setHeaderScroll(value);
		// Skipped before the first measure, while headerHeight is still 0, which avoids dividing
		// by zero.
		if (headerHeight > 0) {
			// A fraction of 1.0 means the whole header shows, and it keeps growing past 1 as the
			// finger goes on.
			header.onPull(Math.abs(value) / (float) headerHeight);
			// The header's labels switch only when the pull crosses the full header height, in
			// either direction.
			if (!releaseReady && -value >= headerHeight) {
				releaseReady = true;
				header.releaseToRefresh();
			} else if (releaseReady && -value < headerHeight) {
				releaseReady = false;
				header.pullToRefresh();
			}
		}
	}
}
