/*
 * Serves a list of page views to a ViewPager, with each page's key object being the view itself.
 * Adding a page inserts its view into the container and resets that page's pull-to-refresh
 * control, and removing a page takes the view out again.
 */
package com.dravinex.zqWeatherHD.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dravinex.zqUtil.view.MainPullToRefresh;
import com.dravinex.zqWeatherHD.R;

import java.util.List;

public final class WeatherPagerAdapter extends PagerAdapter {

    public WeatherPagerAdapter(MainActivity mainactivity, List views) {
        super();
        activity = mainactivity;
        this.views = views;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int position, Object obj) {
        // The key object is the view returned by instantiateItem, so it can be removed directly.
        viewgroup.removeView((View) obj);
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int position) {
        // Index 0 puts the page at the bottom of the child order. Reset reads activity.pageViews,
        // so position must name the same page in both lists.
        viewgroup.addView((View) views.get(position), 0);
        ((MainPullToRefresh) activity.pageViews.get(position)
                .findViewById(R.id.pull_refresh)).reset();
        return views.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == obj;
    }

    final  MainActivity activity;
    private List views;
}
