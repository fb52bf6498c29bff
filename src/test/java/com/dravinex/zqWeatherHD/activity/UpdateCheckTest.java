/*
 * Tests the update check started from the about entry of SettingsActivity, and the UpdateService
 * download it leads to, against the server that OnStubServer provides and, in the last test, a
 * local HttpServer. Checks answer asynchronously, so tests poll with await for dialogs, toasts or
 * the version code stored in AppConfig. The offer's positive button starts UpdateService.
 * UpdateService writes a partial file named after the package and version code in the app's
 * external dir, ends with the same name plus .apk, and then starts the installer. setUp mounts
 * storage and reports free space for the service.
 */
package com.dravinex.zqWeatherHD.activity;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.lastToast;
import static com.dravinex.zqWeatherHD.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.service.UpdateService;
import com.dravinex.zqWeatherHD.settings.AboutFragment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The about page's update check against the server stand-in, and the download it starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends OnStubServer {

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// registerStats takes block count, free blocks and available blocks; 1000 of each gives
		// any free-space check room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		// Creates Android/data under external storage, where per-app external directories live.
		new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static SettingsActivity about() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(context(), SettingsActivity.class)).setup().get();
		// Clicking the about row shows the about page; idle runs the resulting fragment
		// transaction.
		activity.findViewById(R.id.settings_about_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The download the update offer starts. */
	private static Intent download(String url, String versionCode) {
		// Built by hand with the action and extras the offer uses, so a download can start without
		// a check dialog.
		return new Intent(context(), UpdateService.class).setAction("com.dravinex.update.start")
				.setData(Uri.parse(url)).putExtra("version_code", versionCode)
				.putExtra("pkg_name", context().getPackageName()).putExtra("icon_id", R.drawable.ic_launcher);
	}

	private static byte[] apk() throws Exception {
		// Read relative to the working directory; the first test compares the downloaded package
		// against these bytes.
		return Files.readAllBytes(Paths.get("stubs", "data", "downloads", "weather-1.1.0.apk"));
	}

	@Test
	public void aboutPageOffersTheNewVersionAndDownloadsIt() throws Exception {
		SettingsActivity activity = about();
		// The installed versionCode is 1. With no newer version known, the page reports the latest
		// version and the check text cannot be clicked.
		assertEquals("1", text(activity, R.id.txt_currentVersion));
		assertEquals(activity.getString(R.string.is_latest_version), text(activity, R.id.txt_update));
		assertFalse(activity.findViewById(R.id.tv_checkUpdate).isClickable());
		activity.findViewById(R.id.ll_about).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.settings_contain_fragment) instanceof AboutFragment);

		// The main screen's silent check at start learns of version 2.
		SettingsActivity.checkUpdate(activity, false);
		// The silent check still ends in an offer dialog, which is dismissed. What matters is the
		// version 2 stored in AppConfig, which the about page reads next.
		await(() -> AppConfig.getInstance().getVersionCode() == 2);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		ShadowDialog.getLatestDialog().dismiss();

		// Reopening picks up the stored version: the update text changes and the check becomes
		// clickable.
		activity = about();
		assertEquals(activity.getString(R.string.is_latest_version_1), text(activity, R.id.txt_update));
		assertTrue(activity.findViewById(R.id.tv_checkUpdate).isClickable());
		// A manual check shows a LoadingDialog until the answer comes, which then gives way to the
		// offer AlertDialog.
		activity.findViewById(R.id.tv_checkUpdate).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog && loading.isShowing());
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertFalse(loading.isShowing());
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.update_found_title, "1.1.0"), shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).getMessage().toString().contains("\n新增星座运势"));
		// Accepting starts UpdateService; the newest started service intent carries the download
		// URL and the version code as a string.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
		Intent start = started.get(started.size() - 1);
		assertEquals("com.dravinex.update.start", start.getAction());
		assertEquals("http://downloads.example/weather-1.1.0.apk", start.getDataString());
		assertEquals("2", start.getStringExtra("version_code"));

		// Half the file is already there from an earlier try: the rest is asked for with Range.
		File dir = App.getInstance().getExternalDir();
		byte[] apk = apk();
		// The partial file is named after the package plus the version code (2 here). The finished
		// package adds .apk, and the whole result must still equal apk.
		Files.write(new File(dir, context().getPackageName() + ".2").toPath(), Arrays.copyOf(apk, apk.length / 2));
		// startCommand(0, 1) delivers the start intent with flags 0 and start id 1, and the
		// service goes foreground with a notification while it downloads.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
		File done = new File(dir, context().getPackageName() + ".2.apk");
		// UpdateService.instance is static and points to the running service; the download is
		// asynchronous, so the test polls its flag.
		await(() -> !UpdateService.instance.isDownloading());
		assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
		// When the download is done, foreground stops and the installer intent views the .apk with
		// the package-archive MIME type.
		assertTrue(shadowOf(service.get()).isForegroundStopped());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(done), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void checkReportsNoUpdateAndFailure() throws Exception {
		// Raising the installed versionCode to 2 means the server offers nothing newer, so a
		// manual check (true) ends in the update_is_latest toast.
		shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionCode = 2;
		SettingsActivity activity = about();
		SettingsActivity.checkUpdate(activity, true);
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(activity.getString(R.string.update_is_latest), lastToast());

		LoadingDialog loading = LoadingDialog.showLoading(activity);
		// Running the task directly with this URL makes the check fail. The failure dialog's
		// positive button opens the system settings screen.
		new UpdateCheckTask(true, loading, activity).execute(new String[] {"http://downloads.example/updatesoft.aspx?id=0"});
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.update_check_failed_title), shadowOf(failed).getTitle().toString());
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void downloadStopsWithAToastWhenTheFileCannotBeFetched() throws Exception {
		// Version 3 points at a file that is not there: the service shows a network-error toast,
		// clears its downloading flag and starts no installer.
		Intent start = download("http://downloads.example/missing.apk", "3");
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(context().getString(R.string.update_network_error), lastToast());
		assertFalse(UpdateService.instance.isDownloading());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Already downloading: the check is not run again.
		ServiceController<UpdateService> running = Robolectric.buildService(UpdateService.class, start);
		running.create();
		// downloading is private, so reflection sets it. Making this service
		// UpdateService.instance lets checkUpdate see a download under way, and it answers with a
		// toast formatted with an empty argument instead of checking.
		java.lang.reflect.Field downloading = UpdateService.class.getDeclaredField("downloading");
		downloading.setAccessible(true);
		downloading.setBoolean(running.get(), true);
		UpdateService.instance = running.get();
		SettingsActivity activity = about();
		SettingsActivity.checkUpdate(activity, true);
		assertEquals(activity.getString(R.string.message_already_checking_update, ""), lastToast());
	}

	@Test
	public void aServerIgnoringTheRangeOrACancelLeavesNoBrokenPackage() throws Exception {
		byte[] apk = new byte[32768];
		// A fixed seed makes the 32768-byte body the same on every run; only a byte-for-byte match
		// matters.
		new Random(7).nextBytes(apk);
		CountDownLatch cancelled = new CountDownLatch(1);
		// A download server that ignores Range; on /slow it holds the rest until the cancel was sent.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path answers 200 with the full length and flushes the first 8192 bytes at once, so
		// the client has part of the file. The 20-second wait bounds the test if the cancel never
		// arrives.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk, 0, 8192);
				out.flush();
				if (exchange.getRequestURI().getPath().equals("/slow")) {
					cancelled.await(20, TimeUnit.SECONDS);
				}
				out.write(apk, 8192, apk.length - 8192);
			} catch (IOException | InterruptedException e) {
				// the app hung up
			}
		});
		server.start();
		try {
			// The server was bound to port 0, so the system chose a free port, read back here.
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			File dir = App.getInstance().getExternalDir();
			String name = context().getPackageName();
			// Part of an earlier try is there, but the whole file comes: the package is the file alone.
			Files.write(new File(dir, name + ".3").toPath(), new byte[100]);
			ServiceController<UpdateService> whole = Robolectric.buildService(UpdateService.class, download(base + "/whole", "3"))
					.create().startCommand(0, 1);
			await(() -> shadowOf(whole.get()).isForegroundStopped());
			// The result equals apk exactly, so the 100 stale bytes were not kept in front of the
			// full 200 body.
			assertArrayEquals(apk, Files.readAllBytes(new File(dir, name + ".3.apk").toPath()));

			// A cancel stops the transfer where it is, and nothing is installed.
			ServiceController<UpdateService> slow = Robolectric.buildService(UpdateService.class, download(base + "/slow", "4"))
					.create().startCommand(0, 1);
			File part = new File(dir, name + ".4");
			// Waiting until the partial file has content makes the cancel arrive mid-transfer,
			// after the first chunk.
			await(() -> part.length() > 0);
			// The cancel goes through onStart with start id 2. The latch is released only
			// afterwards, so the rest of the body reaches a client that has already stopped.
			slow.get().onStart(new Intent("com.dravinex.update.cancel"), 2);
			cancelled.countDown();
			await(() -> shadowOf(slow.get()).isForegroundStopped());
			assertTrue(part.length() < apk.length);
			// The partial file stays shorter than the package, and no .apk was produced for
			// version 4.
			assertFalse(new File(dir, name + ".4.apk").exists());
		} finally {
			// stop(0) waits no time for handlers still running.
			server.stop(0);
		}
	}
}
