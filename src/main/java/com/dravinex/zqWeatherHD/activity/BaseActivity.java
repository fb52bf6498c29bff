/*
 * Base screen for the app's activities; it sets up the window, tracks itself in App and receives
 * achievement unlocks while in the foreground. On creation it picks the device-default light theme
 * with a collapsed, option-less action bar when App.hasSmartBar() holds on API 14 or later, and
 * otherwise drops the title bar. Meizu devices also go full screen. It registers with App on
 * create and unregisters on destroy.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.achievement.AchievementListener;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.achievement.TouchNotice;

import java.util.Locale;

public class BaseActivity extends Activity implements AchievementListener {

	@Override
	public void onAchievementUnlocked(int achievementId) {
		// No notice is started once the activity is finishing; the notice gets the application
		// context, not this activity.
		if (!BaseActivity.this.isFinishing())
			TouchNotice.start(getApplicationContext(), achievementId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (App.hasSmartBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// The theme is set here, before subclasses call setContentView after super.onCreate,
			// so their layouts use it.
			setTheme(android.R.style.Theme_DeviceDefault_Light);
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				App.setActionBarCollapsable(actionBar);
				// Zero clears every display option flag, so no home icon or title shows.
				actionBar.setDisplayOptions(0);
			}
		} else {
			// 去掉TITLE
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// 魅族设备全屏显示
		if (Build.MANUFACTURER.toString().toLowerCase(Locale.getDefault()).equals("meizu")) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Full screen has no status bar, so the shared height is reset to 0 for code that
			// reads it.
			App.statusBarHeight = 0;
		}
		App.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getInstance().removeActivity(this);
	}

	@Override
	protected void onPause() {
		com.umeng.a.a.a(this);
		// The listener is removed in onPause and added in onResume, so only a resumed activity
		// gets unlock notices.
		AchievementManager.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		com.umeng.a.a.b(this);
		AchievementManager.addListener(this);
		super.onResume();
	}

}
