/*
 * The shown code passes only PULL_FROM_START, to the header factory in PullToRefreshBase's
 * constructor.
 */
package com.dravinex.zqUtil.view.pulltorefresh;

/**
 * Directions a PullToRefreshBase can be pulled in.
 */
public enum PullMode {
	DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
}
