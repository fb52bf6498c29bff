/*
 * Adapts PullToRefreshBase for the main page. It supplies MainLoadingLayout as the header and
 * allows a pull only when the child is visible and scrolled to its top. Callers can show or hide
 * the header without a pull, for example to show the last update time. Pull releases and refresh
 * state changes go to one MainRefreshCallback, which is also registered as the base class's
 * PullCallback.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.dravinex.zqUtil.view.pulltorefresh.PullMode;
import com.dravinex.zqUtil.view.pulltorefresh.PullToRefreshBase;
import com.dravinex.zqUtil.view.pulltorefresh.internal.LoadingLayout;
import com.dravinex.zqWeatherHD.WeatherData;

/**
 * Pull-to-refresh wrapper of a city page's MainScrollView, with MainLoadingLayout as its header.
 * While refreshing, the scroll view takes no touches.
 */
public class MainPullToRefresh extends PullToRefreshBase {
	private MainRefreshCallback refreshCallback;

	public MainPullToRefresh(Context context) {
		super(context);
	}

	public MainPullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, PullMode mode, TypedArray attrs) {
		return new MainLoadingLayout(context, this, mode, attrs);
	}

	@Override
	protected boolean isReadyForPull() {
		// A scrollY of 0 means the scroll view is at its top, so a downward drag there pulls the
		// header instead of scrolling content.
		View view = getRefreshableView();
		return view != null && view.getVisibility() == View.VISIBLE && view.getScrollY() == 0;
	}

	public final void setRefreshCallback(MainRefreshCallback callback) {
		refreshCallback = callback;
		// The same object goes to setCallback, so a MainRefreshCallback is also a PullCallback and
		// gets onRefresh from the base class besides the two calls made here.
		setCallback(callback);
	}

	public final int getHeaderHeight() {
		return getHeaderSize();
	}

	/**
	 * Places the header: 0 shows all of it with its spinner, -getHeaderHeight() hides it.
	 */
	public final void setHeaderOffset(int offset) {
		// Example with a 120 px header: offset 0 gives scroll -120, the whole header with its
		// spinner; offset -120 gives 0, hidden and reset; offset -40 gives -80, two thirds shown.
		int scroll = -(getHeaderSize() + offset);
		setHeaderScroll(scroll);
		if (scroll < 0) {
			getLoadingLayout().refreshing();
		} else {
			getLoadingLayout().reset();
		}
	}

	/**
	 * Shows the time of the last update under the header image; showHeader also reveals the header.
	 */
	public final void setUpdateDate(long updateDate, boolean showHeader) {
		getLoadingLayout().setSubText(WeatherData.getLastUpdateString(updateDate));
		if (showHeader) {
			setHeaderOffset(0);
		}
	}

	/**
	 * Hides a header shown by setHeaderOffset.
	 */
	public final void hideLoading() {
		if (!isRefreshing()) {
			// An offset of minus the header size gives scroll 0, which hides the header and resets
			// it in one step.
			setHeaderOffset(-getHeaderSize());
		}
	}

	/**
	 * Back to idle with the scroll view at its top; a running refresh is left alone.
	 */
	public final void reset() {
		if (!isRefreshing()) {
			setHeaderScroll(0);
			getLoadingLayout().reset();
			if (getRefreshableView() != null) {
				getRefreshableView().scrollTo(0, 0);
			}
		}
	}

	@Override
	protected void onPullReleased() {
		if (refreshCallback != null) {
			refreshCallback.onPullRelease();
		}
	}

	@Override
	protected void onRefreshStateChanged(boolean refreshing) {
		if (getRefreshableView() != null) {
			// Passing null when the refresh ends removes the TouchConsumer and gives touches back
			// to the scroll view.
			getRefreshableView().setOnTouchListener(refreshing ? new TouchConsumer(this) : null);
		}
		if (refreshCallback != null) {
			refreshCallback.onStateChanged(this, refreshing);
		}
	}
}
