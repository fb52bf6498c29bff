package com.dravinex.zqWeatherHD.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dravinex.zqUtil.view.MainPullToRefresh;
import com.dravinex.zqWeatherHD.R;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views; each page object is the view itself.
 */
public final class WeatherPagerAdapter extends PagerAdapter {

    public WeatherPagerAdapter(MainActivity mainactivity, List list) {
        super();
        activity = mainactivity;
        views = list;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        viewgroup.removeView((View) obj);
    }

    @Override
    public final int getCount() {
        return views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int i) {
        // Index 0 puts the page at the bottom of the child order. Reset reads activity.pageViews,
        // so index i must name the same page in both lists.
        viewgroup.addView((View) views.get(i), 0);
        ((MainPullToRefresh) activity.pageViews.get(i)
                .findViewById(R.id.pull_refresh)).reset();
        return views.get(i);
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        // Identity comparison works because instantiateItem returns the view itself.
        return view == obj;
    }

    final  MainActivity activity;
    private List views;
}
