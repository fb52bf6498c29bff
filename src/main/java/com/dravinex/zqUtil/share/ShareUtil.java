/*
 * Shares plain text through the system chooser and writes view snapshots as JPEG files for
 * sharing. Both save methods build their folder from SHARE_DIR_PATH and the app's package name,
 * create the folder if it is absent, and write zhiqu_share.jpg, so each call overwrites the last
 * file. saveShareImageWithQr also writes zhiqu_share_QR.jpg, with a logo strip below the snapshot.
 * The save methods write nothing unless external storage reports as mounted.
 */
package com.dravinex.zqUtil.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Helpers for sharing text and saving view snapshots for sharing.
 */
public final class ShareUtil {

    /**
     * Computed once when the class loads; "#Package#" is replaced by the package name at each use,
     * so the path ends in Android/data/ followed by that name.
     */
    public static final String SHARE_DIR_PATH = Environment.getExternalStorageDirectory().getPath()
                                                +File.separator+"Android/data/#Package#";

    /**
     * Shares a content in text type to other app.
     *
     * @param context the context could be Application Activity or Service
     * @param text the content text
     */
    public static final void shareText(Context context,String text){
        Intent intent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets a non-Activity context, such as a Service, start the chooser.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT,text);
        intent.putExtra(Intent.EXTRA_SUBJECT,"");
        intent.setType("text/plain");
        // The share count rises and achievement 2 is checked before the chooser opens, so the
        // count goes up even if the user then cancels the chooser.
        AchievementManager achievementManager = AchievementManager.getInstance(context);
        achievementManager.incrementShareNum();
        achievementManager.checkAchievement(2);
        context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share)));

    }

    public static boolean isExternalStorageMounted(){
    	// True only for MEDIA_MOUNTED; a read-only mount counts as not mounted.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		return true;
    	}else{
    		return false;
    	}
    }

    /**
     * Saves a snapshot of the view below the offset, then saves a second copy
     * with the QR logo appended at the bottom.
     * @param act
     * @param view
     * @param offset number of top pixels left out of the snapshot
     */
    public static final void saveShareImageWithQr(Context act,View view,int offset){
    	if (isExternalStorageMounted()) {
    		// The drawing cache must be on for getDrawingCache to return the rendered view; it is
    		// turned off again once the first file is written.
    		view.setDrawingCacheEnabled(true);
    		Bitmap m = view.getDrawingCache();
			// The top offset rows are cut off: a 720x1280 cache with offset 100 gives a 720x1180
			// bitmap. offset must be at least 0 and below the cache height, or createBitmap
			// throws.
			Bitmap b = Bitmap.createBitmap(m, 0, offset, m.getWidth(),
					m.getHeight()-offset);
    		FileOutputStream fos = null;

            String dirPath=SHARE_DIR_PATH.replace("#Package#", act.getPackageName());
			File dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// The file name is fixed, so a new snapshot replaces the previous one.
			String path = dirPath+File.separator+"zhiqu_share.jpg";
			if (b != null) {
				Log.v("ShareUtil", "path: " + path);

				try {
					fos = new FileOutputStream(path);
					b.compress(CompressFormat.JPEG, 100, fos);
					Log.v("ShareUtil", "snapshot output done.");
				} catch (Exception e) {
					Log.e("ShareUtil", "snapshot error.");
				} finally {
					try {
						fos.close();
					} catch (Exception e) {
						Log.e("ShareUtil", "" + e);
					}
				}
			} else {
				Log.e("ShareUtil", "bitmap is NULL!");
			}
			view.setDrawingCacheEnabled(false);
			
			
			//QR image add watermark 
			Bitmap watermark = BitmapFactory.decodeResource(App.getContext().getResources(),R.drawable.festmeme_qr_event_logo);
			
			// The canvas is as wide as the snapshot and taller by the logo height: a 720x1180
			// snapshot with a 200x240 logo gives 720x1420.
			Bitmap withLogo = Bitmap.createBitmap(b.getWidth(), b.getHeight()+watermark.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(withLogo);
			// The white fill shows on both sides of the logo where it is narrower than the
			// snapshot.
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(b, 0, 0, null);
			// The logo is centred: (720-200)/2 = 260, and its top sits right under the snapshot at
			// y = 1180.
			canvas.drawBitmap(watermark, (b.getWidth()-watermark.getWidth())/2, b.getHeight(), null);
			
			String qrDirPath= SHARE_DIR_PATH.replace("#Package#", act.getPackageName());
			File qrDirFile = new File(qrDirPath);
			if (!qrDirFile.exists()) {
				qrDirFile.mkdirs();
			}
			// Uses its own name in the same folder, so zhiqu_share.jpg and this file both exist
			// after a call.
			String qrPath = qrDirPath+File.separator+"zhiqu_share_QR.jpg";
			if (withLogo != null) {
				Log.v("ShareUtil", "path: " + qrPath);

				try {
					fos = new FileOutputStream(qrPath);
					withLogo.compress(CompressFormat.JPEG, 100, fos);
					Log.v("ShareUtil", "snapshot output done.");
				} catch (Exception e) {
					Log.e("ShareUtil", "snapshot error.");
				} finally {
					try {
						fos.close();
					} catch (Exception e) {
						Log.e("ShareUtil", "" + e);
					}
				}
			} else {
				Log.e("ShareUtil", "bitmap is NULL!");
			}
    	}
    }


    /**
     * Draws share_logo onto a full-height copy of the view's cache and writes the result to the
     * same zhiqu_share.jpg that saveShareImageWithQr uses. Unlike there, offset does not crop the
     * image; it sets the logo's top y.
     */
    public static final void saveShareImageWithWatermark(Context act,View view,int offset){
        if (isExternalStorageMounted()) {
            view.setDrawingCacheEnabled(true);
            Bitmap m = view.getDrawingCache();
            Bitmap b = Bitmap.createBitmap(m, 0, 0, m.getWidth(),
                    m.getHeight()+0);
			if (b != null) {
				Bitmap watermark = BitmapFactory.decodeResource(act.getResources(),
						R.drawable.share_logo);
				Canvas canvas1 = new Canvas(b);
				Paint pPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				// The logo's x is the bitmap width minus the logo width, so its right edge meets
				// the bitmap's: 720-200 = 520.
				canvas1.drawBitmap(watermark, b.getWidth() - watermark.getWidth(), offset, pPaint);
			}
            FileOutputStream fos = null;

            String dirPath=SHARE_DIR_PATH.replace("#Package#", act.getPackageName());
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            String path = dirPath+File.separator+"zhiqu_share.jpg";
            if (b != null) {
                Log.v("ShareUtil", "path: " + path);

                try {
                    fos = new FileOutputStream(path);
                    b.compress(CompressFormat.JPEG, 100, fos);
                    Log.v("ShareUtil", "snapshot output done.");
                } catch (Exception e) {
                    Log.e("ShareUtil", "snapshot error.");
                } finally {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        Log.e("ShareUtil", "" + e);
                    }
                }
            } else {
                Log.e("ShareUtil", "bitmap is NULL!");
            }
            view.setDrawingCacheEnabled(false);
        }
    }

}
