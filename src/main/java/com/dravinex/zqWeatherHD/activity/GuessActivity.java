/*
 * Runs a picture-guessing puzzle. Each question shows an image and a hint, a grid of candidate
 * letters, and a row of answer slots that the player fills by tapping letters; once every slot is
 * full, the row is compared with the answer. Progress lives in the "GuessPref" SharedPreferences:
 * question index, totals, hint count and order, seed, flowers and combo. onCreate and onResume
 * read it, and the static helpers and instance methods write it. Question order comes from a
 * stored seed that shuffles each block of ten question numbers. While the position is below 60,
 * the question XML and image come from assets; later ones come from files that the download
 * helpers store through background tasks. initQuestion rebuilds the page for questionIndex, and
 * nextQuestion chooses between loading it, starting a batch download, or showing the next-batch or
 * no-more dialogs.
 */
package com.dravinex.zqWeatherHD.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.share.ResultCallback;
import com.dravinex.zqUtil.share.ShareUtil;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.R;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;
import com.dravinex.zqWeatherHD.aqi.NumberTextDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

/**
 * Listens to clicks on its own views and to item taps on the letter grid. It is also the result
 * callback for the option dialog opened in showTipDialog.
 */
public class GuessActivity extends ShareBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ResultCallback {
	
	/**
	 * Evaluated once, when the class loads. downloadPic and showImage replace the #Package#
	 * placeholder with the package name, so downloaded pictures share one folder under
	 * Android/data on external storage.
	 */
	private static final String cacheDirTemplate = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "Android/data/#Package#";

	/**
	 * Assigned in onCreate; initQuestion, saveFlowerAndCombo and onResume use it, so they must not
	 * run before onCreate.
	 */
	SharedPreferences prefs;

	LinearLayout answerLayout;
	GridView optionGrid;
	List<Animation> animations;

	/**
	 * Number of answer letters filled in for the player. onCreate adds one on each new calendar
	 * day, and initQuestion caps it at the answer length minus one.
	 */
	int hintNum = 0;
	/** flower num */
	int flowerNum = 0;
	/**
	 * Index of the slot the next tapped letter goes into; it equals answerSlots.size() once every
	 * slot is filled.
	 */
	int slotCursor = 0;
	/**
	 * Zero-based position into questionOrder; the page shows it as questionIndex + 1.
	 */
	int questionIndex = 0;
	/**
	 * Number of questions available locally (defaults to 60). nextQuestion compares it with
	 * serverTotal to decide whether another block of ten exists.
	 */
	int questionTotal = 0;

	/**
	 * Current streak; the success dialog shows combo + 1.
	 */
	int combo = 0;
	/**
	 * Number of questions the server reports (defaults to 60). It bounds the length of
	 * questionOrder in onCreate.
	 */
	int serverTotal = 0;

	/**
	 * initQuestion resets it to true, and nextQuestion requires it before starting an automatic
	 * download.
	 */
	boolean needPrompt = true;

	GuessInfoHolder currentQuestion;

	/**
	 * Maps a position to the question number that the title format turns into a file name.
	 */
	List<Integer> questionOrder;
	/**
	 * A permutation of answer positions. The first hintNum entries are the slots filled in as
	 * hints, and the order is saved as a dash-separated string so the same hints return across
	 * sessions.
	 */
	List<Integer> hintOrder;
	/**
	 * answerIndexes.get(i) is the grid position of the letter that belongs in slot
	 * hintOrder.get(i).
	 */
	List<Integer> answerIndexes;
	/**
	 * One 0/1 flag per grid letter, so a repeated character in the answer is matched to a
	 * different grid cell each time.
	 */
	private List<Integer> usedLetterFlags;
	/**
	 * One holder per answer slot; a tagIndex of -1 marks an empty slot.
	 */
	List<GuessSlotHolder> answerSlots;
	/**
	 * The option string split into single characters; grid positions index this list.
	 */
	List<String> letters;

	/**
	 * Stays null unless set elsewhere. initQuestion and onDestroy remove pending blinkTask posts
	 * before dropping it.
	 */
	Runnable blinkTask = new GuessBlinkRunner(this);
	Handler handler = null;

	/**
	 * True while the enlarged image overlay is shown; the back key closes the overlay before
	 * offering to exit.
	 */
	private boolean panelShown = false;
	boolean highlightOn = false;
	/**
	 * Loaded from "guess_wifi_auto_download"; when false, nextQuestion never starts a batch
	 * download on its own.
	 */
	boolean wifiAutoDownload = true;
	/**
	 * The running question or picture reload; initQuestion cancels it before building a new
	 * question.
	 */
	AsyncTask loadTask = null;
	AsyncTask downloadTask = null;
	
	/**
	 * Static, so the value outlives a single activity instance within the process.
	 * releaseProgressDialog clears the dialog, and isDownloading blocks nextQuestion from starting
	 * a second batch.
	 */
	static LoadingDialog progressDialog = null;
	static boolean isDownloading = false;

	final void showInfoDialog() {
		NumberTextDialog dialog = new NumberTextDialog(this);
		dialog.setContentLayout(R.layout.guess_info_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.findViewById(R.id.guess_info_ok).setOnClickListener(
				new GuessRetryListener(this, dialog));
	}

	/**
	 * Stores the current time in milliseconds as the seed, but only on the first entry when no
	 * seed exists. After that the seed stays fixed, so onCreate rebuilds the same question order
	 * every time.
	 */
	public static void initSeed() {
		SharedPreferences prefs = App.getContext().getSharedPreferences("GuessPref", MODE_PRIVATE);
		String seed = prefs.getString("guess_question_seed", "0");
		boolean isFirst = prefs.getBoolean("guess_first_enter", true);

		if (isFirst && seed.equals("0")) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("guess_first_enter", false);
			edit.putString("guess_question_seed", System.currentTimeMillis()+"");
			edit.commit();
		}
	}
	
	/**
	 * Requests count questions starting at currentTotal; for example, currentTotal 60 and count 10
	 * logs "start:60 end:70". The task reference is kept so finish can cancel it.
	 */
	void startDownload(int currentTotal, int count) {
        LogUtils.info("GuessActivity", "download start:" + currentTotal + " end:" + (currentTotal + count));
        // Shows the progress indicator while the batch downloads.
        findViewById(R.id.dl_progress).setVisibility(View.VISIBLE);
        downloadTask = (new QuestionDownloadTask(this, currentTotal, count)).execute(new Integer[] { Integer.valueOf(currentTotal), Integer.valueOf(count) });
    }

	public static void saveSeed(String seed) {
		SharedPreferences.Editor edit = App.getContext().getSharedPreferences("GuessPref", MODE_PRIVATE).edit();
		edit.putString("guess_question_seed", seed);
		edit.commit();
	}
	
	/**
	 * Runs QuestionTotalTask on the fixed record file in the background; nothing is returned here.
	 */
	public static void downloadRecord() {
		QuestionTotalTask task = new QuestionTotalTask();
		task.execute(new String[] { "http://quiz.example/game/total/xmlRecord.xml" });
	}

	/**
	 * Copies the response into the app's private files under fileName, overwriting any earlier
	 * copy, with 30-second connect and read timeouts. It returns true only after the whole stream
	 * has been written; any exception is logged and yields false.
	 */
	private static boolean downloadXml(Context context, String urlTxt, String fileName) {
		boolean result = false;
		int timeout = 30000;
		LogUtils.info("GuessActivity", "download xml url = " + urlTxt);
		try {
			URL url = new URL(urlTxt);
			URLConnection urlcon = App.openConnection(url);
			urlcon.setConnectTimeout(timeout);
			urlcon.setReadTimeout(timeout);
			urlcon.connect();
			InputStream is = urlcon.getInputStream();
			LogUtils.info("GuessActivity", urlcon.getContentLength()+"");
			// getContentLength returns -1 when the length is unknown, so only an explicit zero
			// length is rejected here.
			if (is != null && urlcon.getContentLength() != 0) {
				FileOutputStream fos = context.openFileOutput(fileName, MODE_PRIVATE);
				byte[] buffer = new byte[4096];
				int readLen = 0;
				while ((readLen = is.read(buffer)) != -1) {
					fos.write(buffer, 0, readLen);
				}
				fos.close();
				result = true;
			} else {
				LogUtils.error("GuessActivity", "Download File Failed!");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same transfer as downloadXml, but the file goes to the external cache folder. The result
	 * stays false when external storage is not mounted, and the method returns early when less
	 * than 100 KB is free.
	 */
	private static boolean downloadPic(Context context, String urlTxt, String fileName) {
		boolean result = false;
		int timeout = 30000;
		LogUtils.info("GuessActivity", "download xml url = " + urlTxt);
		try {
			URL url = new URL(urlTxt);
			URLConnection urlcon = App.openConnection(url);
			urlcon.setConnectTimeout(timeout);
			urlcon.setReadTimeout(timeout);
			urlcon.connect();
			InputStream is = urlcon.getInputStream();
			if (is != null && urlcon.getContentLength() != 0) {
				if (isSdCardMounted()) {
					long avaliableSize = getSdCardFreeKb();
					// The value is in kilobytes, as computed by getSdCardFreeKb.
					if (avaliableSize < 100) {
						LogUtils.error("GuessActivity", "checkSDCardFreeSpace: " + avaliableSize);
						return false;
					}
					String cacheDirPath = cacheDirTemplate.replace("#Package#", context.getPackageName());
					File cacheDir = new File(cacheDirPath);
					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}
					String fileDir = cacheDirPath + File.separator + fileName;
					FileOutputStream fos = new FileOutputStream(fileDir);
					byte[] buffer = new byte[4096];
					int readLen = 0;
					while ((readLen = is.read(buffer)) != -1) {
						fos.write(buffer, 0, readLen);
					}
					fos.close();
					result = true;
				}
			} else {
				LogUtils.error("GuessActivity", "Download File Failed!");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static void saveIndex(int value) {
		SharedPreferences.Editor edit = App.getContext().getSharedPreferences("GuessPref", MODE_PRIVATE).edit();
		edit.putInt("guess_question_index", value);
		edit.commit();
	}
	
	/**
	 * The same bitmap goes into both the small holder and the enlarged background view. While the
	 * position is below 60 it comes from assets; otherwise it comes from the external cache
	 * folder.
	 */
	void showImage(String path) {
		InputStream is = null;
		try {
			if (questionIndex < 60) {
				is = this.getAssets().open(path);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				((ImageView)this.findViewById(R.id.guess_question_holder)).setImageBitmap(bitmap);
				((ImageView)this.findViewById(R.id.guess_question_bg)).setImageBitmap(bitmap);
			} else {
				if (isSdCardMounted()) {
					String cacheDirPath = cacheDirTemplate.replace("#Package#", getPackageName());
					File cacheDir = new File(cacheDirPath);
					if (!cacheDir.exists()) {
						cacheDir.mkdirs();
					}
					String fileDir = cacheDirPath + File.separator + path;
					File picFile = new File(fileDir);
					// A missing picture shows an error toast and starts a background reload of the
					// current position.
					if (!picFile.exists()) {
						Toast.makeText(App.getContext().getApplicationContext(), R.string.guess_download_error, Toast.LENGTH_SHORT).show();
						loadQuestionAsync(questionIndex);
					}
					is = new FileInputStream(fileDir);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					// decodeStream returns null for data it cannot decode, which is treated like a
					// missing file.
					if (bitmap == null) {
						Toast.makeText(App.getContext().getApplicationContext(), R.string.guess_download_error, Toast.LENGTH_SHORT).show();
						loadQuestionAsync(questionIndex);
					}
					((ImageView)this.findViewById(R.id.guess_question_holder)).setImageBitmap(bitmap);
					((ImageView)this.findViewById(R.id.guess_question_bg)).setImageBitmap(bitmap);
				} else {
					Toast.makeText(App.getContext().getApplicationContext(), R.string.guess_sdcard_error, Toast.LENGTH_LONG).show();
				}
			}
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

	/**
	 * Rounds serverTotal down to a multiple of ten before comparing. For example, serverTotal 67
	 * and index 60 gives 60 < 60, which is false.
	 */
	public static boolean hasCachedQuestions() {
		SharedPreferences prefs = App.getContext().getSharedPreferences("GuessPref", MODE_PRIVATE);
		int serverTotal = prefs.getInt("guess_question_server_total", 60);
		int questionIndex = prefs.getInt("guess_question_index", 0);
		return questionIndex < (serverTotal / 10 * 10);
	}

	public static String getSeed() {
		SharedPreferences prefs = App.getContext().getSharedPreferences("GuessPref", MODE_PRIVATE);
		String seed = prefs.getString("guess_question_seed", "0");
		return seed;
	}
	
	public static int getQuestionIndex() {
		SharedPreferences prefs = App.getContext().getSharedPreferences("GuessPref", MODE_PRIVATE);
		return prefs.getInt("guess_question_index", 0);
	}

	private void loadQuestionAsync(int index) {
		findViewById(R.id.dl_progress).setVisibility(View.VISIBLE);
		loadTask = new PicDownloadTask(this).execute(new Integer[] { index });
	}

	/**
	 * True if unplayed local questions remain or the server has at least one more full block of
	 * ten. With total 60 and index 60, a serverTotal of 70 gives true and 69 gives false.
	 */
	public static boolean canContinue() {
		SharedPreferences prefs = App.getContext().getSharedPreferences("GuessPref", MODE_PRIVATE);
		int serverTotal = prefs.getInt("guess_question_server_total", 60);
		int questionTotal = prefs.getInt("guess_question_total", 60);
		int questionIndex = prefs.getInt("guess_question_index", 0);
		return questionIndex < questionTotal || serverTotal >= (questionTotal + 10);
	}

	/**
	 * Leaves the seed, index, flowers, combo and open date untouched, so only order, totals and
	 * hint state start over.
	 */
	public static void clearSavedInfo() {
		SharedPreferences prefs = App.getContext().getSharedPreferences("GuessPref", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove("guess_question_order");
		edit.remove("guess_question_total");
		edit.remove("guess_question_hint_num");
		edit.remove("guess_question_hint_order");
		edit.remove("guess_question_server_total");
		edit.commit();
	}

	/**
	 * Uses the application context, so these toasts need no activity instance.
	 */
	static void showDownloadFailedToast() {
		Toast.makeText(App.getContext(), R.string.guess_download_failed, Toast.LENGTH_SHORT).show();
	}

	static void showNetworkError() {
		Toast.makeText(App.getContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
	}

	static void releaseProgressDialog() {
		progressDialog = null;
	}

	/**
	 * Builds the file name from the title format and index, URL-encodes it into the path, and
	 * treats any type other than "xml" as a picture. It returns false if encoding fails.
	 */
	protected final boolean downloadFile(int index, String type) {
		boolean downloaded = false;
		String urlTxt = "";
		String fileName = "";
		try {
			if (type.equals("xml")) {
				fileName = String.format(getString(R.string.guess_title_format),
						index) + ".xml";
				urlTxt = "http://quiz.example/game/title/"
						+ URLEncoder.encode(fileName, "utf-8");
				downloaded = downloadXml(this, urlTxt, fileName);
			} else {
				fileName = String.format(getString(R.string.guess_title_format),
						index) + ".png";
				urlTxt = "http://quiz.example/game/pic/"
						+ URLEncoder.encode(fileName, "utf-8");
				downloaded = downloadPic(this, urlTxt, fileName);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		return downloaded;
	}

	/**
	 * Returns null without starting a task when questionOrder is missing or shorter than index +
	 * 1. The asset-versus-file choice and the reload use the field questionIndex, which
	 * initQuestion passes as index.
	 */
	private GuessInfoHolder loadQuestion(int index) {
		InputStream is = null;
		GuessInfoHolder question = null;
		if (questionOrder != null && questionOrder.size() >= index + 1) {
			try {
				String fileName = String.format(
						getString(R.string.guess_title_format),
						questionOrder.get(index))
						+ ".xml";
				
				if (questionIndex < 60) {
					is = this.getAssets().open(fileName);
				} else {
					is = this.openFileInput(fileName);
				}

				XmlPullParser parser = Xml.newPullParser();
				// 用pull解析器解析XML文件
				parser.setInput(is, "UTF-8"); // 设置输入流

				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// Each Question start tag creates a new holder and the following tags fill
						// it, so the last Question element in the file is the one returned.
						if (parser.getName().equals("Question")) {
							question = new GuessInfoHolder(this);
						} else if (parser.getName().equals("id")) {
							// Moves to the element's TEXT event so getText returns the content.
							parser.next();
							int id = Integer.parseInt(parser.getText());
							question.index = id;
						} else if (parser.getName().equals("hint")) {
							parser.next();
							String hint = parser.getText();
							question.hint = hint;
						} else if (parser.getName().equals("option")) {
							parser.next();
							String option = parser.getText();
							question.option = option;
						} else if (parser.getName().equals("answer")) {
							parser.next();
							String answer = parser.getText();
							question.answer = answer;
						} else if (parser.getName().equals("image")) {
							parser.next();
							String imgName = parser.getText();
							question.image = imgName;
						}
						break;
					}
					eventType = parser.next(); // 获取下一个触发事件
				}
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
			// A failed parse starts a background reload of the current position; the null result
			// makes initQuestion stop early.
			if (question == null) {
				loadTask = new GuessLoadTask(this).execute(questionIndex);
			}
		}
		return question;
	}

	/**
	 * Splits per UTF-16 char; for example, "abc" becomes [a, b, c].
	 */
	void splitLetters(String word) {
		letters = new ArrayList<String>();
		for (int i = 0; i < word.length(); i++) {
			letters.add(word.substring(i, i + 1));
		}
	}

	/**
	 * Builds square slots of 52 dp with 4-pixel side margins. Slots whose index is among the first
	 * hintNum entries of hintOrder get the hint colour, using hintOrder as it stands at the call.
	 * Every holder starts with empty text and tagIndex -1.
	 */
	final void buildAnswerSlots(int num) {
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		answerSlots = new ArrayList<GuessSlotHolder>();
		for (int i = 0; i < num; i++) {
			final TextView slot = new TextView(this);
			slot.setTag(i);
			slot.setBackgroundResource(R.drawable.guess_circle_answer_empty);
			slot.setGravity(Gravity.CENTER);
			if (hintOrder != null && hintOrder.subList(0, hintNum).contains(i)) {
				slot.setTextColor(getResources().getColor(R.color.hint));
			} else {
				slot.setTextColor(getResources().getColor(R.color.slot_text));
			}
			slot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) (52 * dm.density), (int) (52 * dm.density));
			params.leftMargin = 4;
			params.rightMargin = 4;
			slot.setLayoutParams(params);
			slot.setOnClickListener(new GuessAnswerClickListener(this));
			answerLayout.addView(slot);

			GuessSlotHolder slotHolder = new GuessSlotHolder(this);
			slotHolder.label = slot;
			slotHolder.text = "";
			slotHolder.tagIndex = -1;
			answerSlots.add(slotHolder);
		}
	}

	/**
	 * Clears images, visibility, the cursor, letters and slots first, so an early return leaves a
	 * blank page with the tip views hidden.
	 */
	final void initQuestion() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		((ImageView)this.findViewById(R.id.guess_question_holder)).setImageResource(R.drawable.ic_launcher_background);
		((ImageView)this.findViewById(R.id.guess_question_bg)).setImageResource(R.drawable.ic_launcher_background);
		findViewById(R.id.guess_tip_layout).setVisibility(View.GONE);
		findViewById(R.id.guess_tip_text_container).setVisibility(View.GONE);
		findViewById(R.id.guess_question_info).setVisibility(View.INVISIBLE);
		if (handler != null) {
			handler.removeCallbacks(blinkTask);
			handler = null;
		}
		needPrompt = true;
		slotCursor = 0;
		if (letters != null) {
			letters.clear();
		}
		if (answerSlots != null) {
			answerSlots.clear();
		}
		if (answerLayout != null) {
			answerLayout.removeAllViews();
		}
		// Past the last local question, nothing loads; nextQuestion and onCreate handle that case
		// with dialogs.
		if (questionIndex >= questionTotal) {
			LogUtils.error("GuessActivity", "[initQuestion] questionIndex >= questionTotal");
			return;
		}
		currentQuestion = loadQuestion(questionIndex);
		if (currentQuestion == null) {
			LogUtils.error("GuessActivity", "[initQuestion] loadXml Failed");
			return;
		}
		findViewById(R.id.guess_tip_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.guess_tip_text_container).setVisibility(View.VISIBLE);
		findViewById(R.id.guess_question_info).setVisibility(View.VISIBLE);
		((TextView)this.findViewById(R.id.guess_question_info)).setText(currentQuestion.hint);
		showImage(currentQuestion.image);
		splitLetters(currentQuestion.option);
		buildAnswerSlots(currentQuestion.answer.length());
		optionGrid.setAdapter(new GuessGridAdapter(this));
		optionGrid.setOnItemClickListener(this);
		// Leaves at least one slot for the player. For example, with an answer of length 4 and
		// hintNum 6, hintNum becomes 3 and is saved.
		if (hintNum >= currentQuestion.answer.length()) {
			hintNum = currentQuestion.answer.length() - 1;
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("guess_question_hint_num", hintNum);
			edit.commit();
		}

		if (usedLetterFlags != null) {
			usedLetterFlags.clear();
		}
		usedLetterFlags = new ArrayList<Integer>();
		for (int i = 0; i < letters.size(); i++) {
			usedLetterFlags.add(0);
		}

		if (hintOrder != null) {
			hintOrder.clear();
		}
		// The string "null" is the default, meaning no order has been saved yet.
		String hintOrderStr = prefs.getString("guess_question_hint_order",
				"null");
		LogUtils.info("GuessActivity", "hintOrder: " + hintOrderStr);
		// A fresh shuffle is saved and reused until the key is removed; for an answer of length 3
		// the saved string might be "2-0-1-".
		if (hintOrderStr.equals("null")) {
			hintOrder = new ArrayList<Integer>();
			for (int i = 0; i < currentQuestion.answer.length(); i++) {
				hintOrder.add(i);
			}
			Collections.shuffle(hintOrder);
			String newHintOrder = "";
			for (int i = 0; i < hintOrder.size(); i++) {
				newHintOrder += hintOrder.get(i) + "-";
			}
			LogUtils.info("GuessActivity", "new hintOrder: " + newHintOrder);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("guess_question_hint_order", newHintOrder);
			edit.commit();
		} else {
			// String.split drops trailing empty strings, so the final dash adds no element.
			String[] split = hintOrderStr.split("-");
			hintOrder = new ArrayList<Integer>();
			for (int i = 0; i < split.length; i++) {
				hintOrder.add(Integer.valueOf(split[i]));
			}
		}

		// Fill the key to the question
		if (answerIndexes != null) {
			answerIndexes.clear();
		}
		answerIndexes = new ArrayList<Integer>();
		// For each answer position, taken in hint order, this picks the first unused grid letter
		// with the same character. For example, with option "aba" and answer "ab" in order [0, 1],
		// slot 0 gets grid 0 and slot 1 gets grid 1.
		for (int i = 0; i < currentQuestion.answer.length(); i++) {
			for (int j = 0; j < letters.size(); j++) {
				final String letter = currentQuestion.answer.substring(
						hintOrder.get(i), hintOrder.get(i) + 1);
				if (letters.get(j).equals(letter)
						&& usedLetterFlags.get(j) != 1) {
					answerIndexes.add(j);
					usedLetterFlags.set(j, 1);
					break;
				}
			}
		}

		// The first hintNum entries of hintOrder choose which slots are pre-filled. The text,
		// colour and tagIndex are set so those slots count as filled below.
		for (int i = 0; i < hintNum; i++) {
			GuessSlotHolder answer = answerSlots.get(hintOrder.get(i));
			if (answer != null) {
				answer.label.setText(letters.get(answerIndexes.get(i)));
				answer.label.setTextColor(getResources().getColor(R.color.hint));
				answer.label
						.setBackgroundResource(R.drawable.guess_circle_answer_filled);
				answer.text = letters.get(answerIndexes.get(i));
				answer.tagIndex = answerIndexes.get(i);
			}
		}

		// Because hintNum is below the answer length, at least one slot stays empty and the cursor
		// lands on the first one.
		for (int i = 0; i < answerSlots.size(); i++) {
			if (answerSlots.get(i).tagIndex == -1) {
				slotCursor = i;
				break;
			}
		}

		((TextView)this.findViewById(R.id.guess_flower_num)).setText(flowerNum+"");
		((TextView)this.findViewById(R.id.guess_question_index)).setText((questionIndex+1)+"");
		((TextView)this.findViewById(R.id.guess_question_total)).setText("/" + questionTotal);
	}

	// Show success dialog
	final void showSuccessDialog() {
		// combo itself is not changed here; the dialog's listeners handle what follows.
		NumberTextDialog dialog = new NumberTextDialog(this);
		dialog.setNumber(combo + 1);
		dialog.setText(currentQuestion.answer);
		dialog.setContentLayout(R.layout.guess_result_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.findViewById(R.id.guess_result_ok).setOnClickListener(
				new GuessCancelButtonListener(this, dialog));
		dialog.setOnCancelListener(new GuessCancelListener(this));
	}

	final void showSettingDialog() {
		NumberTextDialog dialog = new NumberTextDialog(this);
		dialog.setContentLayout(R.layout.guess_settings_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.findViewById(R.id.guess_setting_download).setOnClickListener(
				new GuessHintListener(this, dialog));
	}

	final void showNextDialog() {
		NumberTextDialog dialog = new NumberTextDialog(this);
		dialog.setContentLayout(R.layout.guess_next_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.findViewById(R.id.guess_result_next).setOnClickListener(
				new GuessStartListener(this, dialog));
		dialog.findViewById(R.id.guess_result_quit).setOnClickListener(
				new GuessQuitListener(this, dialog));
		dialog.setOnCancelListener(new GuessNextExitListener(this));
	}

	/**
	 * When the local questions are used up, the player sees a loading dialog during a download,
	 * the next-batch dialog if the server has ten more, or the no-more dialog.
	 */
	final void nextQuestion() {
		LogUtils.info("GuessActivity", "isDownload:" + isDownloading + " questionIndex:" + questionIndex
				+ " questionTotal:" + questionTotal);
		if (questionIndex >= questionTotal) {
			if (isDownloading) {
				showDownloadingDialog();
			} else if (serverTotal >= questionTotal + 10) {
				showNextDialog();
			} else {
				LogUtils.info("GuessActivity", "No more questions!");
				showNoMoreDialog();
			}
		} else {
			// Start fetching the next ten questions over wifi when nearing the end
			if (needPrompt && !isDownloading && questionIndex >= questionTotal - 6
					&& getNetworkType() == 2 && wifiAutoDownload
					&& serverTotal >= questionTotal + 10) {
				startDownload(questionTotal, 10);
				isDownloading = true;
			}
			initQuestion();
		}
	}

	/**
	 * Saves a capture of the page below the header height as the share image before opening the
	 * option dialog; any exception gives a toast instead.
	 */
	final void showTipDialog() {
		try {
			int y = findViewById(R.id.header_layout).getHeight();
			ShareUtil.saveShareImageWithWatermark(this,
					findViewById(R.id.guess_page), y);
			GuessOptionDialog dialog = new GuessOptionDialog(this, this);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} catch (Exception e) {
			Toast.makeText(this, R.string.guess_exception, Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
	}

	final void showNoMoreDialog() {
		NumberTextDialog dialog = new NumberTextDialog(this);
		dialog.setContentLayout(R.layout.guess_no_more_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.findViewById(R.id.guess_result_again).setOnClickListener(
				new GuessDialogCancelButtonListener(this, dialog));
		dialog.setOnCancelListener(new GuessExitListener(this));
	}

	final void showExitDialog() {
		NumberTextDialog dialog = new NumberTextDialog(this);
		dialog.setContentLayout(R.layout.guess_exit_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.findViewById(R.id.guess_result_cancel).setOnClickListener(
				new GuessDialogCancelListener(this, dialog));
		dialog.findViewById(R.id.guess_result_ok).setOnClickListener(
				new GuessQuitListener(this, dialog));
	}
	
	/**
	 * The dialog cannot be cancelled; only GuessKeyListener reacts to keys while it is shown.
	 */
	final void showDownloadingDialog() {
		progressDialog = LoadingDialog.showLoading(this);
		LoadingDialog.setLoadingText(getString(R.string.avatar_loading));
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new GuessKeyListener(this));
		progressDialog.show();
	}
	
	static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	/**
	 * Block size times available blocks, divided by 1024. For example, 4096-byte blocks and 1000
	 * free blocks give 4000 KB; the result is 0 when storage is not mounted.
	 */
	static long getSdCardFreeKb() {
		long freeKb = 0L;

		if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())))
		{
			StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long size = statfs.getBlockSize();
			long blocks = statfs.getAvailableBlocks();
			freeKb = size * blocks / 1024L;
		}

		return freeKb;
	}

	/**
	 * Returns 0 for no network or another type, 1 for mobile and 2 for Wi-Fi.
	 */
	final int getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = manager.getActiveNetworkInfo();
		int type = 0;
		if (networkinfo != null) {
			if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				type = 1;
			} else if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = 2;
			}
		}
		return type;
	}

	final void saveFlowerAndCombo() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("guess_flower_num", flowerNum);
		edit.putInt("guess_question_combo", combo);
		edit.commit();
	}

	/**
	 * The page has no combo view (the result dialog shows it), so the new combo and flower count
	 * are stored here; onResume reads them back.
	 */
	final void showCombo() {
		saveFlowerAndCombo();
	}

	final void showFlowerNum() {
		((TextView)this.findViewById(R.id.guess_flower_num)).setText(flowerNum+"");
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.guess_fade_in, R.anim.guess_fade_out);
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onResult(int type) {
		switch (type) {
		case 1:
			startActivity(new Intent(this, SinaEditActivity.class));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guess_page_back:
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_BACK);
			onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
			break;
		case R.id.guess_question_holder:
			panelShown = true;
			findViewById(R.id.guess_transparent_panel).setVisibility(View.VISIBLE);
			findViewById(R.id.guess_question_bg).setVisibility(View.VISIBLE);
			// Plays the second animation of the loaded set on the enlarged image.
			findViewById(R.id.guess_question_bg).startAnimation(animations.get(1));
			break;
		case R.id.guess_question_bg:
			panelShown = false;
			findViewById(R.id.guess_transparent_panel).setVisibility(View.GONE);
			findViewById(R.id.guess_question_bg).setVisibility(View.GONE);
			break;
		case R.id.guess_tip_text_container:
			showSettingDialog();
			break;
		case R.id.guess_tip_layout: 
			showTipDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guess_page);
		prefs = getSharedPreferences("GuessPref", MODE_PRIVATE);
		AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(this,
				R.anim.guess_hint_anim);
		animations = anim.getAnimations();
		answerLayout = (LinearLayout) findViewById(R.id.guess_answer_container);
		optionGrid = (GridView) findViewById(R.id.guess_option_grid);
		findViewById(R.id.guess_page_back).setOnClickListener(this);
		findViewById(R.id.guess_question_holder).setOnClickListener(this);
		findViewById(R.id.guess_question_bg).setOnClickListener(this);
		findViewById(R.id.guess_tip_text_container).setOnClickListener(this);
		findViewById(R.id.guess_tip_layout).setOnClickListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			optionGrid.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		} else {
			optionGrid.setFadingEdgeLength(0);
		}

		serverTotal = prefs.getInt("guess_question_server_total",
				60);
		questionTotal = prefs.getInt("guess_question_total",
				60);
		questionIndex = prefs.getInt("guess_question_index", 0);
		wifiAutoDownload = prefs.getBoolean("guess_wifi_auto_download", true);
		hintNum = prefs.getInt("guess_question_hint_num", 0);

		Time time = new Time();
		time.setToNow();
		String openTime = getString(R.string.guess_date_format, time.year,
				(time.month + 1), time.monthDay);
		String oldTime = prefs.getString("guess_open_time", "");
		// An empty stored date means the first ever visit, so no bonus is given; dates are
		// compared as formatted strings.
		if (!oldTime.equals("") && !openTime.equals(oldTime)) {
			hintNum = (hintNum + 1);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putInt("guess_question_hint_num", hintNum);
			edit.commit();
		}

		initSeed();
		String seed = prefs.getString("guess_question_seed", "0");
		// Each full block of ten is shuffled with a new Random(seed), so every block gets the same
		// permutation pattern. A trailing partial block is left out; for example, serverTotal 65
		// gives 60 entries.
		if (!seed.equals("0")) {
			LogUtils.info("GuessActivity", "[loadSaveInfo] Seed: " + seed);
			questionOrder = new ArrayList<Integer>();
			List<Integer> ten = new ArrayList<Integer>();
			for (int i = 0; i < serverTotal; i++) {
				ten.add(i);
				if (i % 10 == 9) {
					Collections.shuffle(ten, new Random(
							Long.valueOf(seed)));
					questionOrder.addAll(ten);
					ten.clear();
				}
			}
			
			String newOrderStr = "";
			for (int i = 0; i < questionOrder.size(); i++) {
				newOrderStr += questionOrder.get(i) + "-";
			}
			LogUtils.info("GuessActivity", "[loadSaveInfo] New Order: " + newOrderStr);
		} else {
			// Without a seed, the order comes from the saved dash-separated "guess_question_order"
			// string.
			String orderStr = prefs.getString("guess_question_order", "");
			LogUtils.info("GuessActivity", "[loadSaveInfo] Order: " + orderStr);
			String[] orderStrs = orderStr.split("-");
			questionOrder = new ArrayList<Integer>();
			for (int i = 0; i < orderStrs.length; i++) {
				questionOrder.add(Integer.valueOf(orderStrs[i]));
			}
		}

		initQuestion();

		// Past the server total there is nothing left to fetch; past only the local total, the
		// next-batch dialog is offered if ten more exist.
		if (questionIndex >= serverTotal){
			showNoMoreDialog();
		} else if (questionIndex >= questionTotal
				&& questionIndex < serverTotal) {
			if (serverTotal >= questionTotal + 10) {
				showNextDialog();
			} else {
				LogUtils.info("GuessActivity", "No more questions!");
				showNoMoreDialog();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Records today's date, so the next onCreate on a different day adds a hint.
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(blinkTask);
			handler = null;
		}
		Time time = new Time();
		time.setToNow();
		String openTime = getString(R.string.guess_date_format, time.year,
				(time.month + 1), time.monthDay);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("guess_open_time", openTime);
		edit.commit();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.guess_option_grid) {
			if (slotCursor < answerSlots.size()) {
				GuessSlotHolder answer = answerSlots.get(slotCursor);
				if (answer != null) {
					view.setVisibility(View.INVISIBLE);
					answer.label.setText(letters.get(position));
					answer.label.startAnimation(animations.get(4));
					answer.text = letters.get(position);
					answer.tagIndex = position;
				}
				// Move to the next empty slot
				do {
					slotCursor++;
				} while (slotCursor < answerSlots.size()
						&& answerSlots.get(slotCursor).tagIndex != -1);
				if (slotCursor >= answerSlots.size()) {
					String yourAnswer = "";
					for (int i = 0; i < answerSlots.size(); i++) {
						yourAnswer += answerSlots.get(i).text;
					}
					// A wrong word plays the fourth animation of the set on the answer row with
					// GuessAnimationListener attached; a right word opens the success dialog.
					if (!yourAnswer.equals(currentQuestion.answer)) {
						Animation animation = animations.get(3);
						animation
								.setAnimationListener(new GuessAnimationListener(
										this));
						answerLayout.startAnimation(animation);
					} else {
						showSuccessDialog();
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (panelShown) {
				panelShown = false;
				findViewById(R.id.guess_transparent_panel).setVisibility(View.GONE);
				findViewById(R.id.guess_question_bg).setVisibility(View.GONE);
				return false;
			} else {
				showExitDialog();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		flowerNum = prefs.getInt("guess_flower_num", 0);
		combo = prefs.getInt("guess_question_combo", 0);
		((TextView)this.findViewById(R.id.guess_flower_num)).setText(flowerNum+"");
	}
}
