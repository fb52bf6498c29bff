/*
 * Runs the evening weather warnings through AlarmManager and the service's own start actions.
 * scheduleDailyWarn sets a daily alarm just after 18:00 that starts the service with the request
 * action. onStart then runs a WeatherWarnTask when online, or sets a five-minute repeating retry.
 * That retry is cancelled only when a start falls outside 18:00–20:00. The two notification
 * helpers make taps come back to this service, whose dialog action opens WarnDialog and whose aqi
 * action opens MainActivity. WarnDialog shows the title and data and offers sharing or opening the
 * app.
 */
package com.dravinex.zqWeatherHD;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.share.ShareUtil;
import com.dravinex.zqWeatherHD.activity.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class WeatherChargeWarn extends Service {
    /**
     * Three tables of nine ids each. The notification helpers use the id they get both as the
     * notification id and as the PendingIntent request code, so each id keeps its own extras.
     */
    public static final int NOTIFY_IDS_WARNING[] = {123458, 123459, 123460, 123461, 123462, 123463, 123464,
        123465, 123466};
    public static final int NOTIFY_IDS_TIP[] = {223458, 223459, 223460, 223461, 223462, 223463, 223464,
        223465, 223466};
    public static final int NOTIFY_IDS_AQI[] = {323458, 323459, 323460, 323461, 323462, 323463, 323464,
        323465, 323466};
    ArrayList cityList;

    // Schedule daily alarm
    public static final void scheduleDailyWarn(Context context) {
        Random rand = new Random(System.currentTimeMillis());
        // nextInt(49) gives 0..48, plus 4, so the alarm fires between 18:04 and 18:52 today; if
        // that moment has already passed, AlarmManager delivers it right away.
        int interval = rand.nextInt(49) + 4;
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Intent intent = new Intent(context, WeatherChargeWarn.class);
        intent.setAction("com.WeatherChargeWarn.push_request");
        // Request code 0 and no flags give the same PendingIntent on every call, so a new
        // setRepeating replaces the earlier daily alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        LogUtils.verbose("WeatherChargeWarn", "Random min: " + interval);
        // RTC does not wake the device, so a sleeping device gets the alarm late.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis()
                + interval * 60 * 1000, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    // Show a notification that opens the warning dialog
    public static final void showDialogNotification(Context context, int id, String title,
            String data) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, WeatherChargeWarn.class);
        intent.setAction("com.WeatherChargeWarn.push_dialog");
        intent.putExtra("title", new String(title));
        intent.putExtra("data", new String(data));
        // FLAG_UPDATE_CURRENT with the id as request code: reusing an id swaps in the new title
        // and data, while distinct ids keep separate intents.
        PendingIntent pendingIntent = PendingIntent.getService(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification nf = new Notification.Builder(context).setSmallIcon(R.drawable.app_icon)
                .setTicker(data).setWhen(System.currentTimeMillis()).setContentTitle(title)
                .setContentText(data).setContentIntent(pendingIntent).build();
        // Plain assignment replaces every flag the builder set with auto-cancel alone, so a tap
        // removes the notification.
        nf.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(id, nf);
    }

    /**
     * Cancels only an alarm whose PendingIntent matches: this service, this action and request
     * code 0, which are the values scheduleRepeat registers.
     */
    public static final void cancelAlarm(Context context, String action) {
        Intent intent = new Intent(context, WeatherChargeWarn.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public static final void scheduleRepeat(Context context) {
        Intent intent = new Intent(context, WeatherChargeWarn.class);
        intent.setAction("com.WeatherChargeWarn.push_repeat");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Five minutes in milliseconds. The first retry fires one interval from now and then
        // repeats; calling this again replaces the same retry instead of stacking another.
        long oneRepeat = 5 * 60 * 1000;
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis()
                + oneRepeat, oneRepeat, pendingIntent);
    }

    /**
     * Built like the dialog notification, but a tap goes through onStart's aqi action, which opens
     * MainActivity with push_aqi set.
     */
    public static final void showAqiNotification(Context context, int id, String title, String data) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(context, WeatherChargeWarn.class);
        intent.setAction("com.WeatherChargeWarn.push_aqi");
        intent.putExtra("title", new String(title));
        intent.putExtra("data", new String(data));
        PendingIntent pendingIntent = PendingIntent.getService(context, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification nf = new Notification.Builder(context).setSmallIcon(R.drawable.app_icon)
                .setTicker(data).setWhen(System.currentTimeMillis()).setContentTitle(title)
                .setContentText(data).setContentIntent(pendingIntent).build();
        nf.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(id, nf);
    }
    
    // Check network connection
    private static boolean isNetworkConnected(Context context) {
        // Counts as online only when both isConnected and state CONNECTED hold; any exception is
        // treated as offline.
        try {
            ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            if (conMan == null) {
                return false;
            }
            NetworkInfo netWorkInfo = conMan.getActiveNetworkInfo();
            if (netWorkInfo == null) {
                return false;
            }
            if (netWorkInfo.isConnected() && netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            
        }

        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; no client can bind.
        return null;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        // A null intent or a null action gets only the default handling.
        if (intent == null) {
            super.onStart(intent, startId);
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            super.onStart(intent, startId);
            return;
        }
        if (action.equals("com.WeatherChargeWarn.push_request")
                || action.equals("com.WeatherChargeWarn.push_repeat")) {
            // Only check for warnings between 18:00 and 20:00
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // The window covers hours 18 and 19, that is 18:00 to 19:59; both the daily alarm and
            // the retries land here.
            if (hour < 20 && hour >= 18) {
                LogUtils.verbose("WeatherChargeWarn", "alarm time hour: " + hour + " (18, 20)");
                if (isNetworkConnected(this)) {
                    WeatherWarnTask warnTask = new WeatherWarnTask(this);
                    warnTask.execute();
                } else {
                    // Offline inside the window sets the five-minute retry; hitting this again
                    // replaces it rather than adding one.
                    scheduleRepeat(this);
                }
            } else {
                // Outside the window only the retry is cancelled; the daily alarm keeps running.
                cancelAlarm(this, "com.WeatherChargeWarn.push_repeat");
            }
        } else if (action.equals("com.WeatherChargeWarn.push_dialog")) {
            Intent dialogIntent = new Intent(this, WarnDialog.class);
            // A Service context needs NEW_TASK to start an activity.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialogIntent.putExtra("title", intent.getStringExtra("title"));
            dialogIntent.putExtra("data", intent.getStringExtra("data"));
            startActivity(dialogIntent);
        } else if (action.equals("com.WeatherChargeWarn.push_aqi")) {
            Intent dialogIntent = new Intent(this, MainActivity.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialogIntent.putExtra("push_aqi", true);
            startActivity(dialogIntent);
        }
        // Reached by every action, known or not; the early returns above call it themselves.
        super.onStart(intent, startId);
    }

    // Dialog for push
    public static class WarnDialog extends Activity implements View.OnClickListener {
        private LinearLayout       container;
        private TextView           titleView    = null;
        private ImageView          iconView     = null;
        private TextView           dataView     = null;
        private TextView           shareButton  = null;
        private TextView           mainButton   = null;
        private String             titleText;
        private String             dataText;

        @Override
        public void onClick(View view) {
            // Both buttons finish the dialog after acting; any other id, including the container,
            // does nothing.
            switch (view.getId()) {
                case R.id.warn_shareButton:
                    MobclickAgent.onEvent(this, "zq00019", "WeatherChargeWarn");
                    ShareUtil.shareText(this, dataText);
                    finish();
                    break;
                case R.id.button:
                    Intent i = new Intent(this, MainActivity.class);
                    startActivity(i);
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window window = getWindow();
            // Picks one of two window animation styles at API level 14.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                window.setWindowAnimations(R.style.DialogAnimationV14);
            } else {
                window.setWindowAnimations(R.style.DialogAnimation);
            }
            setContentView(R.layout.warn_dialog);
            container = (LinearLayout) findViewById(R.id.layout);
            titleView = (TextView) findViewById(R.id.warn_titleView);
            iconView = (ImageView) findViewById(R.id.warn_iconView);
            dataView = (TextView) findViewById(R.id.warn_dataView);
            shareButton = (TextView) findViewById(R.id.warn_shareButton);
            mainButton = (TextView) findViewById(R.id.button);
            // A clickable container takes the touches inside it, so only touches outside it reach
            // onTouchEvent and close the dialog.
            container.setClickable(true);
            shareButton.setOnClickListener(this);
            mainButton.setOnClickListener(this);

            Intent intent = getIntent();
            iconView.setImageResource(R.drawable.icon_message);
            titleText = intent.getStringExtra("title");
            dataText = intent.getStringExtra("data");
            titleView.setText(titleText);
            dataView.setText(dataText);
            // Hide the main button when the app already has open activities
            int size = App.getInstance().getActivities().size();
            if (size > 0) {
                mainButton.setVisibility(View.GONE);
            } else {
                mainButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Any touch no view consumed, starting with the first down event outside the
            // container, closes the dialog.
            finish();
            return super.onTouchEvent(event);
        }
    }
}
