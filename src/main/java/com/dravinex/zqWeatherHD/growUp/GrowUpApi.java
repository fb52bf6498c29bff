/*
 * Talks to the growth server over plain query-string URLs. submitUserData and fetchResultCode
 * upload the user's flower counts, level, achievements and guess state. fetchFlowerData and
 * fetchUserInfo read XML back into GrowthSystem, UserInfo, AchievementManager, AppConfig and
 * GuessActivity. The network methods block and return small codes: 1 means success, -1 a bad URL
 * or reply or any other exception, and -2 an IOException. startAutoRecord hands the upload to
 * AutoRecordTask and sets WeatherUpdater's silent flag, which that task clears. downloadFile and
 * saveHeadImage write into the app's private files directory.
 */
package com.dravinex.zqWeatherHD.growUp;

import android.app.Activity;
import android.content.Context;

import com.dravinex.zqUtil.share.ByteCodec;
import com.dravinex.zqUtil.share.ConstellationLoader;
import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.WeatherUpdater;
import com.dravinex.zqWeatherHD.achievement.AchievementManager;
import com.dravinex.zqWeatherHD.activity.GuessActivity;
import com.dravinex.zqWeatherHD.aqi.LoadingDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class GrowUpApi {
	/**
	 * Each endpoint below is built from baseUrl once, at class initialisation. Reassigning baseUrl
	 * later does not change them.
	 */
	public static String baseUrl = "http://growup.example";
	public static String registerUrl = baseUrl + "/register.aspx?";
	public static String loginUrl = baseUrl + "/login.aspx?";
	public static String findPwdUrl = baseUrl + "/findpwd.aspx?";
	public static String userLevelUrl = baseUrl + "/userlevel.aspx?";
	public static String getUserDataUrl = baseUrl + "/getUserData.aspx?";
	public static String userInfoUrl = baseUrl + "/userinfo.aspx";
	public static String getUserInfoUrl = GrowUpApi.baseUrl
			+ "/getUserInfo.aspx?";

	/**
	 * 提交用户级别和花的数量
	 */
	public final static int submitUserData() {
		// Builds the query in three appends. The first has mark (platform), usid (URL-encoded
		// account), hua, level, jy (progress) and guide (1 if tip 6 was shown). hua is the four
		// counts joined by hyphens, so counts {3,0,2,1} give hua=3-0-2-1. The result is whatever
		// fetchResultCode returns, and AutoRecordTask treats only 1 as success.
		GrowthSystem gs = GrowthSystem.getInstance();
		String url = userLevelUrl;
		url += String.format(
				"mark=%1$d&usid=%2$s&hua=%3$d-%4$d-%5$d-%6$d&level=%7$d&jy=%8$d&guide=%9$d",
				gs.getUserInfo().platform, URLEncoder.encode(String.valueOf(gs.getUserInfo().account)),
				gs.getCounts()[0], gs.getCounts()[1], gs.getCounts()[2],
				gs.getCounts()[3], gs.getLevel(), gs.getProgress(),
				AppConfig.getInstance().isTipShown(6) ? 1
						: 0);
		// Its return value is unused. The call comes before the static isUnlocked reads that
		// follow.
		AchievementManager.getInstance(App.getContext());
		boolean achievements[] = GrowthSystem.getInstance().getAchievements();
		// cj is 19 hyphen-joined 0/1 flags. The argument order alone fixes each slot: unlocked 1,
		// 7, 6, 8, then GrowthSystem achievements[4] to [7], then unlocked 2 to 5 and 9 to 15.
		// Reordering the arguments changes what each slot means.
		url += String.format(
				"&cj=%1$d-%2$d-%3$d-%4$d-%5$d-%6$d-%7$d-%8$d-%9$d-%10$d-%11$d-%12$d-%13$d-%14$d-%15$d-%16$d-%17$d-%18$d-%19$d",
				AchievementManager.isUnlocked(1) ? 1
						: 0,
				AchievementManager.isUnlocked(7) ? 1
						: 0,
				AchievementManager.isUnlocked(6) ? 1
						: 0,
				AchievementManager.isUnlocked(8) ? 1
						: 0,
				achievements[4] ? 1 : 0, achievements[5] ? 1 : 0,
				achievements[6] ? 1 : 0, achievements[7] ? 1 : 0,
				AchievementManager.isUnlocked(2) ? 1
						: 0,
				AchievementManager.isUnlocked(3) ? 1
						: 0,
				AchievementManager.isUnlocked(4) ? 1
						: 0,
				AchievementManager.isUnlocked(5) ? 1
						: 0,
				AchievementManager.isUnlocked(9) ? 1 : 0,
				AchievementManager.isUnlocked(10) ? 1
						: 0,
				AchievementManager.isUnlocked(11) ? 1
						: 0,
				AchievementManager.isUnlocked(12) ? 1
						: 0,
				AchievementManager.isUnlocked(13) ? 1
						: 0,
				AchievementManager.isUnlocked(14) ? 1
						: 0,
				AchievementManager.isUnlocked(15) ? 1 : 0);
		// Written as seed-index, the same form that fetchFlowerData splits on '-' when it restores
		// the guess.
		url += String.format("&guess=%1$s-%2$d", GuessActivity.getSeed(),
				GuessActivity.getQuestionIndex());
		return fetchResultCode(url);
	}

	/**
	 * Streams the response body into a private app file of the given name. It returns 1 only when
	 * the whole body was copied, and -1 otherwise.
	 */
	public static int downloadFile(Context context, String s_url,
			String fileName) {
		LogUtils.verbose("UserReg", "execute s_url=" + s_url);
		int iRet = -1;
		try {
			URL url = new URL(s_url);
			URLConnection conn = App.openConnection(url);
			// Each timeout limits a single connect or read wait, not the whole download.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			byte[] buffer = new byte[4096];
			int readin = 0;
			while ((readin = is.read(buffer)) != -1) {
				fos.write(buffer, 0, readin);
			}
			fos.close();
			// This is reached only after the last write and the close, so every exception path
			// keeps iRet at -1.
			iRet = 1;
		} catch (MalformedURLException e) {
			LogUtils.error("UserReg", "downHead MalformedURLException", e);
			iRet = -1;
		} catch (UnsupportedEncodingException e) {
			LogUtils.error("UserReg", "downHead UnsupportedEncodingException",
					e);
		} catch (IOException e) {
			LogUtils.error("UserReg", "downHead IOException", e);
		} catch (Exception e) {
			LogUtils.error("UserReg", "downHead Exception", e);
		}

		// openFileOutput creates the file under getFilesDir, so this removes whatever a failed
		// copy left there.
		if (iRet == -1) {
			try {
				File f = new File(context.getFilesDir(), fileName);
				if (f.exists()) {
					f.delete();
				}

			} catch (Exception e) {
				LogUtils.error("UserReg", "downHead Exception", e);
			}
		}

		return iRet;
	}

	/**
	 * Reads the whole reply as text and parses it as an integer. A body of "1" returns 1. A body
	 * with a trailing newline or any non-digit makes Integer.valueOf throw, and the generic catch
	 * returns -1.
	 */
	public static int fetchResultCode(String urlString) {
		LogUtils.verbose("UserReg", "execute s_url=" + urlString);
		int res = -1;
		try {
			URL url = new URL(urlString);
			URLConnection conn = App.openConnection(url);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStreamReader isr = new InputStreamReader(
					conn.getInputStream());
			StringBuilder sb = new StringBuilder();
			int readin = 0;
			char[] buffer = new char[1024];
			while ((readin = isr.read(buffer)) != -1) {
				sb.append(buffer, 0, readin);
			}
			LogUtils.verbose("UserReg", "execute ---" + sb.toString());
			res = Integer.valueOf(sb.toString());
		} catch (MalformedURLException e) {
			LogUtils.error("UserReg", "execute MalformedURLException", e);
		} catch (UnsupportedEncodingException e) {
			LogUtils.error("UserReg", "execute UnsupportedEncodingException", e);
		} catch (IOException e) {
			LogUtils.error("UserReg", "execute IOException", e);
			// -2 marks I/O or connection failures, which callers can tell apart from the -1 of a
			// bad URL or reply.
			res = -2;
		} catch (Exception e) {
			LogUtils.error("UserReg", "execute Exception", e);
		}
		return res;
	}

	/**
	 * Creates the loading dialog and sets its text through LoadingDialog's static setter. It then
	 * shows the dialog and returns it to the caller.
	 */
	public static LoadingDialog showMessageDialog(final Activity activity,
			final int stringResId) {
		LoadingDialog dialog = LoadingDialog.showLoading(activity);
		LoadingDialog.setLoadingText(activity.getString(stringResId));
		dialog.show();
		return dialog;
	}

	/**
	 * Decodes the received picture data and writes it to email_head.jpg.
	 */
	public static void saveHeadImage(String image, final Context context) {
		// Decoding runs before openFileOutput, so a bad image string leaves any existing file
		// untouched. A failed write can leave the file truncated. Errors are only printed, and the
		// caller gets no result.
		byte[] pic;
		BufferedOutputStream bos = null;
		try {
			pic = ByteCodec.decode(image);
			FileOutputStream fos = context.openFileOutput("email_head.jpg",
					Context.MODE_PRIVATE);
			bos = new BufferedOutputStream(fos);
			bos.write(pic);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the buffered stream flushes its buffer into fos and closes fos too.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 自动上传花朵信息
	 */
	public static void startAutoRecord() {
		// Checks the same three conditions as AutoRecordTask. If they fail, no thread starts and
		// the silent flag stays as it was.
		UserInfo user = GrowthSystem.getInstance().getUserInfo();
		if (user.platform != -1 && user.account != null && user.login == true) {
			WeatherUpdater.getInstance().silent = true;
			new Thread(new AutoRecordTask()).start();
		}
	}

	/**
	 * Fetches the stored flower data for the user's platform and UTF-8-encoded account, and writes
	 * each known XML field straight into shared state. Returns 1 if at least one counted field was
	 * read, 0 for a short "0" or "none" reply, -2 on an IOException and -1 otherwise.
	 */
	public static int fetchFlowerData() {
		try {
			GrowthSystem gs = GrowthSystem.getInstance();
			UserInfo user = gs.getUserInfo();
			URL url = new URL(getUserDataUrl + "mark=" + user.platform
					+ "&usid=" + URLEncoder.encode(String.valueOf(user.account), "utf-8"));
			LogUtils.verbose("getFlowerData", "" + url);
			URLConnection conn = App.openConnection(url);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.connect();

			// getContentLength returns -1 when the length is unknown, so such replies also take
			// the short-text path. A "none" body of length 4 returns 0.
			int length = conn.getContentLength();
			if (length < 5) {
				LogUtils.verbose("getFlowerData", "ContentLength:" + length);
				InputStreamReader isr = new InputStreamReader(
						conn.getInputStream());
				StringBuilder sb = new StringBuilder();
				int readin = 0;
				char[] buffer = new char[128];
				while ((readin = isr.read(buffer)) != -1) {
					sb.append(buffer, 0, readin);
				}
				String body = sb.toString();
				LogUtils.verbose("execute", "-------" + body);
				if (body.equals("0") || body.equals("none"))
					return 0;
				return -1;
			}
			DocumentBuilder builder = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();

			Document document = null;
			document = builder.parse(conn.getInputStream());
			Element element = document.getDocumentElement();
			NodeList nodeList;
			boolean success = false;
			// item(1) is the root's second child node. Text nodes count as children, so whitespace
			// between tags changes which node this picks.
			nodeList = element.getChildNodes().item(1).getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node != null && node.getNodeType() == Element.ELEMENT_NODE) {
					if (node.getNodeName() == null
							|| node.getFirstChild() == null) {
						continue;
					}
					LogUtils.verbose("getFlowerData", "-NodeName:"
							+ node.getNodeName() + ",Value:"
							+ node.getFirstChild().getNodeValue());

					// flower1 to flower4 set counts 0 to 3, so flower3 with value 12 calls
					// setCount(2, 12). Any name containing "flower" marks success even if no slot
					// matches. A non-numeric value throws, ending the loop with -1 after earlier
					// nodes were already applied.
					if (node.getNodeName().contains("flower")) {
						success = true;
						for (int k = 1; k <= 4; ++k) {
							if (node.getNodeName().equals("flower" + k)) {
								gs.setCount(k - 1, Integer.valueOf(node
										.getFirstChild().getNodeValue()));
							}
						}
					} else if (node.getNodeName().contains("achieve")) {
						// achieveM sets GrowthSystem achievement M-1 to value == 1. When
						// getMappedIndex(M) is not -1 and the value is 1, the matching
						// AchievementManager entry is also unlocked. A value of 0 never locks an
						// entry again.
						AchievementManager.getInstance(App.getInstance()
								.getApplicationContext());
						success = true;
						for (int m = 1; m <= 19; ++m) {
							if (node.getNodeName().equals("achieve" + m)) {
								gs.setAchievement(m - 1, Integer.valueOf(node
										.getFirstChild().getNodeValue()) == 1);
								final int index = AchievementManager
										.getMappedIndex(m);
								if (index != -1
										&& Integer.valueOf(node
												.getFirstChild().getNodeValue()) == 1) {
									AchievementManager.unlock(index);
								}
							}
						}
					} else if (node.getNodeName().equals("userLevel")) {
						success = true;
						gs.setLevel(Integer.valueOf(node.getFirstChild()
								.getNodeValue()));
					} else if (node.getNodeName().equals("experience")) {
						success = true;
						gs.setProgress(Integer.valueOf(node.getFirstChild()
								.getNodeValue()));
					} else if (node.getNodeName().equals("userGuide")) {
						// Only ever marks tip 6 as shown and never clears it. This node does not
						// count toward success.
						if (Integer.valueOf(node.getFirstChild().getNodeValue()) == 1) {
							AppConfig.getInstance().markTipShown(6);
						}
					} else if (node.getNodeName().equals("guess")) {
						// Splits seed-index. "abc-3" saves seed "abc" and index 3, and "abc" alone
						// saves index 0. A seed of "0" leaves the saved guess untouched.
						String guess = node.getFirstChild().getNodeValue();
						if (guess != null && !guess.equals("")) {
							String[] strs = guess.split("-");
							if (!strs[0].equals("0")) {
								GuessActivity.clearSavedInfo();
								GuessActivity.saveSeed(strs[0]);
								if (strs.length > 1)
									GuessActivity.saveIndex(Integer
											.valueOf(strs[1]));
								else
									GuessActivity.saveIndex(0);
							}
						}
					}
				}
			}
			// A reply that holds only userGuide or guess nodes still returns -1, even though those
			// values were applied.
			if (success)
				return 1;
		} catch (MalformedURLException e) {
			LogUtils.error("getFlowerData", "MalformedURLException", e);
		} catch (UnsupportedEncodingException e) {
			LogUtils.error("getFlowerData", "UnsupportedEncodingException", e);
		} catch (IOException e) {
			LogUtils.error("getFlowerData", "IOException", e);
			return -2;
		} catch (Exception e) {
			LogUtils.error("getFlowerData", "Exception", e);
		}
		return -1;
	}

	/**
	 * Fetches the profile and copies nickname, sex, birthday, constellation and, for platform 0,
	 * the picture into the UserInfo object. Those fields change only in memory, because
	 * UserInfo.save is what stores them.
	 */
	public static int fetchUserInfo() {
		try {
			UserInfo user = GrowthSystem.getInstance().getUserInfo();
			URL url = new URL(getUserInfoUrl + "mark=" + user.platform
					+ "&usid=" + URLEncoder.encode(String.valueOf(user.account), "utf-8"));
			LogUtils.verbose("getUserInfo", "" + url);
			URLConnection conn = App.openConnection(url);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.connect();

			int length = conn.getContentLength();
			if (length < 5) {
				LogUtils.verbose("getUserInfo", "ContentLength:" + length);
				InputStreamReader isr = new InputStreamReader(
						conn.getInputStream());
				StringBuilder sb = new StringBuilder();
				int readin = 0;
				char[] buffer = new char[128];
				while ((readin = isr.read(buffer)) != -1) {
					sb.append(buffer, 0, readin);
				}
				String body = sb.toString();
				LogUtils.verbose("execute", "-------" + body);
				// A short reply of 1 to 4 bytes returns 0 whatever its text. A zero or unknown
				// length returns -1.
				if (length > 0)
					return 0;
				return -1;
			}
			DocumentBuilder builder = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			builder = factory.newDocumentBuilder();

			Document document = null;
			document = builder.parse(conn.getInputStream());
			Element element = document.getDocumentElement();
			NodeList nodeList;

			nodeList = element.getChildNodes().item(1).getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				if (node != null && node.getNodeType() == Element.ELEMENT_NODE) {
					if (node.getNodeName() == null
							|| node.getFirstChild() == null) {
						continue;
					}
					LogUtils.verbose("getUserInfo", "-NodeName:"
							+ node.getNodeName() + ",Value:"
							+ node.getFirstChild().getNodeValue());

					// Only platform 0 stores the picture, in email_head.jpg. For other platforms
					// headFileName keeps its old value.
					if (node.getNodeName().equals("userPic")) {
						if (user.platform == 0) {
							saveHeadImage(node.getFirstChild().getNodeValue(),
									App.getContext());
							user.headFileName = "email_head.jpg";
						}
					} else if (node.getNodeName().equals("nickname")) {
						user.nickname = node.getFirstChild().getNodeValue();
					} else if (node.getNodeName().equals("usersex")) {
						user.sex = Integer.valueOf(node.getFirstChild()
								.getNodeValue());
					} else if (node.getNodeName().equals("birthday")) {
						user.birthday = node.getFirstChild().getNodeValue();
					} else if (node.getNodeName().equals("xingzuo")) {
						user.constellation = Integer.valueOf(node
								.getFirstChild().getNodeValue());
						LogUtils.verbose("UserReg", "#########user.horoscope = "
								+ user.constellation);
						// The constellation is reloaded only when the server value differs from
						// the stored preference, and only after that preference is updated.
						if (AppConfig.getInstance()
								.getPrefConstellationUnlogin() != user.constellation) {
							AppConfig.getInstance().setPrefConstellationUnlogin(
									user.constellation);
							ConstellationLoader.getInstance()
									.fetchConstellation();
						}
					}
				}
			}
			// Any parsed XML returns 1, even when no known node was found.
			return 1;
		} catch (MalformedURLException e) {
			LogUtils.error("getUserInfo", "MalformedURLException", e);
		} catch (UnsupportedEncodingException e) {
			LogUtils.error("getUserInfo", "UnsupportedEncodingException", e);
		} catch (IOException e) {
			LogUtils.error("getUserInfo", "IOException", e);
			return -2;
		} catch (Exception e) {
			LogUtils.error("getUserInfo", "Exception", e);
		}
		return -1;
	}
}
