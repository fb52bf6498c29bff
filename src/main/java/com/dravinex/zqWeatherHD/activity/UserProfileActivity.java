/*
 * Shows and edits the signed-in user's profile: nickname, birthday, sex, constellation and head
 * image. Edits are held in the activity's fields, while the shared UserInfo from GrowthSystem
 * keeps the stored values. hasChanges compares the two sets of values. It decides whether the save
 * button is shown and whether Back or the left button opens the exit dialog instead of leaving.
 * buildUpdateParams turns only the changed fields into a query string, and applyChanges copies
 * them into the stored profile. clearPendingAction and refreshState put the fields and views back
 * to the stored values.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.share.ByteCodec;
import com.dravinex.zqUtil.share.ConstellationLoader;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.ListPickerDialog;
import com.dravinex.zqWeatherHD.aqi.BlankDialog;
import com.dravinex.zqWeatherHD.aqi.DatePickerDialog;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.ToastUtil;
import com.dravinex.zqWeatherHD.growUp.GrowUpApi;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;
import com.dravinex.zqWeatherHD.growUp.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class UserProfileActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {

	/**
	 * Shows the head picture with rounded corners, or personal_img_profile when no stored or newly
	 * cropped image exists.
	 */
	private ImageView headImage;
	/**
	 * The right-hand top-bar button. Once a hasChanges check has run, it is VISIBLE exactly while
	 * hasChanges() is true.
	 */
	private TextView saveView;
	/**
	 * nickEdit and nickText swap visibility, so only one of them is shown at a time.
	 */
	EditText nickEdit;
	TextView nickText;
	/**
	 * Stored values that every edit is compared against. It is the same UserInfo object that
	 * GrowthSystem hands out, so assignments in applyChanges change it for every holder.
	 */
	UserInfo profile;
	GrowthSystem profileManager;
	/**
	 * Set to 1 before the exit dialog is shown from Back or the left button, and to 0 before a
	 * save started from the right button.
	 */
	int pendingAction = 0;
	/**
	 * 0 is male and 1 is female, as set by setMaleSelected and setFemaleSelected.
	 */
	int sex = 0;
	/**
	 * The cropped head photo, as JPEG bytes turned into a string by ByteCodec. Non-null means a
	 * new image is waiting to be saved.
	 */
	String nickname, headData;
	String birthday = "";
	/**
	 * Index into both the constellations string array and constellationIcons.
	 */
	int constellation = 0;
	/**
	 * True once the nickname editor has been opened or typed into. The next click then folds the
	 * editor back into nickText.
	 */
	boolean dirty = false;

	/**
	 * Returns a new bitmap of the same size. Only the pixels inside a rounded rectangle with
	 * corner radius pixels are kept, and the rest are transparent. The source bitmap is not
	 * changed.
	 */
	private static Bitmap makeRoundedBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent, so the corners outside the rectangle end up with
		// alpha 0.
		canvas.drawARGB(0, 0, 0, 0);
		// Only the opaque alpha of this colour matters. SRC_IN below keeps source pixels wherever
		// this shape was drawn and takes their colour from the source.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	void setSaveVisibility(int visibility) {
		saveView.setVisibility(visibility);
	}

	/**
	 * A drawable of 0 leaves any existing left compound drawable in place and only replaces the
	 * text.
	 */
	private void setTopBar(int drawable, String name) {
		TextView leftButton = (TextView) findViewById(R.id.user_orgin_text);
		if (drawable != 0) {
			leftButton.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(drawable), null, null, null);
		}
		leftButton.setText(name);
	}

	// Same order as the constellations array: 0 is Capricorn, 3 Aries.
	private final int[] constellationIcons = { R.drawable.personal_icn_cpn,
			R.drawable.personal_icn_asu, R.drawable.personal_icn_pes,
			R.drawable.personal_icn_ary, R.drawable.personal_icn_tar,
			R.drawable.personal_icn_gem, R.drawable.personal_icn_can,
			R.drawable.personal_icn_leo, R.drawable.personal_icn_vir,
			R.drawable.personal_icn_lib, R.drawable.personal_icn_scb,
			R.drawable.personal_icn_sgt };

	/**
	 * Asks a crop activity for a 1:1 crop, returned inline as "data" under request code 2. The
	 * output width and height are copied from the decoded pay_icn_wxpay resource, which is decoded
	 * only for its size.
	 */
	private void cropImage(Uri uri) {
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.pay_icn_wxpay);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "ture");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", b.getWidth());
		intent.putExtra("outputY", b.getHeight());
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, 2);
	}

	/**
	 * The task is created first, so the cancel listener can be given a reference to it. Cancelling
	 * the loading dialog then reaches the running task.
	 */
	void refreshProfile() {
		LoadingDialog loading = GrowUpApi.showMessageDialog(this, R.string.profile_refreshing);
		AsyncTask<?, ?, ?> task = new ProfileRefreshTask(this, loading).execute();
		loading.setOnCancelListener(new ProfileTaskCancelListener(this, task));
	}

	void setBirthdayText(String value) {
		TextView tv = (TextView) findViewById(R.id.birthday_text);
		tv.setText(value);
	}

	/**
	 * Disabled while the nickname editor is open. In that state the icon is not clickable and
	 * shows the _a image.
	 */
	private void setEditEnabled(boolean enabled) {
		ImageView edit = (ImageView) findViewById(R.id.img_edit);
		edit.setClickable(enabled);
		if (enabled) {
			edit.setImageResource(R.drawable.personal_btn_edit);
		} else {
			edit.setImageResource(R.drawable.personal_btn_edit_a);
		}
	}

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void setMaleSelected() {
		ImageView iv = (ImageView) findViewById(R.id.male_head);
		iv.setImageResource(R.drawable.personal_radiobutton_press);
		iv = (ImageView) findViewById(R.id.female_head);
		iv.setImageResource(R.drawable.personal_radiobutton_normal);
		sex = 0;
	}

	/**
	 * Deletes the app's webviewCookiesChromium.db file from its databases directory if that file
	 * exists.
	 */
	void deleteSinaDatabase() {
		LogUtils.verbose("UserProfile", "deleteSinaDatabase");
		File databasePath = getDatabasePath("webviewCookiesChromium.db");
		if (databasePath.exists()) {
			databasePath.delete();
		}
	}

	private void setFemaleSelected() {
		ImageView iv = (ImageView) findViewById(R.id.male_head);
		iv.setImageResource(R.drawable.personal_radiobutton_normal);
		iv = (ImageView) findViewById(R.id.female_head);
		iv.setImageResource(R.drawable.personal_radiobutton_press);
		sex = 1;
	}

	/**
	 * index must be valid for constellationIcons (12 entries) and for the constellations array, or
	 * an ArrayIndexOutOfBoundsException is thrown. After updating the icon, the label and the
	 * field, it recomputes the save button.
	 */
	final void setConstellation(int index) {
		String[] names = getResources().getStringArray(R.array.constellations);
		ImageView iv = (ImageView) findViewById(R.id.user_star_ids);
		iv.setImageResource(constellationIcons[index]);
		TextView tv = (TextView) findViewById(R.id.constellation_text);
		tv.setText(names[index]);
		constellation = index;
		if (hasChanges()) {
			setSaveVisibility(View.VISIBLE);
		} else {
			setSaveVisibility(View.GONE);
		}
	}

	/**
	 * Closes the nickname editor first. A save is only started when the nickname is non-empty,
	 * contains no '?' or '&', and the network is available. The save runs as a ProfileSaveTask
	 * behind a cancellable loading dialog.
	 */
	final void saveNickname() {
		nickEdit.setVisibility(View.INVISIBLE);
		nickText.setVisibility(View.VISIBLE);
		nickText.setText(nickname);
		// A null or empty nickname goes to the else branch and shows profile_empty_nick.
		if (nickname != null && nickname.length() != 0) {
			if (nickname.contains("?") || nickname.contains("&")) {
				ToastUtil.makeText(this, R.string.profile_tip_wrong_nick).show();
				return;
			}
			if (!App.isNetworkAvailable()) {
				ToastUtil.makeText(UserProfileActivity.this,
						R.string.profile_modification_error_net).show();
			} else {
				LoadingDialog loading = GrowUpApi.showMessageDialog(this,
						R.string.profile_modifying);
				AsyncTask<?, ?, ?> task = new
						ProfileSaveTask(this, loading).execute();
				loading.setOnCancelListener(new
						ProfileTaskCancelListener(this, task));
			}
		} else {
			ToastUtil.makeText(this, R.string.profile_empty_nick).show();
		}
	}

	// Copies the edited values into the stored user profile
	void applyChanges() {
		// A null edit field leaves the stored value alone, and only values that differ are
		// written. This uses the same tests as hasChanges and buildUpdateParams.
		if (nickname != null && !nickname.equals(profile.nickname)) {
			profile.nickname = nickname;
		}
		if (birthday != null && !birthday.equals(profile.birthday)) {
			profile.birthday = birthday;
		}
		if (sex != profile.sex) {
			profile.sex = sex;
		}
		// A new constellation also clears the cached "constellation" preference and fetches the
		// reading for the new sign.
		if (constellation != profile.constellation) {
			profile.constellation = constellation;
			profileManager.setConstellationPref(constellation);
			SharedPreferences.Editor editor = App.getContext()
					.getSharedPreferences("constellation_info", Context.MODE_APPEND).edit();
			editor.putString("constellation", null);
			editor.commit();
			ConstellationLoader.getInstance().fetchConstellation();
		}
		// A pending head image is always stored under the fixed name email_head.jpg. The encoded
		// string itself is handed to GrowUpApi.saveHeadImage.
		if (headData != null) {
			profile.headFileName = "email_head.jpg";
			LogUtils.verbose("UserProfile", "mUser.headFileName:"
					+ profile.headFileName);
			LogUtils.verbose("UserProfile", "headStr:" + headData);
			GrowUpApi.saveHeadImage(headData, this);
		}
		// Called once, after all fields have been copied, whether or not anything changed.
		profile.save();
	}

	final void updateSaveButton() {
		setSaveVisibility(hasChanges() ? View.VISIBLE : View.GONE);
	}

	// After a successful save the profile holds the edits and the picked head image is sent.
	void resetDirtyFlag() {
		dirty = false;
		headData = null;
	}

	/**
	 * Drops the unsaved edits: the fields go back to the stored profile. pendingAction is kept,
	 * because the exit dialog's listener still reads it.
	 */
	void clearPendingAction() {
		nickname = profile.nickname;
		birthday = profile.birthday;
		sex = profile.sex;
		constellation = profile.constellation;
		headData = null;
		dirty = false;
	}

	/**
	 * Shows the stored profile again after a discard, a refresh from the server or a logout: name,
	 * level, birthday, sex, constellation, head image and the save button.
	 */
	void refreshState() {
		// Fields are reset to the stored values before any view is refreshed. setConstellation and
		// updateSaveButton then see no changes and hide the save button.
		clearPendingAction();
		hideNickEdit();
		nickText.setText(nickname);
		((TextView) findViewById(R.id.personal_rank)).setText(profileManager
				.getLevelName());
		setBirthdayText(birthday);
		if (sex == 0) {
			setMaleSelected();
		} else {
			setFemaleSelected();
		}
		setConstellation(constellation);
		Bitmap bitmap = null;
		// If the file can't be opened or decoded, bitmap stays null and the default drawable is
		// shown.
		if (profile.headFileName != null) {
			try {
				FileInputStream is = openFileInput(profile.headFileName);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			headImage.setImageBitmap(makeRoundedBitmap(bitmap, 6));
		} else {
			headImage.setImageResource(R.drawable.personal_img_profile);
		}
		updateSaveButton();
	}

	/**
	 * A null nickname or birthday counts as unchanged. Any non-null headData counts as a change,
	 * because there is no stored image string to compare it with.
	 */
	final boolean hasChanges() {
		return (nickname != null && !nickname.equals(profile.nickname))
				|| (birthday != null && !birthday.equals(profile.birthday))
				|| (sex != profile.sex)
				|| headData != null
				|| constellation != profile.constellation;
	}

	/**
	 * mark and usid are always present, and each other field is added only if it changed. Example:
	 * platform 0, account "u1", nickname changed to "Rain Cloud" and sex changed from 0 to 1 gives
	 * "mark=0&usid=u1&nick=Rain+Cloud&sex=1". Birthday, sex and constellation are appended without
	 * URL encoding.
	 */
	final String buildUpdateParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("mark=" + profile.platform);
		sb.append("&usid=" + URLEncoder.encode(profile.account));
		if (nickname != null && !nickname.equals(profile.nickname)) {
			try {
				sb.append("&nick=" + URLEncoder.encode(nickname, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if (birthday != null && !birthday.equals(profile.birthday)) {
			sb.append("&birth=" + birthday);
		}
		if (sex != profile.sex) {
			sb.append("&sex=" + sex);
		}
		if (constellation != profile.constellation) {
			sb.append("&xingzuo=" + constellation);
		}
		if (headData != null) {
			try {
				sb.append("&photo=")
				.append(URLEncoder.encode(headData, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * The list is preselected at the current constellation. The new choice is handled by
	 * ConstellationDismissHandler when the dialog is dismissed.
	 */
	private void showConstellationDialog() {
		final List<String> mlist = new ArrayList<String>();
		String[] astros = getResources().getStringArray(R.array.constellations);
		for (int i = 0; i < astros.length; i++) {
			mlist.add(astros[i]);
		}
		final ListPickerDialog dlg = new ListPickerDialog(this, mlist);
		dlg.setTitle(getResources().getString(R.string.profile_choose_xingzuo));
		dlg.setSelectedIndex(constellation);
		LogUtils.verbose("UserProfile",
				"5--------onConstellation     " + constellation);
		dlg.setOnDismissListener(new
				ConstellationDismissHandler(this, dlg));
		dlg.show();
	}

	/**
	 * The click listeners are attached after show(), to buttons inside the dialog_exit layout.
	 * Each listener is given both the activity and the dialog.
	 */
	void showExitDialog() {
		final BlankDialog exitDialog = new BlankDialog(this);
		exitDialog.setContentLayout(R.layout.dialog_exit);
		exitDialog.show();
		exitDialog.findViewById(R.id.exit_confirm).setOnClickListener(
				new UserProfileConfirmClickListener(this, exitDialog));
		exitDialog.findViewById(R.id.exit_cancel).setOnClickListener(
				new UserProfileOptionClickListener(this, exitDialog));
	}

	void hideNickEdit() {
		nickEdit.setVisibility(View.INVISIBLE);
		nickText.setVisibility(View.VISIBLE);
		setEditEnabled(true);
	}

	/**
	 * Registered only for platform 0 accounts, in onCreate. Every edit replaces nickname with the
	 * full current text.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if (s != null) {
			nickname = s.toString();
			dirty = true;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (data != null) {
				cropImage(data.getData());
			}
			break;
		case 1:
			if (isSdCardMounted()) {
				File file = new File(Environment.getExternalStorageDirectory(),
						"faceImage.jpg");
				cropImage(Uri.fromFile(file));
			} else {
				ToastUtil.makeText(this, getString(R.string.tip_internal_sd),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop result is compressed as JPEG at quality 60 and turned into a string
					// by ByteCodec. The preview uses 4-pixel corners, while stored images use 6.
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 60, os);
					byte[] headbyte = os.toByteArray();
					headData = new String(ByteCodec.encode(headbyte));
					LogUtils.verbose("UserProfile", "headStr=" + headData);
					headImage.setImageBitmap(makeRoundedBitmap(photo, 4));
					// Shown even when no other field changed, because a non-null headData already
					// makes hasChanges true.
					setSaveVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (dirty) {
			nickEdit.setVisibility(View.INVISIBLE);
			nickText.setVisibility(View.VISIBLE);
			nickText.setText(nickname);
			setEditEnabled(true);
		}
		switch (v.getId()) {
		// With changes, pendingAction becomes 1 and the exit dialog opens. Without changes, the
		// activity finishes with a custom transition. Both branches then pass a synthetic BACK
		// key-down to onKeyDown.
		case R.id.profile_btn_left:
			if (hasChanges()) {
				pendingAction = 1;
				showExitDialog();
			} else {
				finish();
				overridePendingTransition(R.anim.activity_open,
						R.anim.activity_close);
			}
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_BACK));
			break;

		// Does nothing when nothing differs from the stored profile.
		case R.id.profile_btn_right:
			if (hasChanges()) {
				pendingAction = 0;
				saveNickname();
			}
			break;

		case R.id.male_head:
			setMaleSelected();
			break;

		case R.id.female_head:
			setFemaleSelected();
			break;

		case R.id.birthday_image:
		case R.id.btn_birthday: {
			final DatePickerDialog dlg = new DatePickerDialog(this);
			String str = ((TextView) findViewById(R.id.birthday_text))
					.getText().toString();
			// A birthday text is three dash-separated integers. The dialog takes a 0-based
			// month, e.g. "1990-05-12" becomes setDate(1990, 4, 12). Without a birthday the
			// wheels start on their first date.
			String[] split = str.split("-");
			if (split.length == 3) {
				dlg.setDate(Integer.parseInt(split[0]),
						Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
			}
			// The picked date is handled by BirthdayPickerListener, which is given the activity.
			dlg.setListener(new BirthdayPickerListener(this));
			dlg.show();
			break;
		}

		case R.id.constellation_image:
			showConstellationDialog();
			break;

		// Opens the dialog_change_astro confirmation. Its logout_sure and logout_cancel buttons
		// are wired to LogoutConfirmListener and UserProfileCancelClickListener.
		case R.id.btn_constellation:
			final BlankDialog logoutDialog = new BlankDialog(this);
			logoutDialog.setContentLayout(R.layout.dialog_change_astro);
			logoutDialog.show();
			logoutDialog.findViewById(R.id.logout_sure).setOnClickListener(
					new LogoutConfirmListener(this, logoutDialog));
			logoutDialog.findViewById(R.id.logout_cancel).setOnClickListener(
					new UserProfileCancelClickListener(this, logoutDialog));
			break;

		// Opens the nickname editor with the current text and the cursor at its end. The edit icon
		// stays disabled until the editor is folded back.
		case R.id.img_edit:
			nickEdit.setVisibility(View.VISIBLE);
			nickText.setVisibility(View.INVISIBLE);
			nickEdit.setText(nickText.getText().toString());
			nickEdit.setSelection(nickText.getText().length());
			dirty = true;
			setEditEnabled(false);
			break;
		case R.id.headportrait_image:
			final List<String> list = new ArrayList<String>();
			String[] items = getResources()
					.getStringArray(R.array.photo_source);
			for (int i = 0; i < items.length; i++) {
				list.add(items[i]);
			}
			final ListPickerDialog alertDialog = new ListPickerDialog(this,
					list, (byte) 0);
			alertDialog.setTitle(getResources().getString(
					R.string.profile_headportrait));
			// -1 leaves no source preselected. The chosen source is handled by
			// AvatarSourceDismissListener when the dialog is dismissed.
			alertDialog.setSelectedIndex(-1);
			alertDialog.setOnDismissListener(new
					AvatarSourceDismissListener(this, alertDialog));
			alertDialog.show();
			break;

		default:
			break;
		}
		if (hasChanges()) {
			setSaveVisibility(View.VISIBLE);
		} else {
			setSaveVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mecenter_perfect);
		// Only platform 0 accounts get nickname editing, head-image picking, the text watcher and
		// the bordered background. Other platforms have the edit icon hidden.
		if (GrowthSystem.getInstance().getUserInfo().platform == 0) {
			findViewById(R.id.img_edit).setOnClickListener(this);
			findViewById(R.id.headportrait_image).setOnClickListener(this);
			((EditText) findViewById(R.id.profile_edit_name))
					.addTextChangedListener(this);
			findViewById(R.id.user_border).setBackgroundResource(
					R.drawable.btn_unified);
		} else {
			findViewById(R.id.img_edit).setVisibility(View.GONE);
		}
		findViewById(R.id.profile_btn_right).setOnClickListener(this);
		findViewById(R.id.userprofile_layout).setOnClickListener(this);
		findViewById(R.id.male_head).setOnClickListener(this);
		findViewById(R.id.female_head).setOnClickListener(this);
		findViewById(R.id.birthday_image).setOnClickListener(this);
		findViewById(R.id.btn_birthday).setOnClickListener(this);
		findViewById(R.id.btn_constellation).setOnClickListener(this);
		findViewById(R.id.constellation_image).setOnClickListener(this);
		findViewById(R.id.profile_btn_left).setOnClickListener(this);
		saveView = (TextView) findViewById(R.id.profile_btn_right);
		// Starts INVISIBLE. setConstellation below replaces this with GONE or VISIBLE.
		saveView.setVisibility(View.INVISIBLE);
		nickEdit = (EditText) findViewById(R.id.profile_edit_name);
		nickText = (TextView) findViewById(R.id.profile_text_name);
		headImage = (ImageView) findViewById(R.id.headportrait_image);

		profileManager = GrowthSystem.getInstance();
		profile = profileManager.getUserInfo();

		// nickname, birthday and sex must be copied from the profile before setConstellation runs,
		// because its hasChanges check compares them. With the field defaults (birthday "" and sex
		// 0), the save button could show.
		birthday = profile.birthday;
		setBirthdayText(birthday);
		sex = profile.sex;
		String levelTitle = profileManager.getLevelName();
		TextView personalRank = (TextView) findViewById(R.id.personal_rank);
		personalRank.setText(levelTitle);
		nickname = profile.nickname;
		String nick = nickname;
		TextView proNickname = (TextView) findViewById(R.id.profile_text_name);
		proNickname.setText(nick);
		// Brings GrowthSystem's constellation preference in line with the stored constellation before it is shown.
		if (profileManager.getConstellationPref() != profile.constellation) {
			profileManager.setConstellationPref(profile.constellation);
		}
		// At this point every field equals the stored profile and headData is null. hasChanges is
		// therefore false and the save button ends up GONE.
		setConstellation(profile.constellation);
		if (sex == 0) {
			setMaleSelected();
		} else {
			setFemaleSelected();
		}
		Bitmap bitmap = null;
		ImageView headImg = headImage;
		UserInfo userInfo = GrowthSystem.getInstance().getUserInfo();
		if (userInfo.headFileName != null) {
			FileInputStream is = null;
			try {
				is = App.getContext().openFileInput(
						userInfo.headFileName);
				Bitmap decoded = BitmapFactory.decodeStream(is);
				is.close();
				bitmap = decoded;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (bitmap != null) {
			headImg.setImageBitmap(makeRoundedBitmap(bitmap, 6));
		} else {
			headImg.setImageResource(R.drawable.personal_img_profile);
		}
		// 0 shows the account name with no icon, while 1 and 2 show their icon and label. Any
		// other platform value leaves the top bar as laid out.
		if (profile.platform == 0) {
			setTopBar(0, profile.account);

		} else if (profile.platform > 0) {
			if (profile.platform == 1) {
				setTopBar(R.drawable.personal_icn_qq, getString(R.string.tip_register_qq));
			} else if (profile.platform == 2) {
				setTopBar(R.drawable.personal_icn_wechat, getString(R.string.tip_register_wetchat));
			}
		}
		// A user who is not logged in is sent to the binding screen on top of this one. A
		// logged-in user's profile is fetched again from the server.
		if (!GrowthSystem.getInstance().getUserInfo().login) {
			Intent bindIntent = new Intent(this, BindingActivity.class);
			startActivity(bindIntent);
		} else {
			refreshProfile();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && hasChanges()) {
			pendingAction = 1;
			showExitDialog();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
