/*
 * Foreground service that downloads an APK to the app's external directory on a worker thread,
 * resumes a partial file when one exists, and then opens the package installer on the result. A
 * start intent carries the URL as its data and the version code, app name, package name and icon
 * as extras. onStart stores these, creates a main-looper Handler and runs run on a new thread. A
 * cancel intent clears the volatile downloading flag, which the read loop checks after every
 * chunk. Progress appears in one foreground notification, and failures post toast Runnables to the
 * Handler.
 */
package com.dravinex.zqWeatherHD.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService extends Service implements Runnable
{

    /**
     * Set on every onStart; nothing in this class clears it.
     */
    public static UpdateService instance;

    private int iconId;
    private String appName;
    private String packageName;
    private String versionCode;
    private URL downloadUrl;
    private Thread updateThread;
    /**
     * Volatile because onStart writes it on the main thread while the download thread reads it.
     */
    private volatile boolean downloading;

    /**
     * Holds the last whole percentage shown. run sets it to -1, so the first computed value always
     * updates the notification.
     */
    private int progress;

    private void showNotification(CharSequence message)
    {
        // Tapping the notification sends this service an intent whose action onStart neither
        // starts nor cancels on, so the download is left running.
        Intent ti = new Intent(this, this.getClass());
        ti.setAction("com.dravinex.update.dummy");
        PendingIntent pi = PendingIntent.getService(this, 0, ti, 0);

        Notification notification = new Notification.Builder(this)
                .setSmallIcon(iconId)
                .setTicker(appName)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(appName)
                .setContentText(message)
                .setContentIntent(pi)
                .build();

        // Id 1 is reused on every call, so each progress update replaces the same notification
        // instead of adding another.
        startForeground(1, notification);
    }

    /**
     * Compares canonical paths, so a name that resolves into a subfolder or above dir, such as
     * "../x", returns false. An IOException also returns false.
     */
    private static boolean isDirectChild(File dir, File file)
    {
        try
        {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Clears the flag and removes the foreground notification. run reaches it on every outcome.
     */
    private void stopDownload()
    {
        downloading = false;
        stopForeground(true);
    }

    public final boolean isDownloading()
    {
        return downloading;
    }

    private Handler handler;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        LogUtils.verbose("UpdateService", "onStart: " + intent);

        instance = this;

        if (null == intent)
            return;
        String action = intent.getAction();

        if ("com.dravinex.update.start".equals(action))
        {
            Uri uri = intent.getData();
            versionCode = intent.getStringExtra("version_code");
            appName = intent.getStringExtra("app_name");
            packageName = intent.getStringExtra("pkg_name");
            iconId = intent.getIntExtra("icon_id", 0);

            // Without a data URI or a version code, no thread starts and no notification appears.
            if (null == uri || null == versionCode)
            {
                LogUtils.verbose("UpdateService", "uri or version code not set.");
                return;
            }
            try
            {
                // The Handler is tied to the main looper before the thread starts, because run
                // posts its toasts through it and they must show on the UI thread.
                handler = new Handler(Looper.getMainLooper());
                downloadUrl = new URL(uri.toString());

                updateThread = new Thread(this);
                // The flag is set before the thread starts, so the loop does not read false and
                // treat the first chunk as a cancel.
                downloading = true;

                showNotification(null);
                updateThread.start();
            }
            catch (MalformedURLException e)
            {
                LogUtils.error("UpdateService", "Invalid url.", e);
                return;
            }
        }
        else if ("com.dravinex.update.cancel".equals(action))
        {
            downloading = false;
        }

    }

    @Override
    public void run()
    {
        progress = -1;
        // Every failure breaks out of this labelled block to the shared cleanup at the end of run.
        download: if (null != downloadUrl)
        {
            File dir = App.getInstance().getExternalDir();
            if (null != dir)
            {
                // Partial data is written to "<package>.<version>" and renamed to that name plus
                // ".apk" only when complete. A finished APK of the same version is deleted first,
                // so the rename has a free target.
                File apkOld = new File(dir, packageName + "." + versionCode + ".apk");
                File f = new File(dir, packageName + "." + versionCode);
                if (!isDirectChild(dir, apkOld) || !isDirectChild(dir, f))
                {
                    LogUtils.error("UpdateService", "Invalid package name or version code.");
                    break download;
                }
                if (apkOld.exists())
                    apkOld.delete();

                try
                {
                    RandomAccessFile rf = new RandomAccessFile(f, "rw");
                    boolean canceled = false;
                    try
                    {
                        byte[] data = new byte[8192];
                        int totalGet = 0;
                        int count;

                        String msg;
                        int len;

                        // Resume from the bytes already downloaded.
                        totalGet = (int) rf.length();

                        // Writing resumes at the end of the bytes kept from an earlier attempt;
                        // with 400000 bytes on disk the request asks for "bytes=400000-".
                        rf.seek(rf.length());

                        HttpURLConnection conn = (HttpURLConnection) App.openConnection(downloadUrl);
                        conn.setConnectTimeout(30000);
                        conn.setReadTimeout(30000);
                        conn.setRequestProperty("range", "bytes=" + totalGet + "-");

                        conn.getHeaderFields();
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
                        {
                            // The server sent the whole file, not the rest: start it again.
                            totalGet = 0;
                            // When the file is truncated, its pointer moves back to 0 as well, so
                            // the full body is written from the start.
                            rf.setLength(0);
                        }
                        // This is -1 when the server sends no Content-Length. In that case no
                        // percentage is shown and the final length check is skipped.
                        len = conn.getContentLength();

                        // Space is checked only for the bytes still to come. A shortfall is
                        // signalled with RemoteException, which is caught below to show the
                        // storage-full toast.
                        if (!App.getInstance().hasFreeSpace(len))
                            throw new RemoteException();

                        // len becomes the full file size, so progress also counts resumed bytes.
                        // For example, 400000 resumed plus 600000 sent gives 1000000, and after
                        // one 8192-byte chunk 408192*100/1000000 gives 40%.
                        len += totalGet;

                        InputStream is = conn.getInputStream();

                        while (-1 != (count = is.read(data)))
                        {
                            totalGet += count;
                            rf.write(data, 0, count);

                            msg = null;
                            if (-1 != len)
                            {
                                // The product is computed in long, so totalGet*100 cannot overflow
                                // int for files above about 21 MB.
                                int p = (int) (totalGet * 100L / len);
                                if (progress != p)
                                {
                                    progress = p;
                                    msg = progress + "%";
                                }
                            }
                            if (null != msg)
                                showNotification(getString(this.getResources().getIdentifier(
                                        getPackageName() + ":string/update_downloading", null, null), msg));
                            // The flag is checked after each chunk, so a cancel takes effect
                            // within one 8192-byte read. The partial file stays on disk for a
                            // later resume.
                            if (!downloading)
                            {
                                canceled = true;
                                break;
                            }
                        }
                        is.close();
                        rf.close();
                        conn.disconnect();

                        if (canceled)
                            break download;

                        // When fewer bytes arrived than announced, the file keeps its partial
                        // name, so the next start resumes from where this one stopped.
                        if (-1 != len && len != totalGet)
                        {
                            LogUtils.error("UpdateService", "Received data length conflicts with Content-Length header.");
                            break download;
                        }

                        File apk = new File(f.getAbsolutePath() + ".apk");
                        f.renameTo(apk);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The service starts the installer activity itself, and with no calling
                        // activity it needs FLAG_ACTIVITY_NEW_TASK.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");

                        startActivity(i);
                    }
                    catch (IOException e)
                    {
                        LogUtils.debug("UpdateService", "Network error.", e);
                        stopDownload();

                        handler.post(new NetworkErrorToast(this));
                        break download;
                    }
                    catch (RemoteException e)
                    {
                        LogUtils.verbose("UpdateService", "ExternalStorage not enough!");
                        stopDownload();
                        downloading = false;
                        handler.post(new StorageFullToast(this));
                        break download;
                    }

                }
                catch (FileNotFoundException e)
                {
                    LogUtils.warn("UpdateService", "Open file error.", e);
                }

            }
            else
            {
                handler.post(new NoStorageToast(this));
            }
        }

        // Runs on every path, including success, so the foreground notification is removed
        // whenever the thread ends.
        stopDownload();
        downloading = false;
    }

}
