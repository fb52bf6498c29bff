/*
 * Hosts the settings screen: a scrollable column of rows beside a container where each row swaps
 * in its own fragment. The rows sit in a list whose positions double as the settings state stored
 * in AppConfig. onCreate restores both the highlighted row and the shown fragment from that index,
 * onClick updates it, and the back key resets it to 0. onResume rebuilds the rows' summary texts
 * from AppConfig each time the screen returns. The static checkUpdate and startUpdateDownload let
 * any activity check for a new version and hand a download to UpdateService.
 */
package com.dravinex.zqWeatherHD.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.share.ResultCallback;
import com.dravinex.zqUtil.share.WeixinShare;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.service.UpdateMeta;
import com.dravinex.zqWeatherHD.service.UpdateService;
import com.dravinex.zqWeatherHD.settings.ChargeWarnFragment;
import com.dravinex.zqWeatherHD.settings.ConstellationFragment;
import com.dravinex.zqWeatherHD.settings.QuietHoursFragment;
import com.dravinex.zqWeatherHD.settings.SettingsFragment;
import com.dravinex.zqWeatherHD.settings.SettingsGroupFragment;
import com.dravinex.zqWeatherHD.settings.SettingsOptionsFragment;
import com.dravinex.zqWeatherHD.settings.WidgetSettingsFragment;

import com.tencent.stat.StatService;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The share helpers come from ShareBaseActivity, and the auth row uses weiboHelper; ResultCallback
 * is met through onResult.
 */
public class SettingsActivity extends ShareBaseActivity implements View.OnClickListener, ResultCallback {
    /**
     * Singleton store fetched in onCreate; every other method reads it, so none of them may run
     * before onCreate.
     */
    AppConfig appSettings = null;
    /**
     * Created in onCreate and used only by the clear row.
     */
    WeixinShare shareHelper;
    /**
     * Starts an update check unless UpdateService exists and is downloading. When showAlways is
     * true, the user sees a loading dialog with a checking message that can cancel the task, or a
     * toast if a download is already running. When false, the check runs silently, though a dialog
     * object is still created and handed to the task.
     */
    public static void checkUpdate(Activity activity, boolean showAlways) {
        if (UpdateService.instance == null || !UpdateService.instance.isDownloading()) {
                LoadingDialog loadingDialog = LoadingDialog.showLoading(activity);
            if (showAlways) {
                LoadingDialog.setLoadingText(activity.getString(R.string.message_checking_update));
                loadingDialog.show();
            }
                // The query URL carries the app id and model id from string resources as its id
                // and modelid parameters.
                String url = "http://"
                        + ("downloads.example") + "/"
                        + ("updatesoft.aspx") + "?id="
                        + activity.getString(R.string.newtheme_AppId)
                        + "&modelid="
                        + activity.getString(R.string.newtheme_ModelId);
                UpdateCheckTask checkUpdateTask = new UpdateCheckTask(showAlways,loadingDialog,activity);
                checkUpdateTask.execute(new String[]{url});
            if (showAlways) {
                // Only a visible dialog gets a TaskCancelListener tied to the task; a silent check
                // has no cancel hook.
                loadingDialog.setOnCancelListener(new TaskCancelListener(checkUpdateTask));
            }
            } else {
            if (showAlways) {
                ToastUtil.makeText(activity,
                        activity.getString(R.string.message_already_checking_update, ""), 0).show();
            }
        }
    }

    // Starts UpdateService to download the apk described by meta.
    static void startUpdateDownload(Context context, UpdateMeta meta) {
        // Without a URL nothing is started and the request is only logged at verbose level.
        if (meta.url != null) {
            // The intent carries the download URL as its data and the version code, package name,
            // app name and icon id as extras, under the start action.
            Intent intent = new Intent(context, UpdateService.class);
            intent.setData(Uri.parse(meta.url));
            intent.putExtra("version_code", meta.versionCode);
            intent.putExtra("pkg_name", context.getPackageName());
            intent.putExtra("app_name", context.getString(R.string.app_name));
            intent.putExtra("icon_id", R.drawable.app_logo);
            intent.setAction("com.dravinex.update.start");
            context.startService(intent);
        } else {
            LogUtils.verbose("Settings", "apk file url not properly set.");
        }
    }

    private ScrollView scrollView = null;
    private CheckBox notifyBox = null;
    private RelativeLayout updateItem;
    private RelativeLayout remindItem;
    private RelativeLayout widgetItem;
    private RelativeLayout guessItem;
    private RelativeLayout exitItem;
    private RelativeLayout helpItem;
    private RelativeLayout aboutItem;
    private RelativeLayout authItem;
    private RelativeLayout clearItem;
    private RelativeLayout constellationItem;
    private ImageView arrowImage = null;
    private TextView unitText = null;
    private TextView alertText = null;
    private TextView hourFormatText = null;
    private TextView notifyText;
    private TextView guessText;
    /**
     * Rows in a fixed order: update 0, remind 1, widget 2, constellation 3, guess 4, help 5, about
     * 6, clear 7, auth 8. selectItem, onClick and the stored settings state all use these
     * positions, so reordering the adds in onCreate changes which row each index means.
     */
    private List itemViews = new ArrayList();
    private FragmentManager fragmentManager;
    /**
     * Begun anew on every click and committed at its end, even by cases that add nothing to it.
     */
    private FragmentTransaction transaction;

    /**
     * Highlights row i and clears every other one; an index outside 0..size-1 leaves all rows
     * unselected.
     */
    private void selectItem(int i) {
        for (int j = 0; j < itemViews.size(); j++) {
            if (i == j) {
                ((RelativeLayout) itemViews.get(j)).setSelected(true);
            } else {
                ((RelativeLayout) itemViews.get(j)).setSelected(false);
            }
        }
    }

    /**
     * No result type triggers any action; type 1 is matched but breaks straight out.
     */
    @Override
    public final void onResult(int type) {
        switch (type) {
            case  1:
                break;

        }
    }

    /**
     * Each fragment row replaces the container's content, pushes the change on the back stack
     * under its own name, highlights its row and saves its index as the settings state, so the
     * next onCreate reopens it. The remaining rows act in place and save no state.
     */
    @Override
    public void onClick(View v) {
        fragmentManager = getFragmentManager();
        transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.settings_back:
                // Goes through onKeyDown, which finishes the activity with the exit animation; the
                // state is then set to 0 here as well.
                this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                appSettings.setSettingsState(0);
                break;
            case R.id.settings_update_layout:
                // State 0 matches this section's position in both itemViews and the fragments list
                // built in onCreate.
                QuietHoursFragment updateFragment = new QuietHoursFragment();
                transaction.replace(R.id.settings_contain_fragment, updateFragment);
                transaction.addToBackStack("settingsupdatefragment");
                selectItem(0);
                appSettings.setSettingsState(0);
                break;
            case R.id.settings_prompt_layout:
                ChargeWarnFragment remindFragment = new ChargeWarnFragment();
                transaction.replace(R.id.settings_contain_fragment, remindFragment);
                transaction.addToBackStack("settingsremindfragment");
                selectItem(1);
                appSettings.setSettingsState(1);
                break;
            case R.id.settings_widget_layout:
                WidgetSettingsFragment widgetFragment = new WidgetSettingsFragment();
                transaction.replace(R.id.settings_contain_fragment, widgetFragment);
                transaction.addToBackStack("settingswidgetfragment");
                selectItem(2);
                appSettings.setSettingsState(2);
                break;
            case R.id.settings_constellation_layout:
            	appSettings.markConstellationRemind();
                ConstellationFragment constellationFragment = new ConstellationFragment();
                transaction.replace(R.id.settings_contain_fragment, constellationFragment);
                transaction.addToBackStack("settingsconstellationfragment");
                selectItem(3);
                appSettings.setSettingsState(3);
                break;
            case R.id.settings_guess_layout:
                appSettings.markSettingsActivitiesNew();
                SettingsOptionsFragment guessFragment = new SettingsOptionsFragment();
                transaction.replace(R.id.settings_contain_fragment, guessFragment);
                transaction.addToBackStack("settingsguessfragment");
                selectItem(4);
                appSettings.setSettingsState(4);
                break;
            case R.id.settings_help_layout:
                SettingsGroupFragment helpFragment = new SettingsGroupFragment();
                transaction.replace(R.id.settings_contain_fragment, helpFragment);
                transaction.addToBackStack("settingshelpfragment");
                selectItem(5);
                appSettings.setSettingsState(5);
                break;
            case R.id.settings_about_layout:
                SettingsFragment aboutFragment = new SettingsFragment();
                transaction.replace(R.id.settings_contain_fragment, aboutFragment);
                transaction.addToBackStack("settingsaboutfragment");
                // The about row also hides the update arrow, which onResume hides on every resume
                // too.
                arrowImage.setVisibility(View.GONE);
                selectItem(6);
                appSettings.setSettingsState(6);
                break;
            case R.id.settings_exit_layout:
                // Only MainActivity.onCreate sets the agent; a widget's setup opens this screen without it.
                if (MainActivity.feedbackAgent == null) {
                    MainActivity.feedbackAgent = new FeedbackAgent(this);
                }
                MainActivity.feedbackAgent.e();
                overridePendingTransition(R.anim.feedback_open_enter, R.anim.settings_out);
                break;
            case R.id.settings_clear_layout:
            	 // Calls openWeixin and highlights position 7 but stores no settings state, so a
            	 // later onCreate restores the previously saved row.
            	 shareHelper.openWeixin();
                 selectItem(7);
            	break;
            case R.id.settings_auth_layout: {
                // Without a network only a toast is shown. With one, a valid access token logs out
                // and any other token starts authorization from this activity, so the row toggles
                // between login and logout.
                if (App.isNetworkAvailable()) {
                    if (weiboHelper.isAccessTokenValid()) {
                        weiboHelper.logout();
                    }
                    else {
                        weiboHelper.authorize(this);
                    }
                }
                else {
                	ToastUtil.makeText(this, R.string.no_network_connection).show();
                }
            }
            break;
        }
        // Runs for every click; for the back, exit, clear and auth rows the transaction is empty.
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.option_menu);
        appSettings = AppConfig.getInstance();
        scrollView = (ScrollView) findViewById(R.id.settings_scroll_view);
        int version = Build.VERSION.SDK_INT;

        if (version >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);//android 2.3 以上支持
        }


        notifyBox = (CheckBox) findViewById(R.id.settings_check);
        // The checkbox starts from isRemindNmWeather and reports each change to
        // SettingsCheckedChangeListener.
        notifyBox.setChecked(appSettings.isRemindNmWeather());
        notifyBox.setOnCheckedChangeListener(new SettingsCheckedChangeListener(this));
        findViewById(R.id.settings_back).setOnClickListener(this);
        updateItem = (RelativeLayout) findViewById(R.id.settings_update_layout);
        updateItem.setOnClickListener(this);
        remindItem = (RelativeLayout) findViewById(R.id.settings_prompt_layout);
        remindItem.setOnClickListener(this);
        widgetItem = (RelativeLayout) findViewById(R.id.settings_widget_layout);
        widgetItem.setOnClickListener(this);
        guessItem = (RelativeLayout) findViewById(R.id.settings_guess_layout);
        guessItem.setOnClickListener(this);
        exitItem = (RelativeLayout) findViewById(R.id.settings_exit_layout);
        exitItem.setOnClickListener(this);
        helpItem = (RelativeLayout) findViewById(R.id.settings_help_layout);
        helpItem.setOnClickListener(this);
        aboutItem = (RelativeLayout) findViewById(R.id.settings_about_layout);
        aboutItem.setOnClickListener(this);
        authItem = (RelativeLayout) findViewById(R.id.settings_auth_layout);
        authItem.setOnClickListener(this);
        clearItem=(RelativeLayout)findViewById(R.id.settings_clear_layout);
        clearItem.setOnClickListener(this);
        constellationItem=(RelativeLayout)findViewById(R.id.settings_constellation_layout);
        constellationItem.setOnClickListener(this);
        // The order of these adds defines the shared indices described at itemViews.
        itemViews.add(updateItem);
        itemViews.add(remindItem);
        itemViews.add(widgetItem);
        itemViews.add(constellationItem);
        itemViews.add(guessItem);
        itemViews.add(helpItem);
        itemViews.add(aboutItem);
        itemViews.add(clearItem);
        itemViews.add(authItem);
        (((RelativeLayout) itemViews.get(appSettings.getSettingsState())))
				.setSelected(true);
		// Same order as the first seven rows, so index n names the same section in both lists.
		// fragments is declared below but initialised when the activity is constructed, before
		// onCreate runs.
		fragments.add(new QuietHoursFragment());
		fragments.add(new ChargeWarnFragment());
		fragments.add(new WidgetSettingsFragment());
		fragments.add(new ConstellationFragment());
		fragments.add(new SettingsOptionsFragment());
		fragments.add(new SettingsGroupFragment());
		fragments.add(new SettingsFragment());		
		shareHelper = new WeixinShare(this);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Shows the saved section's fragment; with state 4, for example, guessItem is highlighted
		// and SettingsOptionsFragment is shown.
		fragmentTransaction.replace(R.id.settings_contain_fragment,
				(Fragment) fragments.get(appSettings.getSettingsState()));
		// The first entry is named settingsupdatefragment whatever section it holds.
		fragmentTransaction.addToBackStack("settingsupdatefragment");
		fragmentTransaction.commit();
    }

    private List fragments = new ArrayList();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never pops the fragment back stack. It finishes the activity outright and resets
        // the state to 0, so the next opening starts at the first row. It then plays the settings
        // exit animation and returns true to consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            appSettings.setSettingsState(0);
            overridePendingTransition(R.anim.settings_out, R.anim.settings_in);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the StatService.onResume call in onResume.
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        unitText = (TextView) findViewById(R.id.settings_unit_content);
        alertText = (TextView) findViewById(R.id.settings_prompt_content);
        hourFormatText = (TextView) findViewById(R.id.settings_widget_content);
        notifyText = (TextView) findViewById(R.id.text_settings_widget_information);
        arrowImage = (ImageView) findViewById(R.id.imageview_update);
        guessText = (TextView) findViewById(R.id.settings_guess_content);
       
        // Only update ways 0 and 1 have a label; any other value leaves the text as the layout set
        // it.
        if (appSettings.getUpdateWay() == 0) {
            unitText.setText(getResources().getString(R.string.settings_unit_content));
        } else if (appSettings.getUpdateWay() == 1) {
            unitText.setText(getResources().getString(R.string.settings_unit_text_alter));
        }
    
        // The two flags give four labels: both on, both off, reminder only, warning only.
        if (appSettings.isRemindWeather() && appSettings.isWarnWeather()) {
            alertText.setText(getResources().getString(R.string.settings_on));
        } else if (!appSettings.isRemindWeather() && !appSettings.isWarnWeather()) {
            alertText.setText(getResources().getString(R.string.settings_off));
        } else if (appSettings.isRemindWeather() && !appSettings.isWarnWeather())
            alertText.setText(getResources().getString(R.string.settings_beremind));
        else if (!appSettings.isRemindWeather() && appSettings.isWarnWeather())
            alertText.setText(getResources().getString(R.string.settings_bealarm));
        

        if (appSettings.isPrefConstellationSwitch()) {
			guessText.setText(getResources().getString(R.string.settings_on));
		} else {
			guessText.setText(getResources().getString(R.string.settings_off));
		}
       

        // Widget styles 0, 1 and 2 map to the hour, minute and second labels; any other value
        // leaves the text unchanged.
        if (AppConfig.getWidgetStyle() == 0) {
            hourFormatText.setText(getResources().getString(R.string.settings_time_content_hour));
        } else if (AppConfig.getWidgetStyle() == 1) {
            hourFormatText.setText(getResources().getString(R.string.settings_time_content_minute));
        } else if (AppConfig.getWidgetStyle() == 2) {
            hourFormatText.setText(getResources().getString(R.string.settings_time_content_second));
        }
        if (appSettings.isGuessOpenActivity()) {
            notifyText.setText(getResources().getString(R.string.settings_on));
        } else {
            notifyText.setText(getResources().getString(R.string.settings_off));
        }

        //隐藏版本升级红点
        appSettings.getVersionCode();
        appSettings.getIsUpdated();
        // The arrow is hidden on every resume, whatever the stored version and update values hold.
        arrowImage.setVisibility(View.GONE);

        //隐藏红点
        appSettings.isPrefSettingsActivitiesNew();
        // The star row's red dot is likewise always hidden.
        findViewById(R.id.settings_star_up_red).setVisibility(View.GONE);
        
        if (appSettings.isPrefConstellationSwitch()) {
			guessText.setText(getResources().getString(R.string.settings_on));
		} else {
			guessText.setText(getResources().getString(R.string.settings_off));
		}
       
       
        // Reported before super.onResume, mirroring onPause, which reports before super.onPause.
        StatService.onResume(this);
        super.onResume();
    }
}
