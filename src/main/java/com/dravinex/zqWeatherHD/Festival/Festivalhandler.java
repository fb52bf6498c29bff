/*
 * Stores, loads and refreshes festival promotions for the app. Data arrives from fetchFestivalJson
 * as a JSON array, becomes FestivalModel objects, and is persisted row by row in SQLite through
 * FestivalDbHelper. Cover images are cached in FileCache, keyed by their URL. The database methods
 * share the class lock, so a query, insert or delete never overlaps another, and each one opens
 * and closes its own database handle. FestivalModel also round-trips through JSON and Parcel.
 */
package com.dravinex.zqWeatherHD.Festival;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.dravinex.zqUtil.share.FileCache;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Festivalhandler
{
    /**
     * Returns the cached cover for this URL, or the app logo resource when FileCache has nothing,
     * so callers get the logo until downloadBitmap has stored the image.
     */
    public static Bitmap loadFestivalImage(final String url) {
        Bitmap bitmap;
        if ((bitmap = FileCache.getInstance().get(url)) == null) {
            bitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.app_logo);
        }
        return bitmap;
    }

    /**
     * Reads every row into a FestivalModel; _id and mark are not read. An empty table yields an
     * empty list, never null. The cursor and the database are closed before returning.
     */
    public static synchronized ArrayList queryFestivals(final Context context) {
        final ArrayList<FestivalModel> list = new ArrayList<FestivalModel>();
        final SQLiteDatabase db = new FestivalDbHelper(context).getReadableDatabase();
        final Cursor cursor = db.rawQuery("select * from festival_activities_tab", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final FestivalModel festivalModel = new FestivalModel();
                festivalModel.setTitle(cursor.getString(cursor.getColumnIndex("sTitle")));
                festivalModel.setCoverImg(cursor.getString(cursor.getColumnIndex("sCoverImg")));
                festivalModel.setSummary(cursor.getString(cursor.getColumnIndex("sAbstract")));
                festivalModel.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
                festivalModel.setQudao(cursor.getString(cursor.getColumnIndex("Qudao")));
                festivalModel.setAward(cursor.getInt(cursor.getColumnIndex("Award")));
                festivalModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                list.add(festivalModel);
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * Returns at once; each call starts its own refresh on a new thread.
     */
    public static void startUpdate() {
        new Thread(new FestivalUpdater()).start();
    }

    /**
     * Inserts one row per call with no duplicate check, so FestivalUpdater clears the table before
     * saving; mark stays null.
     */
    public static synchronized void saveFestival(final Context context, final FestivalModel festivalModel) {
        final SQLiteDatabase db = new FestivalDbHelper(context).getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("sTitle", festivalModel.getTitle());
        contentValues.put("sCoverImg", festivalModel.getCoverImg());
        contentValues.put("sAbstract", festivalModel.getSummary());
        contentValues.put("endTime", festivalModel.getEndTime());
        contentValues.put("Qudao", festivalModel.getQudao());
        contentValues.put("Award", festivalModel.getAward());
        contentValues.put("url", festivalModel.getUrl());
        db.insert("festival_activities_tab", null, contentValues);
        db.close();
    }

    /**
     * Rebuilds the model stored as JSON under festival_model, and returns null when that text
     * cannot be parsed as an object. Missing fields do not cause null, because the FestivalModel
     * constructor handles its own JSONException.
     */
    public static FestivalModel loadSavedFestival() {
        final String json = App.getContext().getSharedPreferences("festival_pref", Context.MODE_PRIVATE).getString("festival_model", "");
        try {
            return new FestivalModel(new JSONObject(json));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Removes all rows; FestivalUpdater calls this only after a successful fetch.
     */
    public static synchronized void clearFestivals(final Context context) {
        final SQLiteDatabase db = new FestivalDbHelper(context).getWritableDatabase();
        db.delete("festival_activities_tab", null, null);
        db.close();
    }

    /**
     * Stores the endTime of the first row from queryFestivals under time_flag; with an empty table
     * nothing is written. commit writes synchronously before returning.
     */
    public static void saveTimeFlag() {
        final ArrayList festivals = queryFestivals(App.getInstance());
        if (festivals.size() > 0) {
            final SharedPreferences.Editor editor = App.getContext().getSharedPreferences("festival_pref", Context.MODE_PRIVATE).edit();
            editor.putString("time_flag", ((FestivalModel) festivals.get(0)).getEndTime());
            editor.commit();
        }
    }

    /**
     * Fetches an image with a 3-second connect timeout, decodes it, and caches it in FileCache
     * under its URL. A failure before decoding is logged and yields null. The stream is closed in
     * every case.
     */
    static Bitmap downloadBitmap(final String url) {
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            final URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.connect();
            in = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            FileCache.getInstance().put(bitmap, url);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Performs a blocking GET, reads the body as UTF-8 and parses it as a JSON array. A network
     * error, or a body that is not an array, returns null, which FestivalUpdater treats as no
     * update.
     */
    static JSONArray fetchFestivalJson(final String url) {
        final HttpGet httpGet = new HttpGet(url);
        try {
            final org.apache.http.HttpEntity entity = new DefaultHttpClient().execute(httpGet).getEntity();
            final String json = EntityUtils.toString(entity, "UTF-8");
            System.out.println("festival: " + json);
            if (json != null) {
                return new JSONArray(json);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds a FestivalModel from a Parcel for FestivalModel.CREATOR; newArray returns a typed
     * FestivalModel array.
     */
    static final class FestivalModelCreator implements Parcelable.Creator
    {
        // Arguments are read left to right, in the order writeToParcel wrote them.
        @Override
        public final Object createFromParcel(final Parcel parcel) {
            return new FestivalModel(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString());
        }

        @Override
        public final Object[] newArray(final int size) {
            return new FestivalModel[size];
        }
    }

    /**
     * Holds one festival entry. Its fields map to the JSON keys sTitle, sCoverImg, abstract,
     * endTime, Award, url and Qudao, and to the database columns, where summary is stored as
     * sAbstract.
     */
    public static class FestivalModel implements Parcelable
    {
        public static final Parcelable.Creator CREATOR;
        private int award;
        private String coverImg;
        private String endTime;
        /**
         * Holds all channels as one string joined by '-'. It stays null when the JSON Qudao array
         * is missing or empty.
         */
        private String qudao;
        private String summary;
        private String title;
        private String url;

        static {
            CREATOR = new FestivalModelCreator();
        }

        public FestivalModel() {
            this.award = 0;
        }

        /**
         * Argument order matches the read order in FestivalModelCreator.
         */
        public FestivalModel(final String title, final String coverImg, final String summary, final String endTime, final String qudao, final int award, final String url) {
            super();
            this.award = 0;
            this.title = title;
            this.coverImg = coverImg;
            this.summary = summary;
            this.endTime = endTime;
            this.qudao = qudao;
            this.award = award;
            this.url = url;
        }

        /**
         * Reads the keys in the order shown. A missing or mistyped key throws JSONException, which
         * is logged, and that field and all later ones keep their defaults: null, or 0 for award.
         */
        public FestivalModel(final JSONObject jsonObject) {
            super();
            this.award = 0;
            try {
                this.title = jsonObject.getString("sTitle");
                this.coverImg = jsonObject.getString("sCoverImg");
                this.summary = jsonObject.getString("abstract");
                this.endTime = jsonObject.getString("endTime");
                this.award = jsonObject.getInt("Award");
                this.url = jsonObject.getString("url");
                final JSONArray jsonArray = jsonObject.getJSONArray("Qudao");
                final int length = jsonArray.length();
                // Channels are kept as one "-"-joined string.
                for (int i = 0; i < length; ++i) {
                    // For ["a", "b"], pass 0 sets "a" and pass 1 gives "a-b".
                    this.qudao = (i == 0 ? "" : this.qudao + "-") + jsonArray.optString(i);
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Writes the same keys the JSON constructor reads and splits qudao back into an array, so
         * "a-b" becomes ["a", "b"]. A channel that itself contains '-' comes back as several
         * entries. Returns an empty string if a put fails.
         */
        public final String toJson() {
            String string = "";
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sTitle", this.title);
                jsonObject.put("sCoverImg", this.coverImg);
                jsonObject.put("abstract", this.summary);
                jsonObject.put("endTime", this.endTime);
                jsonObject.put("Award", this.award);
                jsonObject.put("url", this.url);
                final String[] split = this.qudao.split("-");
                final JSONArray jsonArray = new JSONArray();
                if (split != null) {
                    for (String part : split) {
                        jsonArray.put(part);
                    }
                }
                jsonObject.put("Qudao", jsonArray);
                string = jsonObject.toString();
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
            return string;
        }

        /**
         * No file descriptors are written, so the flags are 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        public final int getAward() {
            return this.award;
        }

        public final String getCoverImg() {
            return this.coverImg;
        }

        public final String getEndTime() {
            return this.endTime;
        }

        public final String getQudao() {
            return this.qudao;
        }

        public final String getSummary() {
            return this.summary;
        }

        public final String getTitle() {
            return this.title;
        }

        public final String getUrl() {
            return this.url;
        }

        public final void setAward(final int award) {
            this.award = award;
        }

        public final void setCoverImg(final String coverImg) {
            this.coverImg = coverImg;
        }

        public final void setEndTime(final String endTime) {
            this.endTime = endTime;
        }

        public final void setQudao(final String qudao) {
            this.qudao = qudao;
        }

        public final void setSummary(final String summary) {
            this.summary = summary;
        }

        public final void setTitle(final String title) {
            this.title = title;
        }

        public final void setUrl(final String url) {
            this.url = url;
        }

        @Override
        public void writeToParcel(final Parcel parcel, final int flags) {
            parcel.writeString(this.title);
            parcel.writeString(this.coverImg);
            parcel.writeString(this.summary);
            parcel.writeString(this.endTime);
            parcel.writeString(this.qudao);
            parcel.writeInt(this.award);
            parcel.writeString(this.url);
        }
    }
}
