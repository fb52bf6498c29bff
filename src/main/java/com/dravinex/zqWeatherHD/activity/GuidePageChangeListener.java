/*
 * Drives the guide screen on each page change: it records the previous and current page, shows
 * only the new page's layout, slides out the layout being left in the direction of travel, and
 * starts the new page's entrance animations. Page 2 also resets the AQI view to a sample value and
 * starts it 800 ms later. Selecting the last page opens MainActivity with a fade and finishes the
 * guide.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.R;

final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	final GuideActivity activity;

	GuidePageChangeListener(GuideActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// lastPage must be copied before currentPage changes; the branches use it to pick which
		// layout slides out.
		this.activity.lastPage = this.activity.currentPage;
		this.activity.currentPage = position;
		// Shown by default; only page 3 and the last page hide it.
		this.activity.nextButtonOne.setVisibility(View.VISIBLE);
		// Covers every page but the last; indices above 3 in this range only get the button
		// update.
		if (this.activity.currentPage >= 0 && this.activity.currentPage < this.activity.pageViews.size() - 1) {

			if (this.activity.currentPage == 0) {
				this.activity.layoutFirst.setVisibility(View.VISIBLE);
				this.activity.layoutSecond.setVisibility(View.GONE);
				this.activity.layoutThird.setVisibility(View.GONE);
				this.activity.layoutFourth.setVisibility(View.GONE);
				if (this.activity.lastPage == 1) {
					this.activity.layoutSecond.startAnimation(this.activity.slideRight);
				}
				this.activity.imageOne.startAnimation(this.activity.animations.get(0));
				this.activity.imageTwo.startAnimation(this.activity.animations.get(1));
				this.activity.imageThree.startAnimation(this.activity.animations.get(2));
				this.activity.imageFour.startAnimation(this.activity.animations.get(3));
			} else if (this.activity.currentPage == 1) {
				this.activity.layoutFirst.setVisibility(View.GONE);
				this.activity.layoutSecond.setVisibility(View.VISIBLE);
				this.activity.layoutThird.setVisibility(View.GONE);
				this.activity.layoutFourth.setVisibility(View.GONE);
				// From page 0 the first layout slides left, from any other page the third slides
				// right.
				if (this.activity.lastPage == 0) {
					this.activity.layoutFirst.startAnimation(this.activity.slideLeft);
				} else {
					this.activity.layoutThird.startAnimation(this.activity.slideRight);
				}
				this.activity.layoutSecond.startAnimation(this.activity.animations.get(4));
				this.activity.imageFive.startAnimation(this.activity.animations.get(5));
				this.activity.imageSix.startAnimation(this.activity.animations.get(6));
				this.activity.imageSeven.startAnimation(this.activity.animations.get(7));
				this.activity.imageEight.startAnimation(this.activity.animations.get(8));
			} else if (this.activity.currentPage == 2) {
				this.activity.layoutFirst.setVisibility(View.GONE);
				this.activity.layoutSecond.setVisibility(View.GONE);
				this.activity.layoutThird.setVisibility(View.VISIBLE);
				this.activity.layoutFourth.setVisibility(View.GONE);
				if (this.activity.lastPage == 1) {
					this.activity.layoutSecond.startAnimation(this.activity.slideLeft);
				} else {
					this.activity.layoutFourth.startAnimation(this.activity.slideRight);
					this.activity.nextButtonTwo.setVisibility(View.GONE);
				}
				this.activity.layoutThird.startAnimation(this.activity.animations.get(9));

				// Fixed value 45 with the first level label and ring color; start is posted 800 ms
				// later through GuidePageDelayRunnable instead of being called here.
				this.activity.aqiView.reset();
				this.activity.aqiView.setValue(45);
				this.activity.aqiView.setRingColor(Color.parseColor("#ffe7e6d4"));
				this.activity.aqiView.setLabel(this.activity.getResources().getStringArray(R.array.aqi_local_level_array)[0]);
				this.activity.aqiView.setTextColor(this.activity.getResources().getColor(R.color.color_aqi_status_txt2));
				this.activity.aqiView.postDelayed(new GuidePageDelayRunnable(this), 800);
			} else if (this.activity.currentPage == 3) {
				this.activity.layoutFirst.setVisibility(View.GONE);
				this.activity.layoutSecond.setVisibility(View.GONE);
				this.activity.layoutThird.setVisibility(View.GONE);
				this.activity.layoutFourth.setVisibility(View.VISIBLE);
				// Slides the third layout left whatever lastPage is.
				this.activity.layoutThird.startAnimation(this.activity.slideLeft);
				this.activity.layoutFourth.startAnimation(this.activity.animations.get(10));
				this.activity.nextButtonTwo.setVisibility(View.VISIBLE);
				this.activity.nextButtonTwo.startAnimation(this.activity.animations.get(11));
				this.activity.nextButtonOne.setVisibility(View.GONE);
			}

		} else if (this.activity.currentPage == this.activity.pageViews.size() - 1) {
			this.activity.nextButtonOne.setVisibility(View.GONE);

			Intent intent = new Intent(this.activity, MainActivity.class);
			this.activity.startActivity(intent);
			this.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			this.activity.finish();

		} else {
			// Only positions outside 0 to the last index reach here.
			LogUtils.verbose("GuideActivity", "should not appear!  page" + position);
		}
	}

}
