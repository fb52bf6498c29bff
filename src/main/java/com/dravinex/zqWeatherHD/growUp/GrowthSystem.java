/*
 * Holds the garden state as a lazily created singleton: level, progress points, per-kind petal
 * counts, eight achievement flags, login and pick streaks, and the one Flower. State changes reach
 * Observers as IntPair events through notifyEvent, and most mutators end with saveData. saveData
 * writes the same fields to a little-endian binary file and to a key-value backup, picking a
 * logged-in or guest pair by userInfo.login. It also writes the streaks to a preferences file that
 * both modes share. loadData runs from the constructor and reads the binary file. It falls back to
 * the backup when a section marker or flower value fails, and the shared streak values then
 * override what was read.
 */
package com.dravinex.zqWeatherHD.growUp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.AppConfig;
import com.dravinex.zqWeatherHD.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;

public final class GrowthSystem extends Observable {
	/** 升级花瓣要求 **/
	public static final int[][] levelRequirements = {
		{1,0,0,0},
		{1,1,1,0},
		{2,2,2,0},
		{3,3,3,0},
		{4,4,4,0},
		{6,6,6,0},
		{7,7,7,7},
		{10,10,10,10},
		{14,16,13,17},
		{24,22,25,21},
		{36,35,32,33},
		{50,49,52,53},
		{56,53,54,57},
		{58,54,56,56},
		{55,59,55,59},
		{60,57,55,60},
		{58,60,59,59},
		{61,62,58,59},
		{60,60,65,63},
		{60,65,62,65},
		{64,64,64,64}};

	/** 升级像素要求 **/
	public static final int[] levelThresholds = {
		15,30,45,70,100,150,230,340,510,770,1150,1730,
		1800,1840,1870,1910,1950,1990,2030,2070,2110,2150
	};
	
	public static final int[] achievementThresholds = { 
		5, 20, 50, 50, 50, 60, 70, 100
	};
	
	/** 花朵各阶段的生长时长 **/
	static final long[] stageDurations = {2 * 1000, 60 * 60 * 1000, 30 * 60 * 1000, 30 * 60 * 1000 };
	
	private long lastLoginTime;
	private int progress; // 增长进度
	private int loginDays; // 连续登录天数
	/**
	 * Wall-clock ms of the latest harvest; package-visible because Flower.harvest reads and writes
	 * it together with pickDays and level.
	 */
	long lastPickTime;
	int pickDays; // 连续采摘天数
	int level; // 花园等级
	private final long dayMillis = 24 * 60 * 60 * 1000;
	/**
	 * Four entries, one per kind, created by readFile or readBackup; getCounts hands out this same
	 * array.
	 */
	int[] flowerCounts; // 花瓣个数
	/**
	 * 3 until advanceLevel reaches level 6, then 4; saved and restored with the rest.
	 */
	private int flowerType = 3;
	/**
	 * Built by whichever loader succeeds, so it is set once the constructor returns.
	 */
	private Flower flower;
	/**
	 * While true, updateFlowerAlarm leaves the flower's alarm alone; beginFirstGrowth clears it.
	 */
	private boolean firstRun = true;
	private UserInfo userInfo;
	private IntListener listener;
	private AppConfig config;
	
	/**
	 * userInfo must be filled before loadData, because login selects which file pair is read.
	 */
	private GrowthSystem() {
		userInfo = new UserInfo();
		SharedPreferences userPrefs = App.getContext().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		userInfo.account = userPrefs.getString("account", null);
		userInfo.birthday = userPrefs.getString("birthday", "1988-01-01");
		userInfo.password = userPrefs.getString("password", null);
		userInfo.nickname = userPrefs.getString("nickname", null);
		userInfo.headFileName = userPrefs.getString("headFileName", null);
		userInfo.platform = userPrefs.getInt("platform", -1);
		userInfo.sex = userPrefs.getInt("sex", 1);
		userInfo.constellation = userPrefs.getInt("constellation", 0);
		userInfo.login = userPrefs.getBoolean("login", false);
		loadData();
		config = AppConfig.getInstance();
	}

	/**
	 * Field initializers run before the constructor body even though this one is declared below
	 * it, so readFile can fill the array in place.
	 */
	boolean achievements[] = new boolean[8];
	
	/**
	 * True only when each of the four counts reaches the current requirement; the loop breaks on
	 * the first shortfall. Example at level 1, requirements {1,1,1,0}: counts {1,1,0,0} fail at
	 * index 2.
	 */
	final boolean meetsRequirements() {
		boolean meetsRequirements = false;
		int[] requires = getRequirements();
		for(int i = 0; i < 4; i++) {
			if(flowerCounts[i] < requires[i]) {
				meetsRequirements = false;
				break;
			}
			meetsRequirements = true;
		}
		return meetsRequirements;
	}
	/**
	 * Reads eight bytes as a little-endian long; masking each shifted byte stops sign extension
	 * from spilling into higher bits. Mirrors longToBytes.
	 */
	private static long readLong(FileInputStream fileInputStream) throws IOException {
	    byte[] buffer = new byte[8];
	    fileInputStream.read(buffer);
	    return (buffer[0] & 0xFFL) | (((long) buffer[1] << 8) & 0xFF00L) | (((long) buffer[2] << 16) & 0xFF0000L)
	            | (((long) buffer[3] << 24) & 0xFF000000L) | (((long) buffer[4] << 32) & 0xFF00000000L) | (((long) buffer[5] << 40) & 0xFF0000000000L)
	            | (((long) buffer[6] << 48) & 0xFF000000000000L) | (((long) buffer[7] << 56) & 0xFF00000000000000L);
	}
	/**
	 * Package-visible so Flower can reach the same instance directly.
	 */
	static GrowthSystem instance;
	public static synchronized GrowthSystem getInstance() {
		if(instance == null) {
			instance = new GrowthSystem();
		}
		return instance;
	}
	
	void notifyEvent(IntPair e) {
		// Observable delivers only when the changed flag is set, so setChanged must come before
		// each notifyObservers.
		setChanged();
		notifyObservers(e);
	}
		
	/**
	 * Layout, little-endian, must match readFile. It writes four ints and two longs, then count
	 * marker 4 with four counts and flowerType. Next come marker 8 with eight flag bytes, and
	 * marker 1 with flower state, kind and start time. Last is marker 1 with firstRun. Exceptions
	 * are printed and not passed to the caller.
	 */
	private void saveFile(String FILE_NAME) {
		FileOutputStream fileOutputStream = null;
		try {
			LogUtils.info("GrowthSystem", "saveData fileName is " + FILE_NAME);
			fileOutputStream = App.getContext().openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			fileOutputStream.write(intToBytes(progress));
			fileOutputStream.write(intToBytes(level));
			fileOutputStream.write(intToBytes(loginDays));
			fileOutputStream.write(intToBytes(pickDays));
			fileOutputStream.write(longToBytes(lastLoginTime));
			fileOutputStream.write(longToBytes(lastPickTime));
			
			fileOutputStream.write(intToBytes(4));
			for(int i = 0; i < 4; i++) {
			    fileOutputStream.write(intToBytes(flowerCounts[i]));
			}
			fileOutputStream.write(intToBytes(flowerType));
			
			// write(int) emits only the low byte, so this marker and the two below take one byte,
			// unlike the four-byte count marker above.
			fileOutputStream.write(8); //achievement length
			for(int i = 0; i < 8; i++) {
				fileOutputStream.write(boolToBytes(achievements[i]));
			}

			fileOutputStream.write(1);
			fileOutputStream.write(intToBytes(flower.state));
			fileOutputStream.write(intToBytes(flower.kind));
			fileOutputStream.write(longToBytes(flower.stateStartMs));
			
			fileOutputStream.write(1);
			fileOutputStream.write(boolToBytes(firstRun));
			LogUtils.verbose("GrowthSystem", "save end");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Byte 0 holds the lowest eight bits; example: 258 becomes 2, 1, then six zeros.
	 */
	private static byte[] longToBytes(long s) {
	    byte[] buf = new byte[8];
	    buf[0] = (byte) (s & 0xFF);
	    buf[1] = (byte) ((s & 0xFF00) >> 8);
	    buf[2] = (byte) ((s & 0xFF0000) >> 16);
	    buf[3] = (byte) ((s & 0xFF000000) >> 24);
	    buf[4] = (byte) ((s & 0xFF00000000L) >> 32);
	    buf[5] = (byte) ((s & 0xFF0000000000L) >> 40);
	    buf[6] = (byte) ((s & 0xFF000000000000L) >> 48);
	    buf[7] = (byte) ((s & 0xFF00000000000000L) >> 56);
	    return buf;
	}
	private static byte[] boolToBytes(boolean s) {
	    byte[] buf = new byte[1];
	    if(s) {
	        buf[0] = 1;
	    }else {
	        buf[0] = 0;
	    }
	    
	    return buf;
	}
	/**
	 * Reverse of intToBytes: bytes 2, 1, 0, 0 decode to 2 | 1 << 8 = 258.
	 */
	private static int readInt(final FileInputStream inputStream)
			throws IOException {
		byte[] rawBytes = new byte[4];
		inputStream.read(rawBytes);
		return (rawBytes[0] & 0xFF) | ((rawBytes[1] << 8) & 0xFF00)
				| ((rawBytes[2] << 16) & 0xFF0000)
				| ((rawBytes[3] << 24) & 0xFF000000);
	}
	
	private static byte[] intToBytes(int s) {
	    byte[] buf = new byte[4];
	    buf[0] = (byte) (s & 0xFF);
	    buf[1] = (byte) ((s & 0xFF00) >> 8);
	    buf[2] = (byte) ((s & 0xFF0000) >> 16);
	    buf[3] = (byte) ((s & 0xFF000000) >> 24);
	    return buf;
	}
	/**
	 * Mirrors saveFile as key-value pairs; commit writes synchronously before returning.
	 */
	private void saveBackup(String fileName) {
		LogUtils.info("GrowthSystem", "saveBackUp fileName is " + fileName);
		SharedPreferences prefs = App.getContext().getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.putInt("a", progress);
		localEditor.putInt("b", level);
		localEditor.putInt("c", loginDays);
		localEditor.putInt("d", pickDays);
		localEditor.putLong("e", lastLoginTime);
		localEditor.putLong("f", lastPickTime);
		localEditor.putInt("f0", flowerCounts[0]);
		localEditor.putInt("f1", flowerCounts[1]);
		localEditor.putInt("f2", flowerCounts[2]);
		localEditor.putInt("f3", flowerCounts[3]);
		localEditor.putInt("g", flowerType);
		
		localEditor.putBoolean("a0", achievements[0]);
		localEditor.putBoolean("a1", achievements[1]);
		localEditor.putBoolean("a2", achievements[2]);
		localEditor.putBoolean("a3", achievements[3]);
		localEditor.putBoolean("a4", achievements[4]);
		localEditor.putBoolean("a5", achievements[5]);
		localEditor.putBoolean("a6", achievements[6]);
		localEditor.putBoolean("a7", achievements[7]);
		
		localEditor.putInt("h", flower.state);
		localEditor.putInt("i", flower.kind);
		localEditor.putLong("j", flower.stateStartMs);
		
		localEditor.putBoolean("k", firstRun);
		localEditor.commit();
		LogUtils.info("GrowthSystem", "saveBackUp end");
	}
	/**
	 * Every key has a default, so this cannot fail. With no stored backup it gives level 0, zero
	 * counts, flowerType 3, no achievements, a fresh STOCK flower starting now, and firstRun true.
	 * It always replaces the flower.
	 */
	private void readBackup(String fileName) {
		LogUtils.info("GrowthSystem", "readBackUp fileName is " + fileName);
		SharedPreferences backupPrefs = App.getContext().getSharedPreferences(fileName,Context.MODE_PRIVATE);
		progress = backupPrefs.getInt("a", 0);
		level = backupPrefs.getInt("b", 0);
		loginDays = backupPrefs.getInt("c",  0);
		pickDays = backupPrefs.getInt("d", 0);
		lastLoginTime = backupPrefs.getLong("e", 0);
		lastPickTime  = backupPrefs.getLong("f", 0);
		
		flowerCounts = new int[4];
		flowerCounts[0] = backupPrefs.getInt("f0", 0);
		flowerCounts[1] = backupPrefs.getInt("f1", 0);
		flowerCounts[2] = backupPrefs.getInt("f2", 0);
		flowerCounts[3] = backupPrefs.getInt("f3", 0);
		flowerType = backupPrefs.getInt("g", 3);
		
		achievements = new boolean[8];
		achievements[0] = backupPrefs.getBoolean("a0", false);
		achievements[1] = backupPrefs.getBoolean("a1", false);
		achievements[2] = backupPrefs.getBoolean("a2", false);
		achievements[3] = backupPrefs.getBoolean("a3", false);
		achievements[4] = backupPrefs.getBoolean("a4", false);
		achievements[5] = backupPrefs.getBoolean("a5", false);
		achievements[6] = backupPrefs.getBoolean("a6", false);
		achievements[7] = backupPrefs.getBoolean("a7", false);
		// The new Flower's STOCK state and kind 0 serve as defaults for missing keys.
		flower = new Flower(GrowthSystem.this);
		flower.state = backupPrefs.getInt("h", flower.state);
		flower.kind = backupPrefs.getInt("i", flower.kind);
		flower.stateStartMs = backupPrefs.getLong("j", SystemClock.elapsedRealtime());
		// elapsedRealtime counts from boot, so a start saved before a reboot can exceed the
		// current clock; clamping to now keeps the wait from passing a full stage duration.
		if (flower.stateStartMs > SystemClock.elapsedRealtime()) {
			flower.stateStartMs = SystemClock.elapsedRealtime();
		}
		firstRun = backupPrefs.getBoolean("k", true);
		LogUtils.info("GrowthSystem", "readBackUp end");
	}
	/**
	 * Any nonzero byte reads as true.
	 */
	private static boolean readBoolean(FileInputStream fileInputStream) throws IOException {
		byte[] rawBytes = new byte[1];
		fileInputStream.read(rawBytes);
		return rawBytes[0] == 0 ? false : true;
	}
	/**
	 * Returns true only when the markers read 4, 8 and 1, and any flower built here has state and
	 * kind at most 3. Anything else, an exception included, returns false. loadData then reads the
	 * backup, which overwrites every field read so far.
	 */
	private boolean readFile(final String FILE_NAME) {
		boolean result = false;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = App.getContext().openFileInput(FILE_NAME);
			LogUtils.info("GrowthSystem", "readData fileName is " + FILE_NAME);
			progress = readInt(fileInputStream);
			level = readInt(fileInputStream);
			loginDays = readInt(fileInputStream);
			pickDays = readInt(fileInputStream);
			lastLoginTime = readLong(fileInputStream);
			lastPickTime = readLong(fileInputStream);
			
			int requirementSize = readInt(fileInputStream);			
			if(requirementSize != 4) {
				LogUtils.error("GrowthSystem", "readData storage mismatching");
			} else {
				flowerCounts = new int[4];
				for(int i = 0; i < 4; i++) {
				    flowerCounts[i] = readInt(fileInputStream);
				}
				flowerType = readInt(fileInputStream);
				LogUtils.info("GrowthSystem", "readData flower_type:" + flowerType );

				int achievement_num = fileInputStream.read();
				if(achievement_num != 8) {
					LogUtils.error("GrowthSystem", "readData achievement num is not 8");
				} else {
					for(int i = 0; i < 8; i++) {
						achievements[i] = readBoolean(fileInputStream);
					}
					int flower_length = fileInputStream.read();
					if(flower_length != 1) {
						LogUtils.error("GrowthSystem", "readData flower mismatching");
					} else {
						boolean flowerValid = true;
						// the flower and first-run data are only read when no flower exists yet
						if(flower == null) {
							flower = new Flower(GrowthSystem.this);
							flower.state = readInt(fileInputStream);
							flower.kind = readInt(fileInputStream);
							if (flower.kind > 3 || flower.state > 3) {
								LogUtils.error("GrowthSystem", "readData flower mismatching");
								flower = null;
								flowerValid = false;
							} else {
								flower.stateStartMs = readLong(fileInputStream);
								if (flower.stateStartMs > SystemClock.elapsedRealtime()) {
									flower.stateStartMs = SystemClock.elapsedRealtime();
								}
								// Only an explicit zero takes this branch, raising level by one
								// and clearing firstRun; any other value is followed by reading
								// the flag byte.
								int firstRunLength = fileInputStream.read();
								if (firstRunLength == 0) {
									level++;
									firstRun = false;
								} else {
									firstRun = readBoolean(fileInputStream);
								}
							}
						}
						if (flowerValid) {
							result = true;
							LogUtils.info("GrowthSystem", "readData end fileName is " + FILE_NAME);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtils.info("GrowthSystem", "readData Exception", e);
		} finally {
			if(fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		LogUtils.info("GrowthSystem", "readData end result is " + result);
		return result;
	}
	/**
	 * Each addCount saves, so this writes storage three times; unlike grantExtraFlowers, kind 3 is
	 * left out.
	 */
	public static void grantInitialFlowers() {
		GrowthSystem.getInstance().addCount(0, 1);
		GrowthSystem.getInstance().addCount(1, 1);
		GrowthSystem.getInstance().addCount(2, 1);
	}
	
	public static void grantExtraFlowers() {
		GrowthSystem.getInstance().addCount(0, 1);
		GrowthSystem.getInstance().addCount(1, 1);
		GrowthSystem.getInstance().addCount(2, 1);
		GrowthSystem.getInstance().addCount(3, 1);
	}
	
	/**
	 * Removes only the logged-in binary file and backup; guest data, the shared streak preferences
	 * and the in-memory singleton stay as they are.
	 */
	public static void clearSavedFiles() {
		File fileLogin = App.getContext().getFileStreamPath("4658312");
		if(fileLogin.exists()) {
			fileLogin.delete();
		}
		SharedPreferences prefs = App.getContext().getSharedPreferences("46583122",Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = prefs.edit();
		localEditor.clear();
		localEditor.commit();
	}
	
	/**
	 * Does not save; harvest and advanceLevel call saveData afterwards.
	 */
	final void acquireAchievement(int id) {
		LogUtils.verbose("GrowthSystem", "acquireAchievement:" + id);
		achievements[id] = true;
		notifyEvent(new IntPair(0, id));
	}

	// distribute the given number of petals over the flower kinds in turn
	final public void addFlowers(int count) {
		// Example: count 5 at level 2 cycles kinds 0, 1, 2, 0, 1, adding 2, 2, 1; each single
		// petal triggers its own save.
		if (level >= 6) {
			for (int i = 0; i < count; i++) {
				GrowthSystem.getInstance().addCount(i % 4, 1);
			}
		} else {
			for (int i = 0; i < count; i++) {
				GrowthSystem.getInstance().addCount(i % 3, 1);
			}
		}
	}

	final public void setCount(int flowerKind, int count) {
		// Kinds above 3 are ignored, and nothing is saved here.
		if (flowerKind <= 3) {
			flowerCounts[flowerKind] = count;
		}
	}

	final public void setAchievement(int id, boolean acquired) {
		if (id < 8) {
			achievements[id] = acquired;
		}
	}

	// increase count of specific type flower
	final public void addCount(int flowerKind, int amount) {
		// Zero or negative amounts are ignored, so this only ever raises a count.
		if (amount > 0) {
			flowerCounts[flowerKind] += amount;
			saveData();
		}
	}

	// return whether login success
	final public boolean checkLogin() {
		// Only the first call on a new calendar day returns true and awards progress; later calls
		// that day just refresh lastLoginTime and save.
		boolean success = false;
		if (!DateUtils.isToday(lastLoginTime)) {
			LogUtils.verbose("GrowthSystem", "login");
			success = true;
			// One day after the last login falls on today only if that login was yesterday, which
			// continues the streak; otherwise it restarts at 1.
			if (DateUtils.isToday(lastLoginTime + dayMillis)) {
				++loginDays;
			} else {
				loginDays = 1;
			}
			// Five points per streak day, capped at 25: day 1 gives 5, day 4 gives 20, day 6 gives
			// 25.
			addProgress(loginDays < 5 ? loginDays * 5 : 25);
		}
		lastLoginTime = System.currentTimeMillis();
		saveData();
		return success;
	}

	final public int getLoginDays() {
		return loginDays;
	}
	
	final public void setProgress(int pro) {
		progress = pro;
	}
	final public void setLevel(int l) {
		level = l;
	}
	
	/**
	 * The live array, so a caller's writes change the stored counts.
	 */
	final public int[] getCounts() {
		return flowerCounts;
	}

	// need call write progress to file.
	final public void addProgress(int amount) {
		// Measured before adding, so event 5 fires only on the call that crosses the threshold.
		// Example at level 0, threshold 15: progress 12 plus 5 gives 17 and fires events 2 and 5.
		// A later gain fires event 2 again while level stays 0.
		boolean belowThreshold = progress < getLevelThreshold();
		progress += amount;
		if (level == 0 && progress >= levelThresholds[0]) {
			notifyEvent(new IntPair(2, 0));
		}
		if (belowThreshold && progress >= getLevelThreshold()) {
			notifyEvent(new IntPair(5, 0));
		}
	}
	final public void addProgressAndSave(int amount) {
		addProgress(amount);
		saveData();
	}
	
	final public void saveData() {
		LogUtils.info("GrowthSystem", "saveData start " + userInfo.login);
		if (userInfo.login) {
			saveFile("4658312");
			saveBackup("46583122");
		} else {
			saveFile("7546345");
			saveBackup("75463452");
		}
		// These streak keys are shared by both modes, and loadData lets them override the mode's
		// own copy.
		SharedPreferences prefs = App.getContext().getSharedPreferences("GrowthSystem", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("continuous_login_days", loginDays);
		editor.putLong("last_login_time", lastLoginTime);
		editor.putInt("continuous_pick_days", pickDays);
		editor.putLong("last_pick_time", lastPickTime);
		
		editor.commit();
		
		LogUtils.info("GrowthSystem", "saveData end");
	}

	final public void notifyPicked(int flowerType) {
		notifyEvent(new IntPair(3, flowerType));
	}
	
	final public void loadData() {
		LogUtils.info("GrowthSystem", "readData start " + userInfo.login);
		if (userInfo.login) {
			if (!readFile("4658312")) {
				readBackup("46583122");
			}
		} else {
			if (!readFile("7546345")) {
				readBackup("75463452");
			}
		}
		SharedPreferences streakPrefs = App.getContext().getSharedPreferences(
				"GrowthSystem", Context.MODE_PRIVATE);
		// Values already loaded act as defaults, so the shared streaks win only when present.
		loginDays = streakPrefs.getInt("continuous_login_days", loginDays);
		lastLoginTime = streakPrefs.getLong("last_login_time",
				lastLoginTime);
		pickDays = streakPrefs.getInt("continuous_pick_days", pickDays);
		lastPickTime = streakPrefs.getLong("last_pick_time",
				lastPickTime);
		LogUtils.info("GrowthSystem", "readData end");
	}
	
	final public void setListener(IntListener l) {
		listener = l;
	}
	/**
	 * Expects setListener to have been called first.
	 */
	final public void notifyListener(int result) {
		listener.onChanged(result);
	}
	final public void setConstellationPref(int constellation){
		config.setPrefConstellationUnlogin(constellation);
	}
	/**
	 * Subtracts the current level's row without checking canLevelUp. Example at level 1: counts
	 * {2,1,3,0} minus {1,1,1,0} leave {1,0,2,0}, progress resets to 0 and level becomes 2.
	 */
	final public void advanceLevel() {
		for(int i = 0; i < 4; i++) {
			flowerCounts[i] -= levelRequirements[level][i];
		}
		progress = 0;
		level++;
		// Levels 6 to 10 each unlock one achievement; reaching 6 also sets flowerType to 4.
		if(level == 6) {
			acquireAchievement(2);
			flowerType = 4;
		}else if(level == 7) {
			acquireAchievement(4);
		}else if(level == 8){
			acquireAchievement(5);
		}else if(level == 9){
			acquireAchievement(6);
		}else if(level == 10){
			acquireAchievement(7);
		}
		saveData();
	}
	/**
	 * Each levelRequirements row gives the petals per kind needed to leave that level, and levels
	 * past 20 reuse the last row. The fourth column is 0 for levels 0 to 5, while only three kinds
	 * are grown.
	 */
	final public int[] getRequirements() {
		return level < 21 
				? levelRequirements[level] 
				: levelRequirements[20];
	}
	/**
	 * levelThresholds has 22 entries, so levels 0 to 21 map directly and higher levels reuse index
	 * 21; level 0 needs 15 points.
	 */
	final public int getLevelThreshold() {
		return level < 21 
				? levelThresholds[level] 
				: levelThresholds[21];
	}
	final public boolean isMaxLevel() {
		return level >= 21;
	}
	
	/**
	 * False from level 21 on; below that it runs the same all-kinds check as meetsRequirements.
	 */
	final public boolean canLevelUp() {
		boolean canLevelUp = false;
		if (level < 21) {
			int[] counts = flowerCounts;
			int[] requirements = getRequirements();
			for (int i = 0; i < counts.length; ++i) {
				if (counts[i] < requirements[i]) {
					canLevelUp = false;
					break;
				}
				canLevelUp = true;
			}
		}
		return canLevelUp;
	}
	
	final public int getProgress() {
		return progress;
	}
	
	/**
	 * Float division, so the ratio passes 1 once progress exceeds the threshold: 17 at level 0
	 * gives about 1.13.
	 */
	final public float getProgressRatio() {
		return (float)progress / getLevelThreshold();
	}
	
	final public int getLevel() {
		return level;
	}
	
	final public boolean isFirstRun() {
		return firstRun;
	}
	
	/**
	 * The flower jumps to STAGE2 without an alarm, then accelerate backdates its start by 26
	 * minutes and arms one. Against the 30-minute stage, STAGE3 is due about 4 minutes later.
	 */
	final public void beginFirstGrowth() {
		firstRun = false;
		flower.changeState(Flower.STAGE2, true, false);
		flower.accelerate(26 * 60 * 1000);
		saveData();
	}
	
	/**
	 * level_names needs at least 22 entries; levels above 21 reuse index 21.
	 */
	final public String getLevelName() {
		return level < 21 
				? App.getContext().getResources().getStringArray(R.array.level_names)[level] 
				: App.getContext().getResources().getStringArray(R.array.level_names)[21];
	}
	
	final public boolean[] getAchievements() {
		return achievements;
	}
	
	final public void notifyShown() {
		notifyEvent(new IntPair(7, 0));
	}

	public final Flower getFlower() {
		return flower;
	}
	
	public final void updateFlowerAlarm() {
		// Skipped during the first run, until beginFirstGrowth clears firstRun.
		if (!firstRun) {
			flower.rescheduleAlarm();
		}
	}
	
	public final UserInfo getUserInfo() {
		return userInfo;
	}
	
	public final int getConstellationPref(){
		return config.getPrefConstellationUnlogin();
	}
}
