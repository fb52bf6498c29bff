/*
 * Shows one festival from a FestivalModel passed as the model extra. Its title fills the header,
 * and its URL loads in a WebView with JavaScript enabled and the page fitted to the screen width.
 * The open button gets the model and the id extra, which defaults to -1 when absent. The back
 * arrow and the back key both close the screen with the settings exit animation.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.R;

public class SettingsFestivalActivity extends ShareBaseActivity {

    private WebView webView;

    /**
     * Shows a dialog for the given festival, built with this activity's share helpers.
     */
    public final Dialog showFestivalDialog(Festivalhandler.FestivalModel model) {
        // The helpers are created in ShareBaseActivity.onCreate, so this may only be called after
        // onCreate.
        FestivalDialog dialog = new FestivalDialog(this, qqHelper, tencentHelper, weiboHelper,model);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_festival_view);
        findViewById(R.id.setting_festival_exhibition_back).setOnClickListener(new CloseSettingsListener(this));
        TextView textView = (TextView) findViewById(R.id.festival_item_title);
        Intent intent = getIntent();
        // The intent must carry the model extra; it is dereferenced for its URL without a null
        // check.
        final Festivalhandler.FestivalModel model = intent.getParcelableExtra("model");
        int id=getIntent().getIntExtra("id",-1);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(model.getUrl());
        textView.setText(model.getTitle());
        
        findViewById(R.id.festival_item_open).setOnClickListener(new FestivalItemClickListener(this,model,id));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.settings_out, R.anim.settings_in);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}
