/*
 * Runs the one growing flower as a timed state machine: STOCK, then STAGE0 to STAGE3. Each stage's
 * start is kept in elapsed-realtime milliseconds, and the stage is due after
 * GrowthSystem.stageDurations indexed by the stage being entered. changeState records the new
 * stage, can refresh widgets and re-arm a wake-up alarm, and the alarm's broadcast later calls
 * grow. Leaving STAGE0 picks a kind that favours scarce petals. STAGE3 waits for harvest, which
 * returns to STOCK and updates the owner's counts, progress, achievements and pick streak.
 */
package com.dravinex.zqWeatherHD.growUp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqWeatherHD.App;
import com.dravinex.zqWeatherHD.widget.RemoteWidget;

import java.util.Random;

public final class Flower {
	static final int STAGE0 = 0;
	static final int STAGE1 = 1;
	static final int STAGE2 = 2;
	static final int STAGE3 = 3;
	static final int STOCK = -1;
	
	final GrowthSystem owner;
	
	public int id;
	public int state;
	public int kind;
	/**
	 * Elapsed-realtime time at which the current stage began; the next stage is due at this plus
	 * stageDurations[state + 1].
	 */
	public long stateStartMs;
	private Random random;
	
	Flower(GrowthSystem gs) {
		owner = gs;
		random = new Random();
		id = 0;
		kind = 0;
		// Starts in STOCK with the clock at now, without repainting or arming an alarm; loaders
		// overwrite state, kind and start time afterwards.
		changeState(STOCK, false, false);
	}
	
	private void setAlarm(long timeMs) {
		LogUtils.verbose("GrowthSystem", "setAlarm time:" + timeMs + ",Realtime=" +SystemClock.elapsedRealtime());
		PendingIntent operation = buildAlarmIntent();
		AlarmManager am = (AlarmManager) App.getContext()
				.getSystemService(Context.ALARM_SERVICE);
		// timeMs is an absolute elapsedRealtime value; setting the same PendingIntent again
		// replaces its earlier alarm.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeMs, operation);
	}
	
	private void chooseKind() {
		if (state <= STAGE0) {
			flowerKindGrowth();
		}
	}

	private void flowerKindGrowth() {
		int newKind = 0;

		final int[] counts = GrowthSystem.instance.getCounts();
		// With odds 40 in 100 the kind is uniform over the available kinds (three, or four once
		// the owner's level is above 5); otherwise it is one of the two scarcest kinds.
		int roll = random.nextInt(100);
		if (roll < 40) {
			newKind = random.nextInt((owner.level > 5) ? 4 : 3);
		} else {
			// Ties keep the lowest index because the comparison is strict.
			for (int i = 0; i < ((owner.level > 5) ? 4 : 3); ++i) {
				if (counts[i] < counts[newKind]) {
					newKind = i;
				}
			}
			// Example at level 3 with counts {3,1,2}: newKind is 1, nextBest ends at 2, and the
			// coin flip below picks between them.
			int nextBest = (newKind == 0) ? 1 : 0;
			for (int i = (newKind == 0) ? 1 : 0; i < ((owner.level > 5) ? 4
					: 3); ++i) {
				if ((i != newKind) && (counts[i] < counts[nextBest])) {
					nextBest = i;
				}
			}
			if (random.nextInt(2) <= 0) {
				newKind = nextBest;
			}
		}
		kind = newKind;
		
		changeState(STAGE1, true, true);
		owner.notifyEvent(new IntPair(1, 0));
		owner.saveData();
	}

	private PendingIntent buildAlarmIntent() {
		Intent intent = new Intent(App.getContext(), GrowUpReceiver.class);
		intent.setAction("com.dravinex.zqWeather.growUp");
		intent.putExtra("id", id);
		// Request code 0 and an equal intent give the same PendingIntent each time, which lets
		// rescheduleAlarm cancel the earlier alarm.
		PendingIntent operation = PendingIntent.getBroadcast(App.getContext(),
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return operation;
	}

	// call when elapsedRealtime >= stateStartMs + duration of the next stage
	public final synchronized void grow() {
		LogUtils.warn("GrowthSystem", "Flower growUp id:" + id + "," + state);
		if (state >= STAGE3) {
			return;
		}
		// stageDurations holds 2 s for STOCK (-1) to STAGE0, 1 h to STAGE1, and 30 min each to
		// STAGE2 and STAGE3.
		long nextState = stateStartMs + GrowthSystem.stageDurations[state+1];
		long current = SystemClock.elapsedRealtime();
		if ( nextState <= current) {
			if (state == STAGE0) {
				// Kind selection moves the flower to STAGE1 itself.
				chooseKind();
			} else {
				changeState(state+1, true, true);
				owner.notifyEvent(new IntPair(1, 0));
				owner.saveData();
			}
		} else {
			LogUtils.error("GrowthSystem", "Error! Flower growUp state:" + state);
			// Fired early: keep the stage and re-arm for the real deadline.
			setAlarm(nextState);
		}
	}

	protected final void changeState(int newState, boolean needRepaint, boolean needAlarm) {
		state = newState;
		// A freshly entered stage is due a full duration from now, so the following
		// rescheduleAlarm arms an alarm instead of growing again.
		stateStartMs = SystemClock.elapsedRealtime();
		LogUtils.info("GrowthSystem", "changeState:" + state + ",enter_ms:" + stateStartMs);
		if (needRepaint) {
			RemoteWidget.refreshAllWidgets();
		}
		if (needAlarm) {
			rescheduleAlarm();
		}
	}

	public final void accelerate(long lapseMs) {
		// Backdating the start pulls the deadline forward; if it is now past, rescheduleAlarm
		// grows at once.
		stateStartMs -= lapseMs;
		LogUtils.info("GrowthSystem", "acceleratedGrowth:" + stateStartMs);
		rescheduleAlarm();
	}

	public final void harvest() {
		if (state != STAGE3) {
			return;
		}
		changeState(STOCK, true, true);
		// Captured before the count rises, so event 6 fires only when this harvest is the one that
		// meets the level requirements.
		boolean needNotify = !owner.meetsRequirements();
		++owner.flowerCounts[kind];
		owner.addProgress(5);
		//第一个花朵成就
		if (!owner.achievements[0]) {
			owner.acquireAchievement(0);
		}
		if (!DateUtils.isToday(owner.lastPickTime)) {
			// A last pick yesterday extends the streak, an older one restarts it at 1, and a
			// second pick on the same day leaves it unchanged.
			if (DateUtils.isToday(owner.lastPickTime + 24 * 60 * 60 * 1000)) {
				++owner.pickDays;
				//连续采摘5天成就
				if (owner.pickDays == 5 && !owner.achievements[1]) {
					owner.acquireAchievement(1);
				}
				//连续采摘20天成就
				if (owner.pickDays == 20 && !owner.achievements[3]) {
					owner.acquireAchievement(3);
				}
			} else {
				owner.pickDays = 1;
			}
		}
		owner.lastPickTime = System.currentTimeMillis();
		owner.saveData();
		if (needNotify && owner.meetsRequirements()) {
			owner.notifyEvent(new IntPair(6, 0));
		}
	}

	public final long getRemainingTime() {
		long result = 0;
		// Only STAGE0 reports a countdown. Example: entered ten minutes ago gives 3,600,000 -
		// 600,000 = 3,000,000 ms.
		if (state == STAGE0) {
			long remainingTime = GrowthSystem.stageDurations[STAGE1]
					- (SystemClock.elapsedRealtime() - stateStartMs);
			if (remainingTime < 0) {
				// error
				LogUtils.error("GrowthSystem", "Nursery Remaining time < 0");
				// An overdue STAGE0 is advanced on the spot and reported as 0.
				grow();
			} else {
				result = remainingTime;
			}
		}
		return result;
	}
	
	public final void rescheduleAlarm() {
		LogUtils.verbose("GrowthSystem", "cancelFlowerAlarm");
		AlarmManager am = (AlarmManager) App.getContext()
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(buildAlarmIntent());
		// STAGE3 gets no alarm; only harvest leaves it.
		if (state != STAGE3) {
			long nextState = stateStartMs + GrowthSystem.stageDurations[state+1];
			if (nextState > SystemClock.elapsedRealtime()) {
				setAlarm(nextState);
			} else {
				// Already overdue, for example after accelerate, so grow now instead of arming an
				// alarm in the past.
				grow();
			}
		}
	}
}
