/*
 * Downloads the constellation data for ConstellationLoader in the background. doInBackground
 * fetches the URL passed to execute, and onPostExecute, on the main thread, stores a non-null body
 * in the constellation_info preferences and broadcasts an update action.
 * ConstellationLoader.getCachedConstellation later reads and parses that same stored string.
 */
package com.dravinex.zqUtil.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dravinex.zqWeatherHD.App;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

final class ConstellationFetchTask extends AsyncTask {
	final ConstellationLoader loader;
	
	ConstellationFetchTask(ConstellationLoader loader) {
		super();
		this.loader = loader;
	}

	/**
	 * Returns the response body only for HTTP 200; any other status or any exception yields null,
	 * which onPostExecute treats as nothing to store.
	 */
	private static String download(String... params) {
		String result = null;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(params[0]);
			HttpResponse res = client.execute(get);
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity postEntity = res.getEntity();
				result = EntityUtils.toString(postEntity);
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return download((String[]) params);
	}

	/**
	 * AsyncTask skips onPostExecute for a cancelled task, so a download replaced by a newer
	 * fetchConstellation call never writes the cache.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A null result leaves the earlier cached copy in place and sends no broadcast.
		if (result != null) {
			SharedPreferences sharedPref = App.getContext().getSharedPreferences(
					"constellation_info", Context.MODE_APPEND);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString("constellation", (String)result);
			editor.commit();

			Intent intent = new Intent();
			intent.setAction("com.dravinex.zqWeather.updateConstellation");
			App.getContext().sendBroadcast(intent);
		}
	}
}
