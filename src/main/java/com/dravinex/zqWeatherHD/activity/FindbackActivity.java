/*
 * Password-recovery screen: it reads an email from mailText and checks it with
 * LoginActivity.isValidEmail. A bad address gives a toast. A good one shows a loading dialog while
 * FindbackTask runs with that address, and cancelling the dialog reaches the task through
 * FindbackCancelListener. The back button and back key both close the screen with the back
 * animation.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;

public class FindbackActivity extends BaseActivity implements View.OnClickListener {

	final void showMessage(final int resId) {
		ToastUtil.makeText(FindbackActivity.this, resId).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.findbackBackBtn: {
				this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				break;
			}

			case R.id.submitBtn: {
				String mail = ((EditText) findViewById(R.id.mailText)).getText().toString();
				// Empty text is rejected here before isValidEmail is called.
				if (mail == null || mail.equals("") || mail.length() == 0 || !LoginActivity.isValidEmail(mail)) {
					this.showMessage(R.string.growup_mail_illegal);
				} else {
					LoadingDialog dialog = GrowUpApi.showMessageDialog(this, R.string.growup_remind_for_finding_back);
					// The address is the task's only parameter; the task is started first so the
					// cancel listener can be given it.
					AsyncTask task = new FindbackTask(this, dialog).execute(new String[]{mail});
					dialog.setOnCancelListener(new FindbackCancelListener(this, task));
				}
				break;
			}

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findback);
		findViewById(R.id.findbackBackBtn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int vkCode, KeyEvent event) {
		if (vkCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			return true;
		} else {
			return super.onKeyDown(vkCode, event);
		}
	}

}
