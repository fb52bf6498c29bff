/*
 * Dialog that shares weather through the Sina, Tencent, QQ Zone and WeChat buttons. Opening it
 * counts one share and checks achievement 2 before any button is pressed. Each button first needs
 * a network; without one it shows a toast and keeps the dialog open. When already authorized, the
 * Sina and Tencent buttons open the share editor and the QQ Zone button posts directly. Otherwise
 * they start authorization with this dialog as the ResultCallback, and onResult continues the same
 * path.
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

public final class ShareDialog extends BaseDialog implements ResultCallback {
	private Activity activity;
	private SinaWbShareHelper sinaShare;
	private WeiboShareUtil tencentShare;
	private QQShareUtil qqShare;
	private String shareText;
	private WeixinShare weixinShare;

	public ShareDialog(Activity activity, WeiboShareUtil tencentShareUtil,
			QQShareUtil qqShareUtil, SinaWbShareHelper sinaShareUtil,
			String shareText) {
		super(activity, R.style.MyDialog);
		this.activity = activity;
		setContentLayout(R.layout.share_interface);
		this.sinaShare = sinaShareUtil;
		this.tencentShare = tencentShareUtil;
		this.qqShare = qqShareUtil;
		this.shareText = shareText;
	}

	/**
	 * Opens the share editor. "share_type" 0 follows the Tencent button path (tencentShare) and
	 * 1 follows the Sina path (sinaShare); onResult uses the same values.
	 */
	public static void startShareEdit(Activity activity, int type) {
		Intent shareEditIntent = new Intent(activity, ShareEditActivity.class);
		shareEditIntent.putExtra("share_type", type);
		activity.startActivity(shareEditIntent);
	}

	@Override
	public final void initViews() {
		AppConfig config = AppConfig.getInstance();
		// The experience tip shows only if no dialog share time falls today; level 6 and above
		// shows 4, lower levels 3.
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
		// The content view gets this listener too, so taps outside the buttons reach onClick,
		// match no case and run only super.onClick.
		contentView.setOnClickListener(this);
		findViewById(R.id.share_sina_btn).setOnClickListener(this);
		findViewById(R.id.share_tencent_btn).setOnClickListener(this);
		findViewById(R.id.share_qzone_btn).setOnClickListener(this);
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
		// Authorization results: 0 and 1 open the editor as the Tencent and Sina buttons do, 2
		// posts through qqShare, and other values are ignored.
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
			// Dismissed whether or not authorization was needed; onResult uses only activity and
			// qqShare, not the dialog's views.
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
		case R.id.share_qzone_btn:
			if (!App.isNetworkAvailable()) {
				ToastUtil.makeText(getContext(), R.string.no_network).show();
				return;
			}
			// Posts directly only when both checks on qqShare.tencent pass.
			if (qqShare.tencent.a() && qqShare.tencent.b() != null) {
				qqShare.shareWeather();
			}else{
				qqShare.authorize(this);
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
		// Reached after every case except the no-network returns.
		super.onClick(v);
	}
}
