/*
 * Gets and sets one follower count; FollowerManager implements it in memory.
 */
package com.welnolio.unitevideo.Data.follower;

public interface FollowerCounter {
    
    int getFollowerCount();
    void setFollowerCount(int followerCount);
    
}
