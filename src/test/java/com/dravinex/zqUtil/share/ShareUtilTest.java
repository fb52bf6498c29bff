package com.dravinex.zqUtil.share;

import static com.dravinex.zqUtil.share.Shares.context;
import static com.dravinex.zqWeatherHD.TestSupport.await;
import static com.dravinex.zqWeatherHD.TestSupport.mountStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.dravinex.zqWeatherHD.Festival.Festivalhandler;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherChargeWarn;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Text shares through the system chooser, share snapshots, and the festival image cache (FileCache). */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

	@Test
	public void warningShareGoesThroughTheSystemChooser() {
		Intent push = new Intent(context(), WeatherChargeWarn.WarnDialog.class).putExtra("title", "天气提醒")
				.putExtra("data", "明天降温8℃，注意添衣");
		Activity dialog = Robolectric.buildActivity(WeatherChargeWarn.WarnDialog.class, push).setup().get();
		dialog.findViewById(R.id.warn_shareButton).performClick();
		Intent chooser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("明天降温8℃，注意添衣", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(dialog.isFinishing());
		// The first share unlocks its achievement.
		assertTrue(AchievementManager.isUnlocked(2));
	}

	@Test
	public void watermarkedSnapshotIsSavedOnMountedStorageOnly() {
		Activity activity = Robolectric.setupActivity(WeatherChargeWarn.WarnDialog.class);
		View root = activity.getWindow().getDecorView();
		File saved = new File(ShareUtil.SHARE_DIR_PATH.replace("#Package#", activity.getPackageName()), "zhiqu_share.jpg");
		ShareUtil.saveShareImageWithWatermark(activity, root, 10);
		assertFalse(saved.exists());

		mountStorage(50000);
		ShareUtil.saveShareImageWithWatermark(activity, root, 10);
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), size);
		assertEquals(root.getWidth(), size.outWidth);
		assertEquals(root.getHeight(), size.outHeight);
	}

	@Test
	public void festivalCoversAreCachedAndReused() throws Exception {
		StubServer.start();
		mountStorage(50000);
		Festivalhandler.startUpdate();
		await(() -> !Festivalhandler.queryFestivals(context()).isEmpty());
		String cover = ((Festivalhandler.FestivalModel) Festivalhandler.queryFestivals(context()).get(0)).getCoverImg();
		File cached = new File(FileCache.getInstance().getPath2(cover));
		await(() -> cached.length() > 0);
		assertTrue(cached.getPath().contains("/Android/data/com.dravinex.zqWeatherHD/ImgCach/"));
		// The stand-in's covers are 64 px squares, unlike the built-in fallback picture.
		assertEquals(64, Festivalhandler.loadFestivalImage(cover).getWidth());
	}

	@Test
	public void lowStorageTrimsTheOldestCoversAndStopsCaching() {
		mountStorage(50000);
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileCache cache = FileCache.getInstance();
		for (int i = 0; i < 5; i++) {
			String url = "http://guessweather.weather-app.example/tuiguang/img/" + i + ".png";
			cache.put(picture, url);
			new File(cache.getPath2(url)).setLastModified(1000000L * (i + 1));
		}
		File dir = new File(cache.getPath2("x")).getParentFile();
		assertEquals(5, dir.list().length);

		mountStorage(1000);
		FileCache.getInstance().put(picture, "http://guessweather.weather-app.example/tuiguang/img/5.png");
		// 40% of the files plus one go, oldest first; nothing new is written under 10 MB free.
		List<String> left = Arrays.asList(dir.list());
		assertEquals(2, left.size());
		assertTrue(left.contains("3.png") && left.contains("4.png"));
	}
}
