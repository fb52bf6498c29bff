/*
 * Fetches and caches constellation data. fetchConstellation maps the user's stored preference to a
 * request id, cancels any running download and starts a ConstellationFetchTask, which writes the
 * raw JSON into the constellation_info preferences. getCachedConstellation reads that string back
 * and parses it into a ConstellationInfo on every call; no parsed copy is kept. A single lazily
 * created instance holds the current task.
 */
package com.dravinex.zqUtil.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConstellationLoader {
	/**
	 * The running download, kept so the next fetchConstellation can cancel it; null until the
	 * first fetch.
	 */
	AsyncTask task;

	private ConstellationLoader() {
		task = null;
	}

	/**
	 * Expects a JSON array and reads only its first object. A body that is not an array returns
	 * null. An empty array or a missing string key returns a ConstellationInfo holding whatever
	 * was set before the failure: for example, a missing match leaves match and content null while
	 * the scores, luckyColor and luckyNumbers are filled.
	 */
	private static ConstellationInfo parseConstellation(String xml) {
		ConstellationInfo model = null;
		try {
			JSONArray json = new JSONArray(xml);
			model = new ConstellationInfo();
			JSONObject obj = json.getJSONObject(0);

			int whole = obj.optInt("whole", 0);
			model.setWhole(whole);
			LogUtils.verbose("ConstellationUtils", "whole = " + whole);

			int love = obj.optInt("love", 0);
			model.setLove(love);
			LogUtils.verbose("ConstellationUtils", "love = " + love);

			int work = obj.optInt("work", 0);
			model.setWork(work);
			LogUtils.verbose("ConstellationUtils", "work = " + work);

			int money = obj.optInt("money", 0);
			model.setMoney(money);
			LogUtils.verbose("ConstellationUtils", "money = " + money);

			int health = obj.optInt("health", 0);
			model.setHealth(health);
			LogUtils.verbose("ConstellationUtils", "health = " + health);

			String luckyColor = obj.getString("luckyColor");
			model.setLuckyColor(luckyColor);
			LogUtils.verbose("ConstellationUtils", "luckyColor = " + luckyColor);

			int luckyNumbers = obj.optInt("luckyNumbers", -1);
			model.setLuckyNumbers(luckyNumbers);
			LogUtils.verbose("ConstellationUtils", "luckyNumbers = " + luckyNumbers);

			String match = obj.getString("match");
			model.setMatch(match);
			LogUtils.verbose("ConstellationUtils", "match = " + match);

			String content = obj.getString("content");
			model.setContent(content);
			LogUtils.verbose("ConstellationUtils", "content = " + content);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

	private static ConstellationLoader instance = null;

	public static ConstellationLoader getInstance() {
		if (instance == null)
			instance = new ConstellationLoader();
		return instance;
	}

	public static ConstellationInfo getCachedConstellation() {
		SharedPreferences prefs = App.getContext()
				.getSharedPreferences("constellation_info", Context.MODE_APPEND);
		// Returns null when nothing has been downloaded yet; otherwise the stored string is parsed
		// again on each call.
		String stored = prefs.getString("constellation", null);
		if (stored != null)
			return parseConstellation(stored);
		else
			return null;
	}

	public final void fetchConstellation() {
		AppConfig config = AppConfig.getInstance();

		// Maps the stored value onto 1..12 with an offset of nine: 0 gives 10, 2 gives 12, 3 gives
		// 1 and 11 gives 9.
		int id = (config.getPrefConstellationUnlogin() + 9) % 12 + 1;
		System.out.println("--星座的ID" + id);

		String requestPara = "http://api.example/xingzuo/xingzuo.aspx?id=" + id;
		// Cancelling first keeps a slower earlier response from overwriting the cache after a
		// newer request.
		if (task != null)
			task.cancel(true);
		task = new ConstellationFetchTask(this).execute(new String[] { requestPara });
	}
}
