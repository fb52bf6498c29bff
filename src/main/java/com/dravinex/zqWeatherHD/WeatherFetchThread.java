/*
 * Background worker that drains the update queue one city at a time. It peeks the head id,
 * refreshes that city's forecast, and reports with onUpdateResult type 1, which removes the head;
 * auto-located cities have their location resolved first. When online, each processed id is then
 * appended to the living queue for LivingDataThread. While idle it sleeps on the queue monitor
 * until startUpdate notifies it.
 */
package com.dravinex.zqWeatherHD;

import com.dravinex.zqUtil.logging.LogUtils;
import com.dravinex.zqUtil.storage.WeatherSaver;
import com.umeng.a.a;

final class WeatherFetchThread extends Thread {
	final WeatherUpdater updater;

	WeatherFetchThread(WeatherUpdater updater) {
		this.updater = updater;
	}

	/**
	 * The method is synchronized so that it holds this thread's monitor and can call wait. The
	 * wait ends after at most 30 s, or sooner if this thread object, which is passed to
	 * startLocation, is notified. Only a LocationEx in app.location counts; anything else yields
	 * null. Location is stopped on every path.
	 */
	private synchronized Locate.LocationEx waitForLocation() {
		Locate.LocationEx locationData;
		App app = App.getInstance();
		app.startLocation(this);
		try {
			wait(30*1000);
			locationData = app.location instanceof Locate.LocationEx ? (Locate.LocationEx) app.location : null;
		} catch (InterruptedException e) {
			LogUtils.verbose("UpdateHandler", "Interrupted.", e);
			locationData = null;
		}
		app.stopLocation();
		return locationData;
	}

	@Override
	public final void run() {
		while (true) {
			Integer cityIdObject;
			synchronized (this.updater.updateQueue) {
				if (this.updater.updateQueue.size() > 0) {
					cityIdObject = this.updater.updateQueue.get(0);
				} else {
					cityIdObject = null;
				}
			}
			if (cityIdObject == null) {
				try {
					synchronized (this.updater.updateQueue) {
						// Checked again under the lock, so a city queued since is not missed.
						if (this.updater.updateQueue.isEmpty()) {
							this.updater.updateQueue.wait();
						}
					}
				} catch (InterruptedException e) {
				}
			} else {
				if (App.isNetworkAvailable()) {
					int cityId = cityIdObject;
					WeatherData data = AppConfig.getInstance().getWeatherDataById(cityId);
					if (data != null) {
						// data updated less than two minutes ago is not fetched again
						if (Math.abs(System.currentTimeMillis() - data.updateDate) < 120000L) {
							// Math.abs also treats an updateDate up to two minutes in the future
							// as fresh. For example, an update 90 s ago gives 90000 < 120000, so
							// the city is reported as a success without a fetch.
							try {
								sleep(2*1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							this.updater.onUpdateResult(1, cityId, 0);
						} else {
							if (data.isAutoLocate()) {
								Locate.LocationEx location = this.waitForLocation();
								App.getInstance().checkSensorModel();
								WeatherUpdater.resetUpdating(this.updater);
								// A location failure is reported as type 0 but does not stop the
								// fetch. relCity keeps its old value, and if it is still null the
								// fetch below returns null.
								if (location == null || location.getCityName() == null) {
									LogUtils.verbose("UpdateHandler", "After locate, city is null");
									a.a(App.getContext(), "zq00005");
									this.updater.onUpdateResult(0, cityId, 1);
								} else {
									data.relCity = location.getCityName();
									data.prov = location.getProvince();
									this.updater.onUpdateResult(0, cityId, 0);
									LogUtils.verbose("UpdateHandler", "After locate, city is " + data.relCity + " prov is " + data.prov);
								}
							}
							// Ids above 10000 select the foreign endpoint, whatever weather source
							// is configured.
							WeatherData.WeatherXml weatherData = WeatherUpdater.fetchWeatherData(data.relCity, data.prov, cityId > 10000);
							if (weatherData == null) {
								if (data.relCity == null) {
									WeatherUpdater.postToast(this.updater, App.getContext().getString(R.string.errorHintInColse));
								} else {
									String message = String.format(App.getContext().getString(R.string.showNotSupportCityHint), data.getRelCity());
									WeatherUpdater.postToast(this.updater, message);
								}
								this.updater.onUpdateResult(1, cityId, 1);
							} else {
								data.updateDate = System.currentTimeMillis();
								data.weathers = weatherData;
								data.hasData = true;
								WeatherUpdater.notifyWarning(data);
								WeatherUpdater.applyWeatherStats(this.updater, data);
								WeatherSaver.saveWeather(App.getContext(), data.cityId, data);
								this.updater.onUpdateResult(1, cityId, 0);
							}
						}
					} else {
						this.updater.onUpdateResult(1, cityId, 1);
					}
					// The id is queued whether the forecast succeeded or failed, so living data is
					// attempted for every processed city.
					synchronized (this.updater.livingQueue) {
						this.updater.livingQueue.add(cityIdObject);
						this.updater.livingQueue.notify();
					}
				} else {
					// When offline, city id 1 also clears the updating flag and reports a type-0
					// failure, and the main city gets a toast. Every id then fails with type 1 so
					// that the queue advances.
					if (cityIdObject == 1) {
						WeatherUpdater.resetUpdating(this.updater);
						this.updater.onUpdateResult(0, 1, 1);
					}
					if (cityIdObject == AppConfig.getInstance().getCityId()) {
						WeatherUpdater.postToast(this.updater, App.getContext().getString(R.string.toast_current_city_no_network));
					}
					this.updater.onUpdateResult(1, cityIdObject, 1);
				}
			}
		}
	}
}
