/*
 * Wraps SQLiteOpenHelper around a database file that the caller names, so callers read whatever
 * file already sits at that path.
 */
package com.dravinex.zqUtil.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database copied from assets by DatabaseCopier (city.db, table CITY). The copied file
 * has user_version 0, so onCreate runs once on first open; neither callback touches the data.
 */
public final class CityDatabaseHelper extends SQLiteOpenHelper {
	public CityDatabaseHelper(Context context, String name) {
		// Version 1 with no cursor factory. After the first open the file is stamped version 1, so
		// the empty onCreate does not run again.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
