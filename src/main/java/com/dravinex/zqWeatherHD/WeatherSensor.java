/*
 * Reads the device's ambient temperature and then its relative humidity, and hands both to a
 * SensorCallback. start registers for the temperature sensor. The first temperature event
 * unregisters it and registers the humidity sensor, and the first humidity event unregisters again
 * and reports success. A missing sensor ends the run with succeed false.
 */
package com.dravinex.zqWeatherHD;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dravinex.zqUtil.logging.LogUtils;

import java.util.Arrays;

public final class WeatherSensor implements SensorEventListener {
    private Context context;
    /**
     * temperature and humidity are never reset between runs, so a false result carries the
     * previous run's values, or 0 before any reading.
     */
    private float temperature;
    private float humidity;
    private SensorManager sensorManager;
    private SensorCallback listener;
    private Sensor sensor;
    /**
     * This flag is true only while the humidity result is being delivered, so that callback always
     * receives succeed true.
     */
    private boolean reportingHumidity = false;
    private boolean running = false;

    public WeatherSensor(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        String text = Arrays.toString(event.values);
        switch (event.sensor.getType()) {
            case Sensor.TYPE_RELATIVE_HUMIDITY:
                this.reportingHumidity = true;
                this.humidity = event.values[0];
                // Unregistering on the first reading means each run delivers only one humidity
                // result.
                unregister();
                LogUtils.info("SensorService", "Humidity:" + text);
                if (this.listener != null) {
                    this.running = false;
                    this.listener.onResult(this.reportingHumidity, this.temperature, this.humidity);
                }
                this.reportingHumidity = false;
                break;
            case Sensor.TYPE_AMBIENT_TEMPERATURE:
                this.temperature = event.values[0];
                // unregisterListener(this) drops every registration of this listener, so it must
                // run before the humidity sensor is registered, not after.
                unregister();
                // temperature read, continue with the humidity sensor
                this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
                if (this.sensor != null) {
                    this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
                } else if (this.listener != null) {
                    this.running = false;
                    this.listener.onResult(false, this.temperature, this.humidity);
                }
                LogUtils.info("SensorService", "Temp: " + text);
                break;
            default:
                LogUtils.error("SensorService", "NORMAL：" + text);
                break;
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    private void unregister() {
        this.sensorManager.unregisterListener(this);
    }

    public final void start() {
        // running stays true from here until a result is delivered to a listener.
        this.running = true;
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        if (this.sensor != null) {
            this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (this.listener != null) {
            this.running = false;
            this.listener.onResult(false, this.temperature, this.humidity);
        }
    }

    public final void setListener(SensorCallback listener) {
        this.listener = listener;
    }

    public final boolean isRunning() {
        return this.running;
    }
}
