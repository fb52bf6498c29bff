/*
 * ImageView that sets its scale type after the superclass constructor, so a scaleType given in XML
 * attributes is always overridden by FIT_CENTER.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Preview image of the share editor. The bitmap is scaled to fit and centred.
 */
public class MatrixImageView extends ImageView {

	public MatrixImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
