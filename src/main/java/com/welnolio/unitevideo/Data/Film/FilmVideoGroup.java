/*
 * A plain holder of one film's video files, grouped by source into three lists.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Video.PartnerFile;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.Video.ThirdFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The video files of a film: features, clips, partner and third-party files.
 */
public class FilmVideoGroup extends BaseData {
	public int fid;
	public int episodesOk;
	/**
	 * Each list starts empty rather than null, so readers can iterate over it without a null check
	 * unless a caller replaces it.
	 */
	public List<PublishFileEx> publishFiles = new ArrayList<PublishFileEx>();
	public List<PartnerFile> partnerFiles = new ArrayList<PartnerFile>();
	public List<ThirdFile> thirdFiles = new ArrayList<ThirdFile>();
}
