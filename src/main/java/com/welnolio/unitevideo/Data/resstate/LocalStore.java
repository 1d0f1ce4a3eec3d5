/*
 * Declares a state-store plugin whose values are looked up by an int plus a string key. The first
 * group of methods names that int id and handles int, boolean and string values. The second names
 * it module and covers put, rank, archive, restore, remove, reset, pin, priority, read and done
 * marks, index, count and flag calls.
 */
package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.plugin.Plugin;

/*!
 * @brief 状态存储管理器插件
 */
public interface LocalStore extends Plugin {
    /**
     * saveInt, updateInt and addInt are three separate writes for one id and key; how they differ
     * is left to the implementation.
     */
    public void saveInt(int id, String key, int value);

    public void updateInt(int id, String key, int value);

    public int getInt(int id, String key);

    public void saveBoolean(int id, String key, boolean value);

    public void updateBoolean(int id, String key, boolean value);

    public boolean isSet(int id, String key);

    public void addBoolean(int id, String key, boolean value);

    public void addInt(int id, String key, int value);

    public String getString(int id, String key);

    public boolean hasKey(int id, String key);

    public void putBoolean(int module, String key, boolean value);

    public void putInt(int module, String key, int value);

    public int getRank(int module, String key);

    public void archive(int module, String key);

    public void restore(int module, String key);

    public void remove(int module, String key);

    public void reset(int module, String key);

    public boolean isPinned(int module, String key);

    public int getPriority(int module, String key);

    public void markRead(int module, String key);

    public void markDone(int module, String key);

    public int getIndex(int module, String key);

    public void setCount(int module, String key, int total);

    public int getCount(int module, String key);

    public void setFlag(int module, String key, boolean flag);

    // 清空所有的缓存数据
    public void clear();
}
