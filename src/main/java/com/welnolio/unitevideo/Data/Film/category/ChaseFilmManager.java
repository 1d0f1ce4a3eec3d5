/*
 * Tracks chased film ids in an in-memory map and saves them through the config plugin as a
 * "|"-joined string. loadChaseFilms fills the map from config without saving, addChaseFilms adds
 * ids and rewrites the saved string, and getChaseStatus reads the map.
 */
package com.welnolio.unitevideo.Data.Film.category;

import android.content.Context;
import android.util.SparseIntArray;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.plugin.PluginInfo;
import com.dravilix.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 追片
 */
public class ChaseFilmManager implements ChaseFilmService {

	private static ChaseFilmService instance = null;
	protected PluginInfo pluginInfo = new PluginInfo();

	/**
	 * Maps a film id to its status; every id put here gets 7.
	 */
	private SparseIntArray chaseStatusMap = new SparseIntArray();

	public static ChaseFilmService getInstance() {
		// Locks on the interned string literal, so concurrent first calls build only one instance.
		synchronized ("category_info") {
			if (null == instance) {
				instance = new ChaseFilmManager();
			}
		}

		return instance;
	}

	@Override
	public PluginInfo getPluginInfo() {
		return pluginInfo;
	}

	@Override
	public Plugin queryPlugin(String pluginString) {
		// Returns this manager only when the string equals pluginInfo's current name, which
		// initPlugin sets to "category_info". A null argument throws NullPointerException.
		if (!pluginString.equals(pluginInfo.getName()))
			return null;
		return this;
	}

	@Override
	public void initPlugin(Context context, String commondir) {
		pluginInfo.setName("category_info");
	}

	@Override
	public void uninitPlugin() {

	}

	@Override
	public int getChaseStatus(int fid) {
		// SparseIntArray returns 0 for an id that was never added.
		return chaseStatusMap.get(fid);
	}

	@Override
	public void loadChaseFilms() {
		ConfigManager cfg = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
		if (null == cfg)
			return;

		// 已保存的追片id以"|"分隔
		String strCFids = cfg.getString("cfg_chase_film_ids", "");
		if (strCFids.isEmpty())
			return;

		// The bar is escaped because split takes a regex. Trailing empty pieces are dropped, so
		// "12|34|" gives ["12","34"], and "|||" gives an empty array, which the next check
		// catches.
		String[] strIds = strCFids.split("\\|");
		if (strIds.length <= 0)
			return;

		List<Integer> list = new ArrayList<Integer>();
		for (String item : strIds) {
			if (StringUtils.isNumber(item)) {
				list.add(Integer.valueOf(item));
			}
		}

		// Passing isSave false avoids rewriting the config with what was just read from it.
		putChaseFilms(list, false);
	}

	@Override
	public void addChaseFilms(List<Integer> listFilmId) {
		putChaseFilms(listFilmId, true);
	}

	private void putChaseFilms(List<Integer> listFilmId, boolean isSave) {
		if (null == listFilmId)
			return;
		if (listFilmId.isEmpty())
			return;

		for (Integer fid : listFilmId) {
			chaseStatusMap.put(fid, 7);
		}

		// The saved string holds every id now in chaseStatusMap, each followed by "|", e.g. [12, 34] gives
		// "12|34|".
		if (isSave) {
			String strIds = "";
			for (int i = 0; i < chaseStatusMap.size(); i++) {
				strIds += chaseStatusMap.keyAt(i);
				strIds += "|";
			}
			ConfigManager cfg = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
			if (null != cfg) {
				cfg.putString("cfg_chase_film_ids", strIds);
			}
		}
	}

}
