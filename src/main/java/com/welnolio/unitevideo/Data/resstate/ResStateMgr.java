/*
 * Keeps per-resource state in memory, keyed by an int code and a string id joined as code_id,
 * across six synchronized maps. flags with ints and savedFlags with counts work as pairs:
 * addBoolean and updateBoolean store a flag and step the paired counter. indexes holds a stepped
 * number, and DisplayOptions entries carry a pinned flag plus rows and columns counters, each
 * created on first write. Reads of an absent key give false or 0, and clear empties every map.
 */
package com.welnolio.unitevideo.Data.resstate;

import android.content.Context;

import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.plugin.PluginInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ResStateMgr implements LocalStore {
	public static final String TAG = "ResStateMgr";

	/**
	 * Shared instance made lazily by getInstance; the constructor is public, so other instances
	 * with their own maps can still be created.
	 */
	private static LocalStore instance = null;
	protected PluginInfo pluginInfo = new PluginInfo();
	private Map<String, Boolean> savedFlags;
	private Map<String, Integer> counts;

	private Map<String, Boolean> flags;
	private Map<String, Integer> ints;

	private Map<String, Integer> indexes;

	private Map<String, DisplayOptions> resStateInfos;

	public static LocalStore getInstance(){
		// Locks on the TAG string constant so concurrent first calls build a single instance.
		synchronized (TAG) {
			if (instance == null) {
				instance = new ResStateMgr();
			}
		}
		return instance;
	}
	
	public ResStateMgr() {
		// Collections.synchronizedMap locks on the wrapper itself, so the synchronized blocks
		// below that lock ints or counts exclude every other call on that map.
		savedFlags = Collections.synchronizedMap(new HashMap<String, Boolean>());
		counts = Collections.synchronizedMap(new HashMap<String, Integer>());

		flags = Collections.synchronizedMap(new HashMap<String, Boolean>());
		ints = Collections.synchronizedMap(new HashMap<String, Integer>());
		
		indexes = Collections.synchronizedMap(new HashMap<String, Integer>());
		resStateInfos = Collections.synchronizedMap(new HashMap<String, DisplayOptions>());
	}

	@Override
	public void initPlugin(Context context, String config) {
		pluginInfo.setName(TAG);
	}

	@Override
	public void uninitPlugin() {

	}

	@Override
	public Plugin queryPlugin(String name) {		
		// Answers only to this plugin's own name; a null name throws NullPointerException.
		return name.equals(pluginInfo.getName()) ? this : null;
	}

	@Override
	public PluginInfo getPluginInfo() {
		return pluginInfo;
	}
	
	/**
	 * The int part never contains an underscore, so each code and id pair gets its own key, e.g.
	 * (3, "abc") gives "3_abc" and a null id gives "3_null".
	 */
	private String buildKey(int code, String id) {
		return code + "_" + id;
	}

	@Override
	public boolean hasKey(int code, String id) {		
		String key = buildKey(code, id);
		Boolean flag = flags.get(key);		
		return flag != null ? flag : false;
	}


	@Override
	public void putBoolean(int code, String id, boolean flag) {
		String key = buildKey(code, id);
		flags.put(key, flag);
	}
	
	// Stores the flag and raises or lowers its counter (never below zero).
	@Override
	public void addBoolean(int code, String id, boolean flag) {
		String key = buildKey(code, id);
		flags.put(key, flag);
		
		// Holding the lock across getInt and putInt stops two calls from reading the same value;
		// e.g. true on a counter of 2 stores 3, while false on 0 leaves it at 0.
		synchronized (ints) {
			int num = getInt(code, id);
			if (flag) {
				num += 1;
				putInt(code, id, num);
			} else {
				if (num > 0) {
					num -= 1;
					putInt(code, id, num);
				}
			}
		}
	}

	@Override
	public int getInt(int code, String id) {
		String key = buildKey(code, id);
		Integer value = ints.get(key);		
		return value != null ? value : 0;
	}

	@Override
	public void putInt(int code, String id, int value) {
		String key = buildKey(code, id);
		ints.put(key, value);
	}

	@Override
	public boolean isSet(int code, String id) {
		String key = buildKey(code, id);
		Boolean flag = savedFlags.get(key);		
		return flag != null ? flag : false;
	}


	@Override
	public void saveBoolean(int code, String id, boolean flag) {
		String key = buildKey(code, id);
		savedFlags.put(key, flag);
	}
	
	@Override
	public void addInt(int code, String id, int count) {
		String key = buildKey(code, id);
		// Replaces any earlier count for the key with the given value rather than adding to it.
		counts.put(key, count);
	}

	@Override
	public int getCount(int code, String id) {
		String key = buildKey(code, id);
		Integer value = counts.get(key);		
		return value != null ? value : 0;
	}

	// Stores the flag and raises or lowers its count (never below zero).
	@Override
	public void updateBoolean(int code, String id, boolean flag) {
		String key = buildKey(code, id);
		savedFlags.put(key, flag);
		
		synchronized (counts) {
			int num = getCount(code, id);
			if (flag) {
				num += 1;
				addInt(code, id, num);
			} else {		
				if (num > 0) {
					num -= 1;
					addInt(code, id, num);
				}
			}
		}
	}

	@Override
	public int getIndex(int code, String id) {
		String key = buildKey(code, id);
		Integer value = indexes.get(key);
		return value != null ? value : 0;
	}

	@Override
	public void saveInt(int code, String id, int index) {
		String key = buildKey(code, id);
		indexes.put(key, index);
	}
	
	@Override
	public void remove(int code, String id) {
		// Raises the index by one, starting from 0 for an unseen key.
		int n = getIndex(code, id);
		n += 1;
		saveInt(code, id, n);
	}
	
	@Override
	public void reset(int code, String id) {
		int n = getIndex(code, id);
		// Lowers only while positive, so a zero or unseen key is left as is and no entry is
		// created.
		if (n > 0) {
			n -= 1;
			saveInt(code, id, n);
		}
	}

	@Override
	public boolean isPinned(int code, String id) {
		String key = buildKey(code, id);
		DisplayOptions rsi = resStateInfos.get(key);
		return rsi == null ? false : rsi.enabled;
	}
	
	@Override
	public void setFlag(int code, String id, boolean f) {
		String key = buildKey(code, id);
		DisplayOptions rsi = resStateInfos.get(key);
		// Creates the entry on first use so later reads find it; every DisplayOptions setter below
		// repeats this create-then-write step.
		if (rsi == null) {
			rsi = new DisplayOptions();
			resStateInfos.put(key, rsi);
		}
		
		rsi.enabled = f;
	}

	@Override
	public int getPriority(int code, String id) {
		String key = buildKey(code, id);
		DisplayOptions rsi = resStateInfos.get(key);
		return rsi == null ? 0 : rsi.rows;
	}

	@Override
	public void updateInt(int code, String id, int priority) {
		String key = buildKey(code, id);
		DisplayOptions rsi = resStateInfos.get(key);
		if (rsi == null) {
			rsi = new DisplayOptions();
			resStateInfos.put(key, rsi);
		}
		
		rsi.rows = priority;
	}
	
	@Override
	public void markRead(int code, String id) {
		String key = buildKey(code, id);
		DisplayOptions rsi = resStateInfos.get(key);
		if (rsi == null) {
			rsi = new DisplayOptions();
			resStateInfos.put(key, rsi);
		}
		
		// markRead steps rows up and markDone steps it down, stopping at 0, so three markRead then
		// five markDone calls leave 0.
		rsi.rows += 1;
	}
	
	@Override
	public void markDone(int code, String id) {
		String key = buildKey(code, id);
		DisplayOptions rsi = resStateInfos.get(key);
		// An entry is created even when there is nothing to lower.
		if (rsi == null) {
			rsi = new DisplayOptions();
			resStateInfos.put(key, rsi);
		}
		
		if (rsi.rows > 0) {
			rsi.rows -= 1;
		}
	}
	
	@Override
	public int getRank(int code, String id) {
		String key = buildKey(code, id);
		DisplayOptions rsi = resStateInfos.get(key);
		return rsi == null ? 0 : rsi.columns;
	}

	@Override
	public void setCount(int code, String id, int rank) {
		String key = buildKey(code, id);
		DisplayOptions rsi = resStateInfos.get(key);
		if (rsi == null) {
			rsi = new DisplayOptions();
			resStateInfos.put(key, rsi);
		}
		
		rsi.columns = rank;
	}
	
	@Override
	public void archive(int code, String id) {
		String key = buildKey(code, id);
		DisplayOptions rsi = resStateInfos.get(key);		
		if (rsi == null) {
			rsi = new DisplayOptions();
			resStateInfos.put(key, rsi);
		}				
		// archive and restore step columns the same way markRead and markDone step rows.
		rsi.columns += 1;
	}
	
	@Override
	public void restore(int code, String id) {
		String key = buildKey(code, id);
		DisplayOptions rsi = resStateInfos.get(key);
		if (rsi == null) {
			rsi = new DisplayOptions();
			resStateInfos.put(key, rsi);
		}
		
		if (rsi.columns > 0) {
			rsi.columns -= 1;
		}
	}

	@Override
	public String getString(int code, String id) {
		// Returns the composite key itself, e.g. (5, "a") gives "5_a".
		return buildKey(code, id);
	}

	@Override
	public void clear() {
		// Empties all six maps but keeps the shared instance, so every later read returns its
		// default.
		savedFlags.clear();
		counts.clear();
		flags.clear();
		ints.clear();
		indexes.clear();
		resStateInfos.clear();
	}

}
