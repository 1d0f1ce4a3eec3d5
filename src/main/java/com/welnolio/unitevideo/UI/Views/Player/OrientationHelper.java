/*
 * Keeps the activity's requested orientation in line with the device sensor, the system
 * auto-rotate setting and the player's fullscreen and screen-lock state. A ScreenSwitcher listener
 * reacts to sensor changes, and a RotationObserver reacts to changes of the auto-rotate setting.
 * Both are created in the constructor, which also registers the observer. Callers set the enabled
 * and fullscreen flags, and disable unregisters both sources. Whenever a sensor-driven orientation
 * is requested, screen lock or fullscreen leads to SENSOR_LANDSCAPE and any other state to SENSOR.
 */
package com.welnolio.unitevideo.UI.Views.Player;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.dravilix.base.utils.RotationObserver;
import com.dravilix.base.utils.ScreenSwitcher;

public class OrientationHelper {
    /**
     * This flag gates only the sensor callback and setEnabled. The observer for the auto-rotate
     * setting acts whether or not it is set.
     */
    private boolean enabled = false;
    private ScreenSwitcher orientationSensor;
    private RotationObserver rotationObserver;
    private Activity activity;

    /**
     * Public, and also set by setFullScreen. It is read only when a new orientation is requested,
     * so changing it on its own requests nothing.
     */
    public boolean isFullScreen = false;

    private VideoPlayerPresenter presenter;

    public OrientationHelper(Activity activity, VideoPlayerPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        initSensors();
    }

    /**
     * Unregisters both the sensor listener and the setting observer. setEnabled still works
     * afterwards, because it reads only the setting and not the sensors.
     */
    public void disable() {
        orientationSensor.unregisterSensor();
        rotationObserver.unregisterObserver();
    }

    public void setFullScreen(boolean isFullSceen) {
        this.isFullScreen = isFullSceen;
    }

    /**
     * Takes effect at once only when auto-rotate is on. Enabling requests SENSOR_LANDSCAPE in
     * fullscreen and SENSOR otherwise, and disabling pins PORTRAIT. When auto-rotate is off, the
     * requested orientation is left as it is.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            if (ScreenSwitcher.isAutoRotationEnabled(this.activity)) {
                if(isFullScreen) {
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        } else if (ScreenSwitcher.isAutoRotationEnabled(this.activity)) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    private void initSensors() {
        orientationSensor = new ScreenSwitcher(activity);
        orientationSensor.setOrientationListener(new ScreenSwitcher.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean orientation) {
                if (enabled) {
                    if (ScreenSwitcher.isAutoRotationEnabled(activity)) {
                        int requestedOrientation = activity.getRequestedOrientation();
                        // When the listener reports true, a change is requested only if the
                        // current request is PORTRAIT. When it reports false, a change is
                        // requested only if the current request is LANDSCAPE. A SENSOR or
                        // SENSOR_LANDSCAPE request that is already in place is never replaced
                        // here.
                        if (orientation) {
                            // Switches only when the current request is PORTRAIT. Locked screen and
                            // fullscreen both give SENSOR_LANDSCAPE; otherwise SENSOR.
                            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                if(presenter.isScreenLocked()) {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                } else {
                                    if(isFullScreen) {
                                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                    } else {
                                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                    }
                                }

                            }
                        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            if(presenter.isScreenLocked()) {
                                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            } else {
                                if(isFullScreen) {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                } else {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                }
                            }

                        }
                    }

                }
            }
        });
        // The observer is registered at the end of initSensors and stays registered until disable
        // is called.
        rotationObserver = new RotationObserver(null, activity.getContentResolver());
        rotationObserver.setCallback(new RotationObserver.RotationListener() {
            @Override
            public void onChanged() {
                // When the setting turns on, this requests the sensor-driven orientation chosen by
                // the lock and fullscreen state. When it turns off, it pins LANDSCAPE or PORTRAIT
                // to match what presenter.isInLandscape reports.
                boolean isAuto = ScreenSwitcher.isAutoRotationEnabled(activity);
                if (isAuto) {
                    if(presenter.isScreenLocked()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        if(isFullScreen) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }
                } else {
                    boolean isLandsScape = presenter.isInLandscape();
                    if(isLandsScape) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }

            }
        });
        rotationObserver.registerObserver();
    }
}
