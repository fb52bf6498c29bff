/*
 * Downloads the city ranking on a worker thread into ranktemp.xml and renames it to rank.xml in
 * the app's files directory. Then, on the UI thread, it hides the dialog's progress bar and either
 * calls showRanking and records the download time or shows a failure tip.
 */
package com.dravinex.zqWeatherHD.aqi;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class RankDownloadTask extends AsyncTask	{

	final AqiDialog dialog;
	
	RankDownloadTask(AqiDialog aqiDialog)	{
		dialog = aqiDialog;
	}

	/**
	 * Returns false without network, when the stream is null or the length is 0, or on an
	 * IOException. The old rank.xml is deleted before connecting, so after any later failure no
	 * cached file remains for showRanking.
	 */
	private static Boolean downloadRank(String... params)	{
		boolean networkAvailable = App.isNetworkAvailable();
		if (!networkAvailable)	{
			return Boolean.valueOf(false);
		}
		
		Boolean success = false;
		try {
			Context context = App.getContext();
			String fileName1 = "rank.xml";
			File file1 = new File(context.getFilesDir(), fileName1);
			if (file1.exists())	{
				file1.delete();
			}
			
			String urlStr = params[0];
			URL url = new URL(urlStr);
			URLConnection connection = App.openConnection(url);
			// Both the connect and the read wait up to 30 s.
			int httpTimeout = 30000;
			connection.setConnectTimeout(httpTimeout);
			connection.setReadTimeout(httpTimeout);
			connection.connect();
			InputStream input = connection.getInputStream();
			int contentLength = connection.getContentLength();
			String tag = "AqiDialog";
			String contentLengthStr = "Rank xml length:" + contentLength;
			Log.v(tag, contentLengthStr);
			
			// An unknown length, reported as -1, passes; only a length of exactly 0 counts as
			// failure.
			if (input == null || contentLength == 0)	{
				tag = "AqiDialog";
				String failedMsg = "Rank xml download fail!";
				Log.v(tag, failedMsg);
				return Boolean.valueOf(false);
			}
			
			Context context2 = App.getContext();
			String fileName2 = "ranktemp.xml";
			// MODE_PRIVATE overwrites any earlier temp file.
			int mode = Context.MODE_PRIVATE;
			FileOutputStream output = context2.openFileOutput(fileName2, mode);
			byte[] buffer = new byte[4096];
			int n = -1;
			int n1;
			// Copies 4096-byte chunks until read returns -1, the end-of-stream value kept in n.
			do	{
				n1 = input.read(buffer);
				if (n1 == n)	{
					break;
				}
				int offset = 0;
				output.write(buffer, offset, n1);
			}
			while (true);
			
			output.close();
			input.close();
			// Writing to a temp name first keeps rank.xml from holding a partial file while the
			// copy runs.
			if (n1 == n)	{
				Context context3 = App.getContext();
				String tempName = "ranktemp.xml";
				File file2 = context3.getFileStreamPath(tempName);
				String dir = file2.getParent();
				String rankName = "rank.xml";
				File file3 = new File(dir, rankName);
				file2.renameTo(file3);
				tag = "AqiDialog";
				String successMsg = "Rank xml download Success!";
				Log.v(tag, successMsg);
			}
			
			success = true;
		} 
		catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
		
		return success;
	}

	@Override
	protected final Object doInBackground(Object[] params)	{
		// The task is started with one URL, read as params[0].
		return downloadRank((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result)	{
		Boolean success = (Boolean) result;
		super.onPostExecute(success);
		ProgressBar progressBar = dialog.progressBar;
		int gone = View.GONE;
		progressBar.setVisibility(gone);
		// Only a success stores the time, so after a failure the next bindData downloads again.
		if(success){
			dialog.showRanking();
			long currentTime = System.currentTimeMillis();
			AppConfig.getInstance().setAqiRankTime(currentTime);
		} 
		else{
			int txtId = R.id.aqi_dialog_list_replace;
			TextView loadingTxt = (TextView) dialog.expandedPanel.findViewById(txtId);
			String failedTip = App.getContext().getString(R.string.weather_aqi_dialog_rank_failed);
			loadingTxt.setText(failedTip);
		}
	}

	@Override
	protected final void onPreExecute()	{
		super.onPreExecute();
		
		// Without network the bar stays hidden, and downloadRank returns false at once.
		boolean networkAvailable = App.isNetworkAvailable();
		if (networkAvailable)	{
			ProgressBar progressBar = dialog.progressBar;
			int visible = View.VISIBLE;
			progressBar.setVisibility(visible);
		}
	}
}
