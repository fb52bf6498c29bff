/*
 * Binds the user's growth account through QQ, Sina Weibo or a mail login. The QQ and Weibo buttons
 * start BindHeadTask at once when the helper already holds authorization. Otherwise they start the
 * helper's authorization, whose result comes back through onResult and then starts the same task.
 * Mail login runs LoginActivity under request code 3, and this screen closes only when that
 * returns RESULT_OK. qqHelper and weiboHelper come from ShareBaseActivity.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dravinex.zqUtil.share.ResultCallback;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;

public class BindingActivity extends ShareBaseActivity implements View.OnClickListener, ResultCallback {
	private AppConfig dataManager;

	// platform: 1 为QQ, 其他为新浪微博
	private void startLoginTask(int platform) {
		// The shared UserInfo is filled in place with the platform code (1 QQ, 2 Weibo), account
		// and nickname, then handed to BindHeadTask.
		UserInfo user = GrowthSystem.getInstance().getUserInfo();
		if (platform == 1) {
			user.platform = 1;
			user.account = com.tencent.weibo.sdk.android.a.b.j.a(this, "OPEN_ID");
			user.nickname = qqHelper.userInfo.nick;
		} else {
			user.platform = 2;
			user.account = weiboHelper.weiboPrefs.name;
			user.nickname = weiboHelper.weiboPrefs.nick;
		}

		LoadingDialog dialog = GrowUpApi.showMessageDialog(this, R.string.growup_remind_for_loging_in);
		// The task is started before the cancel listener is attached, because the listener is
		// built around the running task.
		AsyncTask task = new BindHeadTask(this, platform, user, dialog).execute();
		dialog.setOnCancelListener(new BindCancelListener(this, task));
	}

	@Override
	public final void onResult(int platform) {
		// onResult codes differ from startLoginTask's: 0 maps to QQ (1) and 1 to Weibo (2). For
		// example, onResult(1) runs startLoginTask(2), which fills the Weibo name and nick. Any
		// other code does nothing.
		switch (platform) {
			case 0:
				startLoginTask(1);
				App.updateLoginState();
				GrowUpApi.startAutoRecord();
				break;
			case 1:
				startLoginTask(2);
				App.updateLoginState();
				GrowUpApi.startAutoRecord();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 3 is the mail login from mailStartBtn. Only with RESULT_OK is this
		// screen closed.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			App.updateLoginState();
			GrowUpApi.startAutoRecord();
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn: {
				// The back button goes through onKeyDown so it closes with the same back animation
				// as the hardware key.
				this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
			}

			case R.id.qqStartBtn: {
				// A held authorization skips signing in again. Otherwise login waits for onResult.
				if (qqHelper.isAuthorized()) {
					startLoginTask(1);
				} else {
					qqHelper.authorize(this);
				}
				break;
			}

			case R.id.sinaStartBtn: {
				if (weiboHelper.isAccessTokenValid()) {
					startLoginTask(2);
				} else {
					weiboHelper.authorize(this);
				}
				break;
			}

			case R.id.mailStartBtn: {
				// Request code 3 must match the check in onActivityResult, or a successful mail
				// login would not close this screen.
				startActivityForResult(new Intent(this, LoginActivity.class), 3);
				break;
			}

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		dataManager = AppConfig.getInstance();
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.qqStartBtn).setOnClickListener(this);
		findViewById(R.id.sinaStartBtn).setOnClickListener(this);
		findViewById(R.id.mailStartBtn).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int vkCode, KeyEvent event) {
		if (vkCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Calling overridePendingTransition right after finish replaces the default exit
			// animation with the back animations.
			this.overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			return true;
		} else {
			return super.onKeyDown(vkCode, event);
		}
	}

}
