/*
 * Sends a request string off the main thread and reports the outcome on a LoginActivity. When the
 * server code is 1, it signs the user in locally with the account, nickname and password given to
 * the constructor. On the main thread it dismisses the loading dialog and maps the code to a
 * toast. It finishes the activity with RESULT_OK only on success.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Activity;
import android.os.AsyncTask;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;

final class RegisterTask extends AsyncTask<String, Void, Integer> {

	final LoginActivity activity;
	final String account;
	final String nickname;
	final String password;
	final LoadingDialog dialog;

	RegisterTask(LoginActivity activity, final String account, String nickname, String password, final LoadingDialog dialog) {
		super();
		this.activity = activity;
		this.account = account;
		this.nickname = nickname;
		this.password = password;
		this.dialog = dialog;
	}

	@Override
	protected final Integer doInBackground(String... params) {
		// Only params[0] is read, so the task must be executed with at least one argument; the
		// account details come through the constructor instead.
		int code = GrowUpApi.fetchResultCode(params[0]);
		// Only code 1 fills and saves the user with platform 0, stores it as the last login and
		// submits the growth data of the new account.
		if (code == 1) {
			final UserInfo user = GrowthSystem.getInstance().getUserInfo();
			user.platform = 0;
			user.account = this.account;
			user.nickname = this.nickname;
			user.password = this.password;
			user.login = true;
			user.save();
			// save
			AppConfig.getInstance().setLastLogin(this.account, this.password);
			GrowUpApi.submitUserData();
		}

		return code;
	}

	@Override
	protected final void onPostExecute(Integer result) {
		this.dialog.dismiss();
		// Codes 2, 4 and -2 get their own messages; every other code, 0 included, falls to the
		// generic failure toast.
		if (result == 1) {
			LoginActivity.showToast(this.activity, R.string.msg_login_success);
			this.activity.setResult(Activity.RESULT_OK);
			this.activity.finish();
		} else if (result == 2) {
			LoginActivity.showToast(this.activity, R.string.msg_login_fail_psw);
		} else if (result == 4) {
			LoginActivity.showToast(this.activity, R.string.msg_login_fail_user);
		} else if (result == -2) {
			LoginActivity.showToast(this.activity, R.string.msg_login_network);
		} else {
			LoginActivity.showToast(this.activity, R.string.msg_login_fail);
		}

	}

}
