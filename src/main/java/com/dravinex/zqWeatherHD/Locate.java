/*
 * Resolves a city name against the bundled city database, returning its stored name and province,
 * and defines a Location subclass that carries a city name and province alongside the coordinates.
 * lookupCity copies the database asset, opens it for reading and keeps the first matching row.
 */
package com.dravinex.zqWeatherHD;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.dravinex.zqUtil.db.CityDatabaseHelper;
import com.dravinex.zqUtil.db.DatabaseCopier;
import com.dravinex.zqUtil.logging.LogUtils;

public final class Locate
{    
    /**
     * cityName and province are package-private with getters only, so only code in this package
     * can set them.
     */
    public static class LocationEx extends Location {

        String cityName;
        String province;

        public LocationEx(String provider) {
            super(provider);
        }

        final public String getCityName() {
            return cityName;
        }

        final public String getProvince() {
            return province;
        }

    }
    
    /**
     * Loading city data from the city database.
     * 
     * @return
     *          city name and province, or null if not found.
     */
    public static String[] lookupCity(String cityName, String provinceHint)
    {
	String[] city = null;
	SQLiteDatabase cityDb = null;
	try
	{	
	    if (cityName != null)
	    {
		// The asset is copied before each lookup so the database file exists before the helper
		// opens it.
		DatabaseCopier.copyAsset(App.getInstance().getApplicationContext(), "city.db");
		
		final CityDatabaseHelper cityDbHelper = new CityDatabaseHelper(App.getInstance().getApplicationContext(), "city.db");
		cityDb = cityDbHelper.getReadableDatabase();
		
		final String selection = "cityname=?";
		
		// Matches cityname exactly; several rows can share a name, and the loop keeps the first
		// whose province fits the hint.
		Cursor cursor = cityDb.query("CITY", new String[]{"cityname", "province"}, selection, new String[]{cityName}, null, null, null);
		if (cursor != null)
		{
		    while (cursor.moveToNext())
		    {
			final String cn = cursor.getString(cursor.getColumnIndex("cityname"));
			final String cp = cursor.getString(cursor.getColumnIndex("province"));
			// Without a hint the first row wins; with one, the row's province must be a substring
			// of the hint, e.g. hint "Hubei Province" accepts province "Hubei".
			if (provinceHint == null)
			{
			    city = new String[2];
			    city[0] = cn;
			    city[1] = cp;
			    break;
			}
			else if (provinceHint.contains(cp))
			{
			    city = new String[2];
			    city[0] = cn;
			    city[1] = cp;
			    break;
			}
		    }
		    cursor.close();
		}
	    }
	}
	finally
	{
	    // Closed in finally so the database is released even when the query throws.
	    if (cityDb != null)
	    {
		cityDb.close();
	    }
	}
	
	// A null cityName returns null without opening the database or logging; only a real miss is
	// logged.
	if (city == null && cityName != null)
	{
	    LogUtils.debug("locate", cityName + " is not exist in db");
	}
	
	return city;
    }
}
