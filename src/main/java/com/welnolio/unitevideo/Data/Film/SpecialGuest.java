/*
 * Holds a special guest's name, portrait paths, library id, English aliases and occupations as
 * public fields. The class is marked Serializable, and both of its lists are ArrayLists, which
 * serialize as well.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialGuest extends BaseData implements Serializable {
		public String raw_vertical = "";
		public String small_vertical = "";
		public String thumb_vertical = "";
		public String name = "";
		public int fmid;
		public List<String> alias_en = new ArrayList<String>();
		public List<String> occupation = new ArrayList<String>();
	}
