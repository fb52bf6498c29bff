/*
 * Keeps a float position in item units that a drag moves freely. On release a Scroller animates in
 * pixel space to a whole item, and computeScroll commits that item through setCurrent. setCurrent
 * is the only place that updates currentItem and notifies listeners. setCurrentItem and setAdapter
 * take the same path, so every index change is reported once. Drawing reads only position,
 * visibleItems and the paints, so the styling methods need only invalidate, plus requestLayout
 * where the measured height depends on the row count.
 */
package com.dravinex.zqUtil.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical number wheel: the current item sits in the middle with its neighbours above and below.
 * A drag or fling settles on the nearest item; the listeners hear every change of the current
 * index. d, g, f, b and c are the styling switches the date picker calls by those names; the
 * callers do not reveal their roles: five visible rows, fading edges, the centre band lines,
 * smaller neighbour rows and a bold centre value.
 */
public class WheelView extends View {
	/**
	 * Default row count; d() raises it to 5.
	 */
	private static final int DEFAULT_VISIBLE_ITEMS = 3;
	private static final int OTHER_TEXT_COLOR = 0xFF999999;
	private static final int LINE_COLOR = 0xFFDDDDDD;
	private static final int SETTLE_DURATION = 250;

	private NumberRangeAdapter adapter;
	private int currentItem = 0;
	/** Shown position in items; equals currentItem while nothing moves. */
	private float position = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private String label;
	private boolean shadows = false;
	private boolean centreLines = false;
	private final List<WheelChangeListener> listeners = new ArrayList<WheelChangeListener>();

	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Paint shadowPaint = new Paint();
	private Shader topShadow;
	private Shader bottomShadow;
	private final float textSize;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastY;
	private boolean settling = false;
	private int settleTarget;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 20 sp in pixels: 40 px at scaledDensity 2.0. This also sets the fallback row height and
		// the measured size.
		textSize = 20 * context.getResources().getDisplayMetrics().scaledDensity;
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(0xFF333333);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(OTHER_TEXT_COLOR);
		linePaint.setColor(LINE_COLOR);
		scroller = new Scroller(context);
	}

	/** Five visible rows. */
	public final void d() {
		visibleItems = 5;
		// The measured height depends on the row count, so layout is requested as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	/** Rows fade out towards the top and bottom edges. */
	public final void g() {
		shadows = true;
		invalidate();
	}

	/** Lines above and below the centre row. */
	public final void f() {
		centreLines = true;
		invalidate();
	}

	/** Neighbour rows drawn smaller than the centre value. */
	public final void b() {
		itemPaint.setTextSize(textSize * 0.8f);
		invalidate();
	}

	/** Bold centre value. */
	public final void c() {
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		invalidate();
	}

	/** Text drawn right of the centre value, e.g. "年". */
	public final void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/** Colour of the centre value and its label; the last call wins. */
	public final void setValueColor(int color) {
		valuePaint.setColor(color);
		invalidate();
	}

	/**
	 * Replaces the items. The current index is kept, or pulled back to the last item when the new
	 * range is shorter; that change is reported to the listeners.
	 */
	public final void setAdapter(NumberRangeAdapter adapter) {
		this.adapter = adapter;
		// Re-clamps the old index to the new range by the usual path: index 30 with a new 12-item
		// range becomes 11, and listeners hear 11. With a null adapter the index becomes 0.
		setCurrentItem(currentItem);
		requestLayout();
	}

	/** Moves to the item at index, clamped to the items there are. */
	public final void setCurrentItem(int index) {
		// With no items the upper bound is -1, so the index first becomes -1 and is then raised to
		// 0; this order of checks puts an empty range on 0.
		if (index > getItemCount() - 1) {
			index = getItemCount() - 1;
		}
		if (index < 0) {
			index = 0;
		}
		setCurrent(index);
	}

	/** The current index, 0-based. */
	public final int getCurrentItem() {
		return currentItem;
	}

	public final void addChangeListener(WheelChangeListener listener) {
		listeners.add(listener);
	}

	/** Number of items in the current range. */
	public final int getCount() {
		return getItemCount();
	}

	private int getItemCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void setCurrent(int index) {
		// Any running settle is stopped so that computeScroll cannot later overwrite this index.
		scroller.forceFinished(true);
		settling = false;
		// position is snapped even when the index is unchanged, which undoes any partial drag.
		position = index;
		if (index != currentItem) {
			currentItem = index;
			// Listeners are called on a copy, so one may register another during the callback
			// without a ConcurrentModificationException.
			for (WheelChangeListener listener : new ArrayList<WheelChangeListener>(listeners)) {
				listener.onItemChanged(index);
			}
		}
		invalidate();
	}

	private float getItemHeight() {
		if (getHeight() > 0) {
			// Rows share the actual height evenly. Before layout, at height 0, twice the text size
			// is used, the same row height onMeasure asks for.
			return (float) getHeight() / visibleItems;
		}
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize((int) (textSize * 4), widthMeasureSpec);
		// With 3 rows and 40 px text this asks for 240 px of height and 160 px of width, which the
		// parent's specs may override.
		int height = resolveSize((int) (textSize * 2 * visibleItems), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/** The fades over the top and bottom rows follow the height and the number of visible rows. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// visibleItems / 2 is integer division, so the fade covers 1 row when 3 are visible and 2
		// rows when 5 are.
		float edge = getItemHeight() * (visibleItems / 2);
		topShadow = new LinearGradient(0, 0, 0, edge, 0xCCFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
		bottomShadow = new LinearGradient(0, h - edge, 0, h, 0x00FFFFFF, 0xCCFFFFFF, Shader.TileMode.CLAMP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getItemHeight();
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		int count = getItemCount();
		if (centreLines) {
			canvas.drawLine(0, centreY - itemHeight / 2, getWidth(), centreY - itemHeight / 2, linePaint);
			canvas.drawLine(0, centreY + itemHeight / 2, getWidth(), centreY + itemHeight / 2, linePaint);
		}
		// One row beyond the visible half is drawn on each side so rows sliding in at the edges
		// appear: with 3 visible rows and position 4.3, k runs from 2 to 7.
		int half = visibleItems / 2 + 1;
		int first = (int) Math.floor(position) - half;
		int last = (int) Math.ceil(position) + half;
		for (int k = first; k <= last; k++) {
			// Indices outside the range are skipped, so the ends of the range show blank rows.
			if (k < 0 || k >= count) {
				continue;
			}
			String text = adapter.getItem(k);
			// Row k sits as far from the centre as it is from position: at position 4.3, row 4 is
			// 0.3 rows above the centre and row 5 is 0.7 rows below it.
			float y = centreY + (k - position) * itemHeight;
			// The centre paint goes to the row nearest position, so the styling switches as soon
			// as a drag passes halfway.
			boolean centre = k == Math.round(position);
			Paint paint = centre ? valuePaint : itemPaint;
			// ascent is negative, so subtracting the mean of descent and ascent centres the glyphs
			// vertically on y.
			float baseline = y - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, centreX, baseline, paint);
			if (centre && label != null) {
				// The shared valuePaint is switched to left alignment only for the label and
				// restored at once, because later rows and frames expect centre alignment.
				valuePaint.setTextAlign(Paint.Align.LEFT);
				float labelX = centreX + valuePaint.measureText(text) / 2 + textSize * 0.15f;
				canvas.drawText(label, labelX, baseline, valuePaint);
				valuePaint.setTextAlign(Paint.Align.CENTER);
			}
		}
		// A positive height means onSizeChanged has run, so both shaders are set.
		if (shadows && getHeight() > 0) {
			float edge = itemHeight * (visibleItems / 2);
			shadowPaint.setShader(topShadow);
			canvas.drawRect(0, 0, getWidth(), edge, shadowPaint);
			shadowPaint.setShader(bottomShadow);
			canvas.drawRect(0, getHeight() - edge, getWidth(), getHeight(), shadowPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, touches are ignored, so the clamping below never works with an empty
		// range.
		if (!isEnabled() || getItemCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float itemHeight = getItemHeight();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				settling = false;
				lastY = event.getY();
				if (getParent() != null) {
					// Keeps a scrolling parent from taking the gesture once the drag starts.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - lastY;
				lastY = event.getY();
				// Dragging down gives a positive dy and lowers position, which brings earlier
				// numbers to the centre; position stays between the first and last index.
				position -= dy / itemHeight;
				if (position < 0) {
					position = 0;
				}
				if (position > getItemCount() - 1) {
					position = getItemCount() - 1;
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Pixels per second. The tracker is recycled here and obtained again on the next
				// event.
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				// A fling carries on for about a fifth of a second before settling.
				int target = Math.round(position - velocity * 0.2f / itemHeight);
				if (target < 0) {
					target = 0;
				}
				if (target > getItemCount() - 1) {
					target = getItemCount() - 1;
				}
				settleTo(target, itemHeight);
				break;
		}
		return true;
	}

	private void settleTo(int target, float itemHeight) {
		settleTarget = target;
		settling = true;
		// The Scroller works in whole pixels, so position and target become pixel offsets here,
		// and computeScroll turns them back into items.
		int from = Math.round(position * itemHeight);
		int to = Math.round(target * itemHeight);
		scroller.startScroll(0, from, 0, to - from, SETTLE_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!settling) {
			return;
		}
		// While the scroller runs, position follows it and the current index is left alone. Only
		// when it ends does setCurrent commit settleTarget and notify listeners.
		if (scroller.computeScrollOffset()) {
			position = scroller.getCurrY() / getItemHeight();
			invalidate();
		} else {
			setCurrent(settleTarget);
		}
	}
}
