/*
 * Shows the stored mood records in a list with sticky section headers. Tapping a header scrolls to
 * the start of its section, and tapping a record that has a feeling opens a PopLayout bubble over
 * its feeling icon. The share button first saves a screenshot with a QR code when external storage
 * is mounted, then always opens the share dialog. A tip bar is shown until it is dismissed once,
 * and that choice is persisted through AppConfig. A "dialog_exit" broadcast receiver is registered
 * in onCreate and released in onDestroy.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinex.zqUtil.storage.WeatherRecordStore;
import com.dravinex.zqUtil.share.ShareUtil;
import com.dravinex.zqUtil.view.PopLayout;
import com.dravinex.zqUtil.view.stickylistheaders.StickyListHeadersListView;
import com.dravinex.zqUtil.view.stickylistheaders.OnHeaderClickListener;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.MoodRecord;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.SimpleShareDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

import java.util.List;

public class MoodLineActivity extends ShareBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,OnHeaderClickListener {

    /**
     * Fixed color table exposed as a public constant.
     */
    public static final int[] COLORS = { 0, -8704, -5845247, -16726273, -247902, -4124745 };
    static int          popWidth      = 0;
    static int          popHeight     = 0;
    
    private StickyListHeadersListView listView;
    MoodLineAdapter                   adapter;
    private PopLayout                  popLayout = null;
    private RelativeLayout             tipLayout = null;
    private TextView                   tipText   = null;
    private ImageView                  tipImage  = null;
    /**
     * Stored through AppConfig when the tip is dismissed. onCreate compares the stored value
     * against this minus one to decide whether the tip is shown.
     */
    private static int defaultIndex = 1;
    
    List                       moodList;
    BroadcastReceiver dialogExitReceiver = new DialogExitReceiver(this);
    TextView shareButton = null;
    
    /**
     * Only acts on API 11 and above, where smoothScrollToPositionFromTop exists. The target adds
     * the list's header view count to the section start. For example, section start 5 with one
     * header view scrolls to position 6, and the negative top padding offset puts the row flush
     * with the top edge.
     */
    @Override
    public final void onHeaderClick(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            listView.smoothScrollToPositionFromTop(adapter.getSectionStart(position) + listView.getHeaderViewsCount(),
                    -listView.getPaddingTop());
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            break;
        case R.id.tip_imagebtn:
            tipLayout.setVisibility(View.GONE);
            // Stores 1, which exceeds the threshold of 0 checked in onCreate, so the tip stays
            // hidden on later visits.
            AppConfig.getInstance().setMoodLineTips(defaultIndex);
            break;
        case R.id.shareBtn:{
            if(ShareUtil.isExternalStorageMounted()){
                try {
                    // A failed save only shows a toast, and the share dialog still opens after it.
                    ShareUtil.saveShareImageWithQr(this, v.getRootView(), App.statusBarHeight);
                } catch (Exception e) {
                    ToastUtil.makeText(this, R.string.save_share_image_failed).show();
                    e.printStackTrace();
                }
            }
            SimpleShareDialog ssd = new SimpleShareDialog(this, qqHelper, tencentHelper, weiboHelper);
            ssd.setCanceledOnTouchOutside(true);
            ssd.show();
            com.umeng.a.a.a(this, "zq00019", "MoodLineActivity");
            break;
        }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mood_listview_layout);
        findViewById(R.id.btn_back).setOnClickListener(this);
        popLayout = (PopLayout) findViewById(R.id.pop_layout);
        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        tipText = (TextView) findViewById(R.id.tip_text);
        tipImage = (ImageView) findViewById(R.id.tip_imagebtn);
        shareButton = (TextView)findViewById(R.id.shareBtn);
        shareButton.setOnTouchListener(new MoodLineTouchListener(this));
        
        // The tip is visible only while the stored value is 0 or less, that is, until the tip
        // image has been clicked once.
        if (AppConfig.getInstance().getMoodLineTips() > defaultIndex - 1) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
        }
        tipText.setOnClickListener(this);
        tipImage.setOnClickListener(this);

        shareButton.setOnClickListener(this);
        
        listView = (StickyListHeadersListView) findViewById(R.id.mood_listview);
        listView.setOnItemClickListener(this);
        listView.setOnHeaderClickListener(this);
        
        // The loaded list size is recorded in AppConfig before the empty check.
        moodList = WeatherRecordStore.loadMoods(this);
        AppConfig.getInstance().setUserLookMoodItem(moodList.size());
        
        // With no records, the adapter is set to null and sharing is hidden, so the list falls
        // back to the empty view set below.
        if (moodList == null || moodList.size() == 0) {
            adapter = null;
            shareButton.setVisibility(View.INVISIBLE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
            adapter = new MoodLineAdapter(this, moodList);
        }
        
        listView.setEmptyView(findViewById(R.id.mood_listview_empty));
        listView.setAdapter(adapter);
        listView.setItemDeleteHandler(new MoodDeleteHandler(this));
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dialog_exit");
        this.registerReceiver(dialogExitReceiver, intentFilter);

        // These are static, so the values from the most recent onCreate are the ones any reader
        // sees.
        popWidth = 128;
        popHeight = 78;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        MoodRecord mood = (MoodRecord) moodList.get(position);
        // Records whose feeling is -1 or 0 get no bubble.
        if (mood.feeling != -1 && mood.feeling != 0) {
            View targetView = view.findViewById(R.id.mood_item_feeling);
            int[] locationD = new int[2];
            targetView.getLocationInWindow(locationD);

            int[] locationS = new int[2];
            ((RelativeLayout) targetView.getParent()).getLocationInWindow(locationS);
            int drawX;
            int drawY;
            int popX;
            int popY;

            popX = locationD[0];
            // The bubble is centred horizontally on the icon, so left 100 and width 40 give 120.
            drawX = popX + targetView.getWidth() / 2;
            if (tipLayout.getVisibility() == View.VISIBLE) {
                // Converts the icon's window y into a y below the title bar, and below the tip bar
                // when it is visible, minus half the icon height. For example, icon y 400, title
                // 60, hidden tip and icon height 40 give 400 - 60 - 20 = 320.
                popY = locationD[1] - tipLayout.getHeight() - findViewById(R.id.title).getHeight() - targetView.getHeight()
                        / 2;
            } else {
                popY = locationD[1] - findViewById(R.id.title).getHeight() - targetView.getHeight() / 2;
            }
            drawY = popY;
            popLayout.show(drawX, drawY, mood.userMood, mood.moodWeather);
        }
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
        // Same back handling as the login screen: finish with pop_out and consume the key.
        return isBackd ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The receiver is gone already when a dialog_exit broadcast restarted the screen.
        if (dialogExitReceiver != null) {
            unregisterReceiver(dialogExitReceiver);
        }
        // The receiver is unregistered before the superclass teardown runs.
        super.onDestroy();
    }
    
}
