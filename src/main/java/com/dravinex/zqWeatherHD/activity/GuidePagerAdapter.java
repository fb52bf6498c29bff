/*
 * Serves GuideActivity's prebuilt pageViews directly: each page object is the view itself, added
 * to the ViewPager on instantiate and removed on destroy, with the count following the list and no
 * state saved or restored.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class GuidePagerAdapter extends PagerAdapter {

	final GuideActivity activity;

	GuidePagerAdapter(GuideActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) (this.activity.pageViews.get(position)));
	}

	@Override
	public final void finishUpdate(View arg0) {

	}

	@Override
	public final int getCount() {
		return this.activity.pageViews.size();
	}

	@Override
	public final int getItemPosition(Object object) {

		// The default answer, POSITION_UNCHANGED, keeps existing pages in place on
		// notifyDataSetChanged.
		return super.getItemPosition(object);
	}

	@Override
	public final Object instantiateItem(View collection, int position) {

		((ViewPager) collection).addView((View) (this.activity.pageViews.get(position)));
		return this.activity.pageViews.get(position);
	}

	@Override
	public final boolean isViewFromObject(View arg0, Object arg1) {
		// Identity works because instantiateItem returns the same view it added.
		return arg0 == arg1;
	}

	@Override
	public final void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public final Parcelable saveState() {
		return null;
	}

	@Override
	public final void startUpdate(View arg0) {

	}

}
