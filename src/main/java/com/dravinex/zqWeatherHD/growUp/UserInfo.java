/*
 * Holds the user's login identity and profile in public fields that other code reads and writes
 * directly. Nothing is persisted until save copies all nine fields, password included, into the
 * "UserInfo" preferences file.
 */
package com.dravinex.zqWeatherHD.growUp;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravinex.zqWeatherHD.App;

public final class UserInfo {
	public int platform;
	public String account;
	public boolean login;

	public String nickname;
	public int sex;
	public String birthday;
	public int constellation;
	public String headFileName;
	public String password;

	public final void save() {
		final SharedPreferences pref = App.getContext()
				.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		final SharedPreferences.Editor edit = pref.edit();
		edit.putInt("platform", platform);
		edit.putString("account", account);
		edit.putString("nickname", nickname);
		edit.putString("headFileName", headFileName);
		edit.putString("password", password);
		edit.putString("birthday", birthday);
		edit.putInt("sex", sex);
		edit.putInt("constellation", constellation);
		edit.putBoolean("login", login);
		// commit writes synchronously, so the values are stored by the time save returns. Its
		// boolean result is not checked.
		edit.commit();
	}
}
