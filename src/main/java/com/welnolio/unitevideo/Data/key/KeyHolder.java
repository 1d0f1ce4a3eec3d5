/*
 * Plugin that stores one string key; KeyManager implements it.
 */
package com.welnolio.unitevideo.Data.key;

import com.welnolio.unitevideo.plugin.Plugin;

public interface KeyHolder extends Plugin {
    
    String getKey();
    void setKey(String key);
    
}
