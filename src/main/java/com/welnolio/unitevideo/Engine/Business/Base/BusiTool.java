/*
 * Converts org.json objects from the service into the app's data model: films, publish files and
 * third-party sources, comments and short comments, articles, topics, user videos, ads, awards,
 * play records and paged lists. parseFilm is the hub that most other parsers call for each nested
 * film. Several dispatchers (parseByType, parseResByType, parseTypeData, parseCommentOrType,
 * parseResRef) pick a parser from a BaseData.RES_TYPE_ code. Files for each resolution are found
 * by walking bit flags upward from RESOLUTION_1080P with resolutionName until it returns an empty
 * key. Besides parsing, the class writes play records out for local storage with toJson and reads
 * them back with parseLocalPlayRecent, hashes a login signature and grabs one frame from a video
 * file.
 */
package com.welnolio.unitevideo.Engine.Business.Base;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.VideoSites;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.CastScreen.PlayFileSelector;
import com.welnolio.unitevideo.Data.Film.FilmBundle;
import com.welnolio.unitevideo.Data.Film.FilmImageListPage;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmListPage;
import com.welnolio.unitevideo.Data.Film.FilmListState;
import com.welnolio.unitevideo.Data.Film.FilmWorkerBrief;
import com.welnolio.unitevideo.Data.Film.FilmWorkerDetail;
import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.Data.Film.FilmWorkerPicInfo;
import com.welnolio.unitevideo.Data.Film.ResourceRecord;
import com.welnolio.unitevideo.Data.Film.SpecialGuest;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.Video.InterviewFiles;
import com.welnolio.unitevideo.Data.Video.PublishFile;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.Video.SimpleImage;
import com.welnolio.unitevideo.Data.Video.ThirdFile;
import com.welnolio.unitevideo.Data.Video.ThirdFileDetail;
import com.welnolio.unitevideo.Data.Video.VideoFlag;
import com.welnolio.unitevideo.Data.ads.AdsInfo;
import com.welnolio.unitevideo.Data.award.AwardCategory;
import com.welnolio.unitevideo.Data.award.AwardItem;
import com.welnolio.unitevideo.Data.award.AwardList;
import com.welnolio.unitevideo.Data.credit.ChaseFilmModelInfo;
import com.welnolio.unitevideo.Data.credit.CreditDetail;
import com.welnolio.unitevideo.Data.credit.CreditEntry;
import com.welnolio.unitevideo.Data.credit.CreditGroup;
import com.welnolio.unitevideo.Data.block.BlockInfo;
import com.welnolio.unitevideo.Data.collection.CollectionDetail;
import com.welnolio.unitevideo.Data.collection.CollectionInfo;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.block.ComponentInfo;
import com.welnolio.unitevideo.Data.block.LayoutItem;
import com.welnolio.unitevideo.Data.media.MediaInfo;
import com.welnolio.unitevideo.Data.meta.MetaTag;
import com.welnolio.unitevideo.Data.download.DownloadItem;
import com.welnolio.unitevideo.Data.resstate.ActionResult;
import com.welnolio.unitevideo.Data.resstate.BlockPage;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.InteractionStats;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.resstate.LikeList;
import com.welnolio.unitevideo.Data.resstate.MessageItem;
import com.welnolio.unitevideo.Data.resstate.RecentPlayList;
import com.welnolio.unitevideo.Data.resstate.RecommendItem;
import com.welnolio.unitevideo.Data.resstate.ResIdInfo;
import com.welnolio.unitevideo.Data.shortcomment.FolderInfo;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.shortcomment.StatInfo;
import com.welnolio.unitevideo.Data.shortcomment.UserWork;
import com.welnolio.unitevideo.Data.topic.ActivityInfo;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.util.UuidUtil;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.Md5Digest;
import com.dravilix.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and no state is kept between calls except the constant log tag, so the
 * parsers can be called in any order. Most return objects built fresh for each call;
 * parseSimpleImage and fillCastVideo instead fill an object the caller passes in.
 */
public class BusiTool {
	/**
	 * Tag for the error logs written when a dispatcher meets a type code it has no branch for.
	 */
	private static final String TAG = "BusiTool";

	/**
	 * Chooses the parser for a resource code, and an unknown code yields null. Unlike
	 * parseResByType, this method has no topic branch and catches nothing, so any exception from a
	 * parser reaches the caller. Comments go through parseComment with isRefInfo false.
	 */
	public static BaseData parseByType(JSONObject object, int type)
			throws JSONException {
		BaseData result = null;
		switch (type) {
		case BaseData.RES_TYPE_ARTICLE:
			result = parseArticle(object);
			break;
		case BaseData.RES_TYPE_COMMENT:
			result = parseComment(object, false);
			break;
		case BaseData.RES_TYPE_FILM:
			result = parseFilm(object);
			break;
		case BaseData.RES_TYPE_FILM_CARD:
			result = parseFilmCard(object);
			break;
		case BaseData.RES_TYPE_USER_VIDEO:
			result = parseUserVideoFull(object);
			break;
		case BaseData.RES_TYPE_SHORT_COMMENT:
			result = parseShortCommentDetail(object);
			break;
		case BaseData.RES_TYPE_CURIOUSNESS:
			result = parseCuriousness(object);
			break;
		case BaseData.RES_TYPE_AD:
			result = parseAdsColumn(object);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Builds a PublishBundle from a complete user-video object. tags and films are assigned only
	 * when their arrays are non-empty, so otherwise they keep whatever PublishBundle starts with.
	 * publishFiles is always a list, possibly empty, because parsePublishFiles never returns null.
	 */
	public static PublishBundle parseUserVideo(JSONObject objData) {
		PublishBundle userVideoInfo = new PublishBundle();
		userVideoInfo.createTime = objData.optLong("duration");
		userVideoInfo.updateTime = objData.optLong("publish_time");
		userVideoInfo.endTime = objData.optLong("create_time");
		userVideoInfo.id = objData.optString("wid");
		userVideoInfo.intro = objData.optString("desc");
		userVideoInfo.title = objData.optString("title");
		userVideoInfo.coverUrl = objData.optString("cover");
		userVideoInfo.shareUrl = objData.optString("share_url");
		JSONArray tagsArray = objData.optJSONArray("tags");
		if (tagsArray != null && tagsArray.length() > 0) {
			List<String> tags = new ArrayList<String>();
			for (int i = 0; i < tagsArray.length(); i++) {
				String temp = tagsArray.optString(i);
				tags.add(temp);
			}
			userVideoInfo.tags = tags;
		}
		userVideoInfo.rawUrl = objData.optString("raw_url");
		// A missing status gives -2, not 0, so an absent status can be told apart from a real
		// status of 0.
		userVideoInfo.bundleType = objData.optInt("status", -2);
		userVideoInfo.reason = objData.optString("reason");
		JSONObject userobj = objData.optJSONObject("user_info");
		// parseUserInfo returns an empty UserInfo for a missing user_info, so author is never null
		// here.
		userVideoInfo.author = parseUserInfo(userobj);
		JSONArray films = objData.optJSONArray("films");
		if (films != null && films.length() > 0) {
			List<FilmInfo> list = new ArrayList<FilmInfo>();
			for (int i = 0; i < films.length(); i++) {
				JSONObject item = films.optJSONObject(i);
				FilmInfo filmInfo = parseFilm(item);
				// An entry that is not a JSON object becomes null through optJSONObject and then
				// through parseFilm. It is dropped here rather than added to the list as null.
				if (filmInfo != null) {
					list.add(filmInfo);
				}
			}
			userVideoInfo.films = list;
		}
		JSONArray arrPublishFiles = objData.optJSONArray("publish_files");
		userVideoInfo.publishFiles = parsePublishFiles(arrPublishFiles);

		return userVideoInfo;

	}

	/**
	 * Maps one meta tag. Only opt lookups are used, so a missing key gives a default (id 0, type
	 * -1, name "", sort false) rather than an exception.
	 */
	public static MetaTag parseMeta(JSONObject item) throws JSONException {
		MetaTag metaInfo = new MetaTag();
		int id = item.optInt("meta_id");
		int meta_type = item.optInt("meta_type_id", -1);
		String name = item.optString("name", "");
		boolean sort = item.optBoolean("sort", false);
		metaInfo.setId(id);
		metaInfo.setName(name);
		metaInfo.setMetaType(meta_type);
		metaInfo.setSort(sort);
		return metaInfo;
	}

	/**
	 * Builds a block page whose items are films, with block-level overrides applied after
	 * parseFilm. The items list is always set, and it is empty when res_infos is missing or empty.
	 * getJSONObject throws JSONException for an entry that is not an object, and that aborts the
	 * whole block.
	 */
	public static BlockPage parseBlock(JSONObject jsonObject, int type)
			throws JSONException {
		BlockPage blockInfo = new BlockPage();
		String block_id = jsonObject.optString("block_id");
		String name = jsonObject.optString("name");
		int priority = jsonObject.optInt("priority");
		String blockType = jsonObject.optString("type", "");
		boolean list_ended_block = jsonObject.optBoolean("list_ended");
		blockInfo.setType(blockType);
		blockInfo.setBlockId(block_id);
		blockInfo.setName(name);
		blockInfo.setPriority(priority);
		blockInfo.setListEnded(list_ended_block);
		List<BaseData> resInfoList = new ArrayList<BaseData>();
		JSONArray res_infos = jsonObject.optJSONArray("res_infos");
		if (res_infos != null && res_infos.length() != 0) {
			for (int j = 0; j < res_infos.length(); j++) {
				JSONObject resInfo = res_infos.getJSONObject(j);
				FilmInfo filmInfo = parseFilm(resInfo);
				// Each override falls back to the value parseFilm already produced. An entry
				// {"res_id":42} with no "fid" therefore ends with fid 42, while an entry without
				// res_id keeps parseFilm's fid.
				filmInfo.recommend = resInfo.optString("recommend",
						filmInfo.recommend);
				filmInfo.name = resInfo.optString("res_name", filmInfo.name);
				filmInfo.fid = resInfo.optInt("res_id", filmInfo.fid);
				JSONObject images_phone = resInfo
						.optJSONObject("images_phone");
				if (images_phone != null) {
					// Once images_phone exists, these two keys always overwrite the thumbnails. An
					// images_phone lacking "3:4" sets the vertical thumbnail to "", even if
					// parseFilm had found one.
					filmInfo.thumb_url_vertical = images_phone.optString("3:4",
							"");
					filmInfo.thumb_url_horizontal = images_phone.optString(
							"16:9", "");
				}
				// goto_url becomes "" when the entry has no url.
				filmInfo.goto_url = resInfo.optString("url", "");
				resInfoList.add(filmInfo);
			}
			blockInfo.setItems(resInfoList);
		} else {
			blockInfo.setItems(resInfoList);
		}
		return blockInfo;
	}

	/**
	 * Handles the block header the same way as parseBlock, but takes items from parseFilm as they
	 * are, with no res_id, res_name, recommend or image overrides. The items list is always set,
	 * possibly empty.
	 */
	public static BlockPage parseBlockSimple(JSONObject jsonObject, int type)
			throws JSONException {
		BlockPage blockInfo = new BlockPage();
		String block_id = jsonObject.optString("block_id");
		String name = jsonObject.optString("name");
		int priority = jsonObject.optInt("priority");
		String blockType = jsonObject.optString("type", "");
		boolean list_ended_block = jsonObject.optBoolean("list_ended");
		blockInfo.setType(blockType);
		blockInfo.setBlockId(block_id);
		blockInfo.setName(name);
		blockInfo.setPriority(priority);
		blockInfo.setListEnded(list_ended_block);
		List<BaseData> resInfoList = new ArrayList<BaseData>();
		JSONArray res_infos = jsonObject.optJSONArray("res_infos");
		if (res_infos != null && res_infos.length() != 0) {
			for (int j = 0; j < res_infos.length(); j++) {
				JSONObject resInfo = res_infos.getJSONObject(j);
				FilmInfo filmInfo = parseFilm(resInfo);
				resInfoList.add(filmInfo);
			}
			blockInfo.setItems(resInfoList);
		} else {
			blockInfo.setItems(resInfoList);
		}
		return blockInfo;
	}

	/**
	 * Builds one PublishFile whose details come from the child object named by tagFiles ("files"
	 * or "files_mp4" at the call sites in this class). Returns null for a null object or when idx
	 * is missing, and callers use that null to drop the entry.
	 */
	public static PublishFile parsePublishFile(JSONObject objPublishFile,
			String tagFiles) {
		PublishFile publishFile = null;
		if (objPublishFile == null)
			return publishFile;

		publishFile = new PublishFile();
		publishFile.idx = objPublishFile.optInt("idx", -1);
		if (publishFile.idx == -1)
			return null;

		publishFile.vid = objPublishFile.optString("vid");
		publishFile.duration = objPublishFile.optInt("duration");
		publishFile.type = objPublishFile.optInt("type");

		JSONObject files = objPublishFile.optJSONObject(tagFiles);
		if (files != null) {

			// The walk visits RESOLUTION_1080P and each value reached by doubling it. It ends at
			// the first value resolutionName has no key for.
			int resolutionType = PublishFileDetail.RESOLUTION_1080P;

			while (true) {
				PublishFileDetail publishFileDetail = new PublishFileDetail();

				String resolutionKey = resolutionName(resolutionType);
				if (resolutionKey.isEmpty())
					break;

				JSONObject file_obj = files.optJSONObject(resolutionKey);

				// The flag is still shifted before continuing; without that shift the same missing
				// key would be looked up forever. Example: with only "720p" and "360p" present,
				// the 1080p and 540p steps land here and two details are added.
				if (file_obj == null) {
					resolutionType = resolutionType << 1;
					continue;
				}

				publishFileDetail.url = file_obj.optString("url", "");
				publishFileDetail.fileid = file_obj.optString("fileid");
				publishFileDetail.filesize = file_obj.optLong("filesize");
				publishFileDetail.resolution_type = resolutionType;
				publishFileDetail.downloadable = file_obj
						.optBoolean("downloadable");
				publishFileDetail.redirection = file_obj.optBoolean(
						"is_redirect", false);

				// resolution gathers every type found as a bit mask. In the example above it
				// equals RESOLUTION_720P | RESOLUTION_360P, and publish_file_details stays in walk
				// order.
				publishFile.resolution |= resolutionType;
				publishFile.publish_file_details.add(publishFileDetail);
				resolutionType = resolutionType << 1;
			}
		}

		return publishFile;
	}

	/**
	 * Parses each entry with the "files" key and skips entries that are null or lack idx.
	 * local_idx keeps the position in the source array, so for [ok, no idx, ok] the two results
	 * carry 0 and 2. A null or empty array gives a new empty list.
	 */
	public static List<PublishFile> parsePublishFiles(JSONArray arrPublishFiles) {
		List<PublishFile> publishFileList = new ArrayList<PublishFile>();
		if (arrPublishFiles == null || arrPublishFiles.length() == 0)
			return publishFileList;

		for (int j = 0; j < arrPublishFiles.length(); j++) {
			PublishFile publishFile = parsePublishFile(
					arrPublishFiles.optJSONObject(j), "files");
			if (publishFile != null) {
				publishFile.local_idx = j;
				publishFileList.add(publishFile);
			}
		}

		return publishFileList;
	}

	/**
	 * Reads third-party sources: two search strings from "searchs" and the details for each site
	 * from "files". Returns an empty list when third_files, searchs or files is missing. fid is
	 * copied into every ThirdFile created.
	 */
	public static List<ThirdFile> parseThirdFiles(JSONObject third_files,int fid) {
		List<ThirdFile> third_Files = new ArrayList<ThirdFile>();
		if (third_files == null) {
			return third_Files;
		}

		JSONObject searchs = third_files.optJSONObject("searchs");
		if (searchs == null) {
			return third_Files;
		}

		String bili = searchs.optString("bili", "");
		String acfun = searchs.optString("acfun", "");

		JSONArray files = third_files.optJSONArray("files");
		if (null == files) {
			return third_Files;
		}

		// An empty files array still yields one ThirdFile with idx 0 and null details, carrying
		// only the two search strings.
		if (files.length() == 0) {
			ThirdFile thirdFile = new ThirdFile(0, null, acfun, bili,fid);
			third_Files.add(thirdFile);
			return third_Files;
		}

		for (int i = 0; i < files.length(); i++) {
			JSONObject item = files.optJSONObject(i);
			int idx = item.optInt("idx", -1);
			// Entries without idx are skipped, so the result can be shorter than files.
			if (idx == -1) {
				continue;
			}

			List<ThirdFileDetail> details = new ArrayList<ThirdFileDetail>();
			// Sites are tried in the order of VideoSites.VIDEO_SITE_LIST. videourl and paid are
			// read with getters, so a site object that is missing, or lacks either key, throws, is
			// logged and is left out. details then holds only complete sites and may be empty.
			for (String sitename : VideoSites.VIDEO_SITE_LIST) {
				try {
					JSONObject site = item.getJSONObject(sitename);
					String act = site.optString("act");
					String dat = site.optString("dat");
					String videourl = site.getString("videourl");
					int paid = site.getInt("paid");

					ThirdFileDetail detail = new ThirdFileDetail();
					detail.setSitename(sitename);
					detail.setAct(act);
					detail.setDat(dat);
					detail.setVideourl(videourl);
					detail.setPaid(paid);

					details.add(detail);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			ThirdFile thirdFile = new ThirdFile(idx, details, acfun, bili,fid);
			third_Files.add(thirdFile);
		}

		return third_Files;
	}

	/**
	 * A fuller counterpart of parsePublishFile that also reads names, aliases, tags, flags, skip
	 * points, platforms and images. Unlike parsePublishFile, it does not reject a missing idx; idx
	 * simply becomes 0. Returns null only for a null object.
	 */
	public static PublishFileEx parsePublishFileEx(JSONObject objPublishFileEx,
			String tagFiles) {
		if (objPublishFileEx == null)
			return null;

		PublishFileEx publishFileEx = new PublishFileEx();
		publishFileEx.idx = objPublishFileEx.optInt("idx");
		publishFileEx.vid = objPublishFileEx.optString("vid");
		publishFileEx.episodes_ok = objPublishFileEx.optInt("episodes_ok");
		publishFileEx.original_name = objPublishFileEx
				.optString("original_name");
		publishFileEx.fid = objPublishFileEx.optInt("fid");
		JSONArray alias = objPublishFileEx.optJSONArray("alias");
		for (int j = 0; alias != null && j < alias.length(); j++) {
			String temp = alias.optString(j);
			publishFileEx.alias.add(temp);
		}
		publishFileEx.name = objPublishFileEx.optString("name");
		publishFileEx.short_title = objPublishFileEx.optString("short_title");
		publishFileEx.desc = objPublishFileEx.optString("desc");
		publishFileEx.url = objPublishFileEx.optString("url");
		String url_type = objPublishFileEx.optString("url_type");
		// optString returns "" rather than null for a missing key, so this branch runs every time,
		// and a missing url_type ends as 0.
		if (null != url_type) {
			// Example: "h5_blank" gives 1, "h5_self" gives 2, "sdk" gives 3, and any other text,
			// including "", gives 0.
			if (url_type.equals("h5_blank")) {
				publishFileEx.url_type = 1;
			} else if (url_type.equals("h5_self")) {
				publishFileEx.url_type = 2;
			} else if (url_type.equals("sdk")) {
				publishFileEx.url_type = 3;
			} else {
				publishFileEx.url_type = 0;
			}
		}

		JSONObject foreign_name = objPublishFileEx.optJSONObject("foreign_name");
		if (foreign_name != null) {
			publishFileEx.foreign_name.en_name = foreign_name
					.optString("en_name");
			publishFileEx.foreign_name.jpn_name = foreign_name
					.optString("jpn_name");
			publishFileEx.foreign_name.kr_name = foreign_name
					.optString("kr_name");
			publishFileEx.foreign_name.other_name = foreign_name
					.optString("other_name");
		}

		JSONArray tag = objPublishFileEx.optJSONArray("tag");
		for (int j = 0; tag != null && j < tag.length(); j++) {
			String temp = tag.optString(j);
			publishFileEx.tag.add(temp);
		}
		publishFileEx.duration = objPublishFileEx.optInt("duration");
		JSONObject flag = objPublishFileEx.optJSONObject("flag");
		if (flag != null) {
			publishFileEx.flag.downloadable = flag.optBoolean("downloadable");
			publishFileEx.flag.solo = flag.optBoolean("solo");
			publishFileEx.flag.playable = flag.optBoolean("playable");
		}
		int skipable = objPublishFileEx.optInt("part_skipable", 0);
		// Any non-zero value collapses to 1, so 5 and -1 both store 1, and a missing key stores 0.
		publishFileEx.part_skipable = skipable == 0 ? 0 : 1;

		publishFileEx.part_header = objPublishFileEx.optInt("part_header", 0);
		publishFileEx.part_footer = objPublishFileEx.optInt("part_footer", 0);
		publishFileEx.recommend = objPublishFileEx.optString("recommend");
		publishFileEx.rec_level = objPublishFileEx.optInt("rec_level");
		JSONArray platform = objPublishFileEx.optJSONArray("platform");
		for (int j = 0; platform != null && j < platform.length(); j++) {
			String temp = platform.optString(j);
			publishFileEx.platform.add(temp);
		}
		JSONObject images_phone = objPublishFileEx
				.optJSONObject("images_phone");
		// The return value is not assigned; parseSimpleImage writes the four ratios into the
		// existing publishFileEx.images_phone object.
		parseSimpleImage(publishFileEx.images_phone, images_phone);
		// type defaults to 1 here when the key is absent, whereas parsePublishFile uses 0.
		publishFileEx.type = objPublishFileEx.optInt("type", 1);

		JSONObject files = objPublishFileEx.optJSONObject(tagFiles);
		if (files != null) {

			// Same resolution walk as in parsePublishFile, but each detail here also carries
			// reason and its own flag block.
			int resolutionType = PublishFileDetail.RESOLUTION_1080P;

			while (true) {
				PublishFileDetail publishFileDetail = new PublishFileDetail();

				String resolutionKey = resolutionName(resolutionType);
				if (resolutionKey.isEmpty())
					break;

				JSONObject file_obj = files.optJSONObject(resolutionKey);
				if (file_obj == null) {
					resolutionType = resolutionType << 1;
					continue;
				}

				publishFileDetail.url = file_obj.optString("url", "");
				publishFileDetail.fileid = file_obj.optString("fileid");
				publishFileDetail.filesize = file_obj.optLong("filesize");
				publishFileDetail.resolution_type = resolutionType;
				publishFileDetail.downloadable = file_obj
						.optBoolean("downloadable");
				publishFileDetail.redirection = file_obj.optBoolean(
						"is_redirect", false);
				publishFileDetail.reason = file_obj.optString("reason");

				JSONObject publishFileDetailflag = file_obj
						.optJSONObject("flag");
				// Detail flags are read only when the file has a flag object; otherwise the detail
				// keeps its default flag values.
				if (publishFileDetailflag != null) {
					publishFileDetail.flag.downloadable = publishFileDetailflag
							.optBoolean("downloadable");
					publishFileDetail.flag.solo = publishFileDetailflag
							.optBoolean("solo");
					publishFileDetail.flag.playable = publishFileDetailflag
							.optBoolean("playable");
				}
				publishFileEx.resolution |= resolutionType;
				publishFileEx.publish_file_details.add(publishFileDetail);
				resolutionType = resolutionType << 1;
			}
		}

		return publishFileEx;
	}

	/**
	 * Fills the given SimpleImage, or a new one when it is null, from the four ratio keys, and
	 * each missing key becomes "". A null JSON object leaves the target unchanged, so callers
	 * still get a non-null image.
	 */
	public static SimpleImage parseSimpleImage(SimpleImage images_phone,
			JSONObject jsSimpleImage) {
		SimpleImage temp = images_phone;
		if (temp == null) {
			temp = new SimpleImage();
		}
		if (jsSimpleImage != null) {
			temp.img_16_9 = jsSimpleImage.optString("16:9");
			temp.img_3_2 = jsSimpleImage.optString("3:2");
			temp.img_3_4 = jsSimpleImage.optString("3:4");
			temp.img_1_1 = jsSimpleImage.optString("1:1");
		}
		return temp;
	}

	/**
	 * Same loop as parsePublishFiles but with parsePublishFileEx, which drops only null entries;
	 * local_index keeps the source position. parseFilm calls both methods on the same
	 * publish_files array, so an entry without idx appears only in the Ex list, and the two lists
	 * can differ in length.
	 */
	public static List<PublishFileEx> parsePublishFileExs(
			JSONArray arrPublishFileExs) {
		List<PublishFileEx> publishFileExList = new ArrayList<PublishFileEx>();
		if (arrPublishFileExs == null || arrPublishFileExs.length() == 0)
			return publishFileExList;

		for (int j = 0; j < arrPublishFileExs.length(); j++) {
			PublishFileEx publishFile = parsePublishFileEx(
					arrPublishFileExs.optJSONObject(j), "files");
			if (publishFile != null) {
				publishFile.local_index = j;
				publishFileExList.add(publishFile);
			}
		}

		return publishFileExList;
	}

	/**
	 * Reads only id, title, cover, status and one time field, with no nested user, tags or files.
	 * Only opt lookups are used, so missing keys give "" or 0 instead of throwing.
	 */
	public static PublishBundle parseUserVideoBrief(JSONObject item)
			throws JSONException {
		PublishBundle userVideoInfo = new PublishBundle();
		userVideoInfo.id = item.optString("wid");
		userVideoInfo.title = item.optString("title");
		userVideoInfo.coverUrl = item.optString("cover");
		userVideoInfo.bundleType = item.optInt("status");
		userVideoInfo.createTime = item.optLong("duration");
		return userVideoInfo;
	}

	/**
	 * Returns an empty PublishBundle, never null, for a null object; parseFilm returns null in
	 * that case. Tags are set only when the array is non-empty, and publishFiles is always a list.
	 */
	public static PublishBundle parseUserVideoFull(JSONObject item) {
		PublishBundle userVideoInfo = new PublishBundle();
		if (item == null)
			return userVideoInfo;

		userVideoInfo.id = item.optString("wid");
		userVideoInfo.status = item.optInt("res_id");
		userVideoInfo.title = item.optString("title");
		// "title.hl" is one literal key containing a dot, read as a whole rather than as a path.
		userVideoInfo.titleHighlight = item.optString("title.hl");
		userVideoInfo.coverUrl = item.optString("cover");
		JSONArray tags = item.optJSONArray("tags");
		if (tags != null && tags.length() > 0) {
			List<String> tagList = new ArrayList<String>();
			for (int j = 0; j < tags.length(); j++) {
				String tag = tags.optString(j);
				tagList.add(tag);
			}
			userVideoInfo.tags = tagList;
		}
		userVideoInfo.rawUrl = item.optString("raw_url");
		userVideoInfo.bundleType = item.optInt("status");
		userVideoInfo.reason = item.optString("reason");
		JSONObject user_info = item.optJSONObject("user_info");
		userVideoInfo.author = parseUserInfo(user_info);
		userVideoInfo.createTime = item.optLong("duration");
		userVideoInfo.pageNo = item.optInt("priority");
		userVideoInfo.commentCount = item.optInt("comment_cnt");
		userVideoInfo.likeCount = item.optInt("like_cnt");
		userVideoInfo.shareUrl = item.optString("share_url");
		userVideoInfo.startTime = item.optLong("edit_time");
		userVideoInfo.endTime = item.optLong("create_time");
		userVideoInfo.updateTime = item.optLong("publish_time");
		userVideoInfo.intro = item.optString("desc");

		// publish files
		JSONArray arrPublishFiles = item.optJSONArray("publish_files");
		userVideoInfo.publishFiles = parsePublishFiles(arrPublishFiles);

		return userVideoInfo;
	}

	/**
	 * Builds a minimal object for the type and returns null when the identifying field is missing.
	 * The cases are: no id for articles; no id, type 0 or no res_id for comments; fid 0 for films;
	 * film_list_id 0 for film cards; no wid for user videos. optString with a null fallback is
	 * what lets an absent key be detected. Short comments and curiousness go to their full
	 * parsers, which never return null, and any other code is logged and yields null.
	 */
	public static BaseData parseCommentOrType(JSONObject jsTypeData, int type) {
		BaseData result = null;
		if (type == BaseData.RES_TYPE_ARTICLE) {
			ArticleInfo info = new ArticleInfo();
			result = info;

			info.id = jsTypeData.optString("id", null);
			if (info.id == null)
				return null;

			info.title = jsTypeData.optString("title");
			info.cover = jsTypeData.optString("cover");
		} else if (type == BaseData.RES_TYPE_COMMENT) {
			CommentInfo commentInfo = new CommentInfo();
			result = commentInfo;

			commentInfo.id = jsTypeData.optString("id", null);
			if (commentInfo.id == null)
				return null;

			commentInfo.content = jsTypeData.optString("comment", "");
			commentInfo.type = jsTypeData.optInt("type");
			if (commentInfo.type == 0)
				return null;

			commentInfo.resId = jsTypeData.optString("res_id", null);
			if (commentInfo.resId == null)
				return null;
		} else if (type == BaseData.RES_TYPE_FILM) {
			FilmInfo filmInfo = new FilmInfo();
			result = filmInfo;

			filmInfo.fid = jsTypeData.optInt("fid");
			if (filmInfo.fid == 0)
				return null;

			filmInfo.name = jsTypeData.optString("name", "");
		} else if (type == BaseData.RES_TYPE_FILM_CARD) {
			RecommendFilmList filmCardInfo = new RecommendFilmList();
			result = filmCardInfo;

			filmCardInfo.id = jsTypeData.optInt("film_list_id");
			if (filmCardInfo.id == 0)
				return null;

			filmCardInfo.title = jsTypeData.optString("name", "");
			filmCardInfo.coverUrl = jsTypeData.optString("surface", "");

		} else if (type == BaseData.RES_TYPE_USER_VIDEO) {
			PublishBundle userVideoInfo = new PublishBundle();
			result = userVideoInfo;

			userVideoInfo.id = jsTypeData.optString("wid", null);
			if (userVideoInfo.id == null)
				return null;

			userVideoInfo.title = jsTypeData.optString("title", "");
			userVideoInfo.coverUrl = jsTypeData.optString("cover", "");
		} else if (type == BaseData.RES_TYPE_SHORT_COMMENT) {
			result = parseShortCommentDetail(jsTypeData);
		} else if (type == BaseData.RES_TYPE_CURIOUSNESS) {
			result = parseCuriousness(jsTypeData);
		} else {
			Log.e(TAG, "Get comment reply list , undefined type!");
		}
		return result;
	}

	/**
	 * A lenient variant of parseCommentOrType. A null object is replaced by an empty one, and
	 * missing fields become "" or 0, so every known type yields an object. Unknown codes are
	 * logged and return null.
	 */
	public static BaseData parseTypeData(JSONObject jsTypeData, int type) {
		if (jsTypeData == null) {
			jsTypeData = new JSONObject();
		}
		BaseData result = null;
		if (type == BaseData.RES_TYPE_ARTICLE) {
			ArticleInfo info = new ArticleInfo();
			result = info;
			info.id = jsTypeData.optString("id", "");
			info.title = jsTypeData.optString("title");
			info.cover = jsTypeData.optString("cover");
		} else if (type == BaseData.RES_TYPE_COMMENT) {
			CommentInfo commentInfo = new CommentInfo();
			result = commentInfo;
			commentInfo.id = jsTypeData.optString("id", "");
			commentInfo.content = jsTypeData.optString("comment", "");
			commentInfo.type = jsTypeData.optInt("type");
			commentInfo.resId = jsTypeData.optString("res_id", "");
			JSONObject relatedResInfo = jsTypeData
					.optJSONObject("related_res_info");
			commentInfo.relatedResInfo = parseRelatedRes(relatedResInfo);
			// TextUtils.isEmpty treats null and "" alike. When related_res_info is absent or has
			// no res_id, the comment therefore falls back to res_info: {"res_info":{"res_id":"9"}}
			// ends with relatedResInfo.resId "9".
			if (TextUtils.isEmpty(commentInfo.relatedResInfo.resId)) {
				JSONObject resInfo = jsTypeData.optJSONObject("res_info");
				commentInfo.relatedResInfo = parseRelatedRes(resInfo);
			}
		} else if (type == BaseData.RES_TYPE_FILM) {
			FilmInfo filmInfo = new FilmInfo();
			result = filmInfo;

			filmInfo.fid = jsTypeData.optInt("fid", 0);
			filmInfo.name = jsTypeData.optString("name", "");
			SimpleImage image = parseSimpleImage(new SimpleImage(),
					jsTypeData.optJSONObject("images_phone"));
			// Only fid, name and images are read for films here; the thumbnail fallbacks that
			// parseFilm applies are not done.
			filmInfo.simpleImage = image;

		} else if (type == BaseData.RES_TYPE_FILM_CARD) {
			RecommendFilmList filmCardInfo = new RecommendFilmList();
			result = filmCardInfo;

			filmCardInfo.id = jsTypeData.optInt("film_list_id");
			filmCardInfo.title = jsTypeData.optString("name", "");
			filmCardInfo.coverUrl = jsTypeData.optString("surface", "");
			filmCardInfo.filmNum = jsTypeData.optInt("film_cnt");

		} else if (type == BaseData.RES_TYPE_USER_VIDEO) {
			PublishBundle userVideoInfo = new PublishBundle();
			result = userVideoInfo;

			userVideoInfo.id = jsTypeData.optString("wid", "");
			userVideoInfo.title = jsTypeData.optString("title", "");
			userVideoInfo.coverUrl = jsTypeData.optString("cover", "");
		} else if (type == BaseData.RES_TYPE_SHORT_COMMENT) {
			result = parseShortCommentDetail(jsTypeData);
		} else if (type == BaseData.RES_TYPE_CURIOUSNESS) {
			result = parseCuriousness(jsTypeData);
		} else {
			Log.e(TAG, "Get comment reply list , undefined type!");
		}
		return result;
	}

	/**
	 * Builds a bare reference that holds only the resource id for the type; no other fields are
	 * read. Unknown codes are logged and return null.
	 */
	public static BaseData parseResRef(JSONObject jsonObject, int type) {
		BaseData result = null;
		if (type == BaseData.RES_TYPE_ARTICLE) {
			ArticleInfo info = new ArticleInfo();
			result = info;
			info.id = jsonObject.optString("res_id");
		} else if (type == BaseData.RES_TYPE_FILM) {
			FilmInfo filmInfo = new FilmInfo();
			result = filmInfo;
			// Film and film-card ids go through Integer.parseInt, so "17" gives 17. A missing
			// res_id ("" from optString) or non-numeric text throws NumberFormatException, which
			// this method does not catch.
			filmInfo.fid = Integer.parseInt(jsonObject.optString("res_id"));
		} else if (type == BaseData.RES_TYPE_FILM_CARD) {
			RecommendFilmList filmCardInfo = new RecommendFilmList();
			result = filmCardInfo;
			filmCardInfo.id = Integer.parseInt(jsonObject
					.optString("res_id"));
		} else if (type == BaseData.RES_TYPE_USER_VIDEO) {
			PublishBundle userVideoInfo = new PublishBundle();
			result = userVideoInfo;
			userVideoInfo.id = jsonObject.optString("res_id");
		} else if (type == BaseData.RES_TYPE_SHORT_COMMENT) {
			ShortCommentDetail shortCommentDetail = new ShortCommentDetail();
			result = shortCommentDetail;
			shortCommentDetail.id = jsonObject.optString("res_id");
		} else if (type == BaseData.RES_TYPE_CURIOUSNESS) {
			CuriousnessInfo curiousnessInfo = new CuriousnessInfo();
			result = curiousnessInfo;
			curiousnessInfo.id = jsonObject.optString("res_id");
		} else {
			Log.e(TAG, "Get comment reply list , undefined type!");
		}
		return result;
	}

	/**
	 * Maps a comment and, recursively, the comment it refers to through ref_commentinfo, so
	 * nesting in the JSON becomes a chain of refComment links. user is always non-null, because
	 * parseUserInfo handles a missing user_info.
	 */
	public static CommentInfo parseComment(JSONObject jsCommentInfo,
			boolean isRefInfo) throws JSONException {
		CommentInfo commentInfo = new CommentInfo();
		commentInfo.id = jsCommentInfo.optString("id");
		commentInfo.tlid = jsCommentInfo.optString("tlid");
		commentInfo.type = jsCommentInfo.optInt("type");
		commentInfo.isDeleted = jsCommentInfo.optInt("is_deleted");
		commentInfo.userId = jsCommentInfo.optString("user_id");
		commentInfo.resId = jsCommentInfo.optString("res_id");
		commentInfo.content = jsCommentInfo.optString("comment");
		commentInfo.refType = jsCommentInfo.optInt("ref_type");
		commentInfo.isReply = jsCommentInfo.optInt("is_reply");
		commentInfo.createTime = jsCommentInfo.optInt("create_time");
		commentInfo.editTime = jsCommentInfo.optInt("edit_time");
		commentInfo.likeCount = jsCommentInfo.optInt("like_cnt");
		commentInfo.resNotfound = jsCommentInfo.optBoolean("res_notfound");

		JSONObject jsUserInfo = jsCommentInfo.optJSONObject("user_info");
		commentInfo.user = parseUserInfo(jsUserInfo);

		commentInfo.refCid = jsCommentInfo.optString("ref_cid");
		JSONObject ref_commentinfo_js = jsCommentInfo
				.optJSONObject("ref_commentinfo");
		if (ref_commentinfo_js != null) {
			// Referenced comments are parsed with isRefInfo true. The recursion stops at the first
			// level that has no ref_commentinfo object.
			commentInfo.refComment = parseComment(ref_commentinfo_js, true);
		}

		return commentInfo;
	}

	/**
	 * Fills a DownloadItem from a comment-shaped object with cid, sort, status, comment and name.
	 * Only opt lookups are used, so missing keys give 0 or "".
	 */
	public static DownloadItem parseProComment(
			JSONObject jsCommentInfo, boolean isRefInfo) throws JSONException {
		DownloadItem proCommentInfo = new DownloadItem();
		proCommentInfo.cid = jsCommentInfo.optInt("cid");
		proCommentInfo.sort = jsCommentInfo.optInt("sort");
		proCommentInfo.status = jsCommentInfo.optInt("status");
		proCommentInfo.comment = jsCommentInfo.optString("comment");
		proCommentInfo.name = jsCommentInfo.optString("name");
		return proCommentInfo;
	}

	/**
	 * Parses a topic from a raw string. Malformed JSON is logged and an empty TopicInfo is
	 * returned, so the result is never null for a non-null string.
	 */
	public static TopicInfo parseTopic(String jsStr) {
		TopicInfo result = null;
		try {
			JSONObject jsonObject = new JSONObject(jsStr);
			result = parseTopicInfo(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			result = new TopicInfo();
		}
		return result;
	}

	/**
	 * Builds a topic with its participants and related resources. Each user_infos entry
	 * contributes its nested user_info object. Relations are parsed by their type code only for
	 * articles, films, film cards, user videos and curiousness, and entries without res_info or
	 * with another code are skipped. users and items stay unset when their arrays are missing.
	 */
	public static TopicInfo parseTopicInfo(JSONObject jsObj) {
		TopicInfo topicInfo = new TopicInfo();
		topicInfo.content = jsObj.optString("content");
		topicInfo.name = jsObj.optString("name");
		topicInfo.cover = jsObj.optString("cover");
		topicInfo.topicId = jsObj.optInt("topic_id");
		topicInfo.createTime = jsObj.optInt("create_time");
		topicInfo.extra = jsObj.optString("share_url");
		topicInfo.viewCount = jsObj.optInt("priority");
		topicInfo.userCount = jsObj.optInt("user_count");
		topicInfo.replyCount = jsObj.optInt("commentary_user_count");
		JSONArray userInfos = jsObj.optJSONArray("user_infos");
		if (userInfos != null) {
			List<UserInfo> userInfoList = new ArrayList<UserInfo>();
			for (int i = 0; i < userInfos.length(); i++) {
				JSONObject userInfoJsObj = userInfos.optJSONObject(i)
						.optJSONObject("user_info");
				UserInfo userInfo = parseUserInfo(userInfoJsObj);
				userInfoList.add(userInfo);
			}
			topicInfo.users = userInfoList;
		}
		JSONArray relations = jsObj.optJSONArray("relations");
		if (relations != null) {
			List<BaseData> relatedRes = new ArrayList<BaseData>();
			for (int i = 0; i < relations.length(); i++) {
				JSONObject jsonObject = relations.optJSONObject(i);
				JSONObject jsResInfo = jsonObject.optJSONObject("res_info");
				if (jsResInfo != null) {
					switch (jsonObject.optInt("type")) {
					case BaseData.RES_TYPE_ARTICLE:
						ArticleInfo articleInfo = parseArticle(jsResInfo);
						relatedRes.add(articleInfo);
						break;
					case BaseData.RES_TYPE_FILM:
						FilmInfo filmInfo = parseFilm(jsResInfo);
						relatedRes.add(filmInfo);
						break;
					case BaseData.RES_TYPE_FILM_CARD:
						RecommendFilmList filmCardInfo = parseFilmCard(jsResInfo);
						relatedRes.add(filmCardInfo);
						break;
					case BaseData.RES_TYPE_USER_VIDEO:
						// User videos inside relations go through parseUserVideo, which also reads
						// attached films and tags.
						PublishBundle shortVideoInfo = parseUserVideo(jsResInfo);
						relatedRes.add(shortVideoInfo);
						break;
					case BaseData.RES_TYPE_CURIOUSNESS:
						CuriousnessInfo curiousnessInfo = parseCuriousness(jsResInfo);
						relatedRes.add(curiousnessInfo);
						break;
					default:
						break;
					}
				}
			}
			topicInfo.items = relatedRes;
		}
		return topicInfo;
	}

	/**
	 * Turns each entry into an ActivityInfo and puts the parsed resource in extra, chosen by the
	 * entry's type code. Entries of other types, or without res_info, keep extra unset but are
	 * still added, so the list has one element per input entry.
	 */
	public static List<ActivityInfo> parseResourcesBase(JSONArray jsonArray) {
		List<ActivityInfo> resourcesBaseDataList = new ArrayList<ActivityInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			ActivityInfo resourcesBaseData = new ActivityInfo();
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			JSONObject jsResInfo = jsonObject.optJSONObject("res_info");
			// The type code is stored in count, and that same field selects the parser below.
			resourcesBaseData.count = jsonObject.optInt("type");
			resourcesBaseData.startTime = jsonObject.optLong("create_time");
			resourcesBaseData.endTime = jsonObject.optLong("update_time");
			resourcesBaseData.title = jsonObject.optString("res_id");
			resourcesBaseData.id = jsonObject.optString("res_name");
			if (jsResInfo != null) {
				switch (resourcesBaseData.count) {
				case BaseData.RES_TYPE_ARTICLE:
					ArticleInfo articleInfo = parseArticle(jsResInfo);
					resourcesBaseData.extra = articleInfo;
					break;
				case BaseData.RES_TYPE_FILM:
					FilmInfo filmInfo = parseFilm(jsResInfo);
					resourcesBaseData.extra = filmInfo;
					break;
				case BaseData.RES_TYPE_FILM_CARD:
					RecommendFilmList filmCardInfo = parseFilmCard(jsResInfo);
					resourcesBaseData.extra = filmCardInfo;
					break;
				case BaseData.RES_TYPE_USER_VIDEO:
					PublishBundle shortVideoInfo = parseUserVideo(jsResInfo);
					resourcesBaseData.extra = shortVideoInfo;
					break;
				case BaseData.RES_TYPE_CURIOUSNESS:
					CuriousnessInfo curiousnessInfo = parseCuriousness(jsResInfo);
					resourcesBaseData.extra = curiousnessInfo;
					break;
				default:
					break;
				}
			}
			resourcesBaseDataList.add(resourcesBaseData);
		}
		return resourcesBaseDataList;
	}

	/**
	 * Returns an empty UserInfo for null input, so callers can assign the result without checking
	 * it.
	 */
	public static UserInfo parseUserInfo(JSONObject js) {
		UserInfo userInfo = new UserInfo();
		if (js != null) {
			userInfo.updateTime = js.optInt("update_time");
			userInfo.createTime = js.optInt("create_time");
			userInfo.sex = js.optInt("sex");
			userInfo.avatarUrl = js.optString("avatar");
			userInfo.motto = js.optString("motto");
			userInfo.userId = js.optString("user_id");
			userInfo.nickName = js.optString("username");
			userInfo.usernameHl = js.optString("username.hl");
			userInfo.tel = js.optString("tel");
			userInfo.age = js.optInt("age");
			userInfo.userType = js.optInt("user_type");
			userInfo.qqId = js.optString("qq_id");
			userInfo.weiboId = js.optString("weibo_id");
			userInfo.weixinId = js.optString("weixin_id");
			// Odd user types are reset to 0: 3 becomes 0 and 2 stays 2. Java's remainder keeps the
			// sign, so -1 % 2 is -1 and a negative odd type is left as it is.
			if (userInfo.userType % 2 == 1) {
				userInfo.userType = 0;
			}
		}
		return userInfo;
	}

	/**
	 * Builds a brief worker card. occupation is set only when the array exists, and each entry is
	 * taken as text with optString.
	 */
	public static FilmWorkerInfo parseFilmWorker(JSONObject json) {
		FilmWorkerInfo info = new FilmWorkerInfo();
		info.setName(json.optString("name"));
		info.setFmid(json.optInt("fmid"));
		info.setRaw_vertical(json.optString("raw_vertical"));
		info.setThumb_vertical(json.optString("thumb_vertical"));
		info.setSmall_vertical(json.optString("small_vertical"));
		info.setCount(json.optInt("count"));

		JSONArray occupation = json.optJSONArray("occupation");

		if (occupation != null) {
			List<String> strs = new ArrayList<String>();
			for (int i = 0; i < occupation.length(); i++) {
				strs.add(occupation.optString(i));
			}

			info.occupation = strs;
		}

		return info;
	}

	/**
	 * Builds a brief guest from guest_info, and a null object yields an empty brief. fmid defaults
	 * to -1. Occupation strings are appended to alias, and an entry that getString rejects is
	 * logged and skipped.
	 */
	public static FilmWorkerBrief parseGuest(JSONObject guest_info) {
		FilmWorkerBrief guestInfo = new FilmWorkerBrief();
		if (guest_info != null) {
			guestInfo.birthplace = guest_info.optString("birthplace", "");
			guestInfo.fmid = guest_info.optInt("fmid", -1);
			guestInfo.name = guest_info.optString("name", "");
			JSONArray occupation = guest_info.optJSONArray("occupation");
			if (occupation != null && occupation.length() > 0) {
				for (int i = 0; i < occupation.length(); i++) {
					String job;
					try {
						job = occupation.getString(i);
						guestInfo.alias.add(job);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// The three portrait strings are read only when cover_image exists, and each defaults
			// to "".
			JSONObject cover_image = guest_info.optJSONObject("cover_image");
			if (cover_image != null) {
				guestInfo.horoscope = cover_image.optString("raw_vertical", "");
				guestInfo.occupation = cover_image.optString("small_vertical",
						"");
				guestInfo.avatar = cover_image.optString("thumb_vertical", "");
			}
		}
		return guestInfo;
	}

	/**
	 * The central film parser, called for nested films throughout this class and recursively for
	 * "films". It returns null only for a null object; every other key is optional, and missing
	 * lists stay empty. Sections whose entries are read with getters (interview files, scene
	 * pictures, nested films, special guests, scriptwriters) drop a malformed entry and carry on
	 * with the next.
	 */
	public static FilmInfo parseFilm(JSONObject film) {
		if (film == null)
			return null;
		FilmInfo filmInfo = new FilmInfo();

		filmInfo.collect_cnt = film.optInt("favorite_cnt", 0);
		filmInfo.periods_str = film.optString("periods_str", "");
		filmInfo.vid = film.optString("vid", "");
		filmInfo.comment = film.optString("comment", "");
		filmInfo.periods = film.optInt("periods", 0);
		filmInfo.short_title = film.optString("short_title", "");
		filmInfo.guest_id = film.optInt("guest", -1);
		JSONObject guest_info = film.optJSONObject("guest_info");

		JSONArray interview_files = film.optJSONArray("interview_files");
		if (interview_files != null) {
			// periods, fid and video_status are read with getInt, so an interview entry missing
			// any of them is logged and left out entirely.
			for (int i = 0; i < interview_files.length(); i++) {
				try {
					JSONObject pic = interview_files.getJSONObject(i);
					InterviewFiles interviewFile = new InterviewFiles();
					interviewFile.periods = pic.getInt("periods");
					interviewFile.fid = pic.getInt("fid");
					interviewFile.video_status = pic.getInt("video_status");
					interviewFile.periods_str = pic
							.optString("periods_str");
					interviewFile.keyword = pic.optString("keyword");
					interviewFile.name = pic.optString("name");
					interviewFile.short_title = pic
							.optString("short_title");
					interviewFile.url = pic.optString("url");
					VideoFlag videoFlag = new VideoFlag();
					JSONObject flag = pic.optJSONObject("flag");
					// A missing flag object is replaced by an empty one, so all three flags
					// default to false.
					if (flag == null)
						flag = new JSONObject();
					videoFlag.downloadable = flag.optBoolean("downloadable");
					videoFlag.solo = flag.optBoolean("solo");
					videoFlag.prevueable = flag.optBoolean("prevueable");
					interviewFile.flag = videoFlag;
					filmInfo.interview_files.add(interviewFile);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (guest_info != null) {
			filmInfo.guestInfo = parseGuest(guest_info);
		}

		// 电影的图片集合
		JSONArray scene_picture = film.optJSONArray("scene_picture");
		// Each picture needs to be an object; an entry that is not one is logged and skipped.
		if (scene_picture != null && scene_picture.length() > 0) {
			for (int i = 0; i < scene_picture.length(); i++) {
				try {
					JSONObject pic = scene_picture.getJSONObject(i);
					FilmWorkerPicInfo filmWorkerPicInfo = new FilmWorkerPicInfo();
					filmWorkerPicInfo.setRaw(pic.optString("raw", ""));
					filmWorkerPicInfo.setThumb(pic.optString("thumb", ""));
					filmInfo.scene_picture.add(filmWorkerPicInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		JSONArray films = film.optJSONArray("films");
		if (films != null && films.length() > 0) {
			for (int i = 0; i < films.length(); i++) {
				try {
					JSONObject temp = films.getJSONObject(i);
					// Nested films recurse into parseFilm. Each element came from getJSONObject,
					// so it is never null here, and a non-object element is logged and skipped.
					filmInfo.films.add(parseFilm(temp));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		// 特殊嘉宾的列表
		JSONArray special_guest = film.optJSONArray("special_guest");
		if (special_guest != null && special_guest.length() > 0) {
			for (int i = 0; i < special_guest.length(); i++) {
				try {
					// The catch wraps the whole guest, so one unreadable alias or occupation entry
					// drops that guest together with any names already read.
					JSONObject jiabin = special_guest.getJSONObject(i);
					SpecialGuest specialGuest = new SpecialGuest();
					specialGuest.name = jiabin.optString("name", "");
					specialGuest.fmid = jiabin.optInt("fmid", -1);
					JSONObject cover_image = jiabin
							.optJSONObject("cover_image");
					if (cover_image != null) {
						specialGuest.raw_vertical = cover_image.optString(
								"raw_vertical", "");
						specialGuest.small_vertical = cover_image.optString(
								"small_vertical", "");
						specialGuest.thumb_vertical = cover_image.optString(
								"thumb_vertical", "");
					}
					JSONArray alias_en = jiabin.optJSONArray("alias_en");
					if (alias_en != null && alias_en.length() > 0) {
						for (int k = 0; k < alias_en.length(); k++) {
							String eng_name = alias_en.getString(k);
							specialGuest.alias_en.add(eng_name);
						}
					}
					JSONArray occupation = jiabin.optJSONArray("occupation");
					if (occupation != null && occupation.length() > 0) {
						for (int l = 0; l < occupation.length(); l++) {
							String job = occupation.getString(l);
							specialGuest.occupation.add(job);
						}
					}
					filmInfo.special_guest_list.add(specialGuest);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		String filmmaker_comment = film.optString("filmmaker_comment", "");
		filmInfo.filmmaker_comment = filmmaker_comment;
		String filmmaker_award = film.optString("filmmaker_award", "");
		filmInfo.filmmaker_award = filmmaker_award;
		String url = film.optString("url", "");
		filmInfo.url = url;

		JSONObject guest_images = film.optJSONObject("guest_images");
		if (guest_images != null) {
			filmInfo.guest_image_10_9 = guest_images.optString("10:9", "");
			filmInfo.guest_image_12_17 = guest_images.optString("12:17", "");
		}

		filmInfo.keyword = film.optString("keyword");
		// Ratings, critic scores and episode counts default to -1 when absent, so a real 0 stays
		// distinguishable.
		filmInfo.imdb_rating = film.optDouble("imdb_rating", -1);
		filmInfo.pingfen = film.optDouble("pingfen", -1);
		filmInfo.source_type = film.optInt("source_type", 0);
		filmInfo.tom_critics = film.optInt("tom_critics", -1);
		filmInfo.tom_audience = film.optInt("tom_audience", -1);
		filmInfo.episodes = film.optInt("episodes", -1);
		filmInfo.episodes_ok = film.optInt("episodes_ok", -1);
		filmInfo.episodes_per_time = film.optInt("episodes_per_time", 0);
		filmInfo.update_frequency = film.optString("update_frequency", "");
		filmInfo.episodes_str = film.optString("episodes_str", "");
		filmInfo.comment_cnt = film.optInt("comment_cnt");
		filmInfo.video_status = film.optInt("video_status");
		filmInfo.pubdate = film.optInt("pubdate");
		filmInfo.category = film.optInt("category");
		filmInfo.like_cnt = film.optInt("like_cnt");
		filmInfo.play_cnt = film.optInt("play_cnt", 0);
		JSONArray scriptwriter_ex = film.optJSONArray("scriptwriter_ex");
		// Scriptwriters keep only fmid, name and the joined English aliases, and they are flagged
		// isWriter; an entry that is not an object is logged and skipped.
		if (scriptwriter_ex != null && scriptwriter_ex.length() > 0) {
			for (int i = 0; i < scriptwriter_ex.length(); i++) {
				try {
					JSONObject item = scriptwriter_ex.getJSONObject(i);
					String name = item.optString("name");
					int fmid = item.optInt("fmid");
					JSONArray eng_name_array = item.optJSONArray("alias_en");
					// English aliases are joined with "/": ["A","B"] builds "A/B/", and the
					// trailing slash is removed below, giving "A/B". No aliases give "".
					StringBuilder sb = new StringBuilder("");
					if (eng_name_array != null && eng_name_array.length() > 0) {
						for (int j = 0; j < eng_name_array.length(); j++) {
							try {
								String eng = eng_name_array.getString(j);

								sb.append(eng);
								sb.append("/");
							} catch (Exception e) {
							}
						}
					}
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}
					FilmWorkerInfo filmWorkerInfo = new FilmWorkerInfo();
					filmWorkerInfo.setFmid(fmid);
					filmWorkerInfo.setName(name);
					filmWorkerInfo.isWriter = true;
					filmWorkerInfo.setEng_name(sb.toString());
					filmInfo.scripter.add(filmWorkerInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		JSONArray arrActor = film.optJSONArray("actor");
		// The plain string lists (actor, alias, area, tag, director, type) are appended in source
		// order, and non-string entries become their text through optString.
		for (int j = 0; arrActor != null && j < arrActor.length(); j++) {
			String actor = arrActor.optString(j);
			filmInfo.actor.add(actor);
		}

		JSONArray arrAlias = film.optJSONArray("alias");
		for (int j = 0; arrAlias != null && j < arrAlias.length(); j++) {
			String alias = arrAlias.optString(j);
			filmInfo.alias.add(alias);
		}

		JSONArray arrArea = film.optJSONArray("area");
		for (int j = 0; arrArea != null && j < arrArea.length(); j++) {
			String area = arrArea.optString(j);
			filmInfo.area.add(area);
		}

		JSONArray arrTag = film.optJSONArray("tag");
		for (int j = 0; arrTag != null && j < arrTag.length(); j++) {
			String tag = arrTag.optString(j);
			filmInfo.tag.add(tag);
		}

		filmInfo.thumb_url = film.optString("thumb_url");
		filmInfo.desc = film.optString("desc");

		JSONArray director_ex = film.optJSONArray("director_ex");
		for (int j = 0; director_ex != null && j < director_ex.length(); j++) {
			// Directors get the same alias joining as scriptwriters, plus three portrait URLs, and
			// are flagged isDirector. Actors below also take role, defaulting to "", and are
			// flagged isActor.
			FilmWorkerInfo info = new FilmWorkerInfo();
			JSONObject json = director_ex.optJSONObject(j);
			info.setName(json.optString("name"));
			info.setFmid(json.optInt("fmid"));

			JSONArray eng_name_array = json.optJSONArray("alias_en");
			StringBuilder sb = new StringBuilder("");
			if (eng_name_array != null && eng_name_array.length() > 0) {
				for (int k = 0; k < eng_name_array.length(); k++) {
					try {
						String eng = eng_name_array.getString(k);

						sb.append(eng);
						sb.append("/");
					} catch (Exception e) {
					}
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			info.setEng_name(sb.toString());
			info.setRaw_vertical(json.optString("raw_vertical"));
			info.setThumb_vertical(json.optString("thumb_vertical"));
			info.setSmall_vertical(json.optString("small_vertical"));
			info.isDirector = true;
			filmInfo.director_ex.add(info);
		}

		JSONArray actor_ex = film.optJSONArray("actor_ex");
		for (int j = 0; actor_ex != null && j < actor_ex.length(); j++) {
			FilmWorkerInfo info = new FilmWorkerInfo();
			JSONObject json = actor_ex.optJSONObject(j);
			info.setName(json.optString("name"));
			info.roleName = json.optString("role", "");
			JSONArray eng_name_array = json.optJSONArray("alias_en");
			StringBuilder sb = new StringBuilder("");
			if (eng_name_array != null && eng_name_array.length() > 0) {
				for (int k = 0; k < eng_name_array.length(); k++) {
					try {
						String eng = eng_name_array.getString(k);

						sb.append(eng);
						sb.append("/");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			info.setEng_name(sb.toString());
			info.setRaw_vertical(json.optString("raw_vertical"));
			info.setThumb_vertical(json.optString("thumb_vertical"));
			info.setSmall_vertical(json.optString("small_vertical"));
			info.setFmid(json.optInt("fmid"));
			info.isActor = true;
			filmInfo.actor_ex.add(info);
		}

		JSONArray arrDirector = film.optJSONArray("director");
		for (int j = 0; arrDirector != null && j < arrDirector.length(); j++) {
			String director = arrDirector.optString(j);
			filmInfo.director.add(director);
		}
		filmInfo.num_comments = film.optInt("num_comments");
		filmInfo.doubanid = film.optInt("doubanid");

		JSONArray arrType = film.optJSONArray("type");
		for (int j = 0; arrType != null && j < arrType.length(); j++) {
			String type = arrType.optString(j);
			filmInfo.type.add(type);
		}

		// fid is read here, before parseThirdFiles below copies it into every ThirdFile, so this
		// assignment must stay ahead of that call.
		filmInfo.fid = film.optInt("fid");
		filmInfo.name = film.optString("name");
		filmInfo.nameH = film.optString("name.hl");
		filmInfo.priority = film.optInt("priority");
		filmInfo.share_url = film.optString("share_url");
		filmInfo.thumb_url_horizontal = film.optString("thumb_url_horizontal");
		filmInfo.thumb_url_vertical = film.optString("thumb_url_vertical");
		filmInfo.raw_url_horizontal = film.optString("raw_url_horizontal");
		filmInfo.raw_url_vertical = film.optString("raw_url_vertical");
		filmInfo.recommend = film.optString("recommend");

		filmInfo.publish_files = parsePublishFiles(film
				.optJSONArray("publish_files"));
		// Collections.sort uses PublishFile's natural ordering. Only this list is sorted;
		// publish_filesEx keeps source order.
		if (filmInfo.publish_files.size() > 0) {
			Collections.sort(filmInfo.publish_files);
		}

		// The same publish_files array is parsed a second time into the Ex form; see
		// parsePublishFileExs for how the two lists can differ.
		filmInfo.publish_filesEx = parsePublishFileExs(film
				.optJSONArray("publish_files"));

		filmInfo.partner_files = parsePublishFileExs(film
				.optJSONArray("partner_files"));

		JSONObject third_files = film.optJSONObject("third_files");
		if (third_files != null) {
			// third_Files keeps its initial value when third_files is absent.
			filmInfo.third_Files = parseThirdFiles(third_files, filmInfo.fid);
		}

		// Flags are read only when the flag object exists; "clips" feeds clipsable.
		JSONObject flag = film.optJSONObject("flag");
		if (flag != null) {
			filmInfo.flags.downloadable = flag.optBoolean("downloadable");
			filmInfo.flags.solo = flag.optBoolean("solo");
			filmInfo.flags.prevueable = flag.optBoolean("prevueable");
			filmInfo.flags.clipsable = flag.optBoolean("clips");
		}

		SimpleImage image = parseSimpleImage(new SimpleImage(),
				film.optJSONObject("images_phone"));

		// Explicit thumbnail and raw URLs win. When one is missing or empty, it falls back to
		// images_phone: 3:4 for vertical and 16:9 for horizontal. Example: thumb_url_vertical ""
		// with images_phone {"3:4":"v.jpg"} gives "v.jpg".
		if (filmInfo.thumb_url_vertical == null
				|| filmInfo.thumb_url_vertical.isEmpty()) {
			filmInfo.thumb_url_vertical = image.img_3_4;
		}

		if (filmInfo.thumb_url_horizontal == null
				|| filmInfo.thumb_url_horizontal.isEmpty()) {
			filmInfo.thumb_url_horizontal = image.img_16_9;
		}

		if (filmInfo.raw_url_horizontal == null
				|| filmInfo.raw_url_horizontal.isEmpty()) {
			filmInfo.raw_url_horizontal = image.img_16_9;
		}

		if (filmInfo.raw_url_vertical == null
				|| filmInfo.raw_url_vertical.isEmpty()) {
			filmInfo.raw_url_vertical = image.img_3_4;
		}

		filmInfo.simpleImage = image;

		if (!film.isNull("third_files") && !film.isNull("comments")) {
			film.optJSONArray("files");
		}

		return filmInfo;
	}

	/**
	 * The string form of parseShortCommentDetail. Malformed JSON is logged and an empty
	 * ShortCommentDetail is returned.
	 */
	public static ShortCommentDetail parseShortComment(String data) {
		ShortCommentDetail result = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			result = parseShortCommentDetail(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			result = new ShortCommentDetail();
		}
		return result;
	}

	/**
	 * Defaults here are -1 for numbers and "" for strings, while parseAdsColumn leaves missing
	 * numbers at 0. Use the matching parser when a caller tests for absence.
	 */
	public static AdsInfo parseAds(JSONObject jsonObject) {
		AdsInfo adsInfo = new AdsInfo();
		adsInfo.setImg(jsonObject.optString("img",""));
		adsInfo.setConfigType(jsonObject.optInt("config_type",-1));
		adsInfo.setDesc(jsonObject.optString("desc",""));
		adsInfo.setId(jsonObject.optInt("id",-1));
		adsInfo.setSkey(jsonObject.optString("skey",""));
		adsInfo.setUrl(jsonObject.optString("url",""));
		adsInfo.setUrlType(jsonObject.optInt("url_type",-1));
		adsInfo.setName(jsonObject.optString("name",""));
	    return adsInfo;
	}
	
	/**
	 * Maps a short comment and picks the parser for res_info by ref_type. A ref_type of 0 is
	 * parsed as a film, the topic case also fills topic and topicId, and codes without a case
	 * leave extra unset. res_info is also read into statInfo. keys, userworks and res_urls each
	 * sit in their own try, so a missing array only logs and leaves its list empty, and a bad
	 * entry stops that list at the entries already added.
	 */
	public static ShortCommentDetail parseShortCommentDetail(JSONObject jsonObject) {
		ShortCommentDetail shortCommentDetail = new ShortCommentDetail();
		if (jsonObject != null) {
			shortCommentDetail.id = jsonObject.optString("id");
			shortCommentDetail.userId = jsonObject.optString("user_id");
			shortCommentDetail.type = jsonObject.optInt("ref_type");
			shortCommentDetail.likeCount = jsonObject.optInt("like_cnt");
			shortCommentDetail.shareCnt = jsonObject.optInt("share_cnt");
			shortCommentDetail.shareUrl = jsonObject.optString("share_url");
			shortCommentDetail.commentCount = jsonObject.optInt("comment_cnt");
			shortCommentDetail.favoriteCnt = jsonObject.optInt("favorite_cnt");
			shortCommentDetail.deleteStatus = jsonObject.optInt("is_deleted");
			shortCommentDetail.status = jsonObject.optInt("status");
			shortCommentDetail.userType = jsonObject.optInt("user_type");
			shortCommentDetail.resId = jsonObject.optString("res_id");
			shortCommentDetail.content = jsonObject.optString("comment");
			shortCommentDetail.platform = jsonObject.optString("platform");
			shortCommentDetail.version = jsonObject.optString("version");
			shortCommentDetail.auditRole = jsonObject.optString("audit_role");
			shortCommentDetail.createTime = jsonObject.optLong("create_time");
			shortCommentDetail.updateTime = jsonObject.optLong("update_time");
			shortCommentDetail.editTime = jsonObject.optLong("edit_time");

			JSONObject res_info = jsonObject.optJSONObject("res_info");

			if (res_info != null) {
				switch (shortCommentDetail.type) {
				case 0:
					shortCommentDetail.extra = parseFilm(res_info);
					break;
				case BaseData.RES_TYPE_ARTICLE:
					shortCommentDetail.extra = parseArticle(res_info);
					break;
				case BaseData.RES_TYPE_FILM:
					shortCommentDetail.extra = parseFilm(res_info);
					break;
				case BaseData.RES_TYPE_FILM_CARD:
					shortCommentDetail.extra = parseFilmCard(res_info);
					break;
				case BaseData.RES_TYPE_USER_VIDEO:
					shortCommentDetail.extra = parseUserVideo(res_info);
					break;
				case BaseData.RES_TYPE_TOPIC:
					// extra and topic point to the same TopicInfo, and topicId is its numeric id
					// as text, so 12 gives "12".
					shortCommentDetail.extra = shortCommentDetail.topic = parseTopicInfo(res_info);
					shortCommentDetail.topicId = String.valueOf(shortCommentDetail.topic.topicId);
					break;
				case BaseData.RES_TYPE_CURIOUSNESS:
					shortCommentDetail.extra = parseCuriousness(res_info);
					break;

				}
			}
			JSONObject resInfo = jsonObject.optJSONObject("res_info");
			// statInfo is filled even when res_info is missing, as an empty StatInfo.
			shortCommentDetail.statInfo = parseShortCommentResInfo(resInfo);
			JSONObject userInfo = jsonObject.optJSONObject("user_info");
			shortCommentDetail.userInfo = parseUserInfo(userInfo);

			try {
				JSONArray keys = jsonObject.getJSONArray("keys");
				for (int i = 0; i < keys.length(); i++) {
					// Each key is stored as its string form, so a number 5 becomes "5".
					shortCommentDetail.keys.add(keys.get(i).toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 查询用户作品
			try {
				JSONArray userworksJsArry = jsonObject
						.getJSONArray("userworks");
				for (int i = 0; i < userworksJsArry.length(); i++) {
					JSONObject userwork = (JSONObject) userworksJsArry.get(i);
					UserWork shortCommentUserWork = new UserWork();
					shortCommentUserWork.id = userwork.optInt("id");
					shortCommentUserWork.commentaryId = userwork
							.optInt("commentary_id");
					shortCommentUserWork.type = userwork.optInt("type");
					shortCommentUserWork.resId = userwork.optInt("res_id");
					shortCommentUserWork.createTime = userwork
							.optInt("create_time");
					shortCommentUserWork.updateTime = userwork
							.optInt("update_time");
					shortCommentUserWork.createTime = userwork
							.optInt("create_time");
					// getJSONObject requires res_info on every user work. A work without it ends
					// the loop, and later works are not read.
					JSONObject workResInfo = userwork.getJSONObject("res_info");
					shortCommentUserWork.resource = parseFilm(workResInfo);
					shortCommentDetail.userWorks.add(shortCommentUserWork);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// Each res_urls entry becomes a FolderInfo; the entries must be objects for the
				// cast to succeed.
				JSONArray jsArry = jsonObject.getJSONArray("res_urls");
				for (int i = 0; i < jsArry.length(); i++) {
					JSONObject resUrl = (JSONObject) jsArry.get(i);
					FolderInfo shortCommentRes = new FolderInfo();
					shortCommentRes.folderId = resUrl.optInt("id");
					shortCommentRes.parentId = resUrl
							.optInt("commentary_id");
					shortCommentRes.folderName = resUrl.optString("res_url");
					shortCommentRes.sortOrder = resUrl.optInt("update_time");
					shortCommentRes.itemCount = resUrl.optInt("create_time");
					shortCommentDetail.resUrls.add(shortCommentRes);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return shortCommentDetail;
	}

	/**
	 * Returns an empty StatInfo for null input. score uses optDouble without a fallback, so a
	 * missing pingfen gives NaN, not 0.
	 */
	public static StatInfo parseShortCommentResInfo(
			JSONObject jsonObject) {
		StatInfo shortCommentResInfo = new StatInfo();
		if (jsonObject != null) {
			shortCommentResInfo.url = jsonObject.optString("name");
			shortCommentResInfo.score = jsonObject.optDouble("pingfen");
			shortCommentResInfo.name = jsonObject
					.optString("thumb_url_vertical");
			shortCommentResInfo.description = jsonObject
					.optString("thumb_url_horizontal");
			shortCommentResInfo.count = jsonObject.optInt("fid");
		}
		return shortCommentResInfo;
	}

	/**
	 * Maps one resolution flag to its key in a files object. Any value that is not one of the four
	 * constants gives "", and the resolution walks treat that as the end.
	 */
	public static String resolutionName(int resolutionType) {
		String name = "";
		switch (resolutionType) {
		case PublishFileDetail.RESOLUTION_1080P:
			name = "1080p";
			break;
		case PublishFileDetail.RESOLUTION_720P:
			name = "720p";
			break;
		case PublishFileDetail.RESOLUTION_540p:
			name = "540p";
			break;
		case PublishFileDetail.RESOLUTION_360p:
			name = "360p";
			break;
		}
		return name;
	}

	/**
	 * The inverse of resolutionName: an unknown name gives 0, which matches no flag. A switch on a
	 * null String throws NullPointerException.
	 */
	public static int resolutionType(String name) {
		int resolution = 0;
		switch (name) {
		case "1080p":
			resolution = PublishFileDetail.RESOLUTION_1080P;
			break;
		case "720p":
			resolution = PublishFileDetail.RESOLUTION_720P;
			break;
		case "540p":
			resolution = PublishFileDetail.RESOLUTION_540p;
			break;
		case "360p":
			resolution = PublishFileDetail.RESOLUTION_360p;
			break;
		}

		return resolution;
	}

	/**
	 * Maps a film card and never returns null. When film_list_id is missing, the card keeps id -1
	 * and nothing else is read, so callers can test id against -1. Null entries in film_infos are
	 * skipped.
	 */
	public static RecommendFilmList parseFilmCard(
			JSONObject filmCard) {
		RecommendFilmList filmCardInfo = new RecommendFilmList();
		if (filmCard != null) {
			filmCardInfo.id = filmCard.optInt("film_list_id", -1);
			if (filmCardInfo.id != -1) {
				filmCardInfo.title = filmCard.optString("name");
				filmCardInfo.titleHighlight = filmCard.optString("name.hl");
				filmCardInfo.resId = filmCard.optInt("res_id");
				filmCardInfo.description = filmCard.optString("desc");
				filmCardInfo.coverUrl = filmCard.optString("surface");
				filmCardInfo.author = filmCard.optString("author");
				filmCardInfo.priority = filmCard.optInt("priority");
				filmCardInfo.status = filmCard.optInt("status");
				JSONObject userInfo = filmCard.optJSONObject("user_info");

				filmCardInfo.userInfo = parseUserInfo(userInfo);
				filmCardInfo.filmNum = filmCard.optInt("film_cnt");
				filmCardInfo.commentCount = filmCard.optInt("comment_cnt");
				filmCardInfo.likeCount = filmCard.optInt("like_cnt");
				filmCardInfo.editTime = filmCard.optLong("edit_time");
				filmCardInfo.createTime = filmCard.optLong("create_time");
				filmCardInfo.publishTime = filmCard.optLong("publish_time");
				JSONArray filmInfos = filmCard.optJSONArray("film_infos");
				if (filmInfos != null) {

					for (int k = 0; k < filmInfos.length(); k++) {
						JSONObject filmInfoJsobj = filmInfos.optJSONObject(k);
						if (filmInfoJsobj != null) {
							FilmInfo filmInfo = parseFilm(filmInfoJsobj);
							filmCardInfo.filmInfos.add(filmInfo);
						}
					}
				}
			}
		}

		return filmCardInfo;

	}

	/**
	 * 解析文章
	 */
	public static ArticleInfo parseArticle(JSONObject artilce) {
		// A null object gives a new ArticleInfo holding only its defaults. userInfo is set only
		// when user_info is present, unlike most parsers here, which always assign one.
		ArticleInfo articleInfo = new ArticleInfo();
		if (artilce != null) {
			articleInfo.id = artilce.optString("id");
			articleInfo.res_id = artilce.optInt("res_id");
			if (articleInfo.id == null)
				return null;

			articleInfo.title = artilce.optString("title");
			articleInfo.titleH = artilce.optString("title.hl");
			articleInfo.content = artilce.optString("content");
			articleInfo.cover = artilce.optString("cover");
			articleInfo.likeCount = artilce.optInt("like_cnt");
			articleInfo.edit_time = artilce.optLong("edit_time");
			articleInfo.create_time = artilce.optLong("create_time");
			articleInfo.commentCount = artilce.optInt("comment_cnt");
			articleInfo.status = artilce.optInt("status");
			String summary = artilce.optString("summary");
			articleInfo.priority = artilce.optString("priority");
			articleInfo.share_url = artilce.optString("share_url");
			articleInfo.publish_time = artilce.optLong("publish_time");
			JSONObject flags = artilce.optJSONObject("flags");
			if (flags != null) {
				// boxtype is 1 when the flag is true and 2 when it is false. With no flags object
				// it keeps its default.
				boolean isBoxType = flags.optBoolean("boxtype");
				if (isBoxType) {
					articleInfo.boxtype = 1;
				} else {
					articleInfo.boxtype = 2;
				}
			}

			if (!summary.isEmpty()) {
				// summary is cut to at most 60 characters
				articleInfo.summary = summary.substring(
						0,
						summary.length() <= 60 ? summary
								.length() : 60);
				// After the cut, the text loses one more trailing character when
				// StringUtils.countChars reports an odd count. A 75-character summary is cut to
				// 60, and then to 59 if that count is odd.
				int num = StringUtils.countChars(articleInfo.summary);
				if (num % 2 == 1)
					articleInfo.summary = articleInfo.summary.substring(0,
							articleInfo.summary.length() - 1);
			} else {
				articleInfo.summary = "";
			}

			JSONObject userInfoJs = artilce.optJSONObject("user_info");
			if (userInfoJs != null)
				articleInfo.userInfo = parseUserInfo(userInfoJs);

			JSONArray arrRelationFilmIds = artilce
					.optJSONArray("relation_film_ids");
			for (int j = 0; arrRelationFilmIds != null
					&& j < arrRelationFilmIds.length(); j++) {
				// Only positive ids are kept, stored as strings: [12, 0, -3] gives ["12"], and a
				// non-numeric entry reads as 0 and is dropped.
				int filmId = arrRelationFilmIds.optInt(j);
				if (filmId > 0)
					articleInfo.relation_film_ids.add("" + filmId);
			}
		}

		return articleInfo;
	}

	/**
	 * Hashes a fixed prefix, then "|", then the name and another "|" when the name is not null,
	 * then the password. The hash is MD5 over the platform default charset, returned as hex from
	 * StringUtils.toHexString. With name "a" and password "b" the input is prefix|a|b; with a null
	 * name it is prefix|b. A null password is appended as the text "null", and any exception
	 * during hashing is logged and "" is returned.
	 */
	public static String buildSignature(String name, String password) {
		String encrypt = new String("SIGNATURE_SALT_PLACEHOLDER");
		encrypt += "|";
		if (null != name) {
			encrypt += name;
			encrypt += "|";
		}
		encrypt += password;
		String signature = "";
		try {
			signature = StringUtils.toHexString(Md5Digest.digest(encrypt.getBytes()),
					false);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return signature;
	}

	/**
	 * Opens the file with MediaMetadataRetriever and asks for a frame without giving a time,
	 * leaving the choice of frame to the platform. Returns null when the path can't be opened or
	 * no frame is produced. release runs in finally, so the retriever is freed on every path.
	 */
	public static Bitmap extractVideoFrame(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
		} catch (RuntimeException ex) {
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}
		return bitmap;
	}

	/**
	 * Wraps a page of server play records. films are parsed with parsePlayRecent in order, and the
	 * list is always set, empty when films is absent.
	 */
	public static RecentPlayList parsePlayRecordList(JSONObject jsonObject) {
		RecentPlayList recentPlayList = new RecentPlayList();
		recentPlayList.setListEnded(jsonObject.optBoolean("list_ended"));
		List<PlayRecentlyInfo> playRecentInfos = new ArrayList<PlayRecentlyInfo>();
		if (jsonObject.has("films")) {
			JSONArray array = jsonObject.optJSONArray("films");
			for (int i = 0; i < array.length(); i++) {
				PlayRecentlyInfo playRecentInfo = parsePlayRecent(array
						.optJSONObject(i));
				playRecentInfos.add(playRecentInfo);
			}
		}
		recentPlayList.setTotalViewDuration(jsonObject
				.optString("total_view_duration"));
		recentPlayList.setFilms(playRecentInfos);
		return recentPlayList;
	}

	/**
	 * Maps one server play record. A missing user_id is filled from the logged-in user, and a
	 * missing dev_id from UuidUtil, so records always carry a device id. Defaults are -1 for
	 * view_id and res_id, 3 for type, 1 for num and "android" for platform.
	 */
	public static PlayRecentlyInfo parsePlayRecent(JSONObject jsonObject) {
		PlayRecentlyInfo playRecentInfo = new PlayRecentlyInfo();
		if (jsonObject.has("user_id")) {
			playRecentInfo.setUserId(jsonObject.optInt("user_id"));
		} else {
			// The login service comes from the application's plugin lookup. Its user id string
			// goes through Integer.parseInt, so a non-numeric id throws NumberFormatException; no
			// user id is set when nobody is logged in.
			LoginService login = (LoginService) FilmtalentApplication
					.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
			if (login.isLogin()) {
				playRecentInfo.setUserId(Integer.parseInt(login.getLoginInfo().userId));
			}
		}
		playRecentInfo.setVid(jsonObject.optString("vid"));
		playRecentInfo.setCategory(jsonObject.optInt("category"));
		playRecentInfo.setCategory(jsonObject.optInt("category"));
		playRecentInfo.setViewId(jsonObject.optInt("view_id", -1));
		playRecentInfo.setResId(jsonObject.optInt("res_id", -1));
		playRecentInfo.setType(jsonObject.optInt("type", 3));
		playRecentInfo.setNum(jsonObject.optInt("num", 1));
		playRecentInfo.setHash(jsonObject.optString("hash"));
		if (jsonObject.has("dev_id")) {
			playRecentInfo.setDevId(jsonObject.optString("dev_id"));
		} else {
			playRecentInfo.setDevId(UuidUtil.getUuid());
		}
		// The nested res_info supplies the title, footer, images and the director and actor
		// strings. Without it, those fields keep their defaults.
		JSONObject json = jsonObject.optJSONObject("res_info");
		if (json != null) {
			playRecentInfo.setTitle(json.optString("short_title"));
			playRecentInfo.setPartFooter(json.optInt("part_footer"));

			SimpleImage simpleImage = parseSimpleImage(new SimpleImage(),
					json.optJSONObject("images_phone"));
			playRecentInfo.setCoverUrl(simpleImage.img_16_9);
			playRecentInfo.name = simpleImage.img_3_4;
			playRecentInfo.cacheKey = simpleImage.img_16_9;
			playRecentInfo.url = simpleImage.img_1_1;
            playRecentInfo.status = json.optInt("pubdate",0);
			playRecentInfo.progress = json.optDouble("pingfen",0);
			playRecentInfo.totalProgress = json.optDouble("imdb_rating",0);
			JSONArray dirctors = json.optJSONArray("director");
			if (dirctors != null) {
				for (int i = 0; i < dirctors.length(); i++) {
					try {
						String item = dirctors.getString(i);
						playRecentInfo.tags.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			JSONArray actors = json.optJSONArray("actor");
			if (actors != null) {
				for (int j = 0; j < actors.length(); j++) {
					try {
						String item = actors.getString(j);
						playRecentInfo.images.add(item);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		playRecentInfo.setFilmLength(jsonObject.optInt("film_length"));
		playRecentInfo.setViewPos(jsonObject.optInt("view_pos"));
		playRecentInfo.setViewTime(jsonObject.optInt("view_time"));
		playRecentInfo.setIsUpdate(jsonObject.optInt("is_update"));
		playRecentInfo.setEpisodes(jsonObject.optInt("episodes"));
		playRecentInfo.setEpisodesOk(jsonObject.optInt("episodes_ok"));
		if (jsonObject.has("platform")) {
			playRecentInfo.setPlatform(jsonObject.optString("platform"));
		} else {
			playRecentInfo.setPlatform("android");
		}
		return playRecentInfo;
	}

	/**
	 * Reads the flat form written by toJson, where title, cover_url and part_footer sit at the top
	 * level rather than inside res_info. Every key toJson writes is read back here, so toJson
	 * followed by this method round-trips a record. The login fallback checks for a non-null
	 * LoginInfo, not isLogin.
	 */
	public static PlayRecentlyInfo parseLocalPlayRecent(JSONObject jsonObject) {
		PlayRecentlyInfo playRecentInfo = new PlayRecentlyInfo();
		if (jsonObject.has("user_id")) {
			playRecentInfo.setUserId(jsonObject.optInt("user_id"));
		} else {
			LoginService login = (LoginService) FilmtalentApplication
					.queryPlugin(ManagerTags.LOGIN_INFO_TAG);
			LoginInfo userInfo = login.getLoginInfo();
			if (userInfo != null) {
				playRecentInfo.setUserId(Integer.parseInt(userInfo.userId));
			}
		}
		playRecentInfo.setVid(jsonObject.optString("vid"));
		playRecentInfo.setCategory(jsonObject.optInt("category"));
		playRecentInfo.setViewId(jsonObject.optInt("view_id", -1));
		playRecentInfo.setResId(jsonObject.optInt("res_id", -1));
		int type = jsonObject.optInt("type", 3);
		playRecentInfo.setType(type);
		playRecentInfo.setNum(jsonObject.optInt("num", 1));
		playRecentInfo.setHash(jsonObject.optString("hash"));
		if (jsonObject.has("dev_id")) {
			playRecentInfo.setDevId(jsonObject.optString("dev_id"));
		} else {
			playRecentInfo.setDevId(UuidUtil.getUuid());
		}
		playRecentInfo.setTitle(jsonObject.optString("title"));
		playRecentInfo.setFilmLength(jsonObject.optInt("film_length"));
		playRecentInfo.setPartFooter(jsonObject.optInt("part_footer"));
		playRecentInfo.setViewPos(jsonObject.optInt("view_pos"));
		playRecentInfo.setViewTime(jsonObject.optInt("view_time"));
		playRecentInfo.setIsUpdate(jsonObject.optInt("is_update"));
		playRecentInfo.setCoverUrl(jsonObject.optString("cover_url"));
		playRecentInfo.setEpisodes(jsonObject.optInt("episodes"));
		playRecentInfo.setEpisodesOk(jsonObject.optInt("episodes_ok"));
		if (jsonObject.has("platform")) {
			playRecentInfo.setPlatform(jsonObject.optString("platform"));
		} else {
			playRecentInfo.setPlatform("android");
		}
		return playRecentInfo;
	}

	/**
	 * Writes a play record with the flat keys that parseLocalPlayRecent expects. If a put throws,
	 * the error is logged and the object is returned with only the keys written before it.
	 */
	public static JSONObject toJson(PlayRecentlyInfo playRecentInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("user_id", playRecentInfo.getUserId());
			json.put("view_id", playRecentInfo.getViewId());
			json.put("res_id", playRecentInfo.getResId());
			json.put("type", playRecentInfo.getType());
			json.put("num", playRecentInfo.getNum());
			json.put("hash", playRecentInfo.getHash());
			json.put("dev_id", playRecentInfo.getDevId());
			json.put("title", playRecentInfo.getTitle());
			json.put("film_length", playRecentInfo.getFilmLength());
			json.put("part_footer", playRecentInfo.getPartFooter());
			json.put("view_pos", playRecentInfo.getViewPos());
			json.put("view_time", playRecentInfo.getViewTime());
			json.put("is_update", playRecentInfo.getIsUpdate());
			json.put("cover_url", playRecentInfo.getCoverUrl());
			json.put("episodes", playRecentInfo.getEpisodes());
			json.put("episodes_ok", playRecentInfo.getEpisodesOk());
			json.put("platform", playRecentInfo.getPlatform());
			json.put("vid", playRecentInfo.getVid());
			json.put("category", playRecentInfo.getCategory());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * The dispatcher used by parseActivity, parseLike and parseRecommends. Unlike parseByType, it
	 * handles topics, and any exception, including one from a null object, is logged and turned
	 * into null, so callers must allow a null result.
	 */
	public static BaseData parseResByType(JSONObject jsTypeData, int type) {
		try {
			if (type == BaseData.RES_TYPE_ARTICLE) {
				return parseArticle(jsTypeData);
			} else if (type == BaseData.RES_TYPE_COMMENT) {
				return parseComment(jsTypeData, false);
			} else if (type == BaseData.RES_TYPE_FILM) {
				return parseFilm(jsTypeData);
			} else if (type == BaseData.RES_TYPE_FILM_CARD) {
				return parseFilmCard(jsTypeData);
			} else if (type == BaseData.RES_TYPE_USER_VIDEO) {
				return parseUserVideoFull(jsTypeData);
			} else if (type == BaseData.RES_TYPE_TOPIC) {
				return parseTopicInfo(jsTypeData);
			} else if (type == BaseData.RES_TYPE_CURIOUSNESS) {
				return parseCuriousness(jsTypeData);
			} else if (type == BaseData.RES_TYPE_AD) {
				return parseAdsColumn(jsTypeData);
			} else {
				Log.e(TAG, "Get comment reply list , undefined type!");
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads a single file detail without resolution, downloadable flag or flags; url defaults to
	 * "".
	 */
	public static PublishFileDetail parseFileDetail(JSONObject jsonObj) {
		PublishFileDetail publishFileDetail = new PublishFileDetail();
		publishFileDetail.url = jsonObj.optString("url", "");
		publishFileDetail.fileid = jsonObj.optString("fileid");
		publishFileDetail.filesize = jsonObj.optLong("filesize");
		publishFileDetail.redirection = jsonObj.optBoolean("is_redirect", false);
		return publishFileDetail;
	}

	/**
	 * Maps a film worker's detail page. desc is set only when its key exists. Aliases,
	 * occupations, films and images are set only when their arrays are non-empty, so any setter
	 * that is skipped leaves FilmWorkerDetail's default.
	 */
	public static FilmWorkerDetail parseFilmWorkerContent(JSONObject jsonObj) {

		FilmWorkerDetail filmWorkerContentInfo = new FilmWorkerDetail();
		filmWorkerContentInfo.setDeathday(jsonObj.optInt("deathday"));
		filmWorkerContentInfo.setBirthday(jsonObj.optInt("birthday"));
		filmWorkerContentInfo.setSex(jsonObj.optInt("sex"));
		filmWorkerContentInfo.setVersion(jsonObj.optInt("version"));
		filmWorkerContentInfo.setFmid(jsonObj.optInt("fmid"));
		filmWorkerContentInfo.setFilmsTotal(jsonObj.optInt("films_total"));
		filmWorkerContentInfo.setImagesTotal(jsonObj.optInt("images_total"));
		filmWorkerContentInfo.setHoroscope(jsonObj.optString("horoscope"));
		filmWorkerContentInfo.setWebsite(jsonObj.optString("website"));
		filmWorkerContentInfo.setBirthplace(jsonObj.optString("birthplace"));
		filmWorkerContentInfo.setName(jsonObj.optString("name"));
		if (jsonObj.has("desc")) {

			filmWorkerContentInfo.setDesc(jsonObj.optString("desc"));
		}
		JSONObject cover_image = jsonObj.optJSONObject("cover_image");
		// CoverImage is an inner class, so it is created through the outer instance. It is set
		// even when cover_image is missing, with its fields left at their defaults.
		FilmWorkerDetail.CoverImage coverImage = filmWorkerContentInfo.new CoverImage();
		if (cover_image != null) {
			coverImage.setRawVertical(cover_image.optString("raw_vertical"));
			coverImage.setSmallVertical(cover_image
					.optString("small_vertical"));
			coverImage
					.setThumbVertical(cover_image.optString("thumb_vertical"));
		}
		filmWorkerContentInfo.setCoverImage(coverImage);
		JSONArray alias_en = jsonObj.optJSONArray("alias_en");
		if (alias_en != null && alias_en.length() > 0) {
			List<String> strlist = new ArrayList<String>();
			for (int j = 0; j < alias_en.length(); j++) {
				strlist.add(alias_en.optString(j));
			}
			filmWorkerContentInfo.setAliasEn(strlist);
		}
		JSONArray occupation = jsonObj.optJSONArray("occupation");
		if (occupation != null && occupation.length() > 0) {
			List<String> strlist = new ArrayList<String>();
			for (int j = 0; j < occupation.length(); j++) {
				strlist.add(occupation.optString(j));
			}
			filmWorkerContentInfo.setOccupation(strlist);
		}
		JSONArray res_infos = jsonObj.optJSONArray("films");
		if (res_infos != null && res_infos.length() > 0) {
			List<FilmInfo> resInfoList = new ArrayList<FilmInfo>();
			for (int j = 0; j < res_infos.length(); j++) {
				JSONObject resInfo = res_infos.optJSONObject(j);
				FilmInfo filmInfo = parseFilm(resInfo);
				resInfoList.add(filmInfo);
			}
			filmWorkerContentInfo.setFilms(resInfoList);
		}
		JSONArray images = jsonObj.optJSONArray("images");
		if (images != null && images.length() > 0) {
			List<FilmWorkerPicInfo> picInfoList = new ArrayList<FilmWorkerPicInfo>();
			for (int j = 0; j < images.length(); j++) {
				JSONObject pic = images.optJSONObject(j);
				FilmWorkerPicInfo picInfo = parseFilmWorkerPic(pic);
				picInfoList.add(picInfo);
			}
			filmWorkerContentInfo.setImages(picInfoList);
		}
		return filmWorkerContentInfo;
	}

	public static FilmWorkerPicInfo parseFilmWorkerPic(JSONObject jsonObj) {

		FilmWorkerPicInfo filmWorkerPicInfo = new FilmWorkerPicInfo();
		filmWorkerPicInfo.setRaw(jsonObj.optString("raw", ""));
		filmWorkerPicInfo.setThumb(jsonObj.optString("thumb", ""));
		return filmWorkerPicInfo;
	}

	/**
	 * Maps an activity record. The resource parser is chosen by res_type, and by type when
	 * res_type is absent (-1): {"type":5} with no res_type uses 5. resInfo is null when
	 * parseResByType fails or meets an unknown code.
	 */
	public static ResourceRecord parseActivity(JSONObject jsonObj) {
		ResourceRecord info = new ResourceRecord();
		int res_type = jsonObj.optInt("res_type", -1);
		info.setResType(res_type);
		int type = jsonObj.optInt("type", -1);
		info.setType(type);
		info.setCategory(jsonObj.optInt("category"));
		info.setUpdateTime(jsonObj.optLong("update_time"));
		info.setCreateTime(jsonObj.optLong("create_time"));
		info.setFmid(jsonObj.optInt("fmid"));
		info.setUserId(jsonObj.optString("user_id"));
		info.setInfoId(jsonObj.optInt("info_id"));
		info.setResId(jsonObj.optInt("res_id"));
		if (res_type != -1) {
			info.setResInfo(parseResByType(jsonObj.optJSONObject("res_info"),
					res_type));
		} else {
			info.setResInfo(parseResByType(jsonObj.optJSONObject("res_info"),
					type));
		}
		return info;

	}

	/**
	 * Maps an image page, and the images list is set only when it is non-empty. Thumbnails come
	 * from "thumb" and fall back to the "1:1" key only when thumb is absent; a thumb key that is
	 * present but empty stays "".
	 */
	public static FilmImageListPage parseImageList(JSONObject jsonObj) {

		FilmImageListPage imageListPage = new FilmImageListPage();

		if (jsonObj.has("images")) {
			JSONArray images = jsonObj.optJSONArray("images");
			if (images != null && images.length() > 0) {
				List<FilmWorkerPicInfo> picInfoList = new ArrayList<FilmWorkerPicInfo>();
				for (int j = 0; j < images.length(); j++) {
					JSONObject pic = images.optJSONObject(j);
					FilmWorkerPicInfo picInfo = new FilmWorkerPicInfo();
					picInfo.setRaw(pic.optString("raw", ""));
					if (pic.has("thumb")) {
						picInfo.setThumb(pic.optString("thumb", ""));
					} else {
						picInfo.setThumb(pic.optString("1:1", ""));
					}

					picInfoList.add(picInfo);
				}
				imageListPage.setImages(picInfoList);
			}
		}
		imageListPage.setEnded(jsonObj.optBoolean("ended"));
		imageListPage.setListEnded(jsonObj.optBoolean("list_ended"));
		imageListPage.setLastId(jsonObj.optInt("last_id"));
		imageListPage.setCount(jsonObj.optInt("count"));
		return imageListPage;
	}

	/**
	 * Films are parsed in order, and a non-object entry adds null, because parseFilm returns null
	 * for it. count is set only when its key is present, and the end flag is read from "ended".
	 */
	public static FilmListPage parseFilmList(JSONObject jsonObj) {
		FilmListPage filmListPage = new FilmListPage();
		if (jsonObj.has("films")) {
			JSONArray films = jsonObj.optJSONArray("films");
			if (films != null && films.length() > 0) {
				List<FilmInfo> filmInfos = new ArrayList<FilmInfo>();
				for (int j = 0; j < films.length(); j++) {
					FilmInfo filmInfo = parseFilm(films.optJSONObject(j));
					filmInfos.add(filmInfo);
				}
				filmListPage.setFilms(filmInfos);
			}
		}
		filmListPage.setEnded(jsonObj.optBoolean("ended"));
		if (jsonObj.has("count")) {
			filmListPage.setCount(jsonObj.optInt("count"));
		}
		return filmListPage;
	}

	/**
	 * Same film loop as parseFilmList, but the end flag comes from "list_ended" and no count is
	 * read.
	 */
	public static FilmListState parseFilmPage(JSONObject jsonObj) {
		FilmListState filmListState = new FilmListState();
		if (jsonObj.has("films")) {
			JSONArray films = jsonObj.optJSONArray("films");
			if (films != null && films.length() > 0) {
				List<FilmInfo> filmInfos = new ArrayList<FilmInfo>();
				for (int j = 0; j < films.length(); j++) {
					FilmInfo filmInfo = parseFilm(films.optJSONObject(j));
					filmInfos.add(filmInfo);
				}
				filmListState.setFilms(filmInfos);
			}
		}
		filmListState.setEnded(jsonObj.optBoolean("list_ended"));
		return filmListState;
	}

	/**
	 * Builds a page of likes. items is set only when like_lists is non-empty, and each entry goes
	 * through parseLike.
	 */
	public static LikeList parseLikeLists(JSONObject jsonObj) {
		LikeList lists = new LikeList();
		if (jsonObj.has("like_lists")) {
			JSONArray list = jsonObj.optJSONArray("like_lists");
			if (list != null && list.length() > 0) {
				List<LikeItem> infos = new ArrayList<LikeItem>();
				for (int j = 0; j < list.length(); j++) {
					LikeItem info = parseLike(list.optJSONObject(j));
					infos.add(info);
				}
				lists.setItems(infos);
			}
		}
		lists.setListEnded(jsonObj.optBoolean("list_ended"));
		return lists;
	}

	/**
	 * Maps one like. res_id is read as an int and turned into text, so a missing id gives "0".
	 * Other fields are set only when their key exists, so skipped setters leave LikeItem's
	 * defaults. res_info is parsed with the like's own type and becomes null for unknown codes.
	 */
	public static LikeItem parseLike(JSONObject jsonObj) {
		LikeItem info = new LikeItem();
		info.setResId("" + jsonObj.optInt("res_id"));
		int type = jsonObj.optInt("type");
		info.setType(type);
		if (jsonObj.has("user_id")) {
			info.setUserId(jsonObj.optInt("user_id"));
		}
		if (jsonObj.has("version")) {
			info.setVersion(jsonObj.optInt("version"));
		}
		if (jsonObj.has("platform")) {
			info.setPlatform(jsonObj.optInt("platform"));
		}
		if (jsonObj.has("user_type")) {
			info.setUserType(jsonObj.optInt("user_type"));
		}
		if (jsonObj.has("res_info")) {
			info.setResInfo(parseResByType(jsonObj.optJSONObject("res_info"),
					type));
		}
		if (jsonObj.has("create_time")) {
			info.setCreateTime(jsonObj.optInt("create_time"));
		}
		if (jsonObj.has("id")) {
			info.setItemId(jsonObj.optInt("id"));
		}
		if (jsonObj.has("status")) {
			info.setStatus(jsonObj.optBoolean("status"));
		}
		return info;
	}

	/**
	 * Every counter defaults to -1 when absent, so a real 0 can be told apart. res_id is read as a
	 * long and then turned into text.
	 */
	public static InteractionStats parseInteractionStats(JSONObject jsonObj) {
		InteractionStats info = new InteractionStats();
		info.resId = "" + jsonObj.optLong("res_id");
		info.type = jsonObj.optInt("type");
		info.likeCnt = jsonObj.optInt("like_cnt", -1);
		info.shareCnt = jsonObj.optInt("share_cnt", -1);
		info.commentCnt = jsonObj.optInt("comment_cnt", -1);
		info.favoriteCnt = jsonObj.optInt("favorite_cnt", -1);
		info.playCnt = jsonObj.optInt("play_cnt", -1);
		info.askNum = jsonObj.optInt("ask_num", -1);
		info.answerNum = jsonObj.optInt("answer_num", -1);
		info.viewedCnt = jsonObj.optInt("viewed_cnt", -1);
		info.wanttoseeCnt = jsonObj.optInt("wanttosee_cnt", -1);
		return info;
	}
	
	/**
	 * Fills the cast-screen choices from one publish-file object, parsing it twice: "files" into
	 * files and filesMask, and "files_mp4" into publishFiles and publishFilesMask. When idx is
	 * missing, both parses return null and the selector is left unchanged; the method returns true
	 * in every case.
	 */
	public static boolean fillCastVideo(JSONObject jsonObj,PlayFileSelector castVideoInfo){
		PublishFile filesm3u8 = parsePublishFile(jsonObj, "files");
		PublishFile filesmp4 = parsePublishFile(jsonObj, "files_mp4");
		if(filesm3u8!=null){
			castVideoInfo.files =filesm3u8.publish_file_details;
			castVideoInfo.filesMask = filesm3u8.resolution;
		}
		
		if(filesmp4!=null){
			castVideoInfo.publishFiles=filesmp4.publish_file_details;
			castVideoInfo.publishFilesMask = filesmp4.resolution;
		}
		return true;
	}

	/**
	 * Maps a curiousness item, and a null object yields an empty one. film_infos entries that are
	 * not objects are skipped, and userInfo is always non-null.
	 */
	public static CuriousnessInfo parseCuriousness(
			JSONObject jsonObject) {
		CuriousnessInfo curiousnessInfo = new CuriousnessInfo();
		if (jsonObject != null) {
			curiousnessInfo.createTime = jsonObject.optLong("create_time");
			curiousnessInfo.editTime = jsonObject.optLong("edit_time");
			curiousnessInfo.commentCount = jsonObject.optInt("comment_cnt");
			curiousnessInfo.likeCount = jsonObject.optInt("like_cnt");
			curiousnessInfo.filmId = jsonObject.optString("film_id");
			curiousnessInfo.filmName = jsonObject.optString("film_name");
			curiousnessInfo.isDeleted = jsonObject.optInt("is_deleted");
			curiousnessInfo.authorId = jsonObject.optString("user_id");
			curiousnessInfo.status = jsonObject.optInt("status");
			curiousnessInfo.extra = jsonObject.optString("");
			curiousnessInfo.content = jsonObject.optString("content");
			curiousnessInfo.title = jsonObject.optString("title");
			curiousnessInfo.platform = jsonObject.optString("platform");
			curiousnessInfo.id = jsonObject.optString("id");
			curiousnessInfo.followCount = jsonObject.optInt("ask_num");
			curiousnessInfo.answerCount = jsonObject.optInt("answer_num");
			// what the busis store under (15, resId): count as the answers, state as the follows
			curiousnessInfo.resId = curiousnessInfo.id;
			curiousnessInfo.count = curiousnessInfo.answerCount;
			curiousnessInfo.state = curiousnessInfo.followCount;
			curiousnessInfo.shareUrl = jsonObject.optString("share_url");
			JSONArray filmInfos = jsonObject.optJSONArray("film_infos");
			for (int k = 0; filmInfos != null && k < filmInfos.length(); k++) {
				JSONObject filmInfoJsobj = filmInfos.optJSONObject(k);
				if (filmInfoJsobj != null) {
					FilmInfo filmInfo = parseFilm(filmInfoJsobj);
					curiousnessInfo.relatedFilms.add(filmInfo);
				}
			}
			curiousnessInfo.userInfo = parseUserInfo(jsonObject
					.optJSONObject("user_info"));
			JSONArray images = jsonObject.optJSONArray("images");
			if (images != null) {
				for (int i = 0; i < images.length(); i++) {
					curiousnessInfo.images.add(images.optString(i));
				}
			}
			JSONObject resInfo = jsonObject.optJSONObject("res_info");
			if (resInfo != null) {
				// When both res_info and film_info are present, film_info is parsed last and its
				// film wins.
				curiousnessInfo.film = parseFilm(resInfo);
			}
			
			JSONObject filmobject = jsonObject.optJSONObject("film_info");
			if (filmobject != null) {
				curiousnessInfo.film = parseFilm(filmobject);
			}
		}

		return curiousnessInfo;

	}

	/**
	 * Creates one ComponentInfo per manifest entry, in order, and returns an empty list when
	 * manifest is missing or empty.
	 */
	public static List<ComponentInfo> parseModels(JSONObject jsonObject) {
		List<ComponentInfo> modelInfos = new ArrayList<ComponentInfo>();
		if (jsonObject != null) {
			JSONArray manifestArray = jsonObject.optJSONArray("manifest");
			if (manifestArray != null && manifestArray.length() > 0) {
				for (int i = 0; i < manifestArray.length(); i++) {
					JSONObject json = manifestArray.optJSONObject(i);
					ComponentInfo info = new ComponentInfo();
					info.setPriority(json.optInt("priority"));
					info.setCompType(json.optString("comp_type"));
					info.setInterfaceUrl(json.optString("interface"));
					info.setTmplId(json.optString("tmpl_id"));
					info.setName(json.optString("name"));
					info.setMiniVer(json.optString("mini_ver"));
					info.setArgs(json.optString("args"));
					modelInfos.add(info);
				}
			}
		}
		return modelInfos;
	}

	/**
	 * Creates one MessageItem per news entry, in order; images is kept as a single string.
	 */
	public static List<MessageItem> parseNews(JSONObject jsonObject) {
		List<MessageItem> lists = new ArrayList<MessageItem>();
		if (jsonObject != null) {
			JSONArray newsArray = jsonObject.optJSONArray("news");
			if (newsArray != null && newsArray.length() > 0) {
				for (int i = 0; i < newsArray.length(); i++) {
					JSONObject json = newsArray.optJSONObject(i);
					MessageItem info = new MessageItem();
					info.setId(json.optInt("id"));
					info.setTitle(json.optString("title"));
					info.setContent(json.optString("content"));
					info.setImages(json.optString("images"));
					info.setCreateTime(json.optLong("create_time"));
					info.setShareLink(json.optString("share_link"));
					info.setImgType(json.optInt("img_type"));
					lists.add(info);
				}
			}
		}
		return lists;
	}

	/**
	 * Creates one CollectionInfo per columns entry. bg_image is read as an int here but as a
	 * string in parseColumnDetail.
	 */
	public static List<CollectionInfo> parseColumns(JSONObject jsonObject) {
		List<CollectionInfo> lists = new ArrayList<CollectionInfo>();
		if (jsonObject != null) {
			JSONArray columnsArray = jsonObject.optJSONArray("columns");
			if (columnsArray != null && columnsArray.length() > 0) {
				for (int i = 0; i < columnsArray.length(); i++) {
					JSONObject json = columnsArray.optJSONObject(i);
					CollectionInfo info = new CollectionInfo();
					info.setName(json.optString("name"));
					info.setCollectionId(json.optInt("scid"));
					info.setDesc(json.optString("desc"));
					info.setCoverImage(json.optString("cover_image"));
					info.setBgImageId(json.optInt("bg_image"));
					info.setCreateTime(json.optInt("create_time"));
					info.setUpdateTime(json.optInt("update_time"));
					lists.add(info);
				}
			}
		}
		return lists;
	}

	/**
	 * Maps a column together with its block. Block entries are kept only for articles, film cards
	 * and user videos, each parsed from the entry's nested res_info, and other types are dropped.
	 * Once the column object is non-null, block_info must be present, because its fields are read
	 * without a check.
	 */
	public static CollectionDetail parseColumnDetail(JSONObject jsonObject) {
		CollectionDetail columnDetail = new CollectionDetail();
		if (jsonObject != null) {
			columnDetail.setCollectionId(jsonObject.optInt("scid"));
			columnDetail.setName(jsonObject.optString("name"));
			columnDetail.setDesc(jsonObject.optString("desc"));
			columnDetail.setCoverImage(jsonObject.optString("cover_image"));
			columnDetail.setBgImage(jsonObject.optString("bg_image"));
			columnDetail.setCreateTime(jsonObject.optInt("create_time"));
			columnDetail.setUpdateTime(jsonObject.optInt("update_time"));
			JSONObject block_info_json = jsonObject.optJSONObject("block_info");
			BlockInfo blockInfo = new BlockInfo();
			blockInfo.setBlockId(block_info_json.optInt("block_id"));
			blockInfo.setName(block_info_json.optString("name"));
			blockInfo.setBlockType(block_info_json.optInt("type"));
			blockInfo.setCategory(block_info_json.optInt("category"));
			blockInfo.setVideoType(block_info_json.optInt("videotype"));
			blockInfo.setFullInfo(block_info_json.optBoolean("fullinfo"));
			blockInfo.setListEnded(block_info_json.optBoolean("list_ended"));
			blockInfo.setFlags(block_info_json.optString("flags"));
			List<BaseData> list = new ArrayList<BaseData>();
			JSONArray resInfos = block_info_json.optJSONArray("res_infos");
			if (resInfos != null && resInfos.length() > 0) {
				for (int i = 0; i < resInfos.length(); i++) {
					int type = resInfos.optJSONObject(i).optInt("type");
					switch (type) {
					case BaseData.RES_TYPE_ARTICLE:
						list.add(parseArticle(resInfos.optJSONObject(i)
								.optJSONObject("res_info")));
						break;
					case BaseData.RES_TYPE_FILM_CARD:
						list.add(parseFilmCard(resInfos.optJSONObject(i)
								.optJSONObject("res_info")));
						break;
					case BaseData.RES_TYPE_USER_VIDEO:
						list.add(parseUserVideoFull(resInfos.optJSONObject(i)
								.optJSONObject("res_info")));
						break;
					default:
						break;

					}
				}
			}
			blockInfo.setResInfos(list);
			columnDetail.setBlockInfo(blockInfo);
		}
		return columnDetail;
	}
	
	/**
	 * Maps recommendation slots, each with a BlockInfo built from its resinfo. When resinfo has an
	 * "ads" key, its entries go through parseResByType with the slot's outer type, and nulls are
	 * dropped. Otherwise, res_infos entries go through parseColumnFilm. An "ads" key holding an
	 * empty array leaves resInfos unset, and res_infos is not consulted.
	 */
	public static List<LayoutItem> parseRecommends(JSONObject jsonObject) {
		List<LayoutItem> lists = new ArrayList<LayoutItem>();
		if (jsonObject != null) {
			JSONArray recommendsArray = jsonObject.optJSONArray("recommends");
			if (recommendsArray != null && recommendsArray.length() > 0) {
				for (int i = 0; i < recommendsArray.length(); i++) {
					JSONObject json = recommendsArray.optJSONObject(i);
					LayoutItem info = new LayoutItem();
					int tpye  = json.optInt("type");
					info.setType(tpye);
					info.setResId(json.optInt("res_id"));
					info.setPriority(json.optInt("priority"));
					info.setLayoutType(json.optString("layout_type"));
					JSONObject jsonRes = json.optJSONObject("resinfo");
					BlockInfo content = new BlockInfo();
					content.setBlockId(jsonRes.optInt("block_id"));
					content.setName(jsonRes.optString("name"));
					int res_type = jsonRes.optInt("type");
					content.setBlockType(res_type);
					content.setCategory(jsonRes.optInt("category"));
					int videotype = jsonRes.optInt("videotype");
					content.setVideoType(videotype);
					content.setPriority(jsonRes.optInt("priority"));
					content.setFlags(jsonRes.optString("flags"));
					content.setListEnded(jsonRes.optBoolean("list_ended"));
					if (jsonRes.has("ads")) {
						JSONArray ads = jsonRes.optJSONArray("ads");
						if (ads!=null&&ads.length() > 0) {
							List<BaseData> list = new ArrayList<BaseData>();
							for (int j = 0; j < ads.length(); j++) {
								JSONObject item = ads.optJSONObject(j);
								BaseData adInfo = parseResByType(item,tpye);
								if (adInfo!=null) {
									list.add(adInfo);
								}
							}
							content.setResInfos(list);
						}
						
					} else {
							JSONArray films = jsonRes.optJSONArray("res_infos");
							if (films!=null&&films.length() > 0) {
								List<BaseData> list = new ArrayList<BaseData>();
								for (int j = 0; j < films.length(); j++) {
									JSONObject item = films.optJSONObject(j);
									item.optInt("res_type");
									BaseData filmInfo = parseColumnFilm(item);
									if (filmInfo!=null) {
										list.add(filmInfo);
									}
								}
								content.setResInfos(list);
							}
					}
					info.setResInfo(content);
					lists.add(info);
				}
			}
		}
		return lists;
	}

	/**
	 * Defaults here are 0 and "", unlike parseAds, which uses -1 for missing numbers.
	 */
	public static AdsInfo parseAdsColumn(JSONObject item) {
		AdsInfo adsInfo = new AdsInfo();
		adsInfo.setName(item.optString("name"));
		adsInfo.setImg(item.optString("img"));
		adsInfo.setUrl(item.optString("url"));
		adsInfo.setConfigType(item.optInt("config_type"));
		adsInfo.setSkey(item.optString("skey"));
		adsInfo.setDesc(item.optString("desc"));
		adsInfo.setUrlType(item.optInt("url_type"));
		adsInfo.setId(item.optInt("id"));
		return adsInfo;
	}

	/**
	 * Returns an empty MediaInfo for null input. The numeric reads use optInt and optLong, so
	 * non-numeric values become 0.
	 */
	public static MediaInfo parseColumnInfo(JSONObject item) {
		MediaInfo columnDetail = new MediaInfo();
		if (item != null) {
			columnDetail.url = item.optString("name");
			columnDetail.title = item.optString("bg_image");
			columnDetail.format = item.optString("cover_image");
			columnDetail.path = item.optString("desc");
			columnDetail.width = item.optInt("desc");
			columnDetail.height = item.optInt("scid");
			columnDetail.id = item.optLong("update_time");
			columnDetail.size = item.optLong("create_time");
			columnDetail.duration = item.optLong("priority");
		}
		
		return columnDetail;
	}
	
	/**
	 * Image ratios are set only when their keys exist, so the setters otherwise leave
	 * RecommendItem's defaults.
	 */
	public static RecommendItem parseColumnFilm(JSONObject item) {
		RecommendItem columnFilm = new RecommendItem();
		columnFilm.setRecommend(item.optString("recommend"));
		columnFilm.setResId(item.optInt("res_id"));
		columnFilm.setType(item.optInt("type"));
		columnFilm.setResName(item.optString("res_name"));
		columnFilm.setUrl(item.optString("url"));
		columnFilm.setEpisodesStr(item.optString("episodes_str"));
		columnFilm.setCategory(item.optInt("category"));
		JSONObject jsonObject = item.optJSONObject("images_phone");
		if (jsonObject!=null) {
			if (jsonObject.has("16:9")) {
				columnFilm.setImage16x9(jsonObject.optString("16:9"));
			}
			if (jsonObject.has("3:4")) {
				columnFilm.setImage3x4(jsonObject.optString("3:4"));
			}
		}
		return columnFilm;
	}

	/**
	 * 解析社区用户activity列表
	 */
	public static List<ResourceItem> parseCommunityList(JSONArray activityArray) {
		// The whole loop sits in one try, so a JSONException stops parsing and the items collected
		// so far are returned. Entries without res_info, or with an unknown type, are skipped.
		// Each item kept holds the parsed resource, the user info when present, and the activity
		// fields.
		List<ResourceItem> list = new ArrayList<ResourceItem>();
		if (activityArray == null || activityArray.length() == 0)
			return list;

		try {
			for (int i = 0; i < activityArray.length(); i++) {
				JSONObject item = activityArray.getJSONObject(i);
				ResourceItem communityBaseData = new ResourceItem();
				communityBaseData.setType(item
						.optInt("type", -1));
				communityBaseData
						.setPriority(item.optString("priority"));
				communityBaseData.setResId(item.optString("res_id"));
				communityBaseData.setTlid(item.optString("tlid"));
				communityBaseData.setActivityType(item.optInt("activity_type",
						-1));
				communityBaseData.setCreateTime(item.optLong("create_time"));
				JSONObject userInfoJs = item.optJSONObject("user_info");
				if (userInfoJs != null)
					communityBaseData.setUserInfo(parseUserInfo(userInfoJs));

				JSONObject res_info = item.optJSONObject("res_info");
				if (res_info == null)
					continue;

				switch (communityBaseData.getType()) {
				case BaseData.RES_TYPE_ARTICLE:
					communityBaseData.setBaseData(parseArticle(res_info));
					break;
				case BaseData.RES_TYPE_COMMENT:
					CommentInfo commentInfo = parseComment(res_info, true);
					// For activity_type 1 with a film reference, the comment's own nested res_info
					// is parsed as the film it is about.
					if (commentInfo != null
							&& communityBaseData.getActivityType() == 1
							&& commentInfo.refType == BaseData.RES_TYPE_FILM) {
						JSONObject sub_res_info = res_info.optJSONObject("res_info");
						if (commentInfo != null && sub_res_info != null)
							commentInfo.resource = parseFilm(sub_res_info);
						communityBaseData.setBaseData(commentInfo);
					}

					break;
				case BaseData.RES_TYPE_FILM:
					JSONArray comments_infos = null;
					// A film's comments are stored in FilmBundle.guests. getJSONArray throws if
					// comments exists but is not an array, and that ends the whole list.
					if (item.has("comments")) {
						comments_infos = item.getJSONArray("comments");
					}
					FilmBundle fcInfo = new FilmBundle();
					fcInfo.filmInfo = parseFilm(res_info);
					if (comments_infos != null) {
						List<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
						for (int j = 0; j < comments_infos.length(); j++) {
							CommentInfo filmComment = parseComment(
									comments_infos.getJSONObject(j), false);
							commentInfos.add(filmComment);
						}
						fcInfo.guests = commentInfos;
					}
					communityBaseData.setBaseData(fcInfo);
					break;
				case BaseData.RES_TYPE_FILM_CARD:
					RecommendFilmList filmCardInfo = parseFilmCard(res_info);
					List<FilmInfo> filmInfos = new ArrayList<FilmInfo>();
					// The film_infos at item level replace the card's own films when present;
					// otherwise the card keeps the films parseFilmCard found.
					JSONArray filmArray = item
							.optJSONArray("film_infos");
					if (filmArray != null) {
						for (int k = 0; k < filmArray.length(); k++) {
							JSONObject filmJsobj = filmArray.getJSONObject(k);

							FilmInfo filmInfo = parseFilm(filmJsobj);
							filmInfos.add(filmInfo);
						}
						filmCardInfo.filmInfos = filmInfos;
					}

					communityBaseData.setBaseData(filmCardInfo);
					break;
				case BaseData.RES_TYPE_USER_VIDEO:
					communityBaseData.setBaseData(parseUserVideoFull(res_info));
					break;
				case BaseData.RES_TYPE_SHORT_COMMENT:
					ShortCommentDetail shortCommentDetail = parseShortCommentDetail(res_info);
					communityBaseData.setBaseData(shortCommentDetail);
					break;
				case BaseData.RES_TYPE_CURIOUSNESS:
					CuriousnessInfo curiousInfo = parseCuriousness(res_info);
					communityBaseData.setBaseData(curiousInfo);
					break;
				default:
					continue;
				}
				// a comment is filled only when it is on a film: others are skipped
				if (communityBaseData.getBaseData() == null)
					continue;

				list.add(communityBaseData);
				Log.i("CommunityActivitiesFragment",
						"communityBaseData.getType() = "
								+ communityBaseData.getType() + "  list.size() = "
								+ list.size());
			}
		} catch (JSONException e) {
		}

		return list;

	}

	/**
	 * Only opt lookups are used, so missing keys give "", 0 and false.
	 */
	public static ActionResult parseAskInfo(JSONObject data) {
		ActionResult askInfo = new ActionResult();
		askInfo.message = data.optString("res_id");
		askInfo.code = data.optInt("type");
		askInfo.success = data.optBoolean("status");
		return askInfo;
	}

	/**
	 * Returns an empty ResIdInfo for null input, so parseTypeData can test resId without first
	 * checking the object for null.
	 */
	public static ResIdInfo parseRelatedRes(
			JSONObject jsonObject) {
		ResIdInfo typeData = new ResIdInfo();
		if (jsonObject != null) {
			typeData.resId = jsonObject.optString("res_id");
			typeData.type = jsonObject.optInt("type");
		}
		return typeData;
	}

	/**
	 * Maps an awards page, and items is set only when awards is an array. The two totals are read
	 * from the keys awards_times and nonimation_times, spelled as in the response.
	 */
	public static AwardList parseAwards(JSONObject jsonObject) {
		AwardList awardsContentInfo = new AwardList();
		if (jsonObject != null) {
			JSONArray array = jsonObject.optJSONArray("awards");
			if (array != null) {
				List<AwardCategory> awards = new ArrayList<AwardCategory>();
				for (int k = 0; k < array.length(); k++) {
					awards.add(parseAwardInfo(array.optJSONObject(k)));
				}
				awardsContentInfo.items = awards;
			}

			awardsContentInfo.total = jsonObject.optInt("awards_times");
			awardsContentInfo.count = jsonObject.optInt("nonimation_times");
		}
		return awardsContentInfo;
	}

	/**
	 * prizes is an array of arrays, flattened into one list: [[a,b],[c]] gives three items in that
	 * order, and groups that are not arrays are skipped. detail is null when filminfo is missing,
	 * because parseFilm returns null for it.
	 */
	public static AwardCategory parseAwardInfo(JSONObject jsonObject) {
		AwardCategory awardsInfo = new AwardCategory();
		if (jsonObject != null) {
			JSONArray array = jsonObject.optJSONArray("prizes");
			if (array != null) {
				List<AwardItem> awards = new ArrayList<AwardItem>();
				for (int i = 0; i < array.length(); i++) {
					JSONArray prizeGroup = array.optJSONArray(i);
					if (prizeGroup != null) {
						for (int k = 0; k < prizeGroup.length(); k++) {
							JSONObject json = prizeGroup.optJSONObject(k);
							AwardItem info = new AwardItem();
							info.detail =parseFilm(json.optJSONObject("filminfo"));
							info.year = json.optInt("year");
							info.order = json.optInt("filmid");
							info.name = json.optString("sub_award");
							info.type = json.optString("status");
							info.rank = json.optInt("session");

							awards.add(info);
						}
					}
				}

				awardsInfo.items = awards;

			}
			awardsInfo.name = jsonObject.optString("name_en");
			awardsInfo.image = jsonObject.optString("name_zh");
			awardsInfo.description = jsonObject.optString("cover");
			awardsInfo.id = jsonObject.optInt("awards_times");
			awardsInfo.count = jsonObject.optInt("nonimation_times");
		}
		return awardsInfo;
	}

	/**
	 * Creates one CreditEntry per entry. res_info, when present, goes through parsePublishFileEx
	 * with "files", so target keeps its resolution details.
	 */
	public static List<BaseData> parseChaseList(JSONArray jsonArray) {
		List<BaseData> list = new ArrayList<BaseData>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			CreditEntry info = new CreditEntry();
			info.id = jsonObject.optInt("type");
			info.order = jsonObject.optInt("res_id");
			info.kind = jsonObject.optInt("category");
			info.name = jsonObject.optString("vid");
			info.image = jsonObject.optString("url");
			JSONObject res_infos = jsonObject.optJSONObject("res_info");
			if (res_infos != null) {
				info.target = parsePublishFileEx(res_infos, "files");
			}
			list.add(info);
		}
		return list;
	}

	/**
	 * Maps a chase-film page and its modules. Each module's type selects the parseResList branch
	 * for its res_infos, and items stays unset when res_infos is missing.
	 */
	public static CreditGroup parseChaseFilm(JSONObject jsonObject) {
		CreditGroup chaseFilmContentInfo = new CreditGroup();
		if (jsonObject != null) {
			chaseFilmContentInfo.id = jsonObject.optInt("sid");
			chaseFilmContentInfo.count = jsonObject.optInt("type");
			chaseFilmContentInfo.title = jsonObject.optString("name");
			chaseFilmContentInfo.order = jsonObject.optInt("status");
			JSONArray module_list = jsonObject.optJSONArray("module_list");
			if (module_list != null) {
				List<ChaseFilmModelInfo> models = new ArrayList<ChaseFilmModelInfo>();
				for (int i = 0; i < module_list.length(); i++) {
					JSONObject jsonModel = module_list.optJSONObject(i);
					ChaseFilmModelInfo modelInfo = new ChaseFilmModelInfo();
					modelInfo.modelType = jsonModel.optInt("type");
					modelInfo.sid = jsonModel.optInt("mid");
					modelInfo.name = jsonModel.optString("name");
					modelInfo.title = jsonModel.optString("title");
					modelInfo.platform = jsonModel.optString("platform");
					modelInfo.updateTip = jsonModel.optString("update_tip");
					modelInfo.coverImage = jsonModel.optString("cover_image");
					JSONObject res_num_map = jsonModel
							.optJSONObject("res_num_map");
					if (res_num_map != null) {
						modelInfo.count = res_num_map.optInt("res_num");
					}
					modelInfo.subjectType = jsonModel.optInt("subject_type");
					JSONArray res_list = jsonModel.optJSONArray("res_infos");
					if (res_list != null) {
						modelInfo.items = parseResList(modelInfo.modelType,
								res_list);
					}
					models.add(modelInfo);
				}
				chaseFilmContentInfo.members = models;
			}
		}
		return chaseFilmContentInfo;
	}

	/**
	 * Parses a module's resources by module type: 1 and 2 give films, 3 chase entries, 4
	 * activities, 5 pictures, 6 film cards and 8 credit details. Any other type, including 7,
	 * returns null rather than an empty list.
	 */
	public static List<BaseData> parseResList(int type, JSONArray jsonArray) {
		List<BaseData> list = null;
		switch (type) {
		case 1: {
			list = new ArrayList<BaseData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject != null) {
					list.add(parseFilm(jsonObject));
				}
			}
		}
			break;
		case 2: {
			list = new ArrayList<BaseData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject != null) {
					list.add(parseFilm(jsonObject));
				}
			}
		}
			break;
		case 3: {
			list = parseChaseList(jsonArray);
		}
			break;
		case 4: {
			list = new ArrayList<BaseData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				ResourceRecord activity = parseActivity(jsonArray
						.optJSONObject(i));
				list.add(activity);
			}
		}
			break;
		case 5: {
			list = new ArrayList<BaseData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonPic = jsonArray.optJSONObject(i);
				// This branch stops at the first non-object entry instead of skipping it: [pic,
				// null, pic] gives one picture.
				if (jsonPic == null)
					break;

				FilmWorkerPicInfo filmWorkerPicInfo = new FilmWorkerPicInfo();
				filmWorkerPicInfo.setRaw(jsonPic.optString("raw", ""));
				// The thumbnail comes from the "1:1" key here, not from "thumb".
				filmWorkerPicInfo.setThumb(jsonPic.optString("1:1", ""));
				list.add(filmWorkerPicInfo);

			}

		}
			break;
		case 6: {
			list = new ArrayList<BaseData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(parseFilmCard(jsonArray.optJSONObject(i)));

			}

		}
			break;
		case 8: {
			list = new ArrayList<BaseData>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				CreditDetail credit = new CreditDetail();
				credit.id = json.optInt("periods");
				credit.name = json.optString("periods_str");// 期数
				credit.level = json.optInt("guest");
				// parseGuest never returns null, so info is always set. Special guests below are
				// built as in parseFilm, but aliases and occupations are read with optString, so
				// only getJSONObject can drop a guest.
				credit.info = parseGuest(json.optJSONObject("guest_info"));
				credit.role = json.optString("filmmaker_award");
				credit.avatar = json.optString("filmmaker_comment");
				// 特别嘉宾列表
				JSONArray special_guest = json.optJSONArray("special_guest");
				if (special_guest != null && special_guest.length() > 0) {
					for (int j = 0; j < special_guest.length(); j++) {
						JSONObject jiabin;
						try {
							jiabin = special_guest.getJSONObject(j);
							SpecialGuest specialGuest = new SpecialGuest();
							specialGuest.name = jiabin.optString("name", "");
							specialGuest.fmid = jiabin.optInt("fmid", -1);
							JSONObject cover_image = jiabin
									.optJSONObject("cover_image");
							if (cover_image != null) {
								specialGuest.raw_vertical = cover_image
										.optString("raw_vertical", "");
								specialGuest.small_vertical = cover_image
										.optString("small_vertical", "");
								specialGuest.thumb_vertical = cover_image
										.optString("thumb_vertical", "");
							}
							JSONArray alias_en = jiabin
									.optJSONArray("alias_en");
							if (alias_en != null && alias_en.length() > 0) {
								List<String> strlist = new ArrayList<String>();
								for (int k = 0; k < alias_en.length(); k++) {
									strlist.add(alias_en.optString(k));
								}
								specialGuest.alias_en = strlist;
							}
							JSONArray occupation = jiabin
									.optJSONArray("occupation");
							if (occupation != null && occupation.length() > 0) {
								List<String> strlist = new ArrayList<String>();
								for (int k = 0; k < occupation.length(); k++) {
									strlist.add(occupation.optString(k));
								}
								specialGuest.occupation = strlist;
							}
							credit.guests.add(specialGuest);
						} catch (JSONException e) {
							e.printStackTrace();

						}

					}
				}

				// The two guest image strings default to "" and are set only when guest_images
				// exists.
				JSONObject guest_images = json.optJSONObject("guest_images");
				if (guest_images != null) {
					credit.intro = guest_images.optString("10:9", "");
					credit.extra = guest_images.optString("12:17", "");
				}
				list.add(credit);
			}

		}
			break;

		default:
			break;

		}
		return list;
	}

}
