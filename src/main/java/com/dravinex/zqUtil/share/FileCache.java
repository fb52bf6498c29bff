/*
 * Disk cache of bitmaps under an ImgCach folder in the app's external-storage directory. put
 * writes a bitmap as a JPEG named after the last segment of its url, and get decodes it back and
 * refreshes the file's modification time. trimCache runs on every getInstance call and deletes the
 * oldest files when the folder exceeds 10 MB or free space falls below 10 MB. File age is the only
 * usage record, and most methods synchronize on the single eagerly built instance.
 */
package com.dravinex.zqUtil.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.dravinex.zqWeatherHD.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public final class FileCache {
	private static final FileCache instance = new FileCache();

	private FileCache() {}

	/**
	 * Each call lists and possibly trims the cache folder, so callers pay for a directory scan
	 * every time they fetch the instance.
	 */
	public static FileCache getInstance() {
		instance.trimCache(instance.getCacheDir());
		return instance;
	}

	private synchronized int getFreeSpaceMb() {
		StatFs usable = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size, in whole megabytes: 2560 blocks of 4096 bytes give
		// 10485760 bytes, which is 10.
		double sdFreeMb = 1.0D * usable.getAvailableBlocks() * usable.getBlockSize() / 1048576.0D;
		return (int) sdFreeMb;
	}

	private synchronized String getCacheDir() {
		StringBuilder builder = new StringBuilder();
		File externalStorageDir = null;
		// The mount state is checked on every call, since it can change between calls.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			externalStorageDir = Environment.getExternalStorageDirectory();
		}
		if (externalStorageDir != null) {
			builder.append(externalStorageDir.toString());
		} else {
			builder.append("");
		}
		builder.append("/Android/data/");
		builder.append(App.getInstance().getPackageName());
		builder.append("/ImgCach");
		return builder.toString();
	}

	/**
	 * Deletes some file items if necessary
	 * 
	 * @param dirPath the dir path.
	 * @return true if the directory cannot be listed or more than 10 MB of
	 *         external storage stay free, false otherwise.
	 */
	private synchronized boolean trimCache(String dirPath) {
		boolean success;
		File cacheDir = new File(dirPath);
		File[] files = cacheDir.listFiles();
		if (files == null) {
			success = true;
		} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			success = false;
		} else {
			int dirSize = 0;
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().contains("")) {
					dirSize = (int) (dirSize + files[i].length());
				}
			}
			// 10485760 bytes is 10 MB, the same limit as the free-space check, so either a full
			// folder or a nearly full card starts deletion.
			if (dirSize > 10485760 || 10 > getFreeSpaceMb()) {
				// Deletes 40% of the files plus one, rounded down: 10 files give 5 and 1 file
				// gives 1, so at least one file goes whenever trimming starts.
				int numFilesToDelete = (int) (0.4D * files.length + 1.0D);
				// Sorting oldest modification time first means the files touched least recently
				// are removed first.
				Arrays.sort(files, new FileAgeComparator(this));
				for (int j = 0; j < numFilesToDelete && j < files.length; j++) {
					if (files[j].getName().contains("")) {
						files[j].delete();
					}
				}
			}
			// Free space is measured again after any deletion, so deleting files can turn a
			// low-space result into true.
			success = getFreeSpaceMb() > 10;
		}
		return success;
	}

	/**
	 * Update file modification time stamp, i.e. last touched time. This is used
	 * by trimCache() to delete least used ones.
	 * 
	 * @param fileName the file name.
	 */
	private synchronized void touch(String fileName) {
		File file = new File(fileName);
		// get calls this after a successful decode, which moves the file to the end of the
		// deletion order.
		file.setLastModified(System.currentTimeMillis());
	}

	/**
	 * Converts an image url to a file name, the last segment of its path.
	 * 
	 * @param s the image url
	 * @return the file name
	 */
	private synchronized String toFileName(String s) {
		StringBuilder builder = new StringBuilder();
		// For example a/b/sun.png gives sun.png, so urls with the same last segment share one
		// cache file; a url ending in a slash yields the segment before it, because split drops
		// trailing empty strings.
		String[] names = s.split("/");
		builder.append("").append(names[names.length - 1]);
		return builder.toString();
	}

	/**
	 * Builds the same path that get and put use, without reading the file or checking that it
	 * exists.
	 */
	public final String getPath(String url) {
		StringBuilder builder = new StringBuilder(getCacheDir());
		builder.append("/").append(toFileName(url));
		return builder.toString();
	}

	public final synchronized void put(Bitmap bmp, String url) {
		if (bmp == null) {
			return;
		}
		// Nothing is written when less than 10 MB is free, matching the trim threshold.
		if (10 > getFreeSpaceMb()) {
			return;
		}
		
		String fileName = toFileName(url);
		String dirPath = getCacheDir();

		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File f = new File(dirPath + "/" + fileName);
		OutputStream os;
		try {
			// createNewFile does nothing when the file already exists; the stream then overwrites
			// its content.
			f.createNewFile();
			os = new FileOutputStream(f);
			// Always encoded as JPEG at quality 100, whatever the source format, so any
			// transparency in the bitmap is lost.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			Log.w("FileCache", "FileNotFoundException.", e);
		} catch (IOException e) {
			Log.w("FileCache", "IOException.", e);
		}
	}

	public final synchronized Bitmap get(String url) {
		// Parse file name
		StringBuilder builder = new StringBuilder(getCacheDir());
		builder.append("/").append(toFileName(url));
		String dirPath = builder.toString();

		File f = new File(dirPath);
		// A file that exists but cannot be decoded is deleted, so later calls return null without
		// retrying the decode.
		if (f.exists()) {
			Bitmap b = BitmapFactory.decodeFile(dirPath);
			if (b != null) {
				touch(dirPath);
				return b;
			} else {
				f.delete();
			}
		}
		return null;
	}
	
	
}
