/*
 * Tests the festival promotion from start to finish against the stub server. update() reads the
 * server's list directly, starts the app's update and waits until the stored rows match that list
 * in count and order. The list tests then open settings, move to the festival list, open one
 * festival page and use its share dialog. The tests depend on shared state: the festival table,
 * FileCache, the festival_pref preferences and the active network, which one test switches off and
 * restores.
 */
package com.dravinex.zqWeatherHD.Festival;

import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinex.zqUtil.share.FileCache;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.FestivalDialog;
import com.dravinex.zqWeatherHD.activity.SettingsActivity;
import com.dravinex.zqWeatherHD.activity.SettingsFestivalActivity;
import com.dravinex.zqWeatherHD.settings.FestivalListFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The festival promotion: MainActivity.loadDelayedData's Festivalhandler.startUpdate() against the
 * server stand-in, then the list in settings, the festival page and its share dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FestivalTest extends OnStubServer {

	/**
	 * External storage is mounted with 100000 of 100000 blocks free, so storage checks find room
	 * for cached covers.
	 */
	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The titles of the server's current festivals for this app's channels, in its order. */
	private static List<String> served() throws Exception {
		try (InputStream in = new URL("http://guessweather.weather-app.example/tuiguang/dataapi.aspx?id=1").openStream()) {
			JSONArray all = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			List<String> titles = new ArrayList<String>();
			for (int i = 0; i < all.length(); i++) {
				String channels = all.getJSONObject(i).getJSONArray("Qudao").toString();
				if (channels.contains("\"" + context().getString(R.string.festival_channel) + "\"")
						|| channels.contains("\"" + context().getString(R.string.festival_channel_all) + "\"")) {
					titles.add(all.getJSONObject(i).getString("sTitle"));
				}
			}
			return titles;
		}
	}

	/**
	 * The served list must not be empty, otherwise the wait could succeed with zero rows. Titles
	 * are then compared position by position, so the stored rows must keep the server's order.
	 */
	private static List<FestivalModel> update() throws Exception {
		List<String> served = served();
		assertFalse(served.isEmpty());
		Festivalhandler.startUpdate();
		// Both sides are read again on each round; the update runs on the app's threads and fills
		// the table while this waits.
		await(() -> Festivalhandler.queryFestivals(context()).size() == served.size());
		List<FestivalModel> saved = new ArrayList<FestivalModel>(Festivalhandler.queryFestivals(context()));
		for (int i = 0; i < saved.size(); i++) {
			assertEquals(served.get(i), saved.get(i).getTitle());
		}
		return saved;
	}

	/**
	 * The main looper is idled after each click so the click's fragment transaction commits before
	 * the next view is looked up.
	 */
	private static SettingsActivity festivalList() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				new Intent(context(), SettingsActivity.class)).setup().get();
		settings.findViewById(R.id.settings_guess_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		settings.findViewById(R.id.ll_festival_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.getFragmentManager().findFragmentById(R.id.settings_contain_fragment) instanceof FestivalListFragment);
		return settings;
	}

	@Test
	public void updateStoresTheServedFestivalsAndCachesTheirCovers() throws Exception {
		List<FestivalModel> saved = update();
		String cover = saved.get(0).getCoverImg();
		// Cover images are cached in the background after the rows are stored, so this waits for
		// the cache entry.
		await(() -> FileCache.getInstance().get(cover) != null);
		// The cover address must be the server's fixed image folder followed by the cover's own
		// file name.
		assertEquals(cover, "http://guessweather.weather-app.example/tuiguang/img/" + cover.substring(cover.lastIndexOf('/') + 1));
		assertNotNull(Festivalhandler.loadFestivalImage(cover));

		// A second update replaces the rows instead of adding to them (run here, on the test's thread,
		// since the table already holds the served count before the update starts).
		new FestivalUpdater().run();
		assertEquals(served().size(), Festivalhandler.queryFestivals(context()).size());
	}

	@Test
	public void listOpensTheFestivalPageWhichSharesIt() throws Exception {
		SettingsActivity settings = festivalList();
		ListView list = (ListView) settings.findViewById(R.id.festival_listview);
		// Before any update the list has no rows and the empty view is visible.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.empty).getVisibility());

		List<FestivalModel> saved = update();
		// A new settings activity is built so the list loads the rows stored just now.
		settings = festivalList();
		list = (ListView) settings.findViewById(R.id.festival_listview);
		assertEquals(saved.size(), list.getAdapter().getCount());
		// Row 1 is checked so that a row other than the first is shown with its own data.
		View row = list.getAdapter().getView(1, null, list);
		String[] end = saved.get(1).getEndTime().split("-");
		assertEquals(saved.get(1).getTitle(), ((TextView) row.findViewById(R.id.product_name)).getText().toString());
		// The end time is split on "-", and its second and third parts, joined by "/", fill the
		// until text.
		assertEquals(context().getString(R.string.until_text, end[1] + "/" + end[2]),
				((TextView) row.findViewById(R.id.date)).getText().toString());
		// Showing the list stores the first festival's end time under time_flag.
		assertEquals(saved.get(0).getEndTime(),
				context().getSharedPreferences("festival_pref", 0).getString("time_flag", null));

		// Clicking the row starts SettingsFestivalActivity with the slide-in animation.
		list.performItemClick(row, 1, 1);
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingsFestivalActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(R.anim.slide_left_in, shadowOf(settings).getPendingTransitionEnterAnimationResourceId());
		// The model crosses as a parcel, as between processes.
		Parcel parcel = Parcel.obtain();
		open.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		open = Intent.CREATOR.createFromParcel(parcel);
		// The page is built from the intent rebuilt from the parcel, so the model is read back
		// through its Parcelable code.
		SettingsFestivalActivity page = Robolectric.buildActivity(SettingsFestivalActivity.class, open).setup().get();
		FestivalModel model = open.getParcelableExtra("model");
		assertEquals(saved.get(1).toJson(), model.toJson());
		assertEquals(model.getTitle(), ((TextView) page.findViewById(R.id.festival_item_title)).getText().toString());
		assertEquals(model.getUrl(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// The page's WebView loads the festival URL with JavaScript switched on.
		assertTrue(((WebView) page.findViewById(R.id.webview)).getSettings().getJavaScriptEnabled());

		// DateUtils.isToday reads Robolectric's clock, which starts in 1970.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		page.findViewById(R.id.festival_item_open).performClick();
		// Opening the festival shows a FestivalDialog as the latest dialog.
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof FestivalDialog);
		// No dialog share yet today: the badge offers its exp.
		assertEquals(View.VISIBLE, share.findViewById(R.id.share_dialog_festival_img).getVisibility());
		// The active network is saved so it can be restored after the offline click.
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// With no active network the share click leaves the dialog open and shows the no-network
		// toast.
		share.findViewById(R.id.share_dialog_festival_wx_friends).performClick();
		assertTrue(share.isShowing());
		assertEquals(context().getString(R.string.toast_notify_nonetwork),
				lastToast());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// With the network back, the share closes the dialog, starts the app's WXEntryActivity and
		// saves the shared festival.
		share.findViewById(R.id.share_dialog_festival_wx_friends).performClick();
		assertFalse(share.isShowing());
		assertEquals(context().getPackageName() + ".wxapi.WXEntryActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(model.getUrl(), Festivalhandler.loadSavedFestival().getUrl());

		// The back button finishes the page.
		page.findViewById(R.id.setting_festival_exhibition_back).performClick();
		assertTrue(page.isFinishing());
	}
}
