/*
 * Lets the user edit the text of a weather share post, preview the saved share image and send the
 * post through one or both of two share targets. onCreate reads the share_type extra. Values 0 and
 * 1 preset a single target and hide the target icons, while any other value shows both icons for
 * the user to toggle and pre-fills today's saved mood. The post is built from the edited text,
 * tagSuffix, weatherInfo, ratingText and footerText. updateCounter keeps a 140-unit budget current
 * as the text, the two target flags and withWeather change. Tapping the status text checks the
 * budget, then shares, saves the mood where the mode calls for it, and finishes.
 */
package com.dravinex.zqWeatherHD.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravinex.zqUtil.storage.WeatherRecordStore;
import com.dravinex.zqUtil.share.ConstellationInfo;
import com.dravinex.zqUtil.share.ConstellationLoader;
import com.dravinex.zqUtil.share.ResultCallback;
import com.dravinex.zqUtil.share.ShareUtil;
import com.dravinex.zqUtil.share.SinaWbShareHelper;
import com.dravinex.zqUtil.share.WeiboShareUtil;
import com.dravinex.zqUtil.view.MatrixImageView;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.MoodRecord;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.WeatherData;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

public class ShareEditActivity extends ShareBaseActivity implements OnClickListener, AnimationListener, ResultCallback, TextWatcher {

    private TextView titleText = null;
    MatrixImageView previewImage = null;
    EditText editText = null;
    private TextView statusText = null;
    private TextView countText = null;
    private LinearLayout panelLayout = null;
    private TextView weatherView = null;
    private ImageView arrowIcon = null;
    private ImageView firstShareIcon = null;
    private ImageView secondShareIcon = null;

    private Bitmap shareBitmap;

    private RotateAnimation rotateForward;
    private RotateAnimation rotateBackward;

    /**
     * When true, weatherInfo joins the post and the count, but only while at least one target is
     * on; tapping the panel toggles it.
     */
    boolean withWeather = true;
    /**
     * Target flags: firstShareOn posts through SinaWbShareHelper and secondShareOn through
     * WeiboShareUtil when the status text is tapped; panel, preview, title and status label follow
     * them.
     */
    boolean firstShareOn = false;
    boolean secondShareOn = false;
    /**
     * 0 and 1 fix a single target; any other value, including the default 2 when the extra is
     * absent, lets the user pick.
     */
    int shareType;
    /**
     * Post pieces in join order after the edited text: tagSuffix, weatherInfo, ratingText,
     * footerText. tagSuffix, ratingText and footerText carry their own leading space, and
     * weatherInfo and ratingText may be empty.
     */
    String tagSuffix;
    String weatherInfo;
    private String ratingText;
    private String footerText;
    /**
     * Saved share image; it is shown as the preview and is the image the second target posts from
     * the default mode.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Compares the lowercased Build.MANUFACTURER with a fixed maker name; on that maker's
        // devices the fullscreen flag is cleared before the layout is set.
        String manufacturer = Build.MANUFACTURER.toString().toLowerCase();
        if (manufacturer.equals("meizu")) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.setContentView(R.layout.share_edit_layout);
        this.titleText = (TextView) findViewById(R.id.title_text);
        this.previewImage = (MatrixImageView) findViewById(R.id.share_preview_image);
        this.editText = (EditText) findViewById(R.id.share_edit_text);

        this.statusText = (TextView) findViewById(R.id.share_edit_status_text);
        this.countText = (TextView) findViewById(R.id.share_edit_count_text);
        this.panelLayout = (LinearLayout) findViewById(R.id.share_edit_panel);
        this.weatherView = (TextView) findViewById(R.id.share_edit_weather_text);
        this.arrowIcon = (ImageView) findViewById(R.id.share_edit_panel_arrow);

        this.firstShareIcon = (ImageView) findViewById(R.id.share_edit_first_icon);
        this.secondShareIcon = (ImageView) findViewById(R.id.share_edit_second_icon);
        findViewById(R.id.title_logo).setOnClickListener(this);

        this.shareType = this.getIntent().getIntExtra("share_type", 2);

        this.previewImage.setVisibility(View.VISIBLE);
        this.panelLayout.setVisibility(View.VISIBLE);
        // Preset modes turn one target on from the start (type 0 the second, type 1 the first), so
        // the counter includes weather immediately.
        if (this.shareType == 0) {
            this.titleText.setText(R.string.share_edit_weibo_title);
            this.firstShareIcon.setVisibility(View.GONE);
            this.secondShareIcon.setVisibility(View.GONE);
            this.secondShareOn = true;
        }else if (this.shareType == 1){
        	this.titleText.setText(R.string.share_edit_sina_title);
        	this.firstShareIcon.setVisibility(View.GONE);
            this.secondShareIcon.setVisibility(View.GONE);
            this.firstShareOn = true;
		} else {
            this.firstShareIcon.setVisibility(View.VISIBLE);
            this.secondShareIcon.setVisibility(View.VISIBLE);
            this.statusText.setText(R.string.share_edit_cancel_text);
            this.titleText.setText(R.string.share_edit_default_title);
            // No target is on yet, so the panel starts INVISIBLE, which keeps its space in the
            // layout.
            this.panelLayout.setVisibility(View.INVISIBLE);
            // Pre-fills the box with the mood saved today so a repeat share starts from it.
            if (this.hasTodayShare()) {
                List<MoodRecord> mRecords = WeatherRecordStore.getRecords(this);
                this.editText.setText(mRecords.get(0).userMood);
            }
        }

        WeatherData mWeatherData = AppConfig.getInstance().getCurrentWeatherData();
        // Without weather data, weatherInfo stays empty and the panel stays hidden, so toggling
        // weather changes nothing in the count.
        if (mWeatherData != null && mWeatherData.hasData) {
            String city = mWeatherData.relCity;
            String type = mWeatherData.getWeather(1).describe;

            int temp = mWeatherData.getCurTemp();
            this.tagSuffix = " " + getString(R.string.share_info_app_tag) + " ";
            // Template arguments are the city, the description from getWeather(1) and the current
            // temperature as a string.
            this.weatherInfo = String.format(getString(R.string.share_info_content_tpl), city, type, "" + (temp));
            this.weatherView.setText("" + this.weatherInfo);
        } else {
            this.tagSuffix = " " + getString(R.string.share_info_app_tag) + " ";
            this.weatherInfo = "";
            this.panelLayout.setVisibility(View.INVISIBLE);
        }
 
        ConstellationInfo mConstellationInfo = ConstellationLoader.getInstance().getCachedConstellation();
        // A rating is added only when the preference switch is on, a cached constellation exists
        // and its whole rating is nonzero; otherwise ratingText is empty.
        if (AppConfig.getInstance().isPrefConstellationSwitch() && mConstellationInfo != null
                && mConstellationInfo.getWhole() != 0) {
            String constellation = this.getResources().getStringArray(R.array.constellations)[AppConfig.getInstance()
                    .getPrefConstellationUnlogin()];
            String star = "";
            // Five stars, the first getWhole() of them full: a whole rating of 3 gives full, full,
            // full, empty, empty.
            for (int i = 0; i < 5; i++) {
                star = star
                        + (i < mConstellationInfo.getWhole() ? getString(R.string.share_rating_star_full)
                                : getString(R.string.share_rating_star_empty));
            }
            this.ratingText = " " + String.format(getString(R.string.share_rating_tpl), constellation, star);
        } else {
            this.ratingText = "";
        }

        this.footerText = " " + getString(R.string.share_footer_text);

        // Called directly because the text watcher is added further down, so the setText above
        // does not trigger a recount.
        this.updateCounter();

        try {
            this.imagePath = ShareUtil.SHARE_DIR_PATH.replace("#Package#", this.getPackageName()) + File.separator
                    + "zhiqu_share.jpg";
            // decodeFile returns null instead of throwing for a missing or undecodable file; the
            // preview is then empty and onDestroy skips the recycle.
            this.shareBitmap = BitmapFactory.decodeFile(imagePath);
            this.previewImage.setImageBitmap(this.shareBitmap);
            // Posted to the view's queue, so it runs on the UI thread after onCreate has returned.
            this.previewImage.post(new PreviewPostRunnable(this));
        } catch (Exception e) {
            ToastUtil.makeText(this, R.string.share_preview_alert_failed).show();
        }

        this.secondShareIcon.setOnClickListener(this);
        this.firstShareIcon.setOnClickListener(this);
        this.statusText.setOnClickListener(this);
        this.panelLayout.setOnClickListener(this);

        this.editText.addTextChangedListener(this);

        // The arrow turns from 0 to 45 degrees about its centre in 200 ms when weather is
        // excluded, and back when it is included; fillAfter keeps the end angle. Both animations
        // report to onAnimationStart.
        this.rotateForward = new RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateForward.setDuration(200);
        this.rotateForward.setFillAfter(true);
        this.rotateForward.setAnimationListener(this);

        this.rotateBackward = new RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        this.rotateBackward.setDuration(200);
        this.rotateBackward.setFillAfter(true);
        this.rotateBackward.setAnimationListener(this);
        
        CharSequence text = editText.getText();
        // Places the cursor after any pre-filled mood text.
        editText.setSelection(text.length());
		// Preset modes also start ShareInfoTask, with the current city and province URL-encoded
		// into the query; empty strings are sent when no weather data is loaded.
		if(shareType == 0 || shareType == 1) {
			String city = "";
			String prov = "";
			WeatherData wd = AppConfig.getInstance().getCurrentWeatherData();
			if (wd != null && wd.hasData) {
				city = wd.relCity;
				prov = wd.prov;
			}
			
			String url = "http://share-server.example/tuiguang/share/shareInfo.aspx";
			try {
				url = url + String.format("?city=%s&prov=%s", URLEncoder.encode(city, "utf-8"),
						URLEncoder.encode(prov, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			new ShareInfoTask(this).execute(new String[] { url });
		}
    }

    /**
     * Back finishes with the left-in/right-out slide instead of the default transition; other keys
     * go to the superclass.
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
    protected void onDestroy() {
        super.onDestroy();
        // The image view is cleared before recycle so it never draws a recycled bitmap.
        if (this.shareBitmap != null) {
            previewImage.setImageBitmap(null);
            this.shareBitmap.recycle();
            this.shareBitmap = null;
        }
    }

    /**
     * Code 0 turns the second target on and shows a notice; code 1 turns the first on. Both show
     * the panel and preview, switch the status text to its share label and recount. Other codes
     * are ignored.
     */
    @Override
    public void onResult(int requestCode) {
        switch (requestCode) {
        case 0:
            ToastUtil.makeText(this, R.string.share_qq_auth_alert).show();
            this.secondShareOn = true;
            this.secondShareIcon.setImageResource(R.drawable.share_icon_selected);
            this.titleText.setText(R.string.share_edit_title);
            this.panelLayout.setVisibility(View.VISIBLE);
            this.previewImage.setVisibility(View.VISIBLE);
            this.statusText.setText(R.string.share_edit_share_text);
            this.updateCounter();
            break;
        case 1:
            this.firstShareOn = true;
            this.firstShareIcon.setImageResource(R.drawable.sina_icon_selected);
            this.titleText.setText(R.string.share_edit_title);
            this.panelLayout.setVisibility(View.VISIBLE);
            this.previewImage.setVisibility(View.VISIBLE);
            this.statusText.setText(R.string.share_edit_share_text);
            this.updateCounter();
            break;
        }
    }

    /**
     * True only when the first record from getRecords is dated today, has mood text and has a
     * feeling other than -1.
     */
    private boolean hasTodayShare() {
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence +1. Parts are not zero-padded, so the 7th of March
        // gives "year-3-7". getDateParts() must produce the same unpadded form for the match to
        // succeed.
        String today = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        
        System.out.println("today: " + today);
        // Reads index 0 directly, so getRecords must return at least one record whenever this
        // runs.
        MoodRecord mRecord = WeatherRecordStore.getRecords(this).get(0);
        int[] data = mRecord.getDateParts();
        String recordDate = data[0] + "-" + data[1] + "-" + data[2];
        return recordDate.equals(today) && mRecord.userMood != null && mRecord.feeling != -1;
    }

    // ASCII characters count as half a character, everything else as one
    static long countCharacters(CharSequence text) {
        // The sum is kept as a double so half units add up exactly before rounding at the end.
        double count = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // char is unsigned, so ch <= 0 matches only code 0. Codes 1 to 126 weigh 0.5, and
            // every other code, including 127, weighs 1.
            if (ch <= 0 || ch >= 127) {
                count += 1;
            } else {
                count += 0.5;
            }
        }
        // Math.round rounds .5 upward: "abc" weighs 1.5 and returns 2, and "ab" plus one CJK
        // character weighs 2.
        return Math.round(count);
    }

    @Override
    public void onClick(View v) {
        long count;
        switch (v.getId()) {
        case R.id.title_logo:
            // The title logo behaves as the back key, reusing its finish and transition.
            this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            break;
        case R.id.share_edit_status_text:
            String val = this.editText.getText().toString();
            String viewText;
            // Same rule as updateCounter. Weather text is counted only when the panel is on
            // and at least one target is selected.
            if (!this.withWeather || (!this.firstShareOn && !this.secondShareOn)) {
                viewText = val + this.tagSuffix + this.ratingText + this.footerText;
            } else {
                viewText = val + this.tagSuffix + this.weatherInfo + this.ratingText + this.footerText;
            }
            // An over-budget post is refused with a toast, and the screen stays open for editing.
            count = 140 - countCharacters(viewText);
            if (count < 0) {
                ToastUtil.makeText(this, R.string.share_edit_count_error).show();
            } else {
            	// Preset modes post the QR image variant and finish at once, without saving a
            	// mood.
            	String share_qr_path = ShareUtil.SHARE_DIR_PATH.replace("#Package#", this.getPackageName())
                        + File.separator + "zhiqu_share_QR.jpg";
            	if (shareType == 0) {
            		WeiboShareUtil.shareImage(ShareEditActivity.this, viewText, share_qr_path);
            		finish();
            	} else if (shareType == 1) {
            		SinaWbShareHelper.shareTextToWeibo(ShareEditActivity.this, viewText, share_qr_path);
            		finish();
                } else {
                	// umeng 统计上传   是否被用户编辑过
                	boolean isEdit = false;
                	// isEdit is true only for non-empty text; below it decides whether the text or
                	// null is saved as the mood.
                	if(val != null && val.length() > 0){
                		isEdit = true;
                	}
                	com.umeng.a.a.a(this, "zq00026", "isEdit: " + isEdit);
                	
                	// When today's mood exists and the text differs from it, a ShareEditDialog
                	// opens and the break leaves onClick before anything is saved or shared.
                	// hasTodayShare also ensures userMood is non-null here.
                	if(hasTodayShare()){
                    	MoodRecord mr = WeatherRecordStore.getRecords(this).get(0);
                    	if(!mr.userMood.equals(editText.getText().toString())){
                    		ShareEditDialog mDialog = new ShareEditDialog(ShareEditActivity.this, ShareEditActivity.this);
                    		mDialog.setCanceledOnTouchOutside(true);
                    		mDialog.show();
                    		break;
                    	}
                    }
                	
                	// The mood is saved before sharing; empty text stores null.
                	if(isEdit){
                		WeatherRecordStore.saveMood(this, editText.getText().toString());
                	} else {
                		WeatherRecordStore.saveMood(this, null);
                	}
                    
                	// status records the targets used, for example "AB" when both are on. With
                	// neither on, nothing is posted, but the mood is still saved, the success
                	// toast still shows and the activity finishes.
                	String status = "";
                    if (this.firstShareOn) {
                    	SinaWbShareHelper.shareTextToWeibo(this, viewText, share_qr_path);
                    	status += "A";
                    }
                    if (this.secondShareOn) {
                    	// The second target posts imagePath, the preview image, while the first
                    	// posts the QR image.
                    	WeiboShareUtil.shareImage(ShareEditActivity.this, viewText, imagePath);
                    	status += "B";
                    }
                    
                	if(!status.equals("")){
                		com.umeng.a.a.a(getApplicationContext(), "zq00029", status);
                	}
                    ToastUtil.makeText(getApplicationContext(), R.string.share_success_alert).show();
                    this.finish();
                }
            }
            break;
        case R.id.share_edit_first_icon:
            // Turning the first target on needs a valid token. Without one, authorize starts and
            // the flag stays off here.
            if (!this.firstShareOn) {
                if (!this.weiboHelper.isAccessTokenValid()) {
                    	this.weiboHelper.authorize(this);
                } else {
                    this.titleText.setText(R.string.share_edit_title);
                    this.firstShareOn = true;
                    this.firstShareIcon.setImageResource(R.drawable.sina_icon_selected);
                    this.panelLayout.setVisibility(View.VISIBLE);
                    this.previewImage.setVisibility(View.VISIBLE);
                    this.statusText.setText(R.string.share_edit_share_text);
                }
            } else {
                // Turning the first target off hides the panel and preview only when the other
                // target is also off.
                this.firstShareOn = false;
                this.firstShareIcon.setImageResource(R.drawable.sina_icon_normal);
                if (!this.secondShareOn) {
                    this.panelLayout.setVisibility(View.GONE);
                    this.previewImage.setVisibility(View.GONE);
                    this.titleText.setText(R.string.share_edit_default_title);
                    this.statusText.setText(R.string.share_edit_cancel_text);
                }
            }
            updateCounter();
            break;
        case R.id.share_edit_second_icon:
            // Authorization is checked only when turning this target on; turning it off skips the
            // check. All view states are then derived from the two flags.
            if (!this.secondShareOn && !this.qqHelper.isAuthorized()) {
                this.qqHelper.authorize(this);
            } else {
                this.secondShareOn = !this.secondShareOn;
                this.secondShareIcon
                        .setImageResource(this.secondShareOn ? R.drawable.share_icon_selected
                                : R.drawable.share_icon_normal);
                this.titleText
                        .setText(!this.secondShareOn && !this.firstShareOn ? R.string.share_edit_default_title
                                : R.string.share_edit_title);
                this.panelLayout.setVisibility(!this.secondShareOn && !this.firstShareOn ? View.GONE
                        : View.VISIBLE);
                this.previewImage.setVisibility(this.secondShareOn || this.firstShareOn ? View.VISIBLE
                        : View.GONE);
                this.statusText
                        .setText(!this.secondShareOn && !this.firstShareOn ? R.string.share_edit_cancel_text
                                : R.string.share_edit_share_text);
            }
            updateCounter();
            break;
        case R.id.share_edit_panel:
            // Tapping the panel toggles whether weather text is included. The count covers the
            // text, tag, rating and footer, and the weather while it is included and a target is on.
            this.withWeather = !this.withWeather;
            if (!this.withWeather) {
                count = 140 - countCharacters(this.editText.getText().toString() + this.tagSuffix
                        + this.ratingText + this.footerText);
                this.arrowIcon.startAnimation(this.rotateForward);
            } else {
                count = 140 - countCharacters(this.editText.getText().toString() + this.tagSuffix
                        + (this.firstShareOn || this.secondShareOn ? this.weatherInfo : "") + this.ratingText + this.footerText);
                this.arrowIcon.startAnimation(this.rotateBackward);
            }
            // Same colouring as updateCounter: red when over budget, grey otherwise.
            if (count < 0) {
                this.countText.setTextColor(0xFFEA5454);
                this.countText.setText("" + count);
            } else {
                this.countText.setTextColor(0xFFAAAAAA);
                this.countText.setText("" + count);
            }
            break;
        }
    }

    /**
     * The budget is 140 minus countCharacters of the assembled post: a post weighing 150 shows -10
     * in red, and one weighing 100 shows 40 in grey.
     */
    private void updateCounter() {
        long count;
        if (!this.withWeather || (!this.firstShareOn && !this.secondShareOn)) {
            String text = this.editText.getText().toString() + this.tagSuffix;
            String finalTxt = text + this.ratingText + this.footerText;
            count = 140 - countCharacters(finalTxt);
        } else {
            String text = this.editText.getText().toString() + this.tagSuffix;
            String finalTxt = text + this.weatherInfo + this.ratingText + this.footerText;
            count = 140 - countCharacters(finalTxt);
        }
        if (count < 0) {
            this.countText.setTextColor(0xFFEA5454);
            this.countText.setText("" + count);
        } else {
            this.countText.setTextColor(0xFFAAAAAA);
            this.countText.setText("" + count);
        }
    }

    /**
     * Recounts after every edit; the other two watcher callbacks do nothing.
     */
    public void afterTextChanged(Editable s) {
        this.updateCounter();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    public void onAnimationEnd(Animation animation) {
        
    }

    public void onAnimationRepeat(Animation animation) {
        
    }

    /**
     * Visibility changes as the rotation begins, so weatherView hides or reappears while the arrow
     * starts turning; any animation other than rotateForward shows it.
     */
    public void onAnimationStart(Animation animation) {
        if (animation == this.rotateForward) {
            this.weatherView.setVisibility(View.GONE);
        } else {
            this.weatherView.setVisibility(View.VISIBLE);
        }
    }

}
