/*
 * Keeps achievement progress (counters, day markers, seen weather types, auto-located cities and
 * rolling windows of daily high temperatures) in one process-wide instance and persists it as a
 * single serialized HashMap in the app-private file "fix". Creating the instance runs load, which
 * reads the map and copies each key into its field, using a default when the key is absent.
 * Callers change fields through the setters and add methods, then must call save to copy the
 * fields back into the map and rewrite the file. File reads and writes are synchronized on the
 * class, but the fields themselves are not guarded. The time and deflowerCheck fields are held in
 * memory only.
 */
package com.dravinex.zqWeatherHD.achievement;

import android.content.Context;

import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqUtil.logging.LogUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;

final class AchievementData
{
  /**
   * Built eagerly when the class is first initialized, so the file is read at that moment and
   * App.getContext() must already return a usable context.
   */
  private static AchievementData instance = new AchievementData();
  
  /**
   * The map last read from or written to the file; save puts into this same map, so any keys in
   * the file that load does not know are carried through to the next write.
   */
  private HashMap data;
  private Integer deflowerNum;
  private Integer shareNum;
  private Integer nowDeflowerTime;
  private Integer continuousT35Code;
  private Calendar continuousT35Date;
  private Integer continuousT0Code;
  private Calendar continuousT0Date;
  /**
   * Not part of load or save; it starts null, so setTime must be called before getTime unboxes it.
   */
  private Long time;
  /**
   * Stored under the key "weatherType", not "weatherTypes".
   */
  private HashSet weatherTypes;
  private Integer addCityNum;
  private Integer mainDel;
  private HashSet autoCities;
  /**
   * Two slots, oldest first; -255 marks a slot that has not been filled yet.
   */
  private Integer[] twoDayHighTmp;
  private Calendar twoDayStartTime;
  /**
   * Three slots, oldest first, with the same -255 empty marker as the two-day window.
   */
  private Integer[] threeDayHighTmp;
  private Calendar threeDayStartTime;
  private Integer continuousDeflowerCode;
  private Calendar continuousDeflowerDate;
  /**
   * Not part of load or save; it starts null, so setDeflowerCheck must be called before
   * getDeflowerCheck.
   */
  private Integer deflowerCheck;
  
  public static AchievementData getInstance()
  {
    return instance;
  }
  
  /**
   * Loading here means every persisted field is non-null once the instance exists.
   */
  private AchievementData() {
    load();
  }
  
  // Serializes the map into the private file "fix".
  private static synchronized void writeMap(HashMap map) {
    ObjectOutputStream oos = null;
    FileOutputStream stream = null;
    try
    {
      // Each save replaces the whole file.
      stream = App.getContext().openFileOutput("fix", Context.MODE_PRIVATE);
      oos = new ObjectOutputStream(stream);
      oos.writeObject(map);
    } catch (FileNotFoundException e) {
      LogUtils.error("achievement Fix", "save FileNotFoundException !!!");
      e.printStackTrace();
    } catch (IOException e) {
      LogUtils.error("achievement Fix", "save IOException !!!");
      e.printStackTrace();
    } finally {
      try {
        if (oos != null) {
          oos.close();
        }
        if (stream != null) {
          stream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
  
  

  /**
   * Returns null when the file is missing or cannot be read or deserialized; the three handled
   * exceptions are logged and swallowed, and load turns null into an empty map.
   */
  private static synchronized HashMap readMap() {
    HashMap map = null;
    FileInputStream fileStream = null;
    ObjectInputStream stream = null;
    try {
      fileStream = App.getContext().openFileInput("fix");
      stream = new ObjectInputStream(fileStream);
      map = (HashMap)stream.readObject();

    }
    catch (FileNotFoundException e) {
        LogUtils.error("achievement Fix", "read FileNotFoundException !!!");
        e.printStackTrace();
    } catch (IOException e) {
        LogUtils.error("achievement Fix", "read IOException !!!");
        e.printStackTrace();
    } catch (ClassNotFoundException e) {
        LogUtils.error("achievement Fix", "read ClassNotFoundException !!!");
        e.printStackTrace();
    } finally {
        try {
            if (stream != null) {
                stream.close();
                }
            if (fileStream != null) {
                fileStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    return map;
  }

  /**
   * Only the file is removed; the instance keeps its current fields, so a later save writes them
   * back unless load is called first to reset them to defaults.
   */
  public static void deleteSaved()
  {
    try {
      App.getContext().deleteFile("fix");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Overwrites every persisted field, discarding unsaved changes. The casts assume each key holds
   * the type that save stored, and a different type throws ClassCastException. Defaults are 0 for
   * counters, 1 for addCityNum, the current moment for dates, empty sets, and all -255 for the
   * temperature windows.
   */
  public void load() {
    this.data = readMap();
    if (this.data == null) {
      this.data = new HashMap();
    }

    this.deflowerNum = (Integer)this.data.get("deflowerNum");
    this.deflowerNum = (this.deflowerNum == null ? Integer.valueOf(0) : this.deflowerNum);

    this.shareNum = (Integer)this.data.get("shareNum");
    this.shareNum = (this.shareNum == null ? Integer.valueOf(0) : this.shareNum);

    this.nowDeflowerTime = (Integer)this.data.get("nowDeflowerTime");
    this.nowDeflowerTime = (this.nowDeflowerTime == null ? Integer.valueOf(0) : this.nowDeflowerTime);

    this.continuousT35Code = (Integer)this.data.get("continuousT35Code");
    this.continuousT35Code = (this.continuousT35Code == null ? Integer.valueOf(0) : this.continuousT35Code);
    this.continuousT0Code = (Integer)this.data.get("continuousT0Code");
    this.continuousT0Code = (this.continuousT0Code == null ? Integer.valueOf(0) : this.continuousT0Code);

    this.continuousT35Date = ((Calendar)this.data.get("continuousT35Date"));
    this.continuousT35Date = (this.continuousT35Date == null ? Calendar.getInstance() : this.continuousT35Date);
    this.continuousT0Date = ((Calendar)this.data.get("continuousT0Date"));
    this.continuousT0Date = (this.continuousT0Date == null ? Calendar.getInstance() : this.continuousT0Date);

    this.weatherTypes = ((HashSet)this.data.get("weatherType"));
    this.weatherTypes = (this.weatherTypes == null ? new HashSet() : this.weatherTypes);

    this.addCityNum = ((Integer)this.data.get("addCityNum"));
    // The default count is 1, not 0 like the other counters.
    this.addCityNum = (this.addCityNum == null ? Integer.valueOf(1) : this.addCityNum);
    this.mainDel = ((Integer)this.data.get("mainDel"));
    this.mainDel = (this.mainDel == null ? Integer.valueOf(0) : this.mainDel);

    this.autoCities = ((HashSet)this.data.get("autoCities"));
    this.autoCities = (this.autoCities == null ? new HashSet() : this.autoCities);

    this.twoDayHighTmp = ((Integer[])this.data.get("twoDayHighTmp"));
    // A fresh install gives [-255, -255], so a check can see whether both days have a real reading
    // yet.
    this.twoDayHighTmp = (this.twoDayHighTmp == null ? new Integer[] { Integer.valueOf(-255), Integer.valueOf(-255) } : this.twoDayHighTmp);
    this.twoDayStartTime = ((Calendar)this.data.get("twoDayStartTime"));
    this.twoDayStartTime = (this.twoDayStartTime == null ? Calendar.getInstance() : this.twoDayStartTime);

    this.threeDayHighTmp = ((Integer[])this.data.get("threeDayHighTmp"));
    this.threeDayHighTmp = (this.threeDayHighTmp == null ? new Integer[] { Integer.valueOf(-255), Integer.valueOf(-255), Integer.valueOf(-255) } : this.threeDayHighTmp);
    this.threeDayStartTime = ((Calendar)this.data.get("threeDayStartTime"));
    this.threeDayStartTime = (this.threeDayStartTime == null ? Calendar.getInstance() : this.threeDayStartTime);

    this.continuousDeflowerCode = ((Integer)this.data.get("continuousDeflowerCode"));
    this.continuousDeflowerCode = (this.continuousDeflowerCode == null ? Integer.valueOf(0) : this.continuousDeflowerCode);
    this.continuousDeflowerDate = ((Calendar)this.data.get("continuousDeflowerDate"));
    this.continuousDeflowerDate = (this.continuousDeflowerDate == null ? Calendar.getInstance() : this.continuousDeflowerDate);
  }
  
  /**
   * All seventeen persisted values are written together, so a partial update is never saved.
   * writeMap logs I/O failures without throwing, so save gives the caller no sign of failure.
   */
  public void save() {
    if (this.data == null) {
      this.data = new HashMap();
    }
    this.data.put("deflowerNum", this.deflowerNum);
    this.data.put("shareNum", this.shareNum);
    this.data.put("nowDeflowerTime", this.nowDeflowerTime);
    this.data.put("continuousT35Code", this.continuousT35Code);
    this.data.put("continuousT0Code", this.continuousT0Code);
    this.data.put("continuousT35Date", this.continuousT35Date);
    this.data.put("continuousT0Date", this.continuousT0Date);
    this.data.put("weatherType", this.weatherTypes);
    this.data.put("addCityNum", this.addCityNum);
    this.data.put("mainDel", this.mainDel);
    this.data.put("autoCities", this.autoCities);
    this.data.put("twoDayHighTmp", this.twoDayHighTmp);
    this.data.put("twoDayStartTime", this.twoDayStartTime);
    this.data.put("threeDayHighTmp", this.threeDayHighTmp);
    this.data.put("threeDayStartTime", this.threeDayStartTime);
    this.data.put("continuousDeflowerCode", this.continuousDeflowerCode);
    this.data.put("continuousDeflowerDate", this.continuousDeflowerDate);
    writeMap(this.data);
  }
  
  public void setDeflowerNum(int value)
  {
    this.deflowerNum = Integer.valueOf(value);
  }
  
  public int getDeflowerNum()
  {
    return this.deflowerNum.intValue();
  }
  
  public void setShareNum(int value)
  {
    this.shareNum = Integer.valueOf(value);
  }
  
  public int getShareNum()
  {
    return this.shareNum.intValue();
  }
  
  public void setNowDeflowerTime(int value)
  {
    this.nowDeflowerTime = Integer.valueOf(value);
  }
  
  public int getNowDeflowerTime()
  {
    return this.nowDeflowerTime.intValue();
  }
  
  public void setContinuousT35Code(int value)
  {
    this.continuousT35Code = Integer.valueOf(value);
  }
  
  public int getContinuousT35Code()
  {
    return this.continuousT35Code.intValue();
  }
  
  public void setContinuousT0Code(int value)
  {
    this.continuousT0Code = Integer.valueOf(value);
  }
  
  public int getContinuousT0Code()
  {
    return this.continuousT0Code.intValue();
  }
  
  public void setContinuousT35Date(Calendar date)
  {
    this.continuousT35Date = date;
  }
  
  public Calendar getContinuousT35Date()
  {
    return this.continuousT35Date;
  }
  
  public void setContinuousT0Date(Calendar date)
  {
    this.continuousT0Date = date;
  }
  
  public Calendar getContinuousT0Date()
  {
    return this.continuousT0Date;
  }
  
  public void setTime(long seconds)
  {
    this.time = Long.valueOf(seconds);
  }
  
  public long getTime()
  {
    return this.time.longValue();
  }
  
  public void addWeatherType(Integer weatherType)
  {
    // Set semantics ignore a type that is already present; the change reaches the file only after
    // save.
    this.weatherTypes.add(weatherType);
  }
  
  /**
   * Returns the live internal set, so changes made through it are saved along with the other
   * fields.
   */
  public HashSet getWeatherTypes()
  {
    return this.weatherTypes;
  }
  
  public void setAddCityNum(int value)
  {
    this.addCityNum = Integer.valueOf(value);
  }
  
  public int getAddCityNum()
  {
    return this.addCityNum.intValue();
  }
  
  public int getMainDel()
  {
    return this.mainDel.intValue();
  }
  
  /**
   * No other method writes mainDel, so it holds either its loaded value (0 by default) or 60.
   */
  public void resetMainDel()
  {
    this.mainDel = Integer.valueOf(60);
  }
  
  /**
   * A duplicate name leaves the set unchanged.
   */
  public void addAutoCity(String cityName)
  {
    this.autoCities.add(cityName);
  }
  
  /**
   * Returns the live internal set, not a copy.
   */
  public HashSet getAutoCities()
  {
    return this.autoCities;
  }
  
  // Shifts the older value out and appends the newest one.
  public void addTwoDayHighTmp(int tmp)
  {
    // Example: [20, 25] followed by addTwoDayHighTmp(30) becomes [25, 30].
    this.twoDayHighTmp[0] = this.twoDayHighTmp[1];
    this.twoDayHighTmp[1] = Integer.valueOf(tmp);
  }
  
  /**
   * Returns the live array, which is the same object held in the data map after a load or save.
   */
  public Integer[] getTwoDayHighTmp()
  {
    return this.twoDayHighTmp;
  }

  // Shifts the oldest value out and appends the newest one.
  public void addThreeDayHighTmp(int tmp)
  {
    // Example: [-255, 20, 25] followed by addThreeDayHighTmp(30) becomes [20, 25, 30]; after three
    // adds no -255 marker is left.
    this.threeDayHighTmp[0] = this.threeDayHighTmp[1];
    this.threeDayHighTmp[1] = this.threeDayHighTmp[2];
    this.threeDayHighTmp[2] = Integer.valueOf(tmp);
  }
  
  public void resetThreeDayHighTmp()
  {
    // Resets in place, so any array reference a caller got from getThreeDayHighTmp sees the reset
    // too.
    this.threeDayHighTmp[0] = Integer.valueOf(-255);
    this.threeDayHighTmp[1] = Integer.valueOf(-255);
    this.threeDayHighTmp[2] = Integer.valueOf(-255);
  }
  
  public Integer[] getThreeDayHighTmp()
  {
    return this.threeDayHighTmp;
  }
  
  /**
   * Stores the caller's Calendar itself; later changes the caller makes to that object show up
   * here.
   */
  public void setThreeDayStartTime(Calendar date)
  {
    this.threeDayStartTime = date;
  }
  
  public Calendar getThreeDayStartTime() {
    return this.threeDayStartTime;
  }
  
  public void setContinuousDeflowerDate(Calendar date) {
    this.continuousDeflowerDate = date;
  }
  
  public Calendar getContinuousDeflowerDate() {
    return this.continuousDeflowerDate;
  }
  
  public void setContinuousDeflowerCode(int value) {
    this.continuousDeflowerCode = Integer.valueOf(value);
  }
  
  public int getContinuousDeflowerCode() {
    return this.continuousDeflowerCode.intValue();
  }
  
  public void setDeflowerCheck(int value) {
    this.deflowerCheck = Integer.valueOf(value);
  }
  
  public int getDeflowerCheck() {
    return this.deflowerCheck.intValue();
  }
}
