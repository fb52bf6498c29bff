/*
 * Builds a header view of an image above a small white caption, centred in a FrameLayout, and
 * turns the pull-to-refresh states into calls to abstract hooks. Each public final method forwards
 * to one hook, so subclasses decide what the image shows while pulling, at release, while
 * refreshing and on completion. reset also puts the default image back after the completion hook.
 * The caption changes only through setSubText.
 */
package com.dravinex.zqUtil.view.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinex.zqUtil.view.pulltorefresh.PullMode;
import com.dravinex.zqUtil.view.pulltorefresh.PullToRefreshBase;

/**
 * Header shown above a PullToRefreshBase: an image over a line of text. Subclasses draw the
 * pull, release and refreshing states through the abstract hooks.
 */
public abstract class LoadingLayout extends FrameLayout {
	protected final ImageView imageView;
	protected final Interpolator interpolator = new LinearInterpolator();
	private final TextView subText;

	public LoadingLayout(Context context, PullToRefreshBase refreshView, PullMode mode, TypedArray attrs) {
		super(context);
		LinearLayout inner = new LinearLayout(context);
		inner.setOrientation(LinearLayout.VERTICAL);
		inner.setGravity(Gravity.CENTER_HORIZONTAL);
		// 10 dp in pixels, truncated; at density 2.0 this is 20 px above and below the content.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		inner.setPadding(0, pad, 0, pad);
		imageView = new ImageView(context);
		inner.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		subText = new TextView(context);
		subText.setTextColor(0xFFFFFFFF);
		subText.setTextSize(12);
		inner.addView(subText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(inner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// The default image is set first so that setLoadingDrawable receives that drawable. Both
		// hooks run before any subclass constructor body, so their overrides must not rely on
		// subclass fields being set.
		imageView.setImageResource(getDefaultDrawableResId());
		setLoadingDrawable(imageView.getDrawable());
	}

	protected abstract void setLoadingDrawable(android.graphics.drawable.Drawable drawable);

	protected abstract void onPullReset();

	protected abstract int getDefaultDrawableResId();

	protected abstract void onPullImpl(float scaleOfLayout);

	protected abstract void onRefreshing();

	protected abstract void onRefreshComplete();

	protected abstract void onReleaseToRefresh();

	public final void setSubText(CharSequence text) {
		subText.setText(text);
	}

	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	public final void pullToRefresh() {
		onPullReset();
	}

	public final void releaseToRefresh() {
		onReleaseToRefresh();
	}

	public final void refreshing() {
		onRefreshing();
	}

	/**
	 * The completion hook runs first and the default image is restored after it, so any image a
	 * subclass swapped in during refresh is replaced.
	 */
	public final void reset() {
		onRefreshComplete();
		imageView.setImageResource(getDefaultDrawableResId());
	}
}
