/*
 * Callback for each scroll offset change and for the end of a spring-back to the top.
 */
package com.dravinex.zqUtil.view;

public interface ScrollListener {
    public void onScrolled(int x, int y);

    public void onScrollBack();
}
