/*
 * Exercises the animated scene the main screen builds inside R.id.ani_layout. The tests cover
 * which views it makes for a city's weather, how a cloud slides in and then rains, how tapping the
 * moon steps the stored feeling and shows the share icon, how a dragged cloud returns when the
 * screen pauses, and when a feeling is recorded. MainScreen helpers open the activity, end a
 * view's running animation and send touches. The tests find views by child position: 0 and 1 are
 * particle views, 2 is the moon and 3 is the share icon, so reordering the scene breaks every
 * test.
 */
package com.dravinex.zqWeatherHD.animation;

import static com.dravinex.zqWeatherHD.activity.MainScreen.finish;
import static com.dravinex.zqWeatherHD.activity.MainScreen.open;
import static com.dravinex.zqWeatherHD.activity.MainScreen.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravinex.zqUtil.storage.WeatherRecordStore;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.OnStubServer;
import com.dravinex.zqWeatherHD.TestSupport;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.activity.MainActivity;
import com.dravinex.zqWeatherHD.activity.MainScreen;
import com.dravinex.zqWeatherHD.activity.ShareEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The weather scene behind the main screen's pages: built from res/xml for the page's weather, the moon and its
 * feelings, the clouds, and the share icon that records the day's mood.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSceneTest extends OnStubServer {

	private static ViewGroup scene(MainActivity main) {
		// Takes child 0 on each call instead of keeping it, so the scene from the latest open() is
		// used.
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.ani_layout)).getChildAt(0);
	}

	/** The main screen of a city with fresh weather (杭州, light rain), so that no update rebuilds the scene meanwhile. */
	private static MainActivity rainyCity() throws Exception {
		MainScreen.device();
		// City 112 and its data are stored before the screen opens, so the first scene built is
		// already the rain scene.
		TestSupport.cityWithData(112);
		return open();
	}

	/** Bitmaps one frame of the view draws. */
	private static int frame(View view) {
		// A one-element array lets the anonymous Canvas count calls, because a local int cannot be
		// changed from inside it.
		int[] drawn = new int[1];
		// Only drawBitmap(Bitmap, float, float, Paint) is overridden, and it draws nothing. The
		// count therefore covers bitmaps drawn through that overload only; other draw calls reach
		// the real 400×400 canvas and are not counted.
		view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				drawn[0]++;
			}
		});
		return drawn[0];
	}

	/** The cloud alone is drawn while it slides in; then particles fall from it. */
	private static void assertRainsAfterEntering(RainView cloud) {
		// While the slide-in runs, exactly one bitmap is drawn: the cloud.
		assertEquals(1, frame(cloud));
		finish(cloud);
		int most = 0;
		// Particles appear over successive frames, so the largest count out of 100 frames is kept
		// rather than one frame being checked.
		for (int i = 0; i < 100; i++) {
			most = Math.max(most, frame(cloud));
		}
		assertTrue(most > 1);
	}

	@Test
	public void eachCityGetsTheSceneOfItsWeatherWithItsParticles() throws Exception {
		MainScreen.device();
		TestSupport.cityWithData(112); // 杭州: light rain today
		TestSupport.cityWithData(110); // 哈尔滨, the current city: snow
		ViewGroup snow = scene(open());
		assertEquals(4, snow.getChildCount());
		assertEquals(R.string.notice_snowstorm, ((RainView) snow.getChildAt(0)).particleType);
		assertEquals(R.string.notice_snow_flurries, ((SnowView) snow.getChildAt(1)).particleType);
		// Child 1 is a SnowView, yet it goes through the same RainView check, cloud first and then
		// particles.
		assertRainsAfterEntering((SnowView) snow.getChildAt(1));
		assertTrue(snow.getChildAt(2) instanceof MainAniView);
		// The share icon lies above the scene, hidden until a feeling is chosen.
		assertEquals(View.INVISIBLE, ((AutoHideImageView) snow.getChildAt(3)).getVisibility());

		// Making 112 the current city and opening the screen again gives the rain scene.
		AppConfig.getInstance().setCity(112);
		ViewGroup rain = scene(open());
		RainView cloud = (RainView) rain.getChildAt(0);
		assertEquals(R.string.notice_rainstorm, cloud.particleType);
		assertEquals(R.string.notice_thunder, ((RainView) rain.getChildAt(1)).particleType);
		// Placed from the 1536 px wide design: x 60, width 600.
		float scale = rain.getResources().getDisplayMetrics().widthPixels / 1536f;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cloud.getLayoutParams();
		// For example, at 768 px wide the scale is 0.5, giving a margin of 30 and a width of 300.
		// The (int) casts truncate, so a fractional result is rounded down.
		assertEquals((int) (60 * scale), params.leftMargin);
		assertEquals((int) (600 * scale), params.width);
		assertTrue(cloud.getAnimation() instanceof TranslateAnimation);
		assertEquals(800, cloud.getAnimation().getDuration());
		assertRainsAfterEntering(cloud);
	}

	@Test
	public void tappingTheMoonFlipsTheFeelingAndShowsTheShareIcon() throws Exception {
		MainActivity main = rainyCity();
		MainAniView moon = (MainAniView) scene(main).getChildAt(2);
		AutoHideImageView icon = (AutoHideImageView) scene(main).getChildAt(3);
		// The moon has an entry animation too. It is ended first so the tap reaches a resting
		// moon.
		finish(moon);
		// The last two arguments are 0, so the touch does not move. The drag test passes 60 and
		// moves the cloud by 60 px.
		touch(moon, 10, 10, 0, 0);
		// The new feeling is stored on the tap itself, before the face animation runs.
		assertEquals(1, AppConfig.getInstance().getFeeling());
		finish(moon); // the face turns away, the new one turns in
		finish(moon);
		assertEquals(R.drawable.mood_feeling_1, shadowOf(moon.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, icon.getVisibility());

		// Up to 5, then back down to 0, and up again.
		int[] expected = { 2, 3, 4, 5, 4, 3, 2, 1, 0, 1 };
		// Each step ends both halves of the face turn before the next tap. The feeling goes 0 to 5
		// and back, so after 5 comes 4 and after 0 comes 1.
		for (int feeling : expected) {
			touch(moon, 10, 10, 0, 0);
			finish(moon);
			finish(moon);
			assertEquals(feeling, AppConfig.getInstance().getFeeling());
		}
	}

	@Test
	public void aDraggedCloudFollowsTheFingerAndGoesHomeWhenTheScreenPauses() throws Exception {
		MainActivity main = rainyCity();
		AnimView cloud = (AnimView) scene(main).getChildAt(0);
		finish(cloud);
		// home is the resting leftMargin once the entry animation has ended.
		int home = ((RelativeLayout.LayoutParams) cloud.getLayoutParams()).leftMargin;
		touch(cloud, 10, 10, 60, 0);
		assertEquals(home + 60, ((RelativeLayout.LayoutParams) cloud.getLayoutParams()).leftMargin);
		assertTrue(cloud.isDragged());
		// Pausing through MainScreen's controller sends the dragged cloud back. Ending that
		// animation puts it at home with isDragged cleared.
		MainScreen.controller.pause();
		finish(cloud);
		assertFalse(cloud.isDragged());
		assertEquals(home, ((RelativeLayout.LayoutParams) cloud.getLayoutParams()).leftMargin);
	}

	private static void press(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// Down and up use the same timestamps. Pointer (1,1) lies inside the icon, and the last 0
		// is the meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
	}

	@Test
	public void theShareIconBesideTheMoonRecordsTodaysMoodAndOpensTheShareEditor() throws Exception {
		MainActivity main = rainyCity();
		MainAniView moon = (MainAniView) scene(main).getChildAt(2);
		AutoHideImageView icon = (AutoHideImageView) scene(main).getChildAt(3);
		finish(moon);
		touch(moon, 10, 10, 0, 0);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// While held the icon shows the pressed image. Releasing it restores the normal image,
		// hides the icon, stores the day's record and opens the share editor.
		press(icon, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.share_touch_pressed, shadowOf(icon.getDrawable()).getCreatedFromResId());
		press(icon, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.share_touch_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, icon.getVisibility());
		assertTrue(WeatherRecordStore.hasRecord(main));
		Intent editor = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareEditActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(3, editor.getIntExtra("share_type", 0));
	}

	@Test
	public void aFeelingLeftAloneIsRecordedOnceTheShareIconHides() throws Exception {
		MainActivity main = rainyCity();
		MainAniView moon = (MainAniView) scene(main).getChildAt(2);
		finish(moon);
		touch(moon, 10, 10, 0, 0);
		// 2100 ms lets the share icon hide by itself. Hiding stores the feeling and shows the
		// mood_recorded toast.
		MainScreen.idle(2100);
		assertTrue(WeatherRecordStore.hasRecord(main));
		assertEquals(main.getString(R.string.mood_recorded), TestSupport.lastToast());
		// The mood button shows that a new record is there.
		assertEquals(1, AppConfig.getInstance().getMoodUpdateTips());
		assertEquals(R.drawable.btn_mood_new,
				shadowOf(((ImageView) main.findViewById(R.id.behind_user_mood)).getDrawable()).getCreatedFromResId());

		// A second feeling on the same day is not stored again. Only the toast changes, to say a
		// record already exists.
		finish(moon);
		finish(moon);
		touch(moon, 10, 10, 0, 0);
		MainScreen.idle(2100);
		assertEquals(main.getString(R.string.mood_recorded_already), TestSupport.lastToast());
	}
}

