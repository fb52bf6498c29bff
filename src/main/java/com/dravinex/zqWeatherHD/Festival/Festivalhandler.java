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
    public static Bitmap loadFestivalImage(final String s) {
        Bitmap decodeResource;
        if ((decodeResource = FileCache.getInstance().get(s)) == null) {
            decodeResource = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.app_logo);
        }
        return decodeResource;
    }

    public static synchronized ArrayList queryFestivals(final Context context) {
        final ArrayList<FestivalModel> list = new ArrayList<FestivalModel>();
        final SQLiteDatabase readableDatabase = new FestivalDbHelper(context).getReadableDatabase();
        final Cursor rawQuery = readableDatabase.rawQuery("select * from festival_activities_tab", (String[])null);
        if (rawQuery != null) {
            while (rawQuery.moveToNext()) {
                final FestivalModel festivalModel = new FestivalModel();
                festivalModel.setTitle(rawQuery.getString(rawQuery.getColumnIndex("sTitle")));
                festivalModel.setCoverImg(rawQuery.getString(rawQuery.getColumnIndex("sCoverImg")));
                festivalModel.setSummary(rawQuery.getString(rawQuery.getColumnIndex("sAbstract")));
                festivalModel.setEndTime(rawQuery.getString(rawQuery.getColumnIndex("endTime")));
                festivalModel.setQudao(rawQuery.getString(rawQuery.getColumnIndex("Qudao")));
                festivalModel.setAward(rawQuery.getInt(rawQuery.getColumnIndex("Award")));
                festivalModel.setUrl(rawQuery.getString(rawQuery.getColumnIndex("url")));
                list.add(festivalModel);
            }
            rawQuery.close();
        }
        readableDatabase.close();
        return list;
    }

    public static void startUpdate() {
        new Thread(new FestivalUpdater()).start();
    }

    public static synchronized void saveFestival(final Context context, final FestivalModel festivalModel) {
        final SQLiteDatabase writableDatabase = new FestivalDbHelper(context).getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("sTitle", festivalModel.getTitle());
        contentValues.put("sCoverImg", festivalModel.getCoverImg());
        contentValues.put("sAbstract", festivalModel.getSummary());
        contentValues.put("endTime", festivalModel.getEndTime());
        contentValues.put("Qudao", festivalModel.getQudao());
        contentValues.put("Award", festivalModel.getAward());
        contentValues.put("url", festivalModel.getUrl());
        writableDatabase.insert("festival_activities_tab", (String)null, contentValues);
        writableDatabase.close();
    }

    public static FestivalModel loadSavedFestival() {
        final String string = App.getContext().getSharedPreferences("festival_pref", 0).getString("festival_model", "");
        Object festivalModel;
        try {
            festivalModel = new FestivalModel(new JSONObject(string));
            return (FestivalModel)festivalModel;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            festivalModel = null;
            return (FestivalModel)festivalModel;
        }
    }

    public static synchronized void clearFestivals(final Context context) {
        final SQLiteDatabase writableDatabase = new FestivalDbHelper(context).getWritableDatabase();
        writableDatabase.delete("festival_activities_tab", (String)null, (String[])null);
        writableDatabase.close();
    }

    public static void saveTimeFlag() {
        final ArrayList queryFestivals = queryFestivals(App.getInstance());
        if (queryFestivals.size() > 0) {
            final SharedPreferences.Editor edit = App.getContext().getSharedPreferences("festival_pref", 0).edit();
            edit.putString("time_flag", ((FestivalModel) queryFestivals.get(0)).getEndTime());
            edit.commit();
        }
    }

    static Bitmap downloadBitmap(final String s) {
        InputStream content = null;
        Bitmap bitmap = null;
        try {
            final URLConnection openConnection = new URL(s).openConnection();
            openConnection.setConnectTimeout(3000);
            openConnection.connect();
            content = openConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(content);
            FileCache.getInstance().put(bitmap, s);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            if (content != null) {
                try {
                    content.close();
                }
                catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    static JSONArray fetchFestivalJson(final String s) {
        final HttpGet httpGet = new HttpGet(s);
        try {
            final org.apache.http.HttpEntity entity = new DefaultHttpClient().execute(httpGet).getEntity();
            final String s2 = EntityUtils.toString(entity, "UTF-8");
            System.out.println("festival: " + s2);
            if (s2 != null) {
                return new JSONArray(s2);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    static final class FestivalModelCreator implements Parcelable.Creator
    {
        // Arguments are read left to right, in the order writeToParcel wrote them.
        @Override
        public final Object createFromParcel(final Parcel parcel) {
            return new FestivalModel(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString());
        }

        @Override
        public final Object[] newArray(final int n) {
            return new FestivalModel[n];
        }
    }

    public static class FestivalModel implements Parcelable
    {
        public static final Parcelable.Creator CREATOR;
        private int award;
        private String coverImg;
        private String endTime;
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
                    this.qudao = (i == 0 ? "" : this.qudao + "-") + jsonArray.optString(i);
                }
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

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
        public void writeToParcel(final Parcel parcel, final int n) {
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
