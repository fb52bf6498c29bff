/*
 * Activity that passes its launching intent to the WeChat SDK and handles the response callback.
 * onCreate builds the API object from the weixin_app_id string and hands it the intent with this
 * activity as handler. a(b) then finishes the activity and, only when the response field a is 0,
 * passes the saved festival model (or null) to MainActivity.onShareSuccess.
 */
package com.dravinex.zqWeatherHD.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.MainActivity;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.mm.sdk.openapi.n;
import com.umeng.a.a;

public class WXEntryActivity extends Activity implements f {
	private e wxApi;

	@Override
	public final void a(b resp) {
		finish();
		switch (resp.a) {
		case 0:
			Festivalhandler.FestivalModel festivalModel = Festivalhandler
					.loadSavedFestival();
			if ((festivalModel == null)
					|| (festivalModel.equals("")))
				MainActivity
						.onShareSuccess(null);
			else
				MainActivity.onShareSuccess(festivalModel);
			SharedPreferences preferences = App.getContext()
					.getSharedPreferences("festival_pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences
					.edit();
			// After reporting, the festival_model entry in festival_pref is overwritten with an
			// empty string and committed synchronously.
			editor.putString("festival_model", "");
			editor.commit();
			a.a(this, "zq00034", "WeiXin");
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.wxApi = n.a(this, getString(R.string.weixin_app_id), false);
		this.wxApi.a(getIntent(), this);

	}

}
