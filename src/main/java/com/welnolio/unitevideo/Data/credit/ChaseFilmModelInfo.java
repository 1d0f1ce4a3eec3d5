package com.welnolio.unitevideo.Data.credit;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.section.ModuleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One module of the chase-film page: its title, kind and the resources it lists.
 */
public class ChaseFilmModelInfo extends ModuleInfo {
	public int mid;
	public int type;
	public int modelType;
	public int subjectType;
	public int sid;
	public String name;
	public String title;
	public String platform;
	public String updateTip;
	public String coverImage;
	public int count;
	public int resNum;
	public String surpriseInfo;
	public List<BaseData> resList = new ArrayList<BaseData>();
}
