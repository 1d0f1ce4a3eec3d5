/*
 * Plugin holding one key string in memory with no storage or validation; initPlugin only sets the
 * inherited plugin name to TAG, and uninitPlugin does nothing.
 */
package com.welnolio.unitevideo.Data.key;

import android.content.Context;

import com.welnolio.unitevideo.Data.BasePluginData;

public class KeyManager extends BasePluginData implements KeyHolder {
    
    public static final String TAG = "KEYS_MGR";
    
    private String key = "";
    
    @Override
    public void initPlugin(Context ctx, String logFolder) {
        pluginInfo.setName(TAG);
    }

    @Override
    public void uninitPlugin() {
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override 
    public void setKey(String key) {
        this.key = key;
    }

}
