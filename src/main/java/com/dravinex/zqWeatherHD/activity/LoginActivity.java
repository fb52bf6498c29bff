/*
 * Runs a combined login and registration screen whose two tabs share one layout and one click
 * handler. Each submit button checks its fields in a fixed order and shows a toast for the first
 * failure. When every check passes and the network is up, it builds a GET URL from the URL-encoded
 * email, the nickname when registering, and the MD5 hex of the password. It then shows a loading
 * dialog and runs a RegisterTask or LoginGrowUpTask on that URL. The task is attached to the
 * dialog's cancel listener, so cancelling the dialog can reach the running task.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView scrollView;
    private TextView findBackText;
    private EditText nameInput;
    private EditText nickInput;
    EditText pwdInput;
    private EditText loginNameInput;
    private EditText loginPasswordInput;
    
	/**
	 * Selects the login tab: the login label is shown, the register label is hidden, the split
	 * line is removed and registerView is made visible. The register case in onClick applies the
	 * exact opposite of each of these four settings.
	 */
	private void showLoginTab() {
		findViewById(R.id.tabRegisterText).setVisibility(View.INVISIBLE);
		findViewById(R.id.tabLoginText).setVisibility(View.VISIBLE);
		findViewById(R.id.splitLine).setVisibility(View.GONE);
		findViewById(R.id.registerView).setVisibility(View.VISIBLE);
	}
	
    private void showToast(int messageResId) {
        ToastUtil.makeText(this,
                (messageResId)).show();
    }

    /**
     * Static entry point, so that code holding a LoginActivity reference can reach the private
     * toast method.
     */
    static void showToast(LoginActivity activity, int messageResId) {
        activity.showToast(messageResId);
    }
	
	public static boolean isValidEmail(String email) {
		Pattern p = Pattern.compile(
				"^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,9}$",
				Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Returns the MD5 digest as lowercase hex, and a null input is hashed as the empty string. If
	 * no MD5 digester exists, the warning is logged and the input text comes back unhashed.
	 */
	private static String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			text = text == null ? "" : text;
			md.reset();
			md.update(text.getBytes());
			byte[] result = md.digest();
			BigInteger bigInt = new BigInteger(1, result);
			final String hex = bigInt.toString(16);
			StringBuilder builder = new StringBuilder();
			// BigInteger.toString drops leading zeros, so zeros are prepended up to 32 characters.
			// For example, a digest whose first byte is 0x0a gives 31 hex digits and gets one '0'
			// added.
			for (int i = (result.length * 2) - hex.length(); i > 0; i--) {
				builder.append('0');
			}
			builder.append(hex);
			text = builder.toString();

		} catch (NoSuchAlgorithmException e) {
			LogUtils.warn("LoginActivity", "We can not run without MD5 digester.", e);
		}
		return text;
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            // The header back button is routed through onKeyDown, so it finishes the screen with
            // the same exit animation as the hardware back key.
            onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            break;
        case R.id.tabRegister:
        	findViewById(R.id.tabRegisterText).setVisibility(View.VISIBLE);
			findViewById(R.id.tabLoginText).setVisibility(View.INVISIBLE);
			findViewById(R.id.splitLine).setVisibility(View.VISIBLE);
			findViewById(R.id.registerView).setVisibility(View.GONE);
        	break;
        case R.id.tabLogin:
        	showLoginTab();
        	break;
        case R.id.registerButton: {
            String name = nameInput.getText().toString();
            String nick = nickInput.getText().toString();
            String pwd = pwdInput.getText().toString();
            boolean valid = true;
            // The checks stop at the first failure, so only one toast ever appears. Emptiness is
            // checked for all fields before the email format and the password rules.
            if (name == null || name.equals("") || name.length() == 0) {
                showToast(R.string.register_error_email);
                valid = false;
            } else if (nick == null || nick.equals("") ||  nick.length() == 0) {
                showToast(R.string.register_error_nick);
                valid = false;
            } else if (nick.contains("?") || nick.contains("&")) {
                showToast(R.string.register_error_special);
                valid = false;
            } else if (pwd == null || pwd.equals("") || pwd.length() == 0) {
                showToast(R.string.register_error_password);
                valid = false;
            }else if(!isValidEmail(name)){
            	showToast(R.string.register_error_email);
                valid = false;
            }else if(pwd.length() < 6 || !Pattern.compile("[a-zA-Z0-9]+").matcher(pwd).matches()){
            	showToast(R.string.register_error_password);
                valid = false;
            }

            if (valid) {
                if (!App.isNetworkAvailable()) {
                    showToast(R.string.air_network_error);
                    // This break leaves the whole switch, so no dialog or task is created while
                    // offline.
                    break;
                }
                String url = null;
                try {
                    url = GrowUpApi.registerUrl + "name=" + URLEncoder.encode(name, "utf-8") + "&nick=" + URLEncoder.encode(nick, "utf-8") + "&pwd=" + md5(pwd);
                    final LoadingDialog dialog = GrowUpApi.showMessageDialog(this, R.string.working);
                    // The URL carries the hashed password, while the task also receives the plain
                    // name, nick and password.
                    AsyncTask task = new RegisterTask(this, name, nick, pwd, dialog).execute(new String[]{url});
                    dialog.setOnCancelListener(new RegisterCancelListener(this, task));
                } catch (UnsupportedEncodingException e) {
                    // Reached only if the "utf-8" charset were unsupported, in which case no
                    // dialog or task has been created yet.
                    showToast(R.string.login_error_illegal_nick);
                }
            }
            break;
        }
        case R.id.loginButton: {
            String name = loginNameInput.getText().toString();
            String pwd = loginPasswordInput.getText().toString();
            boolean valid = true;
            if (name == null || name.equals("") || name.length() == 0) {
                showToast(R.string.register_error_email);
                valid = false;
            } else if (pwd == null || pwd.equals("") || pwd.length() == 0) {
                showToast(R.string.register_error_password);
                valid = false;
            }else if(!isValidEmail(name)){
            	showToast(R.string.register_error_email);
                valid = false;
            }else if(pwd.length() < 6 ){
            	showToast(R.string.register_error_password);
                valid = false;
            }
            if (valid) {
                if (!App.isNetworkAvailable()) {
                    showToast(R.string.air_network_error);
                    break;
                }
                // Unlike registration, the name here goes through the single-argument encode, and
                // there is no nickname.
                String url = GrowUpApi.loginUrl + "name=" + URLEncoder.encode(name) + "&pwd=" + md5(pwd);
                final LoadingDialog dialog = GrowUpApi.showMessageDialog(this, R.string.login_in);
                AsyncTask task = new LoginGrowUpTask(this, name, pwd, dialog).execute(new String[]{url});
                dialog.setOnCancelListener(new LoginProgressCancelListener(this, task));
            }
        }
        	break;
        case R.id.findBack:
            startActivity(new Intent(this, FindbackActivity.class));
        	break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register); 
        // An activity started for a result reports a cancel unless something later sets a
        // different result. The back path finishes without changing it.
        setResult(RESULT_CANCELED);
        
        scrollView = (ScrollView) findViewById(R.id.login_scrollview);
        // Over-scroll mode is only set on API 9 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        nameInput = (EditText) findViewById(R.id.register_name);
        nickInput = (EditText) findViewById(R.id.register_nick);
        pwdInput = (EditText) findViewById(R.id.register_password);
        loginNameInput = (EditText) findViewById(R.id.login_name);
        loginPasswordInput = (EditText) findViewById(R.id.login_password);

        findBackText = (TextView)findViewById(R.id.findBack);
        findBackText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findBackText.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tabRegister).setOnClickListener(this);
        findViewById(R.id.tabLogin).setOnClickListener(this);
        findViewById(R.id.registerButton).setOnClickListener(this);
        findViewById(R.id.loginButton).setOnClickListener(this);

        ((CheckBox) findViewById(R.id.isShowPwd)).setOnCheckedChangeListener(new LoginPasswordToggleListener(this));
        
        // A stored email prefills the login form along with the stored password, and the cursor is
        // placed after the email. Nothing is prefilled when there is no stored email.
        String lastEmail = AppConfig.getInstance().getLastLoginEmail();
        if(lastEmail != null){
	        loginNameInput.setText(AppConfig.getInstance().getLastLoginEmail());
	        loginNameInput.setSelection(lastEmail.length());
	        loginPasswordInput.setText(AppConfig.getInstance().getLastLoginPassword());
        }
        
        // The login tab is always the one shown first, whatever the layout's default visibility
        // is.
        showLoginTab();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackd = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            isBackd = true;
            finish();
            overridePendingTransition(R.anim.no_anim, R.anim.pop_out);
            break;
        default:
            break;
        }
        // Back is consumed after finishing with the pop_out animation, and every other key goes to
        // the default handling.
        return isBackd ? true : super.onKeyDown(keyCode, event);
    }
}
