/*
 * Turns a finished location fix into a city and province. It strips configured suffixes from the
 * returned place names, resolves them through Locate.lookupCity, and falls back to the nearest row
 * of city.db by coordinates. The result goes into App.getInstance().location, and the optional
 * lock is then woken so a waiting thread can read it.
 */
package com.dravinex.zqWeatherHD;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.location.BDLocation;
import com.dravinex.zqUtil.db.CityDatabaseHelper;
import com.dravinex.zqUtil.logging.LogUtils;

/**
 * 百度定位回调类
 * 
 */
public final class BaiduLocationListener implements com.baidu.location.d {

	public static final int[] locateCodes = { 61, 65, 161 };

	private Object lock;

	/**
	 * 
	 * @param lock
	 *            可以为null，不为null时定位结束后会被唤醒
	 */
	public BaiduLocationListener(Object lock) {
		this.lock = lock;
	}

	@Override
	public final void a(BDLocation location) {
		String city = null;
		String prov = null;
		if (location != null) {
			Resources res = App.getInstance().getResources();
			if (location.i() != null)
				city = location.i()
						.replaceAll(res.getString(R.string.city_ext) + '$', "");
			if (location.j() != null)
				prov = location
						.j()
						.replaceAll(
								res.getString(R.string.province_ext_muni) + '$',
								"")
						.replaceAll(
								res.getString(R.string.province_ext_ah) + '$',
								"");
			String district = null;
			if (location.h() != null)
				district = location.h().replaceAll(
						res.getString(R.string.district_ext) + '$', "");
			Locate.LocationEx data = new Locate.LocationEx("baidu");
			// Tries the province first and then the city, each paired with the district. Only when
			// both fail does the coordinate lookup run, with b() and c() passed as lat and lon.
			String[] info = Locate.lookupCity(prov, district);
			if (info == null)
				info = Locate.lookupCity(city, district);
			if (info != null) {
				data.cityName = info[0];
				data.province = info[1];
				App.getInstance().location = data;
			} else {
				info = getCityByLatLon(App.getContext(), location.b(),
						location.c());
				if (info != null) {
					data.cityName = info[0];
					data.province = info[1];
					App.getInstance().location = data;
				}
			}
		} else {
			App.getInstance().location = null;
		}
		// Waiters are woken in every case; when nothing matches, App's location keeps whatever it
		// held before.
		if (lock != null) {
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}

	private static String[] getCityByLatLon(Context context, double lat,
			double lon) {
		String[] ret = null;
		LogUtils.verbose("DB", "getCityByLat" + " lat:" + lat + ", lon:" + lon);
		SQLiteDatabase db = new CityDatabaseHelper(context, "city.db")
				.getWritableDatabase();
		// Keeps rows within 2 of both coordinates, skips _id 1, and orders by the summed absolute
		// differences, reading only the first row. A row 0.5 and 1.0 away (sum 1.5) beats one 1.2
		// and 0.4 away (sum 1.6), and no row in range yields null.
		Cursor cursor = db
				.rawQuery(
						"select *,(lat1+lon1) as latAndlon from (select _id,cityname,province,abs(lat-?) as lat1 ,abs(lon-?) as lon1 from CITY) as cityInfo where lat1<2 and lon1<2 and _id!=1 order by latAndlon asc",
						new String[] { String.valueOf(lat), String.valueOf(lon) });
		if (cursor != null) {
			if (cursor.moveToNext()) {
				ret = new String[] {
						cursor.getString(cursor.getColumnIndex("cityname")),
						cursor.getString(cursor.getColumnIndex("province")) };
				LogUtils.verbose("DB", "getCityByLatLon" + " city:" + ret[0]
						+ ", prov:" + ret[1]);
			}
			cursor.close();
		}
		db.close();
		return ret;
	}
}
