/*
 * Share dialog for the guessing game: initViews routes clicks on the content view and three share
 * buttons to onClick and creates the WeixinShare helper, which onClick then uses by view id. Every
 * share first checks the network and shows the activity's network error when offline.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dravinex.zqUtil.share.WeixinShare;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.BaseDialog;

public final class GuessOptionDialog extends BaseDialog {

	final GuessActivity activity;

	private WeixinShare helper;

	public GuessOptionDialog(GuessActivity activity, Context context) {
		super(context, R.style.StyledDialog);
		this.activity = activity;
		this.setContentLayout(R.layout.content_guess_share);
	}

	@Override
	public final void initViews() {
		this.contentView.setOnClickListener(this);
		this.findViewById(R.id.guess_share_wechat_timeline).setOnClickListener(this);
		this.findViewById(R.id.guess_share_wechat).setOnClickListener(this);
		this.findViewById(R.id.guess_share_weibo).setOnClickListener(this);

		this.helper = new WeixinShare(this.getContext());
	}

	@Override
	public final void bindData() {
	}

	@Override
	public final void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.guess_share_wechat:
				if (App.isNetworkAvailable()) {
					// The flag is false here and true for the timeline button.
					this.helper.shareImage(false);
					com.umeng.a.a.a(this.getContext(), "zq00021", "001");
				} else {
					GuessActivity.showNetworkError();
				}
				dismiss();
				break;
			case R.id.guess_share_wechat_timeline:
				if (App.isNetworkAvailable()) {
					this.helper.shareImage(true);
					com.umeng.a.a.a(this.getContext(), "zq00021", "002");
				} else {
					GuessActivity.showNetworkError();
				}
				dismiss();
				break;
			case R.id.guess_share_weibo:
				if (App.isNetworkAvailable()) {
					// A valid token opens SinaEditActivity; otherwise authorization starts on the
					// GuessActivity.
					if (this.activity.weiboHelper.isAccessTokenValid()) {
						intent = new Intent(this.getContext(), SinaEditActivity.class);
						this.getContext().startActivity(intent);
					} else {
						this.activity.weiboHelper.authorize(this.activity);
					}
				} else {
					GuessActivity.showNetworkError();
					// Offline here returns early, leaving the dialog open and skipping
					// super.onClick, while the other two buttons dismiss either way.
					return;
				}
				dismiss();
				break;
		}
		// Runs for unmatched ids as well.
		super.onClick(v);
	}

}
