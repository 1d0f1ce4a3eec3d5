/*
 * Describes one credited person. avatar, name and role start as null, while intro and extra start
 * empty, and info and guests are created up front, so only the first three need null checks.
 */
package com.welnolio.unitevideo.Data.credit;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmWorkerBrief;
import com.welnolio.unitevideo.Data.Film.SpecialGuest;

import java.util.ArrayList;
import java.util.List;

/** @影片团队名单 */
public class CreditDetail extends BaseData {
	public int id; //!< 职员
	public String avatar; //!< 头像URL
	public String name; //!< 姓名
	public String role; //!< 角色名称
	public int level; //!< 从属关系
	public FilmWorkerBrief info = new FilmWorkerBrief(); //!< 相关
	public List<SpecialGuest> guests = new ArrayList<SpecialGuest>(); //!< 嘉宾
	public String intro = ""; //!< 个人介绍
	public String extra = "";
}
