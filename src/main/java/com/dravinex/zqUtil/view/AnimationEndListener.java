/*
 * One method with no arguments: the view reports that the animation ended and nothing more.
 */
package com.dravinex.zqUtil.view;

/**
 * Callback from AqiView, fired once when its needle animation has run its course.
 */
public interface AnimationEndListener {
	void onAnimationEnd();
}
