/*
 * Brief film-worker record with public fields. The strings start empty and alias starts as an
 * empty list, so none of them read as null by default.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class FilmWorkerBrief extends BaseData{
	public String name = "";//姓名
	public List<String> alias = new ArrayList<String>();// 外文别名
	public String birthplace = "";
	public String horoscope = "";
	public String occupation = "";//导演、演员
	public String avatar = "";
	public int fmid;//影人id
}
