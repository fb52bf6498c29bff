/*
 * Splash screen. It shows a store-specific logo chosen from the site string, and on the first run
 * it broadcasts a request to add a launcher shortcut. It then fades the root layout in over 500
 * ms, with WelcomeAnimationListener given the activity, and stores the current version code.
 * enterNextActivity opens the guide or the main screen and finishes this one.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

public class WelcomeActivity extends BaseActivity {
	/**
	 * A guideVersion other than 4, including a missing value read as 0, sends the user to
	 * GuideActivity. FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the
	 * next one.
	 */
	void enterNextActivity() {
		int guideVersion = getSharedPreferences("MyPref", MODE_PRIVATE).getInt(
				"guideVersion", 0);
		Intent intent;
		if (guideVersion != 4) {
			intent = new Intent(this, GuideActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		ImageView siteLogoImageView = (ImageView) findViewById(R.id.site_logo_imageview);
		siteLogoImageView.setVisibility(View.VISIBLE);
		// The site string is compared with the hiapk resource and with the literal "anzhi". Any
		// other value hides the logo.
		if (getString(R.string.site).equals(getString(R.string.hiapk))) {
			siteLogoImageView.setImageResource(R.drawable.welcome_img_hiapk);
		} else if (getString(R.string.site).equals("anzhi")) {
			siteLogoImageView.setImageResource(R.drawable.welcome_img_anzhi);
		} else {
			siteLogoImageView.setVisibility(View.GONE);
		}

		SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
		// first_enter defaults to true and is set to false whether or not the shortcut was sent.
		// The broadcast is therefore attempted at most once per preference store.
		if (pref.getBoolean("first_enter", true)) {
			// The widget configuration screens start this activity with enterAddWidget set to
			// true, which skips the shortcut.
			if (!getIntent().getBooleanExtra("enterAddWidget", false)) {
				Intent shortcutIntent = new Intent(
						"com.android.launcher.action.INSTALL_SHORTCUT");

				// 快捷方式的名称
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						getString(R.string.app_name));
				// Asks the launcher not to add a second copy of a shortcut that already exists.
				shortcutIntent.putExtra("duplicate", false);

				Intent openIntent = new Intent(Intent.ACTION_MAIN);
				openIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// The shortcut opens this activity, by a class name built from the package name,
				// as a new launcher task.
				openIntent.setComponent(new ComponentName(getPackageName(),
						getPackageName() + ".activity.WelcomeActivity"));

				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
						openIntent);

				Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
						R.drawable.ic_launcher);

				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						icon);

				sendBroadcast(shortcutIntent);
			}
			
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean("first_enter", false);
			edit.commit();
		}

		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(500);
		fadeIn.setAnimationListener(new WelcomeAnimationListener(this));
		RelativeLayout root = (RelativeLayout) findViewById(R.id.rl_root_welcome);
		root.startAnimation(fadeIn);

		// The stored appVersion is written only when it differs from the running version code.
		if (pref.getInt("appVersion", 0) != App.getInstance()
				.getVersionCode()) {
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt("appVersion",
					App.getInstance().getVersionCode());
			edit.commit();
		}
	}
}
