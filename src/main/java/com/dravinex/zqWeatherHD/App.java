/*
 * Application subclass that keeps the process-wide instance, a list of activities and shared
 * static values such as the device ID and status bar height, plus static helpers for dialogs,
 * bitmaps, network checks and reflection-based platform probes. onCreate installs this object as
 * the default uncaught-exception handler, builds the weather sensor, reads the device ID and
 * status bar height, then starts the widget service, alarms and the weather notification. Static
 * helpers such as getContext and getDisplayMetrics read instance, so they work only after the
 * constructor has run. A crash is written with a logcat dump to a file under the app's external
 * directory, then passed on to the previous handler.
 */
package com.dravinex.zqWeatherHD;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.receiver.FlowerReceiver;
import com.dravinex.zqWeatherHD.service.WidgetUpdateService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class App extends Application implements Thread.UncaughtExceptionHandler {
	
    /**
     * Set in both the constructor and onCreate; every static accessor below dereferences it, so
     * calling them before the application object exists throws NullPointerException.
     */
    static App instance;
    
    /**
     * Activities registered through addActivity; a raw list that keeps insertion order and allows
     * duplicates.
     */
    private List activities;
    public Location location;
    
    private WeatherSensor weatherSensor;
    /**
     * Filled in onCreate from getStatusBarHeight; it stays 0 before then or when the reflective
     * lookup fails.
     */
    public static int statusBarHeight = 0;
    
    /**
     * Set in onCreate to the telephony device ID, or "N/A" when that is null.
     */
    public static String deviceId;

    public com.baidu.location.g locationClient;
    /**
     * Content URI of the preferred APN row; getNetworkType reads its user and proxy columns.
     */
    public static Uri preferApnUri = Uri
	    .parse("content://telephony/carriers/preferapn");

    public TimeSlotController timeSlotController = new TimeSlotController();

    /**
     * Handler that was in place before onCreate replaced it; uncaughtException forwards to it, or
     * ends the process when it was null.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    public App() {
	super();
	activities = new ArrayList();
	instance = this;
    }

    /**
     * Converts a fixed 48 dp to pixels, rounding half up: at density 1.5, 48 * 1.5 + 0.5 = 72.5,
     * truncated to 72.
     */
    public static int dpToPx(Context ctx) {
	return (int) ((ctx.getResources().getDisplayMetrics().density
		* 48.0f + 0.5f));
    }

    /**
     * Builds but does not show the dialog, so the caller must call show(); a null title or message
     * is skipped, and the cancel button has no listener, so it only dismisses.
     */
    public static AlertDialog showDialog(Context ctx, String title,
	    String message, DialogInterface.OnClickListener confirmListener) {
	AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	if (title != null) {
	    builder.setTitle(title);
	}
	if (message != null) {
	    builder.setMessage(message);
	}
	builder.setPositiveButton(R.string.confirm, confirmListener);
	builder.setNegativeButton(R.string.cancel, null);

	return builder.create();
    }

    public static Bitmap scaleBitmap(Bitmap originalImage, float scale,
	    boolean recycle) {
	int width = originalImage.getWidth();
	int height = originalImage.getHeight();

	Matrix matrix = new Matrix();
	// The same factor scales both axes with filtering, e.g. 200x100 at 0.5 gives 100x50.
	matrix.postScale(scale, scale);

	Bitmap newBMP = Bitmap.createBitmap(originalImage, 0, 0, width, height,
		matrix, true);
	// createBitmap can hand back the source itself when the matrix changes nothing, such as scale
	// 1; recycling it then would destroy the returned bitmap.
	if (recycle && (originalImage != newBMP)) {
	    originalImage.recycle();
	}
	return newBMP;
    }

    /**
     * Returns null until the constructor has run.
     */
    public static App getInstance() {
	return instance;
    }

    public static URLConnection openConnection(final URL url)
	    throws IOException {
	URLConnection connection = null;
	// From ICE_CREAM_SANDWICH onward the connection is always direct; only older releases consult
	// getNetworkType and route types 4 and 5 through an HTTP proxy on port 80 at the fixed
	// addresses below, while type 6 connects directly.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
	    connection = url.openConnection();
	} else {
	    int netType = getNetworkType(getInstance().getApplicationContext());
	    LogUtils
		    .verbose("zqWeather.App",
			    "checkNetworkType:"
				    + netType);
	    if (netType == 4) {
		connection = url.openConnection(new Proxy(Proxy.Type.HTTP,
			new InetSocketAddress("10.0.0.172", 80)));
	    } else if (netType == 5) {
		connection = url.openConnection(new Proxy(Proxy.Type.HTTP,
			new InetSocketAddress("10.0.0.200", 80)));
	    } else {
		connection = url.openConnection();
	    }
	}
	return connection;
    }

    /**
     * Calls ActionBar.setActionBarViewCollapsable(true) through reflection.
     * 
     * @param actionBar
     */
    public static void setActionBarCollapsable(ActionBar actionBar) {
	// Reflective failures, including the method being absent on a platform, are printed and
	// swallowed rather than thrown to the caller.
	try {
	    Class actionBarClazz = Class.forName("android.app.ActionBar");
	    Method setViewMethod = actionBarClazz.getMethod(
		    "setActionBarViewCollapsable", boolean.class);
	    try {
		setViewMethod.invoke(actionBar, true);
	    } catch (IllegalArgumentException e) {
		e.printStackTrace();
	    } catch (IllegalAccessException e) {
		e.printStackTrace();
	    } catch (InvocationTargetException e) {
		e.printStackTrace();
	    }
	} catch (SecurityException e) {
	    e.printStackTrace();
	} catch (NoSuchMethodException e) {
	    e.printStackTrace();
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	}
    }

    public static void recycleBitmap(Bitmap bmp) {
	// Null or already-recycled bitmaps are ignored, so repeated calls on the same bitmap do no
	// harm.
	if ((bmp != null) && !bmp.isRecycled()) {
	    bmp.recycle();
	}
    }

    /**
     * Writes the system log to the given writer.
     * 
     * @param writer
     */
    private static void dumpLogcat(PrintWriter writer)
    {
	try
	{
	    ArrayList cmdLine = new ArrayList();
	    cmdLine.add("logcat");		// system logcat command
	    // -d makes logcat exit after dumping, so the read loop below ends at end of output instead
	    // of blocking.
	    cmdLine.add("-d");			// dump to screen, and exit
	    cmdLine.add("-v");			// set output format
	    cmdLine.add("long");
	    cmdLine.add("*:V");			// set lowest priority

	    // Only standard output is read; the writer is not closed here, so the caller keeps
	    // ownership of it and must close it.
	    Process process = Runtime.getRuntime().exec((String[]) cmdLine.toArray(new String[cmdLine.size()]));
	    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

	    String line = null;
	    String sp = System.getProperty("line.separator");
	    while ((line = bufferedReader.readLine()) != null) 
	    {
		writer.append(line).append(sp);
	    }
	    bufferedReader.close();
	}
	catch (IOException e)
	{
	    LogUtils.error("zqWeather.App", "Dump log failed", e);
	}
    }

    public static boolean hasFreeSpace(int needed) {
	String sdDir = Environment.getExternalStorageState();
	// Returns false when external storage is not mounted, without checking space.
	if (!(Environment.MEDIA_MOUNTED.equals(sdDir)))
	    return false;

	File path = Environment.getExternalStorageDirectory();
	StatFs stat = new StatFs(path.getPath());
	// The cast to long comes before the multiply so block size times block count cannot overflow
	// int; strictly more free bytes than needed are required, e.g. needed 1000 with exactly 1000
	// free returns false.
	long sdFreeBytes = ((long) stat.getBlockSize() * stat
		.getAvailableBlocks());
	return (needed < sdFreeBytes);
    }

    /**
     * Get the network type: 4 for cmwap/3gwap/uniwap, 5 for ctwap, 6 otherwise.
     * 
     * @param context
     * @return
     */
    private static int getNetworkType(Context context) {
	// 6 is the result for no network, Wi-Fi, other network types, ordinary mobile APNs and any
	// exception.
	int netType = 6;
	try {
	    ConnectivityManager connectivityManager = (ConnectivityManager) context
		    .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	    if (networkInfo == null || !networkInfo.isAvailable()) {
		LogUtils.info("zqWeather.App",
			"=====================>无网络");
	    } else {
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
		    LogUtils.info("zqWeather.App",
			    "=====================>wifi网络");
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
		    // ctwap is detected from the user column of the preferred APN and returns 5 at once
		    // after closing the cursor; otherwise the cursor is closed below and the check falls
		    // through to the APN name.
		    Cursor c = context.getContentResolver().query(preferApnUri,
			    null, null, null, null);
		    if (c != null) {
			// An empty cursor has no user.
			String user = c.moveToFirst() ? c.getString(c.getColumnIndex("user")) : null;
			if (!TextUtils.isEmpty(user)) {
			    LogUtils
				    .info("zqWeather.App",
					    "=====================>代理："
						    + c.getString(c
							    .getColumnIndex("proxy")));
			    if (user.startsWith("ctwap")) {
				netType = 5;
				LogUtils.info("zqWeather.App",
					"=====================>电信wap网络");
				c.close();
				return netType;
			    }
			}
			c.close();
		    }
		    // The extra info carries the APN name, which is lowercased before comparing, so
		    // "CMWAP" and "cmwap" both give 4.
		    String netMode = networkInfo.getExtraInfo();
		    LogUtils.info("", "netMode ================== "
			    + netMode);
		    if (netMode != null) {
			// 通过apn名称判断是否是联通和移动wap
			netMode = netMode.toLowerCase();
			if (netMode.equals("cmwap") || netMode.equals("3gwap")
				|| netMode.equals("uniwap")) {
			    netType = 4;
			    LogUtils.info("",
				    "=====================>移动联通wap网络");
			}
		    }
		}
	    }

	} catch (Exception e) {
	    // Any exception keeps whatever netType had been set so far.
	    e.printStackTrace();
	}
	return netType;
    }

    public final void addActivity(Activity act) {
	// The same activity can be added twice; removeActivity removes one occurrence per call.
	activities.add(act);
    }

    public static Context getContext() {
	return instance.getApplicationContext();
    }

    public final File getExternalDir()
    {
	File extRoot = Environment.getExternalStorageDirectory();
	if (extRoot == null)
	{
	    return null;
	}
	
	// Builds <external root>/Android/data/<package name>; mkdir creates only the last level, so
	// the method returns null when that directory is absent and cannot be created, including when
	// its parent is missing.
	final String dirOfDir = extRoot + File.separator + "Android/data/";
	extRoot = new File(dirOfDir, this.getPackageName());
	if (!extRoot.exists() && !extRoot.mkdir())
	{
	    extRoot = null;
	}
	
	return extRoot;
    }
    
    public static DisplayMetrics getDisplayMetrics() {
	return (instance.getResources().getDisplayMetrics());
    }

    public final List getActivities() {
	// Returns the field itself, so changes made by a caller affect the registry.
	return activities;
    }

    /**
     * Tells the screens that show the account (the main screen's updateReceiver) to refresh.
     */
    public static void updateLoginState() {
	getContext().sendBroadcast(new Intent("com.dravinex.updateUI"));
    }

    public static boolean isNetworkAvailable() {
	ConnectivityManager connectivityManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	// True whenever an active NetworkInfo exists; its connected or available state is not
	// examined.
	return activeNetInfo != null;
    }

    /**
     * Checks through reflection whether the device has a smart bar,
     * falling back to the device name.
     */
    public static boolean hasSmartBar() {
	boolean result = false;
	try {
	    // When the platform exposes Build.hasSmartBar its answer is used; on any reflective
	    // failure Build.DEVICE decides, and only the first name checked gives true while every
	    // other device gives false.
	    Method method = Class.forName("android.os.Build").getMethod(
		    "hasSmartBar");
	    result = ((Boolean) method.invoke(null)).booleanValue();
	} catch (Exception e) {
	    if (Build.DEVICE.equals("mx2")) {
		result = true;
	    } else if (Build.DEVICE.equals("mx")) {
		result = false;
	    } else if (Build.DEVICE.equals("m9")) {
		result = false;
	    } else {
		result = false;
	    }
	}
	return result;
    }

    private int getStatusBarHeight() {
	int statusBarHeight = 0;
	try {
	    // Resolves the internal status_bar_height resource id reflectively, then converts it to
	    // pixels; any failure, including the class or field being absent, returns 0.
	    Class<?> c = Class.forName("com.android.internal.R$dimen");
	    Object obj = c.newInstance();
	    Field field = c.getField("status_bar_height");
	    int x = Integer.parseInt(field.get(obj).toString());
	    statusBarHeight = getResources().getDimensionPixelSize(x);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return statusBarHeight;
    }

    public final void startLocation(final Object lock) {
	Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	// Posts the location setup to the main looper, so it runs on the main thread whichever thread
	// calls this; lock is handed to LocationInitTask unchanged.
	mainThreadHandler.post(new LocationInitTask(this, lock));
    }

    public final void removeActivity(Activity act) {
	activities.remove(act);
    }

    /**
     * Starts the sensor only when it is not already running and the model contains "GT-I95" or
     * "SCH-I959". weatherSensor must already exist, so this must run after onCreate creates it.
     */
    public final void checkSensorModel() {
	boolean isSupport = false;
	// Skipped entirely while isRunning reports true; otherwise a substring match is enough, e.g.
	// model "GT-I9500" contains "GT-I95" and qualifies.
	if (!weatherSensor.isRunning()) {
	    String model = Build.MODEL;
	    if (model != null) {
		if (model.contains("GT-I95")) {
		    isSupport = true;
		} else if (model.contains("SCH-I959")) {
		    isSupport = true;
		}
	    }

	    if (isSupport) {
		weatherSensor.start();
	    }
	}
    }

    public final void stopLocation() {
	locationClient.e();
    }

    @Override
    public void onCreate() {
	super.onCreate();
	LogUtils.verbose("zqWeather.App", "onCreate");
	instance = this;
	// Saved before installing this object so uncaughtException can forward to the earlier handler
	// instead of only handling the crash itself.
	defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	Thread.setDefaultUncaughtExceptionHandler(this);
	// Prepare achievement.
	AchievementManager.getInstance(this);
	AchievementManager.unlockFromGrowUp();
	// Check sensor
	weatherSensor = new WeatherSensor(this);
	weatherSensor.setListener(new SensorDataHandler(this));
	checkSensorModel();
	// Get device ID
	final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
		Context.TELEPHONY_SERVICE );
	deviceId = telephonyManager.getDeviceId() == null ? "N/A" : telephonyManager.getDeviceId();

	statusBarHeight = getStatusBarHeight();
	// Start widget service
	startService(new Intent(this, WidgetUpdateService.class));
	GrowthSystem.getInstance().updateFlowerAlarm();
	NM.showWeatherNotification(this);
	// The clock lookup runs on its own thread so onCreate does not wait for it.
	new Thread(new ClockPackageFinder(this)).start();
	FlowerReceiver.scheduleFaceClear(this);
	FlowerReceiver.scheduleAqiReset(this);
	// Start weather warning
	if (AppConfig.getInstance().isWarnWeather()) {
	    WeatherChargeWarn.scheduleDailyWarn(this);
	}
    }
    
    @Override
    public void onTerminate() {
	LogUtils.error("zqWeather.App", "onTerminate");
	stopService(new Intent(this, WidgetUpdateService.class));
	super.onTerminate();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
	try
	{
	    File externalDir = this.getExternalDir();
	    // Each crash gets its own file named by local time down to milliseconds, using dots rather
	    // than colons in the time part.
	    String fileName = "crash " +  new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS").format(new Date());
	
	    File crashFile = new File(externalDir, fileName);
	    FileOutputStream fos = new FileOutputStream(crashFile);
	    PrintWriter writer = new PrintWriter(fos);
	
	    // The logcat dump is written first and the stack trace after it; closing the writer then
	    // flushes both to the file.
	    App.dumpLogcat(writer);
	    ex.printStackTrace(writer);
	    writer.close();
	}
	catch (Exception e)
	{
	    LogUtils.error(App.class.getName(),"Can not save exception.", e);
	}
	finally
	{
	    // Call default
	    if (this.defaultExceptionHandler != null)
	    {
		// Runs in finally, so the previous handler receives the crash whether or not the file was
		// written.
		this.defaultExceptionHandler.uncaughtException(thread, ex);
	    }
	    else
	    {
		final String tag = this.getPackageName();
		LogUtils.error(tag, "Thread " + thread.getName() + " exit with uncaught exception.", ex);
		// Without a previous handler the crash is logged and the process ends with status 1.
		System.exit(1);
	    }
	}
    }

    public final int getVersionCode() {
	PackageManager manager = getPackageManager();
	// Stays 0 when the package lookup fails.
	int version = 0;
	try {
	    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
	    version = info.versionCode;
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	}
	return version;
    }

    public final String getVersionName() {
	PackageManager manager = getPackageManager();
	// Stays an empty string when the package lookup fails.
	String version = "";
	try {
	    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
	    version = info.versionName;
	} catch (PackageManager.NameNotFoundException e) {
	    e.printStackTrace();
	}
	return version;
    }

}
