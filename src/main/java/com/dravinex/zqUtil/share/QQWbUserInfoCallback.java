/*
 * Takes the QQ Weibo user-info response and copies seven fields from its "data" object into the
 * helper's shared UserRecord. It then saves those fields in the "com_weibo_qq" preferences and
 * tells the helper's listener with code 0. It does nothing at all once the helper's waiting flag
 * is set, which QQWbCancelListener does on a dialog cancel. Any parse or type error is logged and
 * shown as a get-info-failed toast, and the listener is not called.
 */
package com.dravinex.zqUtil.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.growUp.UserRecord;

import org.json.JSONObject;

final class QQWbUserInfoCallback implements com.tencent.weibo.sdk.android.c.a
{
	private static final String TAG = "QQWbShareUtil";

	final WeiboShareUtil shareHelper;
	final LoadingDialog progressDialog;
	
	QQWbUserInfoCallback(WeiboShareUtil shareHelper, LoadingDialog progressDialog)
	{
		super();
		this.shareHelper = shareHelper;
		this.progressDialog = progressDialog;
	}

	@Override
	public void a(Object result)
	{
		if (!shareHelper.waiting)
		{
			progressDialog.dismiss();
			try
			{
				// The b() value is turned into a string and parsed as JSON. A missing "data"
				// object or key throws JSONException. Example: if "sex" is missing, the birth
				// fields, name, nick and head have already been set on userInfo, but nothing is
				// saved.
				com.tencent.weibo.sdk.android.b.e postDetailRet = (com.tencent.weibo.sdk.android.b.e) result;
				LogUtils.verbose(TAG, "result:" + postDetailRet.b().toString());
				JSONObject json = new JSONObject(postDetailRet.b()
						.toString());
				JSONObject jsonOBj = json.getJSONObject("data");
				shareHelper.userInfo.birthDay = jsonOBj.getInt("birth_day");
				shareHelper.userInfo.birthMonth = jsonOBj.getInt("birth_month");
				shareHelper.userInfo.birthYear = jsonOBj.getInt("birth_year");				
				shareHelper.userInfo.name = jsonOBj.getString("name");
				shareHelper.userInfo.nick = jsonOBj.getString("nick");
				shareHelper.userInfo.head = jsonOBj.getString("head");
				shareHelper.userInfo.sex = jsonOBj.getInt("sex");
				UserRecord info = shareHelper.userInfo;
				SharedPreferences preferences = shareHelper.activity.getSharedPreferences(
						"com_weibo_qq", Context.MODE_APPEND);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("name", info.name);
				editor.putString("nick", info.nick);
				editor.putString("head", info.head);
				editor.putInt("sex", info.sex);
				editor.putInt("birth_day", info.birthDay);
				editor.putInt("birth_month", info.birthMonth);
				editor.putInt("birth_year", info.birthYear);
				// commit writes to disk synchronously before the listener is told; its boolean
				// result is not checked.
				editor.commit();
				LogUtils.verbose(TAG, "name " + shareHelper.userInfo.name
						+ ",nick " + shareHelper.userInfo.nick
						+ ",head " + shareHelper.userInfo.head);
				if (shareHelper.listener != null)
				{
					// Code 0 is sent only after every field has been parsed and the editor has
					// been committed.
					shareHelper.listener.onResult(0);
				}
			}
			catch (Exception e)
			{
				LogUtils.error(TAG, "onResult", e);
				ToastUtil.makeText(shareHelper.activity, R.string.get_weibo_info_failed).show();
			}
		}
	}
}
