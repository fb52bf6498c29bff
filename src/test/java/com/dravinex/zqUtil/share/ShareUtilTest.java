/*
 * Robolectric tests of ShareUtil's watermarked snapshot and of FileCache trimming. Both depend on
 * TestSupport.mountStorage, which is called with a free-space figure before the storage-dependent
 * calls.
 */
package com.dravinex.zqUtil.share;

import static com.dravinex.zqUtil.share.Shares.context;
import static com.dravinex.zqWeatherHD.TestSupport.mountStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.dravinex.zqWeatherHD.WeatherChargeWarn;


import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Share snapshots and the festival image cache (FileCache). */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

	@Test
	public void watermarkedSnapshotIsSavedOnMountedStorageOnly() {
		Activity activity = Robolectric.setupActivity(WeatherChargeWarn.WarnDialog.class);
		View root = activity.getWindow().getDecorView();
		// The #Package# marker in SHARE_DIR_PATH is replaced by the package name to get the file
		// the save should write.
		File saved = new File(ShareUtil.SHARE_DIR_PATH.replace("#Package#", activity.getPackageName()), "zhiqu_share.jpg");
		ShareUtil.saveShareImageWithWatermark(activity, root, 10);
		// Before any storage is mounted, the save writes nothing.
		assertFalse(saved.exists());

		mountStorage(50000);
		ShareUtil.saveShareImageWithWatermark(activity, root, 10);
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the JPEG's size, which must equal the decor view's, so the
		// watermark does not change the snapshot's dimensions.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved.getPath(), size);
		assertEquals(root.getWidth(), size.outWidth);
		assertEquals(root.getHeight(), size.outHeight);
	}

	@Test
	public void lowStorageTrimsTheOldestCoversAndStopsCaching() {
		mountStorage(50000);
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileCache cache = FileCache.getInstance();
		for (int i = 0; i < 5; i++) {
			String url = "http://guessweather.weather-app.example/tuiguang/img/" + i + ".png";
			cache.put(picture, url);
			// Modification times 1,000,000 ms apart make file 0 the oldest and file 4 the newest.
			new File(cache.getPath(url)).setLastModified(1000000L * (i + 1));
		}
		File dir = new File(cache.getPath("x")).getParentFile();
		assertEquals(5, dir.list().length);

		mountStorage(1000);
		// With five files, 40% is 2 and one more makes 3, so 0.png, 1.png and 2.png are removed,
		// 3.png and 4.png stay, and 5.png is not added.
		FileCache.getInstance().put(picture, "http://guessweather.weather-app.example/tuiguang/img/5.png");
		// 40% of the files plus one go, oldest first; nothing new is written under 10 MB free.
		List<String> left = Arrays.asList(dir.list());
		assertEquals(2, left.size());
		assertTrue(left.contains("3.png") && left.contains("4.png"));
	}
}
