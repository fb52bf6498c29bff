/*
 * Creates the SQLite file festival_activities.db with one table of festival promotions, which
 * Festivalhandler opens through a new helper on every access. Any version change drops and
 * recreates the table, so stored rows are discarded, not migrated.
 */
package com.dravinex.zqWeatherHD.Festival;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class FestivalDbHelper extends SQLiteOpenHelper
{
    public FestivalDbHelper(final Context context) {
        super(context, "festival_activities.db", null, 1);
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // Column names must match the keys saveFestival writes and queryFestivals reads; mark is
        // never written.
        sqLiteDatabase.execSQL(new StringBuilder().append("CREATE TABLE festival_activities_tab(").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,").append("mark").append(" INTEGER,").append("sTitle").append(" TEXT,").append("sCoverImg").append(" TEXT,").append("sAbstract").append(" TEXT,").append("endTime").append(" TEXT,").append("Qudao").append(" TEXT,").append("Award").append(" INTEGER,").append("url").append(" TEXT").append(");").toString());
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS festival_activities_tab");
        this.onCreate(sqLiteDatabase);
    }
}
