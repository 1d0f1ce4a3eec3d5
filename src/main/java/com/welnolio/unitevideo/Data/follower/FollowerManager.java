/*
 * Plugin that keeps a single follower count in memory, starting at 0; nothing persists it across
 * instances.
 */
package com.welnolio.unitevideo.Data.follower;

import android.content.Context;

import com.welnolio.unitevideo.Data.BasePluginData;

public class FollowerManager extends BasePluginData implements FollowerCounter {

    public static final String TAG = "FOLLOWER_MGR";
    
    private int followerCount;
    
    @Override
    public void initPlugin(Context ctx, String logFolder) {
        pluginInfo.setName(TAG);
    }

    @Override
    public void uninitPlugin() {
    }

    @Override
    public int getFollowerCount() {
        return followerCount;
    }

    @Override
    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

}
