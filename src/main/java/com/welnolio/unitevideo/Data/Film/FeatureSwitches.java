/*
 * Two boolean flags read through is-getters and changed through setters, with no logic beyond
 * storing them.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

public class FeatureSwitches extends BaseData {

    private boolean hiddenHomePageFilmGroupEntry = true;    // 默认是隐藏的
    /**
     * Starts false, the opposite default to the entry flag above, so a fresh instance has exactly
     * one switch on.
     */
    private boolean notFetchIosConfig = false;

    public boolean isHiddenHomePageFilmGroupEntry() {
        return hiddenHomePageFilmGroupEntry;
    }

    public boolean isNotFetchIosConfig() {
        return notFetchIosConfig;
    }

    public void setHiddenHomePageFilmGroupEntry(boolean hiddenHomePageFilmGroupEntry) {
        this.hiddenHomePageFilmGroupEntry = hiddenHomePageFilmGroupEntry;
    }

    public void setNotFetchIosConfig(boolean notFetchIosConfig) {
        this.notFetchIosConfig = notFetchIosConfig;
    }

}
