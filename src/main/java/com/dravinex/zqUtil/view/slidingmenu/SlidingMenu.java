/*
 * Lays out two XML children and opens the menu by animating the content's translation from 0 to
 * openOffset; closing animates it back to 0. Two shared flags gate everything. menuShowing flips
 * as soon as a slide starts, while animating stays true until the slide's end callback, and every
 * touch is swallowed in the meantime. Touch handling sets tracking on down, and the intercept and
 * touch methods together decide whether a gesture belongs to the menu or passes to the children.
 */
package com.dravinex.zqUtil.view.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.dravinex.zqUtil.listener.SimpleAnimationListener;

/**
 * Side menu behind the content. The first child given in XML is the menu, the second the content.
 * Opening slides the content right, leaving a margin of it on screen; a swipe to the right that
 * starts at the content's left edge opens the menu, and a tap on the uncovered content closes it.
 */
public class SlidingMenu extends RelativeLayout {
	private static final long DURATION = 250;

	private View menuView;
	private View contentView;
	private OnMenuOpenListener openListener;
	private OnMenuCloseListener closeListener;
	private boolean menuShowing = false;
	private boolean animating = false;
	private final int touchSlop;
	/**
	 * 30 dp strip at the left edge where a swipe on the closed menu may start.
	 */
	private final int edgeWidth;
	/**
	 * 60 dp of content left on screen while the menu is open.
	 */
	private final int margin;
	private float downX;
	private float downY;
	private boolean tracking = false;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeWidth = (int) (30 * density);
		margin = (int) (60 * density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Needs at least two children in XML: child 0 is the menu and child 1 the content that
		// slides over it.
		menuView = getChildAt(0);
		contentView = getChildAt(1);
		menuView.setVisibility(View.INVISIBLE);
	}

	public final void setOnOpenListener(OnMenuOpenListener listener) {
		openListener = listener;
	}

	public final void setOnCloseListener(OnMenuCloseListener listener) {
		closeListener = listener;
	}

	public final boolean isMenuShowing() {
		return menuShowing;
	}

	private int openOffset() {
		// Width minus the margin, never negative; a 1080 px wide view at density 3.0 gives 1080 -
		// 180 = 900 px.
		return Math.max(getWidth() - margin, 0);
	}

	public final void toggle() {
		if (menuShowing) {
			closePanel();
		} else {
			showMenu();
		}
	}

	public final void showMenu() {
		if (menuShowing || animating) {
			return;
		}
		// Set before the slide so that a second call during the animation returns early. The open
		// listener fires now, at the start, while the close listener waits for the end of the
		// closing slide.
		menuShowing = true;
		menuView.setVisibility(View.VISIBLE);
		if (openListener != null) {
			openListener.onMenuOpen();
		}
		slideContentTo(openOffset(), null);
	}

	public final void closePanel() {
		closePanelThen(null);
	}

	/**
	 * Closes the menu and reports the slide to listener: onAnimationStart when it starts and
	 * onAnimationEnd once the menu is closed. A closed menu reports both at once.
	 */
	public final void closePanelThen(Animation.AnimationListener listener) {
		if (!menuShowing) {
			if (listener != null) {
				// No slide runs, so a null animation is passed; the listener must accept that.
				listener.onAnimationStart(null);
				listener.onAnimationEnd(null);
			}
			return;
		}
		menuShowing = false;
		slideContentTo(0, listener);
	}

	private void slideContentTo(final int target, final Animation.AnimationListener listener) {
		final float from = contentView.getTranslationX();
		// A TranslateAnimation moves relative to the view's current translation, so the delta
		// target - from is used. Opening from 0 to 900 runs from 0 to 900, and closing from 900
		// runs from 0 to -900.
		TranslateAnimation animation = new TranslateAnimation(0, target - from, 0, 0);
		animation.setDuration(DURATION);
		animation.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
				if (listener != null) {
					listener.onAnimationStart(a);
				}
			}

			@Override
			public void onAnimationEnd(Animation a) {
				animating = false;
				// The animation is cleared before translationX is set, so the content stays at
				// target once the animation's own offset is gone.
				contentView.clearAnimation();
				contentView.setTranslationX(target);
				// Only a slide to 0 is a close: the menu is hidden again and the close listener
				// runs before the caller's listener.
				if (target == 0) {
					menuView.setVisibility(View.INVISIBLE);
					if (closeListener != null) {
						closeListener.onMenuClose();
					}
				}
				if (listener != null) {
					listener.onAnimationEnd(a);
				}
			}
		});
		// Set before starting, so touches that arrive during the slide are consumed by
		// onInterceptTouchEvent and onTouchEvent.
		animating = true;
		contentView.startAnimation(animation);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (animating) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// Open: touches on the uncovered content are ours. Closed: only a start at the edge.
				tracking = menuShowing ? downX >= contentView.getTranslationX() : downX < edgeWidth;
				// While open, a down on the uncovered content is intercepted at once, so the
				// children never see the tap. While closed, nothing is intercepted on down, even
				// at the edge.
				return menuShowing && tracking;
			case MotionEvent.ACTION_MOVE:
				if (tracking && !menuShowing) {
					float dx = event.getX() - downX;
					// A gesture that starts at the edge of a closed menu is taken over only once
					// it has moved right by more than the touch slop, and more horizontally than
					// vertically.
					return dx > touchSlop && dx > Math.abs(event.getY() - downY);
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (animating) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A down arrives here when it was intercepted or when no child took it; returning
				// tracking keeps the gesture only if it began where the menu counts it.
				return tracking;
			case MotionEvent.ACTION_MOVE:
				return tracking;
			case MotionEvent.ACTION_UP:
				if (tracking) {
					tracking = false;
					// While open, any tracked release closes the menu, so a tap and a drag both
					// close it. While closed, the finger must end more than the slop to the right
					// of where it started.
					if (menuShowing) {
						closePanel();
					} else if (event.getX() - downX > touchSlop) {
						showMenu();
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				break;
		}
		return false;
	}
}
