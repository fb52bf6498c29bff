/*
 * Sets a custom typeface loaded from the assets fonts folder when the layout supplies a fontName
 * attribute in the custom namespace.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;

/**
 * 能够更改字体的TextView
 * 使用方式（属性命名空间为 "com.dravinex.view/fontText"）：
 * <com.dravinex.zqUtil.view.FontText
 * 		fontName="xxx.ttf"
 * 			.../>
 * 字体文件夹："fonts/xxx.ttf"
 */
public class FontText extends TextView{
	
	private static final String FONT_DIR = "fonts" + File.separator;
	
	private String fontName;
	private Typeface typeface;
	
	/**
	 * Code-only construction has no attributes, so no font is applied.
	 */
	public FontText(Context context) {
		super(context);
	}
	
	public FontText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}
	
	public FontText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}

	private void applyAttributes(Context context, AttributeSet attrs) {
		fontName = attrs.getAttributeValue("com.dravinex.view/fontText", "fontName");
		if(fontName != null){
			try{
				typeface = Typeface.createFromAsset(context.getAssets(), FONT_DIR + fontName);
				System.out.println(FONT_DIR + fontName);
				setTypeface(typeface, Typeface.NORMAL);
			}catch(Exception e) {
				// Any load failure, such as a missing asset, aborts inflation with a
				// RuntimeException.
				throw new RuntimeException(getClass().getName() + ": Typeface file name must right");
			}
		}
	}
}
