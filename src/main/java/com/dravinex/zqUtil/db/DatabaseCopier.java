/*
 * Copies a bundled database file from the APK assets into the app's database folder once,
 * streaming it in 8 KB chunks. A file that already exists is never overwritten.
 */
package com.dravinex.zqUtil.db;

import android.content.Context;

import com.dravinex.zqUtil.logging.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a database shipped in assets to the app's database folder.
 */
public final class DatabaseCopier {
	private static final String TAG = "DatabaseCopier";

	/**
	 * Copies assets/name to getDatabasePath(name) unless that file exists.
	 */
	public static synchronized void copyAsset(Context context, String name) {
		File dbFile = context.getDatabasePath(name);
		if (dbFile.exists())
			return;
		// FileOutputStream does not create parent directories, so the database folder is made here
		// when it is missing.
		dbFile.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(name);
			out = new FileOutputStream(dbFile);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			// A failed copy is only logged, and the caller gets no exception.
			LogUtils.error(TAG, "copyAsset " + name, e);
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}
}
