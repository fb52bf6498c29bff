/*
 * Saves and restores WeatherData objects by reflection. toJson copies the public String and
 * primitive fields of an object into a JSON string, and fromJson sets them back on a new instance.
 * The data itself, its weathers and its living each go to their own column. The partial savers
 * pass only the columns they name to write, which updates the row or inserts it when it is
 * missing. Every public method opens a fresh helper and closes the database before returning.
 */
package com.dravinex.zqUtil.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravinex.zqWeatherHD.WeatherData;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Stores each city's WeatherData in weather.db, one WEATHER row per cityId. meta holds the public
 * String and primitive fields of WeatherData, weathers and living the public fields of WeatherXml
 * and LivingXml, each as JSON. Called from the update threads and the UI thread, hence
 * synchronized. Nothing here reads AppConfig, because load runs inside its initializer.
 */
public final class WeatherSaver {
	private static final String TABLE = "WEATHER";

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "weather.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// cityId is the primary key, so write's update-then-insert keeps exactly one row per
			// city.
			db.execSQL("CREATE TABLE WEATHER(cityId INTEGER PRIMARY KEY, meta TEXT, weathers TEXT, living TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Returns the stored data of cityId, or null when none is stored.
	 */
	public static synchronized WeatherData load(Context context, int cityId) {
		WeatherData data = null;
		SQLiteDatabase db = new Helper(context).getReadableDatabase();
		try {
			Cursor cursor = db.query(TABLE, new String[] { "meta", "weathers", "living" }, "cityId=?",
					new String[] { String.valueOf(cityId) }, null, null, null);
			if (cursor.moveToNext()) {
				// When the weathers or living column is NULL, fromJson returns null, so that field
				// of the loaded data becomes null.
				data = fromJson(cursor.getString(0), new WeatherData());
				data.weathers = fromJson(cursor.getString(1), new WeatherData.WeatherXml());
				data.living = fromJson(cursor.getString(2), new WeatherData.LivingXml());
			}
			cursor.close();
		} finally {
			db.close();
		}
		return data;
	}

	public static synchronized void save(Context context, WeatherData data) {
		update(context, data.cityId, data);
	}

	/**
	 * The row key is the given cityId, which may differ from data.cityId. The meta column still
	 * stores the data's own cityId field.
	 */
	public static synchronized void save(Context context, int cityId, WeatherData data) {
		update(context, cityId, data);
	}

	/**
	 * Replaces the whole record of cityId.
	 */
	public static synchronized void update(Context context, int cityId, WeatherData data) {
		ContentValues values = new ContentValues();
		// All three columns are written. A null weathers or living is stored as SQL NULL, and load
		// later gives that field back as null.
		values.put("meta", toJson(data));
		values.put("weathers", toJson(data.weathers));
		values.put("living", toJson(data.living));
		write(context, cityId, values);
	}

	/**
	 * Stores the weather and the scalar fields (updateDate, hasData, warningDateMs...).
	 */
	public static synchronized void saveWeather(Context context, int cityId, WeatherData data) {
		ContentValues values = new ContentValues();
		values.put("meta", toJson(data));
		values.put("weathers", toJson(data.weathers));
		// living is left out of values, so an update keeps the stored living column, and an insert
		// leaves it NULL.
		write(context, cityId, values);
	}

	/**
	 * Stores the living indexes and the scalar fields (hasLiving...).
	 */
	public static synchronized void saveLiving(Context context, int cityId, WeatherData data) {
		ContentValues values = new ContentValues();
		values.put("meta", toJson(data));
		values.put("living", toJson(data.living));
		write(context, cityId, values);
	}

	public static synchronized void remove(Context context, int cityId) {
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		try {
			db.delete(TABLE, "cityId=?", new String[] { String.valueOf(cityId) });
		} finally {
			db.close();
		}
	}

	public static synchronized void clear(Context context) {
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		try {
			db.delete(TABLE, null, null);
		} finally {
			db.close();
		}
	}

	/**
	 * Updates the given columns of cityId's row, inserting the row when it is missing.
	 */
	private static void write(Context context, int cityId, ContentValues values) {
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		try {
			// update returns the number of rows changed. Zero means the city has no row yet, so
			// cityId is added and the same values are inserted.
			if (db.update(TABLE, values, "cityId=?", new String[] { String.valueOf(cityId) }) == 0) {
				values.put("cityId", cityId);
				db.insert(TABLE, null, values);
			}
		} finally {
			db.close();
		}
	}

	/**
	 * The public, non-static String and primitive fields of obj as a JSON object; null stays null.
	 * Null Strings are left out.
	 */
	private static String toJson(Object obj) {
		if (obj == null)
			return null;
		JSONObject json = new JSONObject();
		try {
			// getFields includes inherited public fields. Nested objects and other reference types
			// are skipped, which is why weathers and living need columns of their own.
			for (Field field : obj.getClass().getFields()) {
				Class<?> type = field.getType();
				if (!Modifier.isStatic(field.getModifiers()) && (type.isPrimitive() || type == String.class))
					json.put(field.getName(), field.get(obj));
			}
		} catch (Exception e) {
			// Reflection and JSON errors are rethrown unchecked, so callers never handle a checked
			// exception.
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	/**
	 * Sets the public fields of obj named in text (written by toJson) and returns obj, or null when
	 * text is null. JSON gives an int value as Integer and a larger one as Long; Field.set widens
	 * both to a long field.
	 */
	private static <T> T fromJson(String text, T obj) {
		if (text == null)
			return null;
		try {
			// Only keys present in text are applied. A field missing from the JSON, such as a
			// String saved as null, keeps the value obj's constructor gave it.
			JSONObject json = new JSONObject(text);
			for (Field field : obj.getClass().getFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && json.has(field.getName()))
					field.set(obj, json.get(field.getName()));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return obj;
	}
}
