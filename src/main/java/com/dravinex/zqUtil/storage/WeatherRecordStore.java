/*
 * Keeps one mood record per day in a SQLite table and rebuilds a day-by-day timeline from it. Each
 * public method opens a fresh helper, runs its query or write, and closes the database before
 * returning. All of them are synchronized on the class, so calls from different threads run one at
 * a time. Writes go through write, which replaces the whole row for a date; reads go through find
 * and read, which map the four columns by position.
 */
package com.dravinex.zqUtil.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravinex.zqWeatherHD.MoodRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stores the mood records (MoodRecord) in mood.db, one MOOD row per day keyed by the record's
 * yyyyMMdd date. Today's record holds the feeling and the weather of the day and the user's mood
 * message.
 */
public final class WeatherRecordStore {
	private static final String TABLE = "MOOD";

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, "mood.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// date is the primary key, so the REPLACE insert in write overwrites a day's row
			// instead of adding a second one.
			db.execSQL("CREATE TABLE MOOD(date INTEGER PRIMARY KEY, feeling INTEGER, userMood TEXT, moodWeather TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Stores or replaces today's record with the current feeling and weather, keeping today's mood
	 * message.
	 */
	public static synchronized void record(Context context) {
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		try {
			MoodRecord today = find(db, MoodRecord.currentDateKey());
			// The message from today's stored row is passed to createMoodRecord, so the replaced
			// row keeps it. When no row exists yet, null is passed.
			write(db, MoodRecord.createMoodRecord(today != null ? today.userMood : null));
		} finally {
			db.close();
		}
	}

	/**
	 * Whether a record for today is stored.
	 */
	public static synchronized boolean hasRecord(Context context) {
		SQLiteDatabase db = new Helper(context).getReadableDatabase();
		try {
			return find(db, MoodRecord.currentDateKey()) != null;
		} finally {
			db.close();
		}
	}

	/**
	 * Sets today's mood message (null or empty clears it), creating today's record if it is missing.
	 */
	public static synchronized void saveMood(Context context, String message) {
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		try {
			MoodRecord today = find(db, MoodRecord.currentDateKey());
			// With no row yet, the message goes into a newly built record exactly as given, so on
			// this path an empty string is not turned into null.
			if (today == null) {
				today = MoodRecord.createMoodRecord(message);
			} else if (message != null && message.length() > 0) {
				today.userMood = message;
			} else {
				today.userMood = null;
			}
			write(db, today);
		} finally {
			db.close();
		}
	}

	public static synchronized void deleteRecord(Context context, long date) {
		SQLiteDatabase db = new Helper(context).getWritableDatabase();
		try {
			db.delete(TABLE, "date=?", new String[] { String.valueOf(date) });
		} finally {
			db.close();
		}
	}

	/**
	 * The stored records, newest first.
	 */
	public static synchronized List<MoodRecord> getRecords(Context context) {
		List<MoodRecord> records = new ArrayList<MoodRecord>();
		SQLiteDatabase db = new Helper(context).getReadableDatabase();
		try {
			// Sorting the numbers in descending order gives newest first, because yyyyMMdd keys
			// compare as numbers in calendar order.
			Cursor cursor = db.query(TABLE, new String[] { "date", "feeling", "userMood", "moodWeather" }, null,
					null, null, null, "date DESC");
			while (cursor.moveToNext()) {
				records.add(read(cursor));
			}
			cursor.close();
		} finally {
			db.close();
		}
		return records;
	}

	/**
	 * The records for the mood line, newest first, one row per day from the newest record back to
	 * the oldest: a day with no record gets a blank entry (feeling -1), which is not stored. Never
	 * null.
	 */
	public static synchronized List<MoodRecord> loadMoods(Context context) {
		List<MoodRecord> records = getRecords(context);
		List<MoodRecord> days = new ArrayList<MoodRecord>();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		for (MoodRecord record : records) {
			// Example: records for the 10th and the 7th give the entries 10th, 9th (blank), 8th
			// (blank), 7th. The newest record gets no blanks before it, so days after it up to
			// today are not filled.
			if (!days.isEmpty()) {
				// Walks back one day at a time from the previous entry to this record's day.
				int[] parts = days.get(days.size() - 1).getDateParts();
				Calendar day = Calendar.getInstance();
				// Month is zero-based in Calendar, hence minus one. The time of day left by
				// getInstance does not matter, because only the formatted date is used.
				day.set(parts[0], parts[1] - 1, parts[2]);
				for (;;) {
					day.add(Calendar.DAY_OF_MONTH, -1);
					long key = Long.parseLong(format.format(day.getTime()));
					// Keys fall on every step, so comparing with <= always ends the walk once the
					// record's day is reached or passed.
					if (key <= record.date) {
						break;
					}
					MoodRecord blank = new MoodRecord();
					blank.date = key;
					blank.feeling = -1;
					days.add(blank);
				}
			}
			days.add(record);
		}
		return days;
	}

	/**
	 * Looks up one row by its date key and returns null when there is none. The caller owns db and
	 * closes it.
	 */
	private static MoodRecord find(SQLiteDatabase db, long date) {
		MoodRecord record = null;
		Cursor cursor = db.query(TABLE, new String[] { "date", "feeling", "userMood", "moodWeather" }, "date=?",
				new String[] { String.valueOf(date) }, null, null, null);
		if (cursor.moveToNext()) {
			record = read(cursor);
		}
		cursor.close();
		return record;
	}

	/**
	 * Column indexes must match the projection order used in find and getRecords: date, feeling,
	 * userMood, moodWeather.
	 */
	private static MoodRecord read(Cursor cursor) {
		MoodRecord record = new MoodRecord();
		record.date = cursor.getLong(0);
		record.feeling = cursor.getInt(1);
		record.userMood = cursor.getString(2);
		record.moodWeather = cursor.getString(3);
		return record;
	}

	/**
	 * All four columns are written, so a replaced row keeps nothing of the old one. Callers must
	 * pass a complete record.
	 */
	private static void write(SQLiteDatabase db, MoodRecord record) {
		ContentValues values = new ContentValues();
		values.put("date", record.date);
		values.put("feeling", record.feeling);
		values.put("userMood", record.userMood);
		values.put("moodWeather", record.moodWeather);
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
