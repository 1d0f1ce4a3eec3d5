package com.dravilix.base.utils;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the system's auto-rotation setting.
 */
public class RotationObserver extends ContentObserver {
	public interface RotationListener {
		void onChanged();
	}

	private final ContentResolver resolver;
	private RotationListener callback;

	public RotationObserver(Handler handler, ContentResolver resolver) {
		super(handler);
		this.resolver = resolver;
	}

	public void setCallback(RotationListener callback) {
		this.callback = callback;
	}

	public void registerObserver() {
		resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
	}

	public void unregisterObserver() {
		resolver.unregisterContentObserver(this);
	}

	@Override
	public void onChange(boolean selfChange) {
		if (callback != null) {
			callback.onChanged();
		}
	}
}
