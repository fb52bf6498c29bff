package com.dravinex.zqWeatherHD.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.share.ConstellationLoader;
import com.dravinex.zqUtil.view.MainPullToRefresh;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.WeatherUpdater;

import java.util.ArrayList;

public class MainActivity$updateReceiver extends BroadcastReceiver
{
  final MainActivity activity;

  public MainActivity$updateReceiver(MainActivity mainActivity)
  {
    this.activity = mainActivity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    LogUtils.info("MainActivity", "updateReceiver :" + intent.getAction());
    if (intent.getAction().equals("com.dravinex.updateUI"))
    {
      this.activity.refreshCurrentPage();
    }
    else if (intent.getAction().equals("com.dravinex.zqWeather.updateStart"))
    {
      if (!((MainPullToRefresh)((View)this.activity.pageViews.get(this.activity.currentPage)).findViewById(2131296841)).isRefreshing())
      {
        this.activity.headerHeight = ((MainPullToRefresh)((View)this.activity.pageViews.get(this.activity.currentPage)).findViewById(2131296841)).getHeaderHeight();
        LogUtils.info("MainActivity", "updateReceiver ACTION_UPDATE_START");
        if (this.activity.allRefreshing)
        {
          for (View view : (ArrayList<View>) this.activity.pageViews)
            ((MainPullToRefresh)view.findViewById(2131296841)).setHeaderOffset(0);
        }
        else
        {
          for (View view : (ArrayList<View>) this.activity.pageViews)
            ((MainPullToRefresh)view.findViewById(2131296841)).setHeaderOffset(-this.activity.headerHeight);
        }
      }
    }
    else if (intent.getAction().equals("com.dravinex.zqWeather.updateResult"))
    {
      int cityId = intent.getIntExtra("cityId", -1);
      int type = intent.getIntExtra("type", 1);
      int result = intent.getIntExtra("relult", 1);
      int index = this.activity.cityStore.indexOfCity(cityId);
      if ((index >= 0) && (index < this.activity.cityStore.cityList.size()))
      {
        WeatherData data = (WeatherData)this.activity.cityStore.cityList.get(index);
        if (type == 0)
        {
          this.activity.refreshCityAt(index);
          this.activity.cityAdapter.notifyDataChanged(this.activity.weatherDataList);
        }
        else if (type == 1)
        {
          if (result == 0)
          {
            ((MainPullToRefresh)((View)this.activity.pageViews.get(index)).findViewById(2131296841)).setUpdateDate(data.updateDate, false);
            MainActivity.access$3900(this.activity, this.activity.lastUpdateTime);
            this.activity.cityAdapter.notifyDataChanged(this.activity.weatherDataList);
            this.activity.refreshWeatherHeader(index);
            this.activity.refreshTemperature(index);
            this.activity.refreshAqi(index);
            this.activity.refreshForecast(index);
            this.activity.refreshIndexes(index);
            this.activity.refreshAlerts(index);
            this.activity.refreshPage(index);
            if (index == this.activity.currentPage)
              this.activity.refreshCurrentPage();
            if (!WeatherUpdater.getInstance().hasPending())
              this.activity.onUpdateFinished();
          }
          ((MainPullToRefresh)((View)this.activity.pageViews.get(index)).findViewById(2131296841)).hideLoading();
          ((MainPullToRefresh)((View)this.activity.pageViews.get(index)).findViewById(2131296841)).onRefreshComplete();
        }
        else if ((type == 2) && (result == 0))
        {
          this.activity.refreshWarning(index);
        }
      }
    }
    else if (intent.getAction().equals("com.dravinex.zqWeather.aqi_override"))
    {
      this.activity.refreshAqi(this.activity.currentPage);
    }
    else if (intent.getAction().equals("com.dravinex.zqWeather.updateConstellation"))
    {
      System.out.println("getConstellationInfo");
      MainActivity mainActivity = this.activity;
      ConstellationLoader.getInstance();
      mainActivity.starRating = ConstellationLoader.getCachedConstellation();
      for (int i = 0; i < this.activity.pageViews.size(); i++)
        this.activity.refreshConstellation(i);
    }
  }
}
