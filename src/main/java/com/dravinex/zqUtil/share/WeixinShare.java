/*
 * Builds WeChat image and web-page messages with the Tencent SDK types and passes them to the api
 * object created in the constructor. Each share method runs the same checks in order, shows one
 * toast and stops at the first that fails, then wraps the message in a request tagged with a
 * time-based string and passes it to api.a(req). A true scene sets the request's c field to 1 and
 * also requires api.c() to reach a fixed minimum. shareImage builds a size-limited thumbnail only
 * when scene is false.
 */
package com.dravinex.zqUtil.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.widget.Toast;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.Festival.Festivalhandler.FestivalModel;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;

public final class WeixinShare {
    /**
     * Used for resources, toasts and the package name; shareWebpage writes its preferences through
     * App.getContext instead.
     */
    Context context;
    private com.tencent.mm.sdk.openapi.e api;

    /**
     * The app id comes from the weixin_app_id string resource and is passed both when the api
     * object is created and to its a(String) call right after.
     */
    public WeixinShare(Context context) {
        this.context = context;
        String appId = context.getString(R.string.weixin_app_id);
        LogUtils.verbose("WXUtil", "weixin appID:" + appId);
        this.api = com.tencent.mm.sdk.openapi.n.a(context, appId, true);
        this.api.a(appId);
    }

    /**
     * Appends the current time in milliseconds, so "img" at time 12345 gives "img12345" and null
     * gives just "12345".
     */
    private static String appendTimestamp(String id) {
        if (id == null) {
            id = String.valueOf(System.currentTimeMillis());
        } else {
            id = id + System.currentTimeMillis();
        }
        return id;
    }

    public final void openWeixin() {
        if (this.api.a()) {
            this.api.d();
            return;
        }

        ToastUtil.makeText(this.context, this.context.getString(R.string.weixin_not_installed), Toast.LENGTH_SHORT).show();
    }

    public final void shareImage(boolean scene) {
        LogUtils.verbose("WXUtil", "onClick share_wx " + scene);

        // The shared image is read from zhiqu_share.jpg in ShareUtil.SHARE_DIR_PATH, with
        // #Package# replaced by this app's package name; nothing here creates that file.
        String thumbfilepath = ShareUtil.SHARE_DIR_PATH.replace("#Package#", context.getPackageName()) + File.separator
                + "zhiqu_share.jpg";
        if (!this.api.a()) {
            ToastUtil.makeText(context, context.getString(R.string.weixin_not_installed), Toast.LENGTH_SHORT).show();
        } else if (!this.api.b()) {
            ToastUtil.makeText(context, context.getString(R.string.weixin_error_version), Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(thumbfilepath);
            // After the api checks, the order is: file present, then external storage mounted,
            // then the scene-only version check.
            if (!file.exists()) {
                ToastUtil.makeText(context, context.getString(R.string.error_tips_no_bmp), Toast.LENGTH_SHORT).show();
            } else if (!ShareUtil.isExternalStorageMounted()) {
                ToastUtil.makeText(context, context.getString(R.string.error_tips_no_sdcard), Toast.LENGTH_SHORT).show();
            } else if (scene && this.api.c() < 553779201) {
                ToastUtil.makeText(context, context.getString(R.string.ShareMessenger_Toast_WeChat_NotSupported), Toast.LENGTH_SHORT)
                        .show();
            } else {
                WXImageObject imageObject = new WXImageObject();
                imageObject.setImagePath(thumbfilepath);

                WXMediaMessage msg = new WXMediaMessage();
                msg.description = "Weathood";
                msg.mediaObject = imageObject;

                // Only the scene-false path gets a thumbnail. Any exception here, for example from
                // a file that fails to decode and leaves bitmap null, is logged and the message
                // goes out without one.
                if (!scene) {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(thumbfilepath);
                        // getByteCount exists from API level 12; older devices instead scale the
                        // height to 150 pixels through App.scaleBitmap.
                        if (Build.VERSION.SDK_INT >= 12) {
                            int bmpSize = bitmap.getByteCount();
                            // Integer division, so the size is counted in whole kilobytes.
                            double bmpSizeKb = bmpSize / 1024;
                            if (bmpSizeKb > 50) {
                                // Dividing width and height by the square root of the ratio
                                // divides the pixel count by the ratio, aiming near 50 KB: a
                                // 160x320 ARGB_8888 bitmap is 200 KB, so i is 4 and it becomes
                                // 80x160, which is 50 KB.
                                double i = (bmpSizeKb / 50);
                                LogUtils.verbose("WXUtil", "imageZoom i:" + i);
                                double w = bitmap.getWidth() / Math.sqrt(i);
                                double h = bitmap.getHeight() / Math.sqrt(i);
                                float wf = bitmap.getWidth();
                                float hf = bitmap.getHeight();

                                Matrix matrix = new Matrix();
                                matrix.postScale((float) w / wf, (float) h / hf);

                                Bitmap bmp = Bitmap
                                        .createBitmap(bitmap, 0, 0, (int) wf, (int) hf, matrix, true);
                                // The full-size bitmap is released once the scaled copy exists,
                                // and the variable is switched to the copy.
                                bitmap.recycle();
                                bitmap = bmp;
                            }
                        } else {
                            float i = 150.0f / bitmap.getHeight();
                            bitmap = App.scaleBitmap(bitmap, i, true);
                        }

                        msg.setThumbImage(bitmap);
                    } catch (Exception e) {
                        LogUtils.error("WXUtil", "setThumbImage", e);
                    }
                }
                msg.title = this.context.getString(R.string.app_name);
                com.tencent.mm.sdk.openapi.j req = new com.tencent.mm.sdk.openapi.j();
                req.b = msg;
                // The request's a field gets a time-based string such as img12345, and b carries
                // the message.
                req.a = appendTimestamp("img");
                if (scene) {
                    // c is set to 1 only when scene is true. Otherwise it keeps its default.
                    req.c = 1;
                }
                this.api.a(req);
            }
        }
    }

    /**
     * Runs the same checks as shareImage except the file and storage ones; the caller's bitmap is
     * set as the thumbnail without resizing.
     */
    public final void shareWebpage(boolean scene, FestivalModel model, Bitmap bitmap){
        if (!this.api.a()) {
            ToastUtil.makeText(context, context.getString(R.string.weixin_not_installed), Toast.LENGTH_SHORT).show();
        } else if (!this.api.b()) {
            ToastUtil.makeText(context, context.getString(R.string.weixin_error_version), Toast.LENGTH_SHORT).show();
        } else if (scene && (this.api.c() < 553779201)) {
            ToastUtil.makeText(context, context.getString(R.string.ShareMessenger_Toast_WeChat_NotSupported), Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject webpage;
            WXMediaMessage msg;
            webpage = new WXWebpageObject();
            webpage.webpageUrl = model.getUrl();
            msg = new WXMediaMessage(webpage);
            msg.title = model.getTitle();
            msg.description = model.getSummary();
            msg.setThumbImage(bitmap);
            com.tencent.mm.sdk.openapi.j req = new com.tencent.mm.sdk.openapi.j();
            req.a = appendTimestamp("webpage");
            req.b = msg;
            if (scene) {
                req.c = 1;
            }
            // The festival model is saved as JSON under festival_model before the request is sent;
            // if toJson throws, the error is printed and the share still goes ahead.
            SharedPreferences sp = App.getContext().getSharedPreferences("festival_pref",
                    Context.MODE_PRIVATE);
            try {
                String str = model.toJson();
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("festival_model", str);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.api.a(req);
        }
    }
}
