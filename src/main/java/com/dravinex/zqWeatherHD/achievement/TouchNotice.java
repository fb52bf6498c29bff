/*
 * Service that shows achievement notices in an overlay window at the top center, above other apps.
 * start sends an id extra; onStart shows the notice at once or, while one is showing, queues the
 * id in pendingIds. showNotice fills the icon, title, description and experience from arrays
 * indexed by id minus one. It then slides the view in over 500 ms and posts TouchNoticeTask for
 * 3000 ms later. hideNotice slides the view out, and clearShowing lets the next showNotice call
 * proceed. The overlay is neither focusable nor touchable, so touches pass to what lies beneath.
 */
package com.dravinex.zqWeatherHD.achievement;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;

import java.util.ArrayList;

public class TouchNotice extends Service {
	/**
	 * Indexed by achievement id minus one, like AchievementManager.expRewards and the name and
	 * description string arrays. All must keep 15 entries in the same order.
	 */
	final static int[] iconIds = new int[]{
		R.drawable.icon_notice_deflower,R.drawable.icon_notice_star,
		R.drawable.icon_notice_sharing,R.drawable.icon_notice_early,
		R.drawable.icon_notice_late,R.drawable.icon_notice_mainpage,
		R.drawable.icon_notice_keeping,R.drawable.icon_notice_District_expansion,
		R.drawable.icon_notice_synchronization,R.drawable.icon_notice_hundred_cities,
		R.drawable.icon_notice_weather_26,R.drawable.icon_notice_weather_35,
		R.drawable.icon_notice_cold,R.drawable.icon_notice_intensify,
		R.drawable.icon_notice_maritius
	};
	/**
	 * Set in addNoticeView; null means the overlay has not been added.
	 */
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;
	View noticeView;
	private FrameLayout container;
	/**
	 * Ids that arrived while a notice was showing, filled by onStart.
	 */
	ArrayList pendingIds = new ArrayList();
	/**
	 * Keeps showNotice from overlapping notices; set there, cleared by clearShowing.
	 */
	boolean showing = false;

	private void addNoticeView(){
        container = new FrameLayout(this);
        // Inflated without a parent and wrapped in a FrameLayout, which is the view the window
        // manager holds.
        noticeView = LayoutInflater.from(this).inflate(R.layout.achievement_tip_layout,null);
        // Stays invisible until showNotice fills and reveals it.
        noticeView.setVisibility(View.INVISIBLE);
        container.addView(noticeView);
        windowManager = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                 | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                 | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // RGBA_8888 gives the window an alpha channel so transparent parts of the layout show
        // through.
        layoutParams.format = PixelFormat.RGBA_8888;
        windowManager.addView(container, layoutParams);
	}

	final void updateLayout(){
		// Reapplies the current params so the overlay window lays out again after a visibility
		// change.
		windowManager.updateViewLayout(container, layoutParams);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Used only as a started service, never bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		addNoticeView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the overlay container added in addNoticeView.
		windowManager.removeView(container);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// onCreate normally adds the view; this adds it here only when windowManager is still
		// null.
		if (windowManager == null) {
			addNoticeView();
		}
		// -1 means no id was sent, and such starts show nothing.
		if (intent!=null && intent.getIntExtra("id", -1)!=-1) {
			int id = intent.getIntExtra("id", -1);
			LogUtils.verbose("TouchNotice", "id"+id);
			if (showing) {
				pendingIds.add(id);
			}else{
				showNotice(id);
			}
		}
		super.onStart(intent, startId);
	}

	final void showNotice(int id) {
		// Calls made while a notice is showing do nothing; onStart queues those ids instead.
		if (!showing) {
			showing = true;
			// 位置动画显示notice
			TranslateAnimation animation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
					TranslateAnimation.RELATIVE_TO_SELF, -1f,TranslateAnimation.RELATIVE_TO_SELF, 0f);
			animation.setDuration(500);
			
            ImageView icon = (ImageView) noticeView.findViewById(R.id.notice_icon);
            TextView title = (TextView) noticeView.findViewById(R.id.notice_title);
            TextView desc = (TextView) noticeView.findViewById(R.id.notice_desc);
            TextView exp = (TextView) noticeView.findViewById(R.id.notice_exp);
            // id must be 1 to 15, since each array here is indexed by id minus one.
            icon.setImageResource(iconIds[id-1]);
            title.setText(getResources().getStringArray(R.array.achievement_name_items)[id-1]+" "+getString(R.string.tip_achieved));
            desc.setText(getResources().getStringArray(R.array.achievement_desc_items)[id-1]);
            exp.setText(" +"+AchievementManager.expRewards[id-1]+" exp");
            // The layout is pushed to the window before the animation starts and again after the
            // view turns visible.
            updateLayout();
            noticeView.startAnimation(animation);
            noticeView.setVisibility(View.VISIBLE);
            updateLayout();
            // TouchNoticeTask hides the notice 3000 ms after it appears.
            noticeView.postDelayed(new TouchNoticeTask(this),3000);
		}
	}

	// 位置动画隐藏notice
	static void hideNotice(TouchNotice notice) {
		// Slides up by one view height over 500 ms; TouchNoticeAnimListener gets the animation
		// events.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,TranslateAnimation.RELATIVE_TO_SELF, -1f);
		animation.setDuration(500);
		animation.setAnimationListener(new TouchNoticeAnimListener(notice));
		notice.noticeView.startAnimation(animation);
		// The view is made invisible at once, but Android still draws a child while its animation
		// runs, so the slide-out stays visible.
		notice.noticeView.setVisibility(View.INVISIBLE);
		notice.updateLayout();
	}

	static boolean clearShowing(TouchNotice notice) {
		notice.showing = false;
		return false;
	}
	
	public static void start(Context context, int id) {
		// onStart reads the "id" extra; startService creates the service first if it is not
		// running.
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.setClass(context, TouchNotice.class);
		context.startService(intent);
	}
}
