/*
 * Downloads text from the first URL passed to execute and, if any arrives, puts it into the share
 * editor with the cursor at the end. fetchUrl returns null on a malformed URL or any I/O failure.
 * onPostExecute then leaves the editor untouched.
 */
package com.dravinex.zqWeatherHD.activity;

import android.os.AsyncTask;

import com.dravinex.zqWeatherHD.App;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

final class ShareInfoTask extends AsyncTask {
   final ShareEditActivity activity;

   ShareInfoTask(ShareEditActivity activity) {
      this.activity = activity;
   }

   private static String fetchUrl(String... str) {
      System.out.println(str[0]);
      String ret;
      try {
         URLConnection c = App.openConnection(new URL(str[0]));
         // Connect and read each time out after 3 seconds. A timeout is an IOException, so it also
         // yields null.
         c.setConnectTimeout(3000);
         c.setReadTimeout(3000);
         c.connect();
         // No charset is given, so the body is decoded with the platform default.
         InputStreamReader r = new InputStreamReader(c.getInputStream());
         StringBuilder sb = new StringBuilder();
         char[] buffer = new char[128];

         for(int bytesRead = r.read(buffer); bytesRead != -1; bytesRead = r.read(buffer)) {
            sb.append(buffer, 0, bytesRead);
         }
         r.close();
         ret = sb.toString();
      } catch (MalformedURLException e) {
         e.printStackTrace();
         ret = null;
      } catch (IOException e) {
         e.printStackTrace();
         ret = null;
      }

      return ret;
   }

   @Override
   protected final Object doInBackground(Object[] objects) {
      return fetchUrl((String[])objects);
   }

   @Override
   protected final void onPostExecute(Object object) {
      String s = (String)object;
      if (s != null) {
         System.out.println(s);
         this.activity.editText.setText(s);
         this.activity.editText.setSelection(s.length());
      }

   }
}
