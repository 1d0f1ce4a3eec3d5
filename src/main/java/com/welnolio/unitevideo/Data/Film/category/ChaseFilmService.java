/*
 * Plugin contract for chase-film state: read one film id's status, load saved ids, and add new
 * ones.
 */
package com.welnolio.unitevideo.Data.Film.category;

import com.welnolio.unitevideo.plugin.Plugin;

import java.util.List;

/**
 * 追片
 */
public interface ChaseFilmService extends Plugin {


	public int getChaseStatus(int fid);

	public void loadChaseFilms();

	public void addChaseFilms(List<Integer> listFilmId);
}
