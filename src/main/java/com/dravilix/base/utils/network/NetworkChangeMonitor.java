/*
 * Wraps a connectivity-change broadcast receiver around a context and forwards each broadcast to
 * an optional listener as the current NetworkType, read through NetworkUtils. register() installs
 * a fresh receiver, while unregister() and stop() remove it. setListener can be called at any
 * time, because the listener field is read again on each broadcast.
 */
package com.dravilix.base.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dravilix.base.utils.Log;

public class NetworkChangeMonitor {
    private static final String TAG = "NetworkChangeMonitor";
    private NetworkChangeReceiver receiver;
    private NetworkChangeListener listener;
    private Context context;

    public NetworkChangeMonitor(Context context) {
        this.context = context;
        register();
    }

    /**
     * With register false, no broadcasts arrive until register() is called.
     */
    public NetworkChangeMonitor(Context context, boolean register) {
        this.context = context;
        if (register)
            register();
    }

    public void stop() {
        unregister();
    }

    public void setListener(NetworkChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Each call unregisters the previous receiver before registering a new one.
     */
    public void register() {
        unregister();
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * Nulling the receiver turns a second call into a no-op, so stop() followed by register(), or
     * repeated register() calls, never unregister the same receiver twice.
     */
    public void unregister() {
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Queries the network type through the monitor's stored context, not the one the
            // broadcast passes in.
            NetworkType currType = NetworkUtils.getNetworkType(
                    NetworkChangeMonitor.this.context);

            Log.d(TAG, "onReceive itent: " + intent.getAction() + " currType: " + currType + " mReceiver:" + listener
            );

            if (listener != null) {
                listener.onNetworkChanged(currType);
            }

        }

    }

    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkType type);
    }
}
