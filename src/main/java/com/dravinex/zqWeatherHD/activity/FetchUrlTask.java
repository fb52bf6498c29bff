/*
 * Fetches a URL's body off the UI thread and reports the outcome in the activity's spread_info
 * text. doInBackground returns the whole body, or null on any exception. onPostExecute then closes
 * the loading dialog, picks a message from the body's content and, on success, grants flowers and
 * refreshes the growth view.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.AsyncTask;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

final class FetchUrlTask extends AsyncTask
{

	final MainActivity activity;

	FetchUrlTask(MainActivity mainactivity)
	{
		super();
		activity = mainactivity;
	}

	/**
	 * Only the first array element is read; an empty array throws inside the try, so the method
	 * returns null.
	 */
	private static String fetchUrl(String as[])
	{
		String s;
		try
		{
			com.dravinex.zqUtil.logging.LogUtils.info("MainActivity", as[0]);
			URL url = new URL(as[0]);
			URLConnection urlconnection = App.openConnection(url);
			// 0x7530 is 30000 ms, so both connecting and reading are limited to 30 seconds.
			urlconnection.setConnectTimeout(0x7530);
			urlconnection.setReadTimeout(0x7530);
			urlconnection.connect();
			InputStreamReader inputstreamreader = new InputStreamReader(urlconnection.getInputStream());
			StringBuilder stringbuilder = new StringBuilder();
			// Reads in chunks of 1024 chars until read returns -1; appending only the i chars just
			// read keeps stale buffer content out.
			do
			{
				char ac[] = new char[1024];
				int i = inputstreamreader.read(ac);
				if (i == -1)
					break;
				stringbuilder.append(ac, 0, i);
			} while (true);
			inputstreamreader.close();
			com.dravinex.zqUtil.logging.LogUtils.info("MainActivity", "return: " + stringbuilder);
			s = stringbuilder.toString();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			return null;
		}
		return s;
	}

	protected final Object doInBackground(Object aobj[])
	{
		return fetchUrl((String[])aobj);
	}

	protected final void onPostExecute(Object obj)
	{
		String s = (String)obj;
		if (activity.loadingDialog != null)
		{
			activity.loadingDialog.dismiss();
			activity.hideLoading();
		}
		// The checks run in order, so a body containing both "ok" and "had" counts as ok.
		if (s == null)
			((TextView)activity.findViewById(R.id.spread_info)).setText(activity.getString(R.string.spread_result_network));
		else
		if (s.contains("ok"))
		{
			((TextView)activity.findViewById(R.id.spread_info)).setText(activity.getString(R.string.spread_result_ok));
			// The flowers are granted through a static call, then saved and announced to listeners
			// with code 3 before the view refreshes.
			GrowthSystem growthsystem = activity.growthSystem;
			GrowthSystem.grantInitialFlowers();
			growthsystem.saveData();
			growthsystem.notifyListener(3);
			MainActivity.refreshGrowthView(activity, activity.mainView);
		} else
		if (s.contains("had"))
			((TextView)activity.findViewById(R.id.spread_info)).setText(activity.getString(R.string.spread_result_had));
		else
			((TextView)activity.findViewById(R.id.spread_info)).setText(activity.getString(R.string.spread_result_fail));
	}
}
