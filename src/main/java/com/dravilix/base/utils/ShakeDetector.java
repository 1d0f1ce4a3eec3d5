package com.dravilix.base.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake of the device from the accelerometer.
 */
public class ShakeDetector implements SensorEventListener {
	public interface OnShakeListener {
		void onShake();
	}

	/** Acceleration beyond gravity, in g, that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 2.5f;
	private static final long MIN_INTERVAL_MS = 1000;

	private final SensorManager sensorManager;
	private OnShakeListener listener;
	private long lastShake;

	public ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener l) {
		listener = l;
		if (sensorManager != null) {
			Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (s != null) {
				sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		listener = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
		double g = Math.sqrt(gx * gx + gy * gy + gz * gz);
		long now = System.currentTimeMillis();
		if (g > SHAKE_THRESHOLD && now - lastShake > MIN_INTERVAL_MS) {
			lastShake = now;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
