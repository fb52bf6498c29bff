/*
 * Pull callback extended with notices for when refreshing starts or stops and a signal for when
 * the user lets go of a pull.
 */
package com.dravinex.zqUtil.view;

import com.dravinex.zqUtil.view.pulltorefresh.PullCallback;

public interface MainRefreshCallback extends PullCallback {
    public void onStateChanged(MainPullToRefresh refresh, boolean refreshing);

    public void onPullRelease();
}
