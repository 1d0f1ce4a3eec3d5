package com.dravilix.base.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.OrientationEventListener;

/**
 * Follows the device's physical orientation and reports when it turns between portrait and
 * landscape.
 */
public class ScreenSwitcher {
	public interface OrientationListener {
		/** landscape is true when the device is now held sideways. */
		void onOrientationChanged(boolean landscape);
	}

	private final OrientationEventListener sensor;
	private OrientationListener listener;
	private int lastState = -1;

	public ScreenSwitcher(Activity activity) {
		sensor = new OrientationEventListener(activity) {
			@Override
			public void onOrientationChanged(int degree) {
				if (degree == ORIENTATION_UNKNOWN) {
					return;
				}
				int state;
				if (degree > 340 || degree < 20 || (degree > 160 && degree < 200)) {
					state = 0;
				} else if ((degree > 70 && degree < 110) || (degree > 250 && degree < 290)) {
					state = 1;
				} else {
					return;
				}
				if (state != lastState) {
					lastState = state;
					if (listener != null) {
						listener.onOrientationChanged(state == 1);
					}
				}
			}
		};
	}

	public void setOrientationListener(OrientationListener l) {
		listener = l;
		if (sensor.canDetectOrientation()) {
			sensor.enable();
		}
	}

	public void unregisterSensor() {
		sensor.disable();
		listener = null;
	}

	public static boolean isAutoRotationEnabled(Activity activity) {
		try {
			return Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
		} catch (Exception e) {
			return false;
		}
	}
}
