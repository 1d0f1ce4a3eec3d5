/*
 * Holds one episode entry for the selector grid: its shown number, an index used for lookup and
 * ordering, its type, a multi-select flag, a cache status and an attached data object. Natural
 * ordering compares localIndex only, so sorting items orders them by local index whatever their
 * episode numbers are.
 */
package com.welnolio.unitevideo.UI.Views.SerialsSelector;

import android.support.annotation.NonNull;

import com.welnolio.unitevideo.Data.BaseData;

public class SerialsItem implements Comparable<SerialsItem>{
    public static final int EPISODE_TYPE_NORMAL = 1;
    public static final int EPISODE_TYPE_SPECIAL = 2;

    /**
     * Cache states read by the adapter's icon switch; any value other than the two active ones is
     * drawn as none.
     */
    public static final int CACHE_STATUS_NONE = -1;
    public static final int CACHE_STATUS_FINISHED = 16;
    public static final int CACHE_STATUS_DOWNLOADING = 17;

    private int episodeNumber;//item展示，显示@集
    /**
     * Key the selector uses to find an item for status updates and passes as the playing index
     * after a tap; also the only field compareTo looks at.
     */
    private int localIndex;
    private int episodeType = EPISODE_TYPE_NORMAL;
    /**
     * Flipped by taps in multi-select mode and cleared when the item gets a cache status other
     * than none.
     */
    private boolean selected = false;
    private int cacheStatus = CACHE_STATUS_NONE;
    private int itemType;
    private BaseData baseData;

    public int getCacheStatus() {
        return cacheStatus;
    }

    public void setCacheStatus(int cache_status) {
        this.cacheStatus = cache_status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(int idx) {
        this.episodeNumber = idx;
    }

    public int getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(int local_index) {
        this.localIndex = local_index;
    }

    public int getEpisodeType() {
        return episodeType;
    }

    public void setEpisodeType(int episodeType) {
        this.episodeType = episodeType;
    }

    public void setItemType(int type){
        this.itemType = type;
    }

    public int getItemType(){
        return this.itemType;
    }

    public void setBaseData(BaseData baseData){
        this.baseData = baseData;
    }

    public BaseData getBaseData(){
        return this.baseData;
    }

    @Override
    public int compareTo(@NonNull SerialsItem another) {
        return this.compareByLocalIndex(another);
    }

    public int compareByLocalIndex(@NonNull SerialsItem another){
        // Returns -1, 0 or 1 by explicit comparison rather than subtraction, so extreme index
        // values cannot overflow into the wrong sign.
        return localIndex < another.getLocalIndex()?-1:(localIndex == another.getLocalIndex()?0:1);
    }

    /**
     * New items start as the normal episode type with itemType 1.
     */
    public SerialsItem(){
        this.episodeType = EPISODE_TYPE_NORMAL;
        this.itemType = 1;
    }

}
