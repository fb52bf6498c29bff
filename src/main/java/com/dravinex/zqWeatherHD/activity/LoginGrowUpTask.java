/*
 * Logs in to the grow-up service in the background: login yields 1 on success, -2 when the result
 * code is -2 or a later fetch fails, and -1 for any other result code. onPostExecute dismisses the
 * loading dialog, then finishes LoginActivity with RESULT_OK or shows the matching toast. The work
 * holds the EmptyHolder.class lock and writes into the shared GrowthSystem user info.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.EmptyHolder;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.StatsReporter;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;

final class LoginGrowUpTask extends AsyncTask<String, Void, Integer> {

	final LoginActivity activity;
	final String account;
	final String password;
	final LoadingDialog dialog;

	LoginGrowUpTask(LoginActivity activity, String account, String password, LoadingDialog dialog) {
		this.activity = activity;
		this.account = account;
		this.password = password;
		this.dialog = dialog;
	}

	@Override
	protected final Integer doInBackground(String... params) {
		// params[0] goes to fetchResultCode; the constructor's account and password fill the user
		// info.
		return this.login(params);
	}

	@Override
	protected final void onPostExecute(Integer result) {
		this.dialog.dismiss();
		if (result == 1) {
			this.activity.setResult(Activity.RESULT_OK);
			StatsReporter.reportSource(this.activity, 0);
			this.activity.finish();
		} else if (result == -2) {
			LoginActivity.showToast(this.activity, R.string.msg_login_network);
		} else {
			LoginActivity.showToast(this.activity, R.string.msg_login_sync_fail);
		}
		super.onPostExecute(result);
	}

	private Integer login(String... params) {
		synchronized (EmptyHolder.class) {
			// 登陆gro
			int code = GrowUpApi.fetchResultCode(params[0]);
			if (code == 1) {
				UserInfo user = GrowthSystem.getInstance().getUserInfo();
				// Filled before the fetches and cleared again below if any step fails.
				user.platform = 0;
				user.account = this.account;
				user.password = this.password;
				// 更新数据
				int state = GrowUpApi.fetchUserInfo();
				// E.g. user state 1 and flower state 0 submits data and gives 1, flower state 1
				// gives 1 without submitting, user state 2 gives -2.
				if (state == 0 || state == 1) {
					state = GrowUpApi.fetchFlowerData();
					if (state == 0) {
						GrowUpApi.submitUserData(); // 第1次登陆时，首先提交一下数据
						state = 1;
					}
				}
				code = state == 1 ? 1 : -2;
			} else if (code == -2) {
				code = -2;
			} else {
				code = -1;
			}

			// save
			if (code == 1) {
				GrowthSystem.getInstance().getUserInfo().login = true;
				GrowthSystem.getInstance().getUserInfo().save();
				GrowthSystem.getInstance().saveData();
				AppConfig.getInstance().setLastLogin(this.account, this.password);
			} else {
				UserInfo user = GrowthSystem.getInstance().getUserInfo();
				user.platform = -1;
				user.account = null;
				user.password = null;
				user.login = false;
			}

			return code;
		}
	}
}
