/*
 * Tracks usage and weather statistics for 15 achievements and unlocks them. Unlocked flags are
 * stored as booleans keyed "id1" to "id15" in the private "nature" preferences. Each recording
 * method updates one counter in AchievementData and saves it at once. Callers then call
 * checkAchievement with an id, which reloads the data, tests that id's rule and, on first success,
 * stores the flag and runs onUnlocked. onUnlocked grants experience from expRewards, sets the
 * flower tip and posts AchievementNotifier to the main looper for the registered listeners.
 * getInstance must run before isUnlocked, getProgress, unlock or unlockFromGrowUp, since they read
 * prefs without a null check.
 */
package com.dravinex.zqWeatherHD.achievement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.growUp.GrowthSystem;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public final class AchievementManager {
	private static AchievementManager instance;
	/**
	 * Set by the first getInstance call; later calls keep the preferences taken from that first
	 * context.
	 */
	private static SharedPreferences prefs;

	/**
	 * Raw set of AchievementListener objects that AchievementNotifier iterates on the main thread;
	 * a HashSet ignores a listener added twice.
	 */
	static Set listeners = new HashSet();
	private AchievementData stats;
	/**
	 * Experience per achievement, indexed by id minus one: id 8 gives expRewards[7] = 100.
	 * TouchNotice reads the same table for its "+exp" text.
	 */
	static final int[] expRewards = new int[] { 5, 10, 30, 30, 30, 50,
			50, 100, 15, 50, 50, 100, 50, 50, 100 };
	/**
	 * Holds the last recorded operation times that recordTime turns into a span in seconds.
	 */
	private TimestampBuffer timeBuffer;

	/**
	 * List position to achievement id, with -1 for positions that have none: position 2 gives id
	 * 7, positions 0 and 5 to 8 give -1.
	 */
	static final int[] indexMap = { -1, 1, 7, 6, 8, -1, -1, -1, -1, 2, 3, 4, 5,
			9, 10, 11, 12, 13, 14, 15 };

	private AchievementManager() {
		timeBuffer = new TimestampBuffer(this);
		stats = AchievementData.getInstance();
	}

	/**
	 * Counts one-day steps (DAY_OF_MONTH) until the cursor is no longer before end, so
	 * time of day matters. Day 1 10:00 to day 3 09:00 gives 2; to day 3 11:00 gives 3. It returns
	 * 0 when start is not before end.
	 */
	private static int daysBetween(Calendar start,
			Calendar end) {
		Calendar cursor = (Calendar) start.clone();
		for (int i = 0;; i++) {
			if (!cursor.before(end)) {
				return i;
			}
			cursor.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	public static final AchievementManager getInstance(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences("nature", Context.MODE_PRIVATE);
		}

		if (instance == null) {
			instance = new AchievementManager();
		}
		return instance;
	}

	public static void addListener(AchievementListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(AchievementListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Stores only the flag; experience, the flower tip and listener notices run only through
	 * onUnlocked, which only checkAchievement calls.
	 */
	public static void unlock(int achievementId) {
		saveUnlocked(achievementId);
	}

	/**
	 * 获取成就的进度
	 * 
	 * @return 一个int[15][2]的数组，第二维0表示当前数量，1表示进度条的长度
	 */
	public static int[][] getProgress() {

		// Java zero-fills the array, so every row not written below reads {0, 0}.
		int[][] progress = new int[15][2];

		// 加载提取进度的数据
		AchievementData data = AchievementData.getInstance();
		int count;
		for (int i = 1; i <= 15; i++) {
			// Only locked achievements get a row; an unlocked one stays {0, 0}.
			if (!prefs.getBoolean("id" + i, false)) {
				switch (i) {
				// Achievements without a counter show an empty bar of length 1.
				case 1:
					progress[i - 1][0] = 0;// 未拔过花
					progress[i - 1][1] = 1;
					break;
				case 2:
					progress[i - 1][0] = 0;// 未分享
					progress[i - 1][1] = 1;
					break;
				case 3:
					progress[i - 1][0] = 0;
					progress[i - 1][1] = 1;
					break;
				case 4:
					progress[i - 1][0] = 0;
					progress[i - 1][1] = 1;
					break;
				case 5:
					// With 4 cities the row is {4, 9}; with 0, or with 9 and more, it stays {0,
					// 0}.
					count = data.getAddCityNum();
					if (count > 0 && count < 9) {
						progress[i - 1][0] = count;
						progress[i - 1][1] = 9;
					}
					break;
				case 6:
					progress[i - 1][0] = 0;
					progress[i - 1][1] = 1;
					break;
				case 7:
					// Ids 7 and 8 read the same streak: a 6-day streak leaves {0, 0} for id 7 but
					// gives {6, 20} for id 8.
					count = data.getContinuousDeflowerCode();
					if (count >= 0 && count < 5) {
						progress[i - 1][0] = count;
						progress[i - 1][1] = 5;
					}
					break;
				case 8:
					count = data.getContinuousDeflowerCode();
					if (count >= 0 && count < 20) {
						progress[i - 1][0] = count;
						progress[i - 1][1] = 20;
					}
					break;
				case 9:
					progress[i - 1][0] = 0;
					progress[i - 1][1] = 1;
					break;
				case 10:
					count = data.getContinuousT35Code();
					if (count >= 0 && count < 3) {
						progress[i - 1][0] = count;
						progress[i - 1][1] = 3;
					}
					break;
				case 11:
					count = data.getContinuousT0Code();
					if (count >= 0 && count < 3) {
						progress[i - 1][0] = count;
						progress[i - 1][1] = 3;
					}
					break;
				case 12:
					// Bar length 4 matches the >= 4 test in checkAchievement case 12.
					count = data.getAutoCities().size();
					if (count >= 0 && count < 4) {
						progress[i - 1][0] = count;
						progress[i - 1][1] = 4;
					}
					break;
				case 13:
					progress[i - 1][0] = 0; 
					progress[i - 1][1] = 1;
					break;
				case 14:
					progress[i - 1][0] = 0;
					progress[i - 1][1] = 1;
					break;
				case 15:
					// Bar length 13 matches the >= 13 test in checkAchievement case 15.
					count = data.getWeatherTypes().size();
					if (count < 13 && count >= 0) {
						progress[i - 1][0] = count;
						progress[i - 1][1] = 13;
					}
					break;
				default:
					progress[i - 1][0] = 0;
					progress[i - 1][1] = 1;
					break;
				}
			}

		}
		return progress;
	}

	public static void reset() {
		// 删除所有和成就相关的数据
		AchievementData stats = AchievementData.getInstance();
		if (stats != null) {
			AchievementData.deleteSaved();
		}
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			// clear empties the whole "nature" file, so every id flag reads false afterwards.
			editor.clear();
			// commit writes synchronously, so the flags are gone before reset returns.
			editor.commit();
		}
	}

	/**
	 * Keys are "id" plus the achievement id; an id with no stored flag reads false.
	 */
	public static boolean isUnlocked(int i) {
		return prefs.getBoolean("id" + i, false);
	}

	/**
	 * 将列表中的位置映射为成就ID
	 * 
	 * @return ID，超出范围时为-1
	 */
	public static int getMappedIndex(int i) {
		if (i >= indexMap.length)
			return -1;
		return indexMap[i];
	}

	public static void unlockFromGrowUp() {
		// The growth flags map in order to ids 1, 7, 6 and 8, and like unlock they only store the
		// flag.
		boolean[] flags = GrowthSystem.getInstance().getAchievements();
		if (flags[0]) {
			saveUnlocked(1);
		}
		if (flags[1]) {
			saveUnlocked(7);
		}
		if (flags[2]) {
			saveUnlocked(6);
		}
		if (flags[3]) {
			saveUnlocked(8);
		}
	}

	private static void onUnlocked(int id) {
		// Runs only after saveUnlocked; the reward lookup uses id minus one, so id must be 1 to
		// 15.
		GrowthSystem.getInstance().addProgressAndSave(expRewards[id - 1]);
		AppConfig.getInstance().setFlowerUpdateTips(1);
		// Posting to the main looper makes listeners run on the UI thread whatever thread called
		// checkAchievement.
		new Handler(Looper.getMainLooper()).post(new AchievementNotifier(id));
	}

	private static void saveUnlocked(int id) {
		// commit blocks until the write finishes, so the flag is stored before onUnlocked runs.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("id" + id, true);
		editor.commit();
	}

	/**
	 * 使用次数+1（拔花）
	 */
	public final void incrementDeflowerNum() {
		int cur = stats.getDeflowerNum();
		stats.setDeflowerNum(cur + 1);
		stats.save();
	}

	/**
	 * 记录气温>=35度的连续天数
	 */
	public final void updateHotStreak(int temperature) {
		Calendar ca = Calendar.getInstance();
		// A reading below 35 restarts the streak at 0 dated now; a hot reading later that same day
		// then gives 0 days and returns.
		if (temperature < 35) {
			stats.setContinuousT35Code(0);
			stats.setContinuousT35Date(ca);
		} else {
			// Example: dated day 1 with count 0, a hot call on day 2 gives 1 and extends to 1. A
			// second call that day returns, and day 3 extends to 2. A jump of several days
			// restarts at 1 dated today.
			int diffDays = daysBetween(stats.getContinuousT35Date(), ca);
			if (diffDays == stats.getContinuousT35Code()) {
				return;
			}
			if (diffDays == stats.getContinuousT35Code() + 1) {
				stats.setContinuousT35Code(diffDays);
			} else {
				stats.setContinuousT35Code(1);
				stats.setContinuousT35Date(ca);
			}
		}
		stats.save();
	}

	/**
	 * 添加自动更新城市，记录城市名称
	 */
	public final void addAutoCity(String cityName) {	
		stats.addAutoCity(cityName);
		stats.save();
	}

	/**
	 * 分享次数+1.
	 */
	public final void incrementShareNum() {
		int cur = stats.getShareNum();
		stats.setShareNum(cur + 1);
		stats.save();
	}

	/**
	 * 记录获取到的天气类型
	 */
	public final void recordWeatherType(int weatherType) {
		stats.addWeatherType(Integer.valueOf(weatherType));
		stats.save();
	}

	/**
	 * 记录当前的小时，用于判断早起
	 */
	public final void recordHour() {
		// HOUR_OF_DAY is 0 to 23; achievement 9 needs 1 to 5.
		stats.setNowDeflowerTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		stats.save();
	}

	/**
	 * 记录城市列表的数目
	 */
	public final void setCityCount(int size) {
		stats.setAddCityNum(size);
		stats.save();
	}

	/**
	 * 记录日期的连续天数
	 */
	public final void updateColdStreak() {
		// No temperature is tested here; each call counts as a qualifying day.
		Calendar ca = Calendar.getInstance();
		int diffDays = daysBetween(stats.getContinuousT0Date(), ca);
		// Same streak rule as updateHotStreak: an equal count returns, one more extends, any other
		// gap restarts at 1 from today.
		if (diffDays == stats.getContinuousT0Code()) {
			return;
		}
		if (diffDays == stats.getContinuousT0Code() + 1) {
			stats.setContinuousT0Code(diffDays);
		} else {
			stats.setContinuousT0Code(1);
			stats.setContinuousT0Date(ca);
		}
		stats.save();
	}

	/**
	 * 记录两日的气温，用于判断跌幅
	 */
	public final void addTwoDayHigh(int tmp) {
		stats.addTwoDayHighTmp(tmp);
		stats.save();
	}

	/**
	 * 记录操作的时间，保存最近记录的时间跨度（秒）
	 */
	public final void recordTime() {
		// The span is in milliseconds; integer division truncates, so 30999 ms stores 30, which
		// case 3 accepts.
		timeBuffer.push(System.currentTimeMillis());
		long span = timeBuffer.span();	
		stats.setTime(span / 1000);
		stats.save();
	}

	/**
	 * 记录连续三天的最高气温
	 */
	public final void addThreeDayHigh(int tmp) {
		Calendar ca = Calendar.getInstance();
		// -255 marks an empty slot. The days since the last accepted reading decide: 1 day with
		// slot 2 filled returns, 2 days appends to the kept readings, and any other case clears
		// them first. Each accepted reading moves the start time to now.
		int diffDays = daysBetween(stats.getThreeDayStartTime(), ca);
		if (diffDays == 1 && stats.getThreeDayHighTmp()[2].intValue() != -255) {
			return;
		}
		if (diffDays != 2) {
			stats.resetThreeDayHighTmp();
		}
		stats.addThreeDayHighTmp(tmp);
		stats.setThreeDayStartTime(ca);
		stats.save();
	}

	/**
	 * 清除相关的统计数据
	 */
	public final void clearStats() {
		stats.resetMainDel();
		stats.save();
	}

	/**
	 * 记录拔花检查值
	 */
	public final void setDeflowerCheck(int tmp) {
		stats.setDeflowerCheck(tmp);
		stats.save();
	}

	/**
	 * 记录连续拔花的天数
	 */
	public final void updateDeflowerStreak() {
		Calendar ca = Calendar.getInstance();
		// Same streak rule as updateHotStreak; the count feeds ids 7 and 8.
		int diffDays = daysBetween(stats.getContinuousDeflowerDate(), ca);
		if (diffDays == stats.getContinuousDeflowerCode()) {
			return;
		}
		if (diffDays == stats.getContinuousDeflowerCode() + 1) {
			stats.setContinuousDeflowerCode(diffDays);
		} else {
			stats.setContinuousDeflowerCode(1);
			stats.setContinuousDeflowerDate(ca);
		}
		stats.save();
	}

	public final void checkAchievement(int id) {
		// An unlocked id returns at once, so each achievement rewards once until reset clears the
		// flags.
		if (!prefs.getBoolean("id" + id, false)) {// 还没有解锁过
			// Reloads the saved data so the test sees the latest counters; ids outside 1 to 15
			// match no case and do nothing more.
			stats.load();
			switch (id) {
			case 1: // 拔过一次花
				long deflowerNum = stats.getDeflowerNum();
				if (stats != null && deflowerNum > 0) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			case 2: // 首次分享
				long shareNum = stats.getShareNum();
				if (stats != null && shareNum > 0) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			case 3: // 时间跨度在30秒内
				long time = stats.getTime();
				// The span is 0 or negative until 100 times are recorded, so this needs 100
				// recordTime calls spanning at least 1000 and under 31000 ms.
				if (stats != null && time <= 30 && time > 0) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			case 4: // 数量达60
			{
				long mainDel = stats.getMainDel();
				if (stats != null && mainDel >= 60) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			}	
			case 5: // 添加城市大于8
			{	
				int cityNum = stats.getAddCityNum();
				if (stats != null && cityNum >= 9) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			}
			case 6:
			{		
				int deflowerCheck = stats.getDeflowerCheck();
				if (stats != null && deflowerCheck >= 6) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			}
			case 7: // 连续5天
			{
				int deflowerDays = stats.getContinuousDeflowerCode();
				// Equality, not >=: the check must run while the streak count is exactly 5.
				if (stats != null && deflowerDays == 5) {
					saveUnlocked(7);
					onUnlocked(7);
				}
				break;
			}
			case 8: // 连续20天
			{
				int deflowerDays = stats.getContinuousDeflowerCode();
				if (stats != null && deflowerDays >= 20) {
					saveUnlocked(8);
					onUnlocked(8);
				}
				break;
			}
			case 9: // 凌晨1点到5点之间
			{
				int hour = stats.getNowDeflowerTime();
				if (stats != null && hour > 0 && hour < 6) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			}
			case 10: // 连续3天气温>=35度
			{
				int hotDays = stats.getContinuousT35Code();
				if (stats != null && hotDays >= 3) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			}
			case 11: // 连续3天
			{
				int coldDays = stats.getContinuousT0Code();
				if (stats != null && coldDays >= 3) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			}
			case 12: // 添加自动更新城市大于3
			{
				int autoCityNum = stats.getAutoCities().size();
				if (stats != null && autoCityNum >= 4) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			}
			case 13: // 两日气温相差达10度
			{
				// Slot 0 must be at least 10 above slot 1: 32 and 22 passes, 22 and 32 fails; any
				// -255 slot blocks it.
				Integer highs[] = stats.getTwoDayHighTmp();
				if (stats != null && highs[0] != -255 && highs[1] != -255
						&& highs[0] - highs[1] >= 10) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			}
			case 14: // 3天内气温持续升高达10度
			{
				// Needs three filled slots, each higher than the one before, with a total rise of
				// at least 10: 20, 25, 30 passes; 20, 25, 29 fails.
				Integer highs[] = stats.getThreeDayHighTmp();
				if (stats != null && highs[0] != -255 && highs[1] != -255
						&& highs[2] != -255 && highs[2] > highs[1]
						&& highs[1] > highs[0]
						&& highs[2] >= highs[0] + 10) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			}
			case 15: // 遇到过全部13种天气
				int weatherTypeNum = stats.getWeatherTypes().size();
				if (stats != null && weatherTypeNum >= 13) {
					saveUnlocked(id);
					onUnlocked(id);
				}
				break;
			}
		}
	}
}
