/*
 * The view stays refreshing, ignoring touches, until onRefreshComplete is called on it.
 */
package com.dravinex.zqUtil.view.pulltorefresh;

/**
 * Told when a pull has been released far enough to start a refresh.
 */
public interface PullCallback {
	void onRefresh(PullToRefreshBase view);
}
