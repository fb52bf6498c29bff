/*
 * Shows the saved share image and an edit box pre-filled with the default share text. Tapping send
 * posts the edited text, with the app tag appended, and the same image through SinaWbShareHelper,
 * then finishes. The back key and the back icon both finish with a slide transition, and onDestroy
 * recycles the decoded preview bitmap.
 */
package com.dravinex.zqWeatherHD.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinex.zqUtil.share.ShareUtil;
import com.dravinex.zqUtil.share.SinaWbShareHelper;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;

import java.io.File;

public class SinaEditActivity extends BaseActivity implements OnClickListener {

    private EditText contentEdit = null;
    private TextView sendText = null;
    private ImageView previewImage = null;

    private Bitmap shareBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.sina_wb_share);
        this.contentEdit = (EditText) findViewById(R.id.sina_wb_edit);
        // The app tag is not in the box; it is appended only when the post is sent.
        this.contentEdit.setText(R.string.share_info_text);
        this.previewImage = (ImageView) findViewById(R.id.share_preview_image);
        this.sendText = (TextView) findViewById(R.id.title_btn_send);

        findViewById(R.id.title_icon_back).setOnClickListener(this);
        this.sendText.setOnClickListener(this);

        String imagePath = ShareUtil.SHARE_DIR_PATH.replace("#Package#", this.getPackageName())
                + File.separator + "zhiqu_share.jpg";

        // decodeFile returns null rather than throwing for a missing or undecodable file, leaving
        // the preview empty and the screen open; the catch closes the screen only on an exception.
        try {
            this.shareBitmap = BitmapFactory.decodeFile(imagePath);
            this.previewImage.setImageBitmap(this.shareBitmap);
        } catch (Exception e) {
            Toast.makeText(this, R.string.share_preview_alert_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when decoding failed, in which case the recycle is skipped.
        if (this.shareBitmap != null) {
            this.shareBitmap.recycle();
            this.shareBitmap = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Back finishes with the left-in/right-out slide; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_icon_back:
            // The back icon reuses the back-key path.
            this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_BACK));
            break;
        case R.id.title_btn_send:
            // Same path as the preview, so the posted image matches the one shown.
            String share_pic_path = ShareUtil.SHARE_DIR_PATH.replace("#Package#", this.getPackageName())
                    + File.separator + "zhiqu_share.jpg";
            SinaWbShareHelper.shareTextToWeibo(this, this.contentEdit.getText().toString() + this.getString(R.string.share_info_app_tag), share_pic_path);
            com.umeng.a.a.a(App.getContext(), "zq00021", "003");
            // Finishes as soon as the share call returns.
            this.finish();
            break;
        }
    }
}
