/*
 * Background worker that drains the updater's living queue. It peeks the head city id, fetches
 * that city's living data by its resolved city and province, saves it, and reports through
 * onUpdateResult type 2, which is the call that removes the head. While the queue is empty it
 * sleeps on the queue's monitor, and WeatherFetchThread's notify wakes it after appending a city.
 */
package com.dravinex.zqWeatherHD;

import com.dravinex.zqUtil.storage.WeatherSaver;
import com.umeng.a.a;

final class LivingDataThread extends Thread {
	final WeatherUpdater updater;

	LivingDataThread(WeatherUpdater updater) {
		this.updater = updater;
	}

	@Override
	public final void run() {
		while (true) {
			Integer cityIdObject = null;
			synchronized (this.updater.livingQueue) {
				if (this.updater.livingQueue.size() > 0) {
					cityIdObject = this.updater.livingQueue.get(0);
				}
			}
			if (cityIdObject == null) {
				try {
					synchronized (this.updater.livingQueue) {
						// Checked again under the lock, so a city queued since is not missed.
						if (this.updater.livingQueue.isEmpty()) {
							this.updater.livingQueue.wait();
						}
					}
				} catch (InterruptedException e) {
				}
			} else {
				// Every branch below ends in onUpdateResult(2, id, ...). The head is only peeked,
				// so without that call the loop would fetch the same city forever.
				WeatherData data = AppConfig.getInstance().getWeatherDataById(cityIdObject);
				if (data != null) {
					// When offline, or when no city name has been resolved yet, the city fails
					// with result 1 and no fetch is made.
					if (App.isNetworkAvailable() && data.relCity != null) {
						WeatherData.LivingXml livingData = WeatherUpdater.fetchLivingData(data.relCity, data.prov);
						if (livingData == null) {
							this.updater.onUpdateResult(2, cityIdObject, 1);
							a.a(App.getContext(), "zq00032");
						} else {
							data.living = livingData;
							data.hasLiving = true;
							WeatherSaver.saveLiving(App.getContext(), data.cityId, data);
							this.updater.onUpdateResult(2, cityIdObject, 0);
						}
					} else {
						this.updater.onUpdateResult(2, cityIdObject, 1);
					}
				} else {
					this.updater.onUpdateResult(2, cityIdObject, 1);
				}
			}
		}
	}
}
