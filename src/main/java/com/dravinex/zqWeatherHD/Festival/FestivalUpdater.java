/*
 * Refreshes the locally stored festival list on the background thread started by
 * Festivalhandler.startUpdate. It fetches a JSON array and replaces every stored row, but only
 * when the fetch succeeded. It keeps entries whose joined channel string contains either channel
 * resource, and downloads their cover images into FileCache when they are not cached yet.
 */
package com.dravinex.zqWeatherHD.Festival;

import com.dravinex.zqUtil.share.FileCache;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

import org.json.JSONArray;

final class FestivalUpdater implements Runnable
{
    @Override
    public final void run() {
        System.out.println("Festivalhandler: updateFestival run ...");
        final JSONArray festivals = Festivalhandler.fetchFestivalJson("http://guessweather.weather-app.example/tuiguang/dataapi.aspx?id=1");
        // A failed fetch returns null and leaves the previous rows untouched.
        if (festivals != null) {
            Festivalhandler.clearFestivals(App.getInstance());
            for (int length = festivals.length(), i = 0; i < length; ++i) {
                try {
                    final Festivalhandler.FestivalModel festivalModel = new Festivalhandler.FestivalModel(festivals.getJSONObject(i));
                    if (festivalModel.getQudao().contains(App.getInstance().getString(R.string.festival_channel)) || festivalModel.getQudao().contains(App.getInstance().getString(R.string.festival_channel_all))) {
                        Festivalhandler.saveFestival(App.getInstance(), festivalModel);
                        final String coverImg = festivalModel.getCoverImg();
                        // Download the cover only when it is not cached yet.
                        if (FileCache.getInstance().get(coverImg) == null) {
                            Festivalhandler.downloadBitmap(coverImg);
                        }
                    }
                }
                catch (Exception ex) {
                    // A bad entry, including one whose Qudao is null, is skipped without stopping
                    // the loop.
                    ex.printStackTrace();
                }
            }
        }
    }
}
