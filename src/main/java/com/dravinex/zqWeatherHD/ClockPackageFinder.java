/*
 * Looks for a clock app to link to and stores the result in AppConfig. It walks the installed
 * packages, considers only system or updated-system ones, and stops at the first candidate. A
 * candidate is the organizer package named in the code, or a package whose name contains "clock"
 * but none of "widget", "home", "sonyericsson" or "yahoo". It saves that package's first activity
 * name, or two nulls when nothing usable is found or the scan fails.
 */
package com.dravinex.zqWeatherHD;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dravinex.zqUtil.logging.LogUtils;

import java.util.List;

final class ClockPackageFinder implements Runnable {

    final App app;

    ClockPackageFinder(App app) {
        this.app = app;
    }

    @Override
    public final void run() {
        String packageName = null;
        String activityName = null;
        try {
            List<PackageInfo> apps = App.getContext().getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < apps.size(); i++) {
                PackageInfo pak = apps.get(i);
                // The flags are tested with bitwise AND, so other flag bits don't matter, and
                // user-installed clock apps are never picked.
                if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0
                        || (pak.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) > 0) {
                    // This check runs before the name filter, and both branches break, so the scan
                    // ends at the first match in the order getInstalledPackages returns.
                    if (pak.packageName.equals("com.sonyericsson.organizer")) {
                        packageName = pak.packageName;
                        PackageInfo pi = app.getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_ACTIVITIES);
                        ActivityInfo[] ai = pi.activities;
                        if (ai != null) {
                            if (ai.length > 0) {
                                // Only the first declared activity is taken; its order is whatever
                                // the package manager reports.
                                activityName = ai[0].name;
                                break;
                            }
                        }
                        // A matched package with no activities ends the scan with both names null;
                        // later candidates are not tried.
                        packageName = null;
                        break;
                    }
                    // indexOf is case-sensitive: for example "x.deskclock" passes, "x.clockwidget"
                    // fails on "widget", and "x.Clock" never matches.
                    if (pak.packageName.indexOf("clock") > -1 && pak.packageName.indexOf("widget") == -1
                            && pak.packageName.indexOf("home") == -1 && pak.packageName.indexOf("sonyericsson") == -1
                            && pak.packageName.indexOf("yahoo") == -1) {
                        packageName = pak.packageName;
                        PackageInfo pi = app.getPackageManager().getPackageInfo(packageName,
                                PackageManager.GET_ACTIVITIES);
                        ActivityInfo[] ai = pi.activities;
                        if (ai != null) {
                            if (ai.length > 0) {
                                activityName = ai[0].name;
                                break;
                            }
                        }
                        packageName = null;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a package removed between listing and lookup, drops the name;
            // activityName is still null here because it is set only just before a break.
            LogUtils.error("zqWeather.App", "getClockPkgInfo", e);
            packageName = null;
        }
        LogUtils.verbose("zqWeather.App", "getClockPkgInfo PackageName:" + packageName + ",activityName:"
                + activityName);
        // Runs on every pass, so a failed or empty scan overwrites any clock stored earlier with
        // nulls.
        AppConfig.getInstance().setClockPkg(packageName, activityName);
    }
}
