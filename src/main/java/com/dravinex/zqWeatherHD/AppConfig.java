/*
 * Holds the app's persisted settings and the user's city list in one eagerly created instance
 * backed by the "Config" preferences file, while static helpers read and write widget settings in
 * the separate "widgestyle" file. The city list lives in memory as WeatherData objects and is
 * persisted only as a pipe-joined string of city ids, which is rebuilt through WeatherSaver at
 * startup. The selected city is stored under "cityId". addCity, deleteCity and clearWeatherData
 * keep that selection, the in-memory list and the saved list in step, and setCity pushes each
 * change out to widgets, the notification and the warning check. Every setter uses commit(), which
 * writes synchronously on the calling thread.
 */
package com.dravinex.zqWeatherHD;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.dravinex.zqUtil.db.DatabaseCopier;
import com.dravinex.zqUtil.storage.WeatherSaver;
import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.widget.RemoteWidget;

import java.util.ArrayList;
import java.util.Iterator;

public final class AppConfig {
	/**
	 * Tip keys indexed by tip id: isTipShown and markTipShown use the id directly as the array
	 * index, so valid ids are 0 to 7 and any other id throws ArrayIndexOutOfBoundsException.
	 */
	public static final String[] tipKeys = { "tip_move_cloud", "tip_share",
			"tip_change_mood", "tip_double_click_screen", "tip_pick_flower",
			"tip_add_widget", "tip_complete", "tip_change_weather" };
	/**
	 * Created when the class is first loaded, so App.getContext() must already return a usable
	 * context at the first AppConfig access; the constructor then loads the whole city list.
	 */
	private static AppConfig instance = new AppConfig();
	/**
	 * Must stay declared above cityList and cityId. Java runs field initializers in textual order
	 * and both of those read prefs while being initialized, so moving this line down would leave
	 * prefs null there.
	 */
	private SharedPreferences prefs = App.getContext().getSharedPreferences(
			"Config", Context.MODE_PRIVATE);

	/**
	 * Raw list of WeatherData in display order; the indices used by moveCity, indexOfCity and
	 * getCityIds all refer to this order.
	 */
	public ArrayList cityList = loadCityList();
	/**
	 * In-memory copy of the selection. getCityId and getCurrentWeatherData read the stored
	 * preference instead, so writers must update both, as setCity and clearWeatherData do.
	 */
	private int cityId = prefs.getInt("cityId", -1);

	private AppConfig() {
		// When cities were saved but no selection was ever stored, the first city becomes current
		// and is persisted at once, so later getCityId calls agree with the field.
		if (cityList.size() > 0 && cityId == -1) {
			cityId = ((WeatherData) cityList.get(0)).cityId;
			prefs.edit().putInt("cityId", cityId).commit();
		}
		String[] clockPkg = getClockPkg();
		// A stored package name of "default" is turned into an unset pair, leaving both clock keys
		// null.
		if (clockPkg[0] != null && clockPkg[0].equals("default")) {
			setClockPkg(null, null);
		}
	}

	/**
	 * The static widget getters open "widgestyle" on each call and fall back to their default when
	 * the key is absent: style defaults to 0, alpha to 30, and the flower flag to true.
	 */
	public static int getWidgetStyle() {
		SharedPreferences sp = App.getContext().getSharedPreferences(
				"widgestyle", Context.MODE_PRIVATE);
		int style = 0;
		if (sp != null) {
			style = sp.getInt("style", 0);
		}
		return style;
	}

	public static int getWidgetAlpha() {
		SharedPreferences sp = App.getContext().getSharedPreferences(
				"widgestyle", Context.MODE_PRIVATE);
		int alpha = 30;
		if (sp != null) {
			alpha = sp.getInt("alpha", 30);
		}
		return alpha;
	}

	/**
	 * Returns the 4x2 widget state
	 */
	public static int getWidget4x2State() {
		SharedPreferences sp = App.getContext().getSharedPreferences(
				"widgestyle", Context.MODE_PRIVATE);
		int state = 0;
		if (sp != null) {
			state = sp.getInt("4x2_state", 0);
		}
		return state;
	}

	/**
	 * Returns the weather data source
	 */
	public static int getWeatherSource() {
		SharedPreferences sp = App.getContext().getSharedPreferences("Config",
				Context.MODE_PRIVATE);
		int type = 0;
		if (sp != null) {
			type = sp.getInt("weather_source", 0);
		}
		return type;
	}

	public static int getSettingFirstClick() {
		SharedPreferences sp = App.getContext().getSharedPreferences("Config",
				Context.MODE_PRIVATE);
		int firstclick = 0;
		if (sp != null) {
			firstclick = sp.getInt("settingFirstClick", 0);
		}
		return firstclick;
	}

	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * Reads 0 until mark2x1Updated has stored 1; none of the code here resets it.
	 */
	public static int get2x1UpdateState() {
		SharedPreferences sp = App.getContext().getSharedPreferences(
				"widgestyle", Context.MODE_PRIVATE);
		int state = 0;
		if (sp != null) {
			state = sp.getInt("2x1update_state", 0);
		}
		return state;
	}

	public static void mark2x1Updated() {
		SharedPreferences sp = App.getContext().getSharedPreferences(
				"widgestyle", Context.MODE_PRIVATE);
		sp.edit().putInt("2x1update_state", 1).commit();
	}

	/**
	 * Returns true if widget on flower style
	 */
	public static boolean isWidgetFlower() {
		SharedPreferences sp = App.getContext().getSharedPreferences(
				"widgestyle", Context.MODE_PRIVATE);
		boolean flower = true;
		if (sp != null) {
			flower = sp.getBoolean("widget_flower", true);
		}
		return flower;
	}

	/**
	 * Serializes only the ids, joined by '|', so a list with ids 101, 205 and 7 is stored as
	 * "101|205|7". An empty list removes the key instead, so loadCityList then sees null and
	 * returns an empty list.
	 */
	private void saveCityList() {
		StringBuilder builder = new StringBuilder();
		if (cityList.size() > 0) {
			builder.append(((WeatherData) cityList.get(0)).cityId);
			for (int index = 1; index < cityList.size(); index += 1) {
				builder.append('|').append(((WeatherData) cityList.get(index)).cityId);
			}
			LogUtils.verbose("Config", "saveCityList:" + builder.toString());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("cityList", builder.toString());
			editor.commit();
		} else {
			prefs.edit().remove("cityList").commit();
		}
	}

	/**
	 * Copies the city.db asset before any WeatherData is built, then rebuilds each saved id in
	 * stored order. It tries WeatherSaver.load first; otherwise it calls WeatherData.getInstance
	 * and saves the new object so the next start can load it.
	 */
	private ArrayList loadCityList() {
		DatabaseCopier.copyAsset(App.getContext(), "city.db");
		ArrayList list = new ArrayList();
		String s = prefs.getString("cityList", null);
		LogUtils.verbose("Config", "getAllWeather:" + s);
		if (s != null) {
			// The pipe must be escaped because split takes a regular expression.
			String[] cityIdArray = s.split("\\|");
			for (String id : cityIdArray) {
				try {
					WeatherData wdata = WeatherSaver.load(App.getContext(),
							Integer.parseInt(id));
					if (wdata == null) {
						wdata = WeatherData.getInstance(App.getContext(),
								Integer.parseInt(id));
						WeatherSaver.save(App.getContext(), wdata);
					}
					if (wdata != null) {
						list.add(wdata);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	public static void setWidgetFlower(boolean flower) {
		SharedPreferences sp = App.getContext().getSharedPreferences(
				"widgestyle", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("widget_flower", flower);
		editor.commit();
	}

	/**
	 * Splits minutes since midnight into hour and minute and picks a format from the system
	 * 24-hour setting. In 12-hour mode, hour 0 shows as 12 with time_12, hour 12 shows as 12 with
	 * time_12_pm, and later hours subtract 12. For example, 810 minutes gives h 13 and m 30, which
	 * becomes time_12_pm with 1 and 30.
	 */
	public static String formatMinutes(int minutes) {
		int h = minutes / 60;
		int m = minutes % 60;
		String ret = null;
		if (DateFormat.is24HourFormat(App.getContext()))
			ret = App.getContext().getString(R.string.time_24, h, m);
		else {
			if (h == 0)
				ret = App.getContext().getString(R.string.time_12, 12, m);
			else if (h == 12)
				ret = App.getContext().getString(R.string.time_12_pm, 12, m);
			else if (h > 12)
				ret = App.getContext().getString(R.string.time_12_pm, h - 12, m);
			else
				ret = App.getContext().getString(R.string.time_12, h, m);
		}
		return ret;
	}

	/**
	 * Adds the entry for city id 1, renamed to the auto_locate string; BaiduLocationListener's
	 * coordinate query excludes that same id. Because this goes through addCity, the 9-city cap
	 * and the duplicate check apply, and a second call does nothing.
	 */
	public static void addAutoLocate() {
		LogUtils.info("Config", "addAutoLocate");
		WeatherData data = WeatherData.getInstance(App.getContext(), 1);
		if (data != null) {
			data.city = App.getContext().getString(R.string.auto_locate);
			instance.addCity(data);
		}
	}

	public static void setWidgetStyle(int style) {
		SharedPreferences sp = App.getContext().getSharedPreferences(
				"widgestyle", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("style", style);
		editor.commit();
	}

	public static void setWidgetAlpha(int alpha) {
		SharedPreferences sp = App.getContext().getSharedPreferences(
				"widgestyle", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("alpha", alpha);
		editor.commit();
	}

	/**
	 * Store 4x2 widget state in to the shared preference
	 */
	public static void setWidget4x2State(int state) {
		SharedPreferences sp = App.getContext().getSharedPreferences(
				"widgestyle", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("4x2_state", state);
		editor.commit();
	}

	/**
	 * Store weather data source in to the shared preference
	 */
	public static void setWeatherSource(int type) {
		SharedPreferences sp = App.getContext().getSharedPreferences("Config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("weather_source", type);
		editor.commit();
	}

	/**
	 * Returns 0 until recordNmWeatherRefresh has run once.
	 */
	public final long getNmWeatherLastRefresh() {
		return prefs.getLong("nmWeatherLastRefreshMs", 0);
	}

	/**
	 * Always a two-element array holding the package name and then the activity name; either
	 * element is null when unset or after setClockPkg(null, null).
	 */
	public final String[] getClockPkg() {
		return new String[] { prefs.getString("clock_pkg_packageName", null),
				prefs.getString("clock_pkg_activityName", null) };
	}

	public final boolean isRemindWeather() {
		return prefs.getBoolean("remind_weather", true);
	}

	public final boolean isWarnWeather() {
		return prefs.getBoolean("warn_weather", true);
	}

	public final boolean isRemindNmWeather() {
		return prefs.getBoolean("remind_nm_weather", false);
	}

	public final String getLastLoginEmail() {
		return prefs.getString("last_login_email", null);
	}

	public final String getLastLoginPassword() {
		return prefs.getString("last_login_password", null);
	}

	public final boolean isGuessOpenActivity() {
		return prefs.getBoolean("guess_open_activity", true);
	}

	public final long getUploadFlowerTime() {
		return prefs.getLong("upload_flower_time", 0);
	}

	/**
	 * Stores the wall-clock time of this call in milliseconds; getUploadFlowerTime returns 0 until
	 * this has run.
	 */
	public final void updateUploadFlowerTime() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("upload_flower_time", System.currentTimeMillis());
		editor.commit();
	}

	public final int getVersionCode() {
		return prefs.getInt("versionCode", 0);
	}

	public final int getIsUpdated() {
		return prefs.getInt("isupdated", 0);
	}

	public final boolean isGuidePulldown() {
		return prefs.getBoolean("guide_pulldown", false);
	}

	public final void markGuidePulldown() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("guide_pulldown", true);
		editor.commit();
	}

	public final boolean isGuideSlideup() {
		return prefs.getBoolean("guide_slideup", false);
	}

	public final void markGuideSlideup() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("guide_slideup", true);
		editor.commit();
	}

	public final boolean isBehindGuideSlideleft() {
		return prefs.getBoolean("behind_guide_slideleft", false);
	}

	public final void markBehindGuideSlideleft() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("behind_guide_slideleft", true);
		editor.commit();
	}

	public final boolean isGuideChangeMoon() {
		return prefs.getBoolean("guide_change_moon", false);
	}

	public final void markGuideChangeMoon() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("guide_change_moon", true);
		editor.commit();
	}

	public final void recordTime() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("time", System.currentTimeMillis());
		editor.commit();
	}

	public final void setMoodLineTips(int id) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("moodLine_tips", id); // tips for mood line
		editor.commit();
	}

	/**
	 * Both indices are list positions, and to is applied after the removal. With [A, B, C],
	 * moveCity(0, 2) removes A to give [B, C] and then inserts at 2, giving [B, C, A]. An index
	 * outside the list throws IndexOutOfBoundsException before anything is saved, and the selected
	 * city id is unaffected.
	 */
	public final void moveCity(int from, int to) {
		WeatherData data = (WeatherData) cityList.get(from);
		cityList.remove(from);
		cityList.add(to, data);
		saveCityList();
	}

	public final void saveVersionInfo(int version, String url) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("versionCode", version);
		editor.putString("url", url);
		editor.commit();
	}

	public final void setAqiRankTime(long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("aqi_rank_time", time);
		editor.commit();
	}

	public final void addCity(WeatherData data) {
		// Appends a city only while fewer than 9 are held and its cityId is not already present;
		// either rejection just logs and returns.
		if (cityList.size() < 9) {
			for (int index = 0; index < cityList.size(); index += 1) {
				if (((WeatherData) cityList.get(index)).cityId == data.cityId) {
					LogUtils.error("Config",
							"addCity error:" + data.city + "is added");
					return;
				}
			}
			WeatherSaver.save(App.getContext(), data);
			// The list add must come before setCity, because setCity looks the new id up in
			// cityList through getCurrentWeatherData to fire warnings and would find nothing
			// otherwise. The saved list is written after the selection, and then the updater is
			// started.
			cityList.add(data);
			getInstance().setCity(data.cityId);
			saveCityList();
			WeatherUpdater.getInstance().startUpdate();
		} else {
			LogUtils.error("Config", "addCity error:data_list size is 9");
		}
	}

	public final void setUseDate(String time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("use_date", time);
		editor.commit();
	}

	public final void setClockPkg(String packageName, String activityName) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("clock_pkg_packageName", packageName);
		editor.putString("clock_pkg_activityName", activityName);
		editor.commit();
	}

	public final void setFeelingOrder(boolean order) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("feeling_order", order);
		editor.commit();
	}

	public final long getTime() {
		return prefs.getLong("time", 0);
	}

	public final void enableAqiOpenShow() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("aqi_open_show", true);
		editor.commit();
	}

	public final long getAqiRankTime() {
		return prefs.getLong("aqi_rank_time", 0);
	}

	public final void markDialogRemind() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("dialog_remind", 1);
		editor.commit();
	}

	public final int getDialogRemind() {
		return prefs.getInt("dialog_remind", 0);
	}

	public final boolean isDialogLevelMax() {
		return prefs.getBoolean("dialog_level_max", false);
	}

	public final void markDialogLevelMax() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("dialog_level_max", true);
		editor.commit();
	}

	public final void saveDialogShareTime() {
		LogUtils.verbose("Config", "saveDialogShareTime");
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("dialog_time", System.currentTimeMillis());
		editor.commit();
	}

	public final long getDialogShareTime() {
		LogUtils.verbose("Config", "getDialogShareTime");
		return prefs.getLong("dialog_time", 0);
	}

	public final void saveShareFirstClick() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("share_first_click", System.currentTimeMillis());
		editor.commit();
	}

	public final boolean isPrefConstellationSwitch() {
		return prefs.getBoolean("pref_constellation_switch", true);
	}

	public final int getPrefConstellationUnlogin() {
		return prefs.getInt("pref_constellation_unlogin", 0);
	}

	public final void markSettingReminder() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("setting_reminder", 1);
		editor.commit();
	}

	public final void markConstellationRemind() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("constellation_remind", 1);
		editor.commit();
	}

	public final int getActivityOrientation() {
		return prefs.getInt("activity_orientation", 0);
	}

	public final int getSettingsState() {
		return prefs.getInt("settings_state", 0);
	}

	/**
	 * 获得使用日期值，默认值为“1970-10-1”
	 * 
	 * @return 日期值
	 */
	public final String getUseDate() {
		return prefs.getString("use_date", "1970-10-1");
	}

	public final void setFlowerUpdateTips(int id) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("flower_update_tips", id); // tips for flower update
		editor.commit();
	}

	public final void setActivities(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("activities", value);
		editor.commit();
	}

	public final void setLastLogin(String email, String password) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("last_login_email", email);
		editor.putString("last_login_password", password);
		editor.commit();
	}

	public final void setRemindWeather(boolean remind) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("remind_weather", remind);
		editor.commit();
	}

	public final String getActivities() {
		return prefs.getString("activities", "00000000");
	}

	public final void setMoodUpdateTips(int id) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("mood_update_tips", id); // tips for mood update
		editor.commit();
	}

	public final void setLastWarnInfo(String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("last_warn_info", value);
		editor.commit();
	}

	public final void setWarnWeather(boolean warn) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("warn_weather", warn);
		editor.commit();
	}

	public final int getMoodLineTips() {
		return prefs.getInt("moodLine_tips", 0); // tips for mood line
	}

	public final void setUserLookMoodItem(int id) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("user_look_mood_item", id); // the item last look
		editor.commit();
	}

	public final void setRemindNmWeather(boolean remind) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("remind_nm_weather", remind);
		editor.commit();
	}

	public final void markSettingsActivitiesNew() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref_settings_activities_new", true);
		editor.commit();
	}

	public final void setCity(int id) {
		// Compares against the stored id rather than the field, and returns early when unchanged
		// so widgets and the notification are not refreshed needlessly. Otherwise it persists the
		// id and refreshes all widgets and the weather notification. If the new city's data is
		// found and hasData is set, it also runs the warning check and writes the data back with
		// WeatherSaver.update. An id of -1 finds no data and skips that last step.
		if (getCityId() == id)
			return;
		LogUtils.verbose("Config", "setCity:" + id);
		cityId = id;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("cityId", cityId);
		editor.commit();
		RemoteWidget.refreshAllWidgets();
		NM.showWeatherNotification(App.getContext());
		WeatherData data = getCurrentWeatherData();
		if (data != null && data.hasData) {
			WeatherUpdater.notifyWarning(data);
			WeatherSaver.update(App.getContext(), data.cityId, data);
		}
	}

	public final void setGuessOpenActivity(boolean flag) {
		// The new state is reported before it is stored.
		StatsReporter.reportGuessOpenState(App.getInstance()
				.getApplicationContext(), flag);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("guess_open_activity", flag);
		editor.commit();
	}

	public final void deleteCity(int id) {
		LogUtils.verbose("Config", "deleteCity:" + id);
		// Drops the city from the updater queue and from WeatherSaver before removing it from the
		// in-memory list.
		WeatherUpdater.getInstance().removeFromQueue(id);
		WeatherSaver.remove(App.getContext(), id);
		for (int index = 0; index < cityList.size(); index += 1) {
			if (id == ((WeatherData) cityList.get(index)).cityId) {
				LogUtils.verbose("Config", "data_list remove:" + index);
				cityList.remove(index);
			}
		}
		// Runs only when the deleted city was current. Notices are cleared and the first remaining
		// city becomes current, or -1 when none remain, which setCity still persists and
		// broadcasts.
		if (cityId == id) {
			new NM(App.getContext());
			NM.clearRainyNotice();
			new NM(App.getContext()).showWarning("", "", false);
			if (cityList.size() > 0)
				setCity(((WeatherData) cityList.get(0)).cityId);
			else
				setCity(-1);
		}
		// Saved last so the persisted list matches the list after removal.
		saveCityList();
	}

	public final boolean isPrefSettingsActivitiesNew() {
		return prefs.getBoolean("pref_settings_activities_new", false);
	}

	/**
	 * 通过城市id取得对应天气数据，不存在则返回null
	 * 
	 * @param id
	 *            城市id
	 * @return 天气数据，不存在则返回null
	 */
	public final WeatherData getWeatherDataById(int id) {
		// Linear search that returns the first entry with a matching cityId. It logs an error and
		// returns null when the list is empty or nothing matches, so callers must handle null.
		if (cityList != null && cityList.size() > 0) {
			Iterator iterator = cityList.iterator();
			while (iterator.hasNext()) {
				WeatherData d = (WeatherData) iterator.next();
				if (d.cityId == id)
					return d;
			}
		}
		LogUtils.error("Config", "getWeatherDataById" + "  id is " + id
				+ " data is null");
		return null;
	}

	public final void markActivitiesFestivalNew() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref_activities_festival_new", true);
		editor.commit();
	}

	public final void setPrefConstellationSwitch(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref_constellation_switch", value);
		editor.commit();
	}

	/**
	 * Returns the position of the first matching city, or -1 when absent; getCurrentCityIndex
	 * relies on that -1 when nothing is selected.
	 */
	public final int indexOfCity(int id) {
		int ret = -1;
		for (int index = 0; index < cityList.size(); index += 1) {
			if (id == ((WeatherData) cityList.get(index)).cityId) {
				ret = index;
				break;
			}
		}
		return ret;
	}

	public final boolean isPrefActivitiesFestivalNew() {
		return prefs.getBoolean("pref_activities_festival_new", false);
	}

	public final int getFlowerUpdateTips() {
		return prefs.getInt("flower_update_tips", 0); // tips for flower update
	}

	public final void setUpdateWay(int id) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("update_way", id);
		editor.commit();
	}

	public final int getMoodUpdateTips() {
		return prefs.getInt("mood_update_tips", 0); // tips for mood update
	}

	public final void setUpdateTimeStart(int time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("update_time_start", time);
		editor.commit();
	}

	public final void clearFirstEnterApp() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("first_enter_app", false);
		editor.commit();
	}

	public final void setUpdateTimeEnd(int time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("update_time_end", time);
		editor.commit();
	}

	public final void setFeeling(int value) {
		LogUtils.verbose("Config", "setFeeling:" + value);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("feeling", value);
		editor.commit();
	}

	public final boolean isFirstEnterApp() {
		return prefs.getBoolean("first_enter_app", true);
	}

	public final int getCityId() {
		// Reads the preference rather than the cityId field, and returns -1 when no city was ever
		// selected.
		return prefs.getInt("cityId", -1);
	}

	public final void setUpdateIntervalIndex(int index) {
		LogUtils.verbose("Config", "setUpdateIntervalIndex:" + index);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("updateInterval_index", index);
		editor.commit();
	}

	public final String getLastWarnInfo() {
		return prefs.getString("last_warn_info", "1970-1-1");
	}

	public final void markTipShown(int id) {
		// Records a tip once: GrowthSystem.notifyPicked fires only on the first call for an id,
		// and repeat calls change nothing.
		if (!isTipShown(id)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(tipKeys[id], true);
			editor.commit();
			GrowthSystem.getInstance().notifyPicked(id);
		}
	}

	/**
	 * 删除所有城市数据与相应数据库
	 */
	public final void clearWeatherData() {
		LogUtils.info("Config",
				"clearWeatherData");
		// Order matters here. The selection is reset to -1 and stored first, then saveCityList
		// sees an empty list and removes the saved ids, and finally WeatherSaver.clear drops
		// stored weather. Widgets are not refreshed, since setCity is bypassed.
		this.cityList.clear();
		this.cityId = -1;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("cityId", cityId);
		editor.commit();
		saveCityList();
		WeatherSaver.clear(App.getContext());
	}

	public final boolean isTipShown(int id) {
		return prefs.getBoolean(tipKeys[id], false);
	}

	public final int[] getCityIds() {
		// Ids come out in the same order as cityList, so ids[i] matches list position i; an empty
		// list gives an empty array.
		int len = cityList.size();
		int[] ids = new int[len];
		for (int index = 0; index < len; index += 1) {
			ids[index] = ((WeatherData) cityList.get(index)).cityId;
		}
		return ids;
	}

	public final WeatherData getCurrentWeatherData() {
		return getWeatherDataById(getCityId());
	}

	public final int getCurrentCityIndex() {
		return indexOfCity(getCityId());
	}

	public final int getUpdateWay() {
		return prefs.getInt("update_way", 0);
	}

	public final int getUpdateTimeStart() {
		// Defaults are minutes since midnight, ready for formatMinutes: 60*7 = 420 gives hour 7
		// and minute 0, and getUpdateTimeEnd's 60*22 = 1320 gives hour 22.
		return prefs.getInt("update_time_start", 60 * 7);
	}

	public final void setIsUpdated(int isUpdatedInt) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("isupdated", isUpdatedInt);
		editor.commit();
	}

	public final int getUpdateTimeEnd() {
		return prefs.getInt("update_time_end", 60 * 22);
	}

	public final void setPrefConstellationUnlogin(int id) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("pref_constellation_unlogin", id);
		editor.commit();
	}

	public final int getUpdateIntervalIndex() {
		return prefs.getInt("updateInterval_index", 0);
	}

	public final void setActivityOrientation(int orientation) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("activity_orientation", orientation);
		editor.commit();
	}

	public final int getFeeling() {
		return prefs.getInt("feeling", 0);
	}

	/**
	 * Record the settings state
	 */
	public final void setSettingsState(int state) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("settings_state", state);
		editor.commit();
	}

	public final boolean isFeelingOrder() {
		return prefs.getBoolean("feeling_order", true);
	}

	public final void recordNmWeatherRefresh() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("nmWeatherLastRefreshMs", System.currentTimeMillis());
		editor.commit();
	}
}
