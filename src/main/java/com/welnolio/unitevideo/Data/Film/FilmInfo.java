/*
 * Holds one title's metadata (names, category, credits, ratings, episode counts, images and
 * several lists of playable files) and moves it across Android Parcels. writeToParcel and the
 * CREATOR read must handle the same fields in the same order with matching types; adding, removing
 * or reordering a field on one side makes every later read return the wrong data. Several fields
 * do not travel: video_status, periods, periods_str, comment, filmmaker_comment, filmmaker_award,
 * both guest_image strings, director_ex, actor_ex, comment_cnt, guestInfo, films, guest_id,
 * scene_picture and special_guest_list. After unparceling, these keep their defaults.
 */
package com.welnolio.unitevideo.Data.Film;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Video.InterviewFiles;
import com.welnolio.unitevideo.Data.Video.PublishFile;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Data.Video.SimpleImage;
import com.welnolio.unitevideo.Data.Video.ThirdFile;
import com.welnolio.unitevideo.Data.Video.VideoFlag;

import java.util.ArrayList;
import java.util.List;

public class FilmInfo extends BaseData implements Parcelable {

	public static final int FILM_VIDEO_STATUS_OTHERSOURCE = 0;//非资源库
	public static final int FILM_VIDEO_STATUS_FILMSOURCE = 1;//资源库
	/**
	 * 电影
	 */
	public static final int FILM_CATEGORY_MOVIE = 1;
	/**
	 * 电视剧
	 */
	public static final int FILM_CATEGORY_TV = 2;
	/**
	 * 综艺
	 */
	public static final int FILM_CATEGORY_VARIETY = 3;
	/**
	 * 动画
	 */
	public static final int FILM_CATEGORY_CARTOON = 4;
	/**
	 * 90分钟以下视频
	 */
	public static final int FILM_CATEGORY_MIN_VIDEO = 5;
	/**
	 * 纪录片
	 */
	public static final int FILM_CATEGORY_DOCUMENT = 6;
	/**
	 * 访谈
	 */
	public static final int FILM_CATEGORY_INTERVIEW = 7;
	public static final int FILM_CATEGORY_INTERVIEWS = 1007;
	/**
	 * 网剧
	 */
	public static final int FILM_CATEGORY_WEBISOBES = 8;
	/**
	 * 未知
	 */
	public static final int FILM_CATEGORY_UNDEFINED = 100;

	/**
	 * Value 2 matches the source_type field comment below and is PlayFileSelector's default
	 * fileType.
	 */
	public static final int FILM_SOURCE_TYPE_THIRD_VIDEO = 2;    // 第三方视频

	/**
	 * 视频来源
	 */
	public int video_status;
	/**
	 * 第几期
	 */
	public int periods;
	public List<FilmWorkerInfo> director_ex = new ArrayList<FilmWorkerInfo>();//导演
	public List<FilmWorkerInfo> actor_ex = new ArrayList<FilmWorkerInfo>();//演员

	/**
	 * 标题图片
	 */
	public SimpleImage simpleImage = new SimpleImage();

	public String periods_str = "";
	public String comment = "";
	public String short_title = "";
	public String filmmaker_comment = "";
	public String filmmaker_award = "";
	public String guest_image_10_9 = "";
	public String guest_image_12_17 = "";

    /**
     * The anonymous class implements the raw Creator type, so its overrides return Object and
     * Object[] and hand off to the typed helpers readFilmInfo and newFilmInfoArray.
     */
    public static final Parcelable.Creator<FilmInfo> CREATOR = new Creator() {
        @RequiresApi(api = 23)
        public FilmInfo readFilmInfo(Parcel source) {
            // Starts from a new FilmInfo, so every field not read below keeps its initializer or
            // constructor default.
            FilmInfo pf = new FilmInfo();
            pf.fid = source.readInt();
            pf.name = source.readString();
            pf.nameH = source.readString();
            // readStringList reads into the list object the field initializer already created, so
            // alias, type, tag, director, actor, area and language must be non-null at this point.
            source.readStringList(pf.alias);
            pf.desc = source.readString();
            pf.recommend = source.readString();
            pf.category = source.readInt();
            source.readStringList(pf.type);
            source.readStringList(pf.tag);
            pf.resolution = source.readString();
            source.readStringList(pf.director);
            source.readStringList(pf.actor);
            pf.pubdate = source.readInt();
            source.readStringList(pf.area);
            pf.doubanid = source.readInt();
            pf.pingfen = source.readDouble();
            pf.source_type = source.readInt();
            pf.thumb_url = source.readString();
            source.readStringList(pf.language);
            pf.total_number = source.readInt();
            pf.num_comments = source.readInt();
            pf.priority = source.readInt();
            pf.share_url = source.readString();
            pf.thumb_url_horizontal = source.readString();
            pf.thumb_url_vertical = source.readString();
            pf.raw_url_horizontal = source.readString();
            pf.raw_url_vertical = source.readString();
            // Each typed list is read with its element type's CREATOR and in write order;
            // publish_filesEx and partner_files both use PublishFileEx.CREATOR, matching what
            // writeToParcel sends for them.
            source.readTypedList(pf.publish_files, PublishFile.CREATOR);
            source.readTypedList(pf.publish_filesEx, PublishFileEx.CREATOR);
            source.readTypedList(pf.partner_files, PublishFileEx.CREATOR);
            source.readTypedList(pf.interview_files, InterviewFiles.CREATOR);
			source.readTypedList(pf.third_Files, ThirdFile.CREATOR);
            pf.imdb_rating = source.readDouble();
            pf.tom_critics = source.readInt();
            pf.tom_audience = source.readInt();
            pf.episodes = source.readInt();
            pf.episodes_ok = source.readInt();
            pf.episodes_per_time = source.readInt();
            pf.update_frequency = source.readString();
            pf.episodes_str = source.readString();
            pf.url = source.readString();
            pf.keyword = source.readString();
            source.readTypedList(pf.scripter, FilmWorkerInfo.CREATOR);
            pf.vid = source.readString();
            pf.play_cnt = source.readInt();
            pf.like_cnt = source.readInt();
			pf.goto_url = source.readString();

			// readParcelable needs a class loader that can find VideoFlag. A null written by
			// writeParcelable reads back as null and replaces the constructor's VideoFlag.
			pf.flags = source.readParcelable(VideoFlag.class.getClassLoader());

			pf.simpleImage = source.readParcelable(SimpleImage.class.getClassLoader());

			pf.short_title = source.readString();

			// Parcel order follows writeToParcel, not declaration order: collect_cnt is read last,
			// after goto_url, flags, simpleImage and short_title.
			pf.collect_cnt = source.readInt();
            return pf;
        }

		public FilmInfo[] newFilmInfoArray(int size) {
			return new FilmInfo[size];
		}

        @Override
        @RequiresApi(api = 23)
        public Object createFromParcel(Parcel parcel) {
            return readFilmInfo(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return newFilmInfoArray(size);
        }
    };

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special contents are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the layout that readFilmInfo replays. For example,
		// num_comments sits between total_number and priority on both sides, though it is declared
		// far below them.
		dest.writeInt(fid);
		dest.writeString(name);
		dest.writeString(nameH);
		dest.writeStringList(alias);
		dest.writeString(desc);
		dest.writeString(recommend);
		dest.writeInt(category);
		dest.writeStringList(type);
		dest.writeStringList(tag);
		dest.writeString(resolution);
		dest.writeStringList(director);
		dest.writeStringList(actor);
		dest.writeInt(pubdate);
		dest.writeStringList(area);
		dest.writeInt(doubanid);
		dest.writeDouble(pingfen);
		dest.writeInt(source_type);
		dest.writeString(thumb_url);
		dest.writeStringList(language);
		dest.writeInt(total_number);
		dest.writeInt(num_comments);
		dest.writeInt(priority);
		dest.writeString(share_url);
		dest.writeString(thumb_url_horizontal);
		dest.writeString(thumb_url_vertical);
		dest.writeString(raw_url_horizontal);
		dest.writeString(raw_url_vertical);
		dest.writeTypedList(publish_files);
        dest.writeTypedList(publish_filesEx);
        dest.writeTypedList(partner_files);
        dest.writeTypedList(interview_files);
		dest.writeTypedList(third_Files);
		dest.writeDouble(imdb_rating);
		dest.writeInt(tom_critics);
		dest.writeInt(tom_audience);
		dest.writeInt(episodes);
		dest.writeInt(episodes_ok);
		dest.writeInt(episodes_per_time);
		dest.writeString(update_frequency);
		dest.writeString(episodes_str);
		dest.writeString(url);
		dest.writeString(keyword);
		dest.writeTypedList(scripter);
		dest.writeString(vid);
		dest.writeInt(play_cnt);
		dest.writeInt(like_cnt);
		dest.writeString(goto_url);

		// this.flags is required because the int parameter flags shadows the VideoFlag field; the
		// parameter is only passed on as the write flags.
		dest.writeParcelable(this.flags,flags);

		dest.writeParcelable(simpleImage,flags);

		dest.writeString(short_title);

		dest.writeInt(collect_cnt);
	}

	/**
	 * FilmPlayInfo and PlayFileSelector keep fid as a String, while here it is an int.
	 */
	public int fid = 0;//影片ID
	public String vid = "";

	public String name = "";
	public String nameH = "";
	public List<String> alias = new ArrayList<String>();
	public String desc = "";
	public String recommend = "";
	public int category = 0;//类型：1-电影 2-电视 3-综艺 4-动漫 5-90分钟以下电影 6-纪录片 100-未知
	public List<String> type = new ArrayList<String>();
	public List<String> tag = new ArrayList<String>();
	public String resolution = "";
	public List<String> director = new ArrayList<String>();
	public List<String> actor = new ArrayList<String>();
	public int pubdate = 0;//发布年份
	public List<String> area = new ArrayList<String>();
	public int doubanid = 0;
	public double pingfen = 0.0;
	public int source_type = 0;//来源：2-第三方视频
	public String thumb_url = "";
	public List<String> language = new ArrayList<String>();
	public int total_number = 0;//集数
	public int priority = 0;
	public String share_url = "";
	public String thumb_url_horizontal = "";
	public String thumb_url_vertical = "";
	public String raw_url_horizontal = "";
	public String raw_url_vertical = "";

	public List<PublishFile> publish_files = new ArrayList<PublishFile>();  // 视频文件列表
	public List<PublishFileEx> publish_filesEx = new ArrayList<PublishFileEx>();  // 视频文件列表
	public List<PublishFileEx> partner_files = new ArrayList<PublishFileEx>();
	public List<InterviewFiles> interview_files = new ArrayList<InterviewFiles>();
	public List<ThirdFile> third_Files = new ArrayList<ThirdFile>();  // 第三方视频源
	public double imdb_rating = 0.0;
	public int tom_critics = 0;
	public int tom_audience = 0;
	public int episodes = 0;
	public int episodes_ok = 0;
	public int episodes_per_time = 0;
	public String update_frequency = "";
	public String episodes_str = "";
	public String url = "";
	public String keyword = "";
	public List<FilmWorkerInfo> scripter = new ArrayList<FilmWorkerInfo>();
	public int play_cnt;
	public int like_cnt;
	public int collect_cnt;
	/**
	 * 跳转url
	 */
	public String goto_url = "";
	public int comment_cnt;
	public VideoFlag flags;
	/**
	 * guestInfo, films, scene_picture and special_guest_list get their objects only in the
	 * constructor below and are not parceled.
	 */
	public FilmWorkerBrief guestInfo;
	public List<FilmInfo> films;

	public int guest_id;
	public int num_comments;
	public List<FilmWorkerPicInfo> scene_picture;//剧组剧照
	public List<SpecialGuest> special_guest_list;//特邀嘉宾

	/**
	 * vid and goto_url are set again to the same empty strings their initializers gave. The
	 * constructor's real work is creating the objects and lists that have no initializer.
	 */
	public FilmInfo(){
		vid = "";
		goto_url = "";
		flags = new VideoFlag();
		guestInfo = new FilmWorkerBrief();
		films = new ArrayList<FilmInfo>();
		scene_picture = new ArrayList<FilmWorkerPicInfo>();
		special_guest_list = new ArrayList<SpecialGuest>();
	}
	/**
	 * 是否是电影
	 */
	public boolean isFilm() {
		// Only category 1 counts, so FILM_CATEGORY_MIN_VIDEO (5) returns false here.
		return category == FILM_CATEGORY_MOVIE;
	}

	/**
	 * 是否是电视剧
	 */
	public boolean isTV() {
		// Only category 2 counts, so FILM_CATEGORY_WEBISOBES (8) returns false.
		return category == FILM_CATEGORY_TV;
	}

}
