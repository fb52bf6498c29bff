/*
 * Dialog with the share flow of ShareDialog but its own layout, simple_share_interface. Opening it
 * counts one share and checks achievement 2 before any button is pressed. Each button needs a
 * network, or it shows a toast and keeps the dialog open. The Tencent and Sina buttons open the
 * share editor when authorized and otherwise start authorization with this dialog as the callback.
 * Both WeChat buttons share an image.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.dravinex.zqUtil.share.QQShareUtil;
import com.dravinex.zqUtil.share.ResultCallback;
import com.dravinex.zqUtil.share.SinaWbShareHelper;
import com.dravinex.zqUtil.share.WeiboShareUtil;
import com.dravinex.zqUtil.share.WeixinShare;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.activity.ShareEditActivity;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

/**
 * Same flow as ShareDialog but without the QQ Zone button or share text. onResult still accepts 2
 * and posts to QQ Zone through qqShare.
 */
public final class SimpleShareDialog extends BaseDialog implements ResultCallback{
	private Activity activity;
	private SinaWbShareHelper sinaShare;
	private WeiboShareUtil tencentShare;
	private QQShareUtil qqShare;
	private WeixinShare weixinShare;

	public SimpleShareDialog(Activity activity, WeiboShareUtil tencentShareUtil,
			QQShareUtil qqShareUtil, SinaWbShareHelper sinaShareUtil) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		setContentLayout(R.layout.simple_share_interface);
		this.sinaShare = sinaShareUtil;
		this.tencentShare = tencentShareUtil;
		this.qqShare = qqShareUtil;
	}

	/**
	 * Private copy of ShareDialog.startShareEdit; share_type 0 is the Tencent path and 1 the Sina
	 * path.
	 */
	private static void startShareEdit(Activity activity, int type) {
		Intent shareEditIntent = new Intent(activity, ShareEditActivity.class);
		shareEditIntent.putExtra("share_type", type);
		activity.startActivity(shareEditIntent);
	}

	@Override
	public final void initViews() {
		AppConfig config = AppConfig.getInstance();
		// Hides the experience tip when a dialog share time falls today; otherwise it shows 4 at
		// level 6 and above, 3 below.
		if (DateUtils.isToday(config.getDialogShareTime())) {
			findViewById(R.id.line_tip).setVisibility(View.GONE);
		}else{
			findViewById(R.id.line_tip).setVisibility(View.VISIBLE);
			GrowthSystem gs = GrowthSystem.getInstance();
			if (gs.getLevel() >= 6) {
				((TextView)findViewById(R.id.text_exp)).setText("4");
			}else{
				((TextView)findViewById(R.id.text_exp)).setText("3");
			}
		}
		// Taps on the content view outside the buttons reach onClick, match no case and run only
		// super.onClick.
		contentView.setOnClickListener(this);
		findViewById(R.id.share_sina_btn).setOnClickListener(this);
		findViewById(R.id.share_tencent_btn).setOnClickListener(this);
		findViewById(R.id.share_wechat_pyq_btn).setOnClickListener(this);
		findViewById(R.id.share_wechat_btn).setOnClickListener(this);

		weixinShare = new WeixinShare(getContext());

		AchievementManager instance = AchievementManager.getInstance(context);
		// incrementShareNum saves before checkAchievement reloads, so the first open unlocks id 2.
		instance.incrementShareNum();
		instance.checkAchievement(2);
	}

	@Override
	public void onResult(int result) {
		// 0 and 1 open the editor with the matching share_type; values other than 0, 1 and 2 are
		// ignored.
		switch (result) {
		case 0:
			startShareEdit(activity, 0);
			break;
		case 1:
			startShareEdit(activity, 1);
			break;
		case 2:
			qqShare.shareWeather();
			break;
		}
	};

	@Override
	public final void bindData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_tencent_btn:
			if (!App.isNetworkAvailable()) {
				ToastUtil.makeText(getContext(), R.string.no_network).show();
				return;
			}
			if (tencentShare.isAuthorized()) {
				startShareEdit(activity, 0);
			}else{
				tencentShare.authorize(this);
			}
			// Dismissed right after authorize starts; onResult needs only activity and qqShare.
			this.dismiss();
			break;
		case R.id.share_sina_btn:
			if (!App.isNetworkAvailable()) {
				ToastUtil.makeText(getContext(), R.string.no_network).show();
				return;
			}
			if (sinaShare.isAccessTokenValid()) {
				startShareEdit(activity, 1);
			}else{
				sinaShare.authorize(this);
			}
			this.dismiss();
			break;
		case R.id.share_wechat_pyq_btn:
			if (!App.isNetworkAvailable()) {
				ToastUtil.makeText(getContext(), R.string.no_network).show();
				return;
			}
			// true for the share_wechat_pyq_btn button, false for share_wechat_btn.
			weixinShare.shareImage(true);
			this.dismiss();
			break;
		case R.id.share_wechat_btn:
			if (!App.isNetworkAvailable()) {
				ToastUtil.makeText(getContext(), R.string.no_network).show();
				return;
			}
			weixinShare.shareImage(false);
			this.dismiss();
			break;
		}
		// Skipped only by the no-network returns.
		super.onClick(v);
	}
}
