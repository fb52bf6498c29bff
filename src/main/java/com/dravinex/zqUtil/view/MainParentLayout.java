/*
 * When custom dispatch is on, routes each touch gesture to one of two registered child layouts
 * instead of using normal dispatch. The target is chosen on ACTION_DOWN and stored in touchTarget
 * (0 none, 1 secondary, 2 primary). Later events of the gesture go straight to that layout and
 * count as handled. With no target, or with custom dispatch off, the standard RelativeLayout
 * dispatch runs.
 */
package com.dravinex.zqUtil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dravinex.zqWeatherHD.R;

public class MainParentLayout extends RelativeLayout {
	
	RelativeLayout primaryLayout;
	RelativeLayout secondaryLayout;
	
	boolean customDispatch = true;
	int touchTarget = 0;

	public MainParentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainParentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainParentLayout(Context context) {
		super(context);
	}
	
	public final void setLayouts(RelativeLayout primaryLayout, RelativeLayout romeoLayout) {
		this.primaryLayout = primaryLayout;
		this.secondaryLayout = romeoLayout;
	}
	
	public final void setCustomDispatch(boolean enabled){
		this.customDispatch = enabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled;
		if(customDispatch){
			if(ev.getAction() == MotionEvent.ACTION_DOWN){
				touchTarget = 0;
				// The secondary layout gets first refusal. The primary layout is tried only if it
				// declined and the touch's Y in this layout lies above the bottom band of
				// romeo_layout_height.
				if(secondaryLayout != null && secondaryLayout.dispatchTouchEvent(ev)){
					touchTarget = 1;
				}
				if(ev.getY() < (getHeight() - getResources().getDimensionPixelSize(R.dimen.romeo_layout_height)) && touchTarget == 0 && 
						primaryLayout != null && primaryLayout.dispatchTouchEvent(ev)){
					touchTarget = 2;
				}
			}
			else{
				if(touchTarget == 1){
					// The same event object is forwarded without coordinate translation; a target
					// was set only when its layout was non-null.
					secondaryLayout.dispatchTouchEvent(ev);
				}
				else if(touchTarget == 2){
					primaryLayout.dispatchTouchEvent(ev);
				}
			}
			// A claimed gesture skips the normal dispatch entirely, so no other child sees it.
			if(touchTarget != 0){
				handled = true;
			}
			else{
				handled = super.dispatchTouchEvent(ev);
			}
		}
		else{
			handled = super.dispatchTouchEvent(ev);
		}
		return handled;
	}

}
