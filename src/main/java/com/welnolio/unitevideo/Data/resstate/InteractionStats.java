package com.welnolio.unitevideo.Data.resstate;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * The counts of one resource; a count the server did not send stays -1.
 */
public class InteractionStats extends BaseData {
	public String resId;
	public int resType;
	public int type;
	public int count;
	public int subCount;
	public int likeCnt;
	public int shareCnt;
	public int commentCnt;
	public int favoriteCnt;
	public int playCnt;
	public int askNum;
	public int answerNum;
	public int viewedCnt;
	public int wanttoseeCnt;
}
