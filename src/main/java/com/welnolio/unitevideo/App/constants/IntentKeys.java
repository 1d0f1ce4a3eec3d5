package com.welnolio.unitevideo.App.constants;

/**
 * The class has only static constants and no declared constructor, so it is used through the class
 * name and an instance would carry nothing extra.
 */
public class IntentKeys {

	public final static String passwordKey = "password";

	/**
	 * modeZero to modeFour run 0 through 4 with no gaps, each equal to the number in its name; as
	 * compile-time ints they can be used as case labels, and any other int matches none of them.
	 */
	public final static  int  modeZero = 0;
	public final static  int  modeOne = 1;
	public final static  int  modeTwo = 2;
	public final static  int  modeThree = 3;
	public final static  int  modeFour = 4;

	/**
	 * requestCode100 has the same value as castRequestCode further down (both 100), so a switch
	 * holding both as case labels fails to compile with a duplicate label, and a screen that
	 * expects results for both gets back the same code for either.
	 */
	public final static  int  requestCode100 = 100;
	/**********account****************/
	public final static String mePageActivity = "com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity";
	/**
	 * mePageUserIdKey ("me_page_user_id") is a different text from userIdKey ("user_id"), so an id
	 * put under one is not found under the other.
	 */
	public final static String mePageUserIdKey = "me_page_user_id";
	public final static String mePageIsFollowKey = "me_page_is_follow";
	public final static String registPerfectInfoActivity = "com.welnolio.unitevideo.ui.activities.me.registperfectinfoactivity";
	/**
	 * registPerfectTypeKey is paired with perfectTypeOne (1) and perfectTypeTwo (2); no constant
	 * here has the value 0, so a 0 read back cannot be mistaken for either type.
	 */
	public final static String registPerfectTypeKey = "regist_perfect_type";
	public final static int    perfectTypeOne = 1;
	public final static int    perfectTypeTwo = 2;
	public final static String registEditNameActivity = "com.welnolio.unitevideo.ui.activities.me.registeditnameactivity";
	/**
	 * Each edit pair uses one key for the value sent in and a separate key ending in "_r" for the
	 * value sent back (userNameKey and userNameResultKey, userMottoKey and userMottoResultKey), so
	 * the two texts never share a slot.
	 */
	public final static String userNameKey = "user_name";
	public final static String userNameResultKey = "user_name_r";
	public final static String registEditMottoActivity = "com.welnolio.unitevideo.ui.activities.me.account.registeditmotto";
	public final static String userMottoKey = "user_motto";
	public final static String userMottoResultKey = "user_motto_r";
	/********************articledetails************/
	public final static String articleDetailsAction = "com.welnolio.unitevideo.ui.article.details";
	/**
	 * filmArticleIdKey is the same text as the query name at the end of filmArticleDetailUri, so
	 * one constant names both the extra and the link parameter.
	 */
	public final static String filmArticleIdKey     = "faid";
	public final static String itemIdKey     = "itemID";
	public final static String filmArticleDetailUri = "naifei://filmarticle/detail?faid=" ;
	public final static String articleRelateActivity = "com.welnolio.unitevideo.UI.Activities.ArticleDetails.ArticleRelateActivity";
	/**
	 * articleIdKey ("articleid") is the same text as the query name that ends articleRelateUri.
	 */
	public final static String articleIdKey = "articleid";
	/********************************start********************************/
	public final static String testActivity = "com.welnolio.unitevideo.testactivity";
	/**
	 * These activity names are plain string literals in mixed case and spelling; the compiler ties
	 * them to no class, so renaming or moving a class leaves them unchanged, and because string
	 * comparison is case-sensitive each must be copied exactly as written.
	 */
	public final static String startActivity = "com.welnolio.unitevideo.UI.Activities.Start.StartActivity";///启动页面
	/********************************appbrowser********************************/
	public final static String appStartUri = "naifei://app/start";
	public final static String mainActivity =  "com.welnolio.unitevideo.UI.Activities.Main.MainActivity";
	/**
	 * pageUrlKey holds "url", the same text as urlKey further down, so both names refer to one
	 * slot.
	 */
	public final static String pageUrlKey   =  "url";

	/********************************login********************************/
	public final static String loginActivity =  "com.welnolio.unitevideo.ui.activities.me.login";

	/**********************regist_step_one*********************/
	public final static String registStepOneActivity = "com.welnolio.unitevideo.ui.activities.me.regist_stepone";

	/**********************regist_step_two*********************/
	public final static String registStepTwoActivity = "com.welnolio.unitevideo.ui.activities.me.regist_steptwo";

	/********************************setting********************************/
	public final static String settingActivity =  "com.welnolio.unitevideo.ui.activities.main.my.settingactivity";

	/********************************accountset********************************/
	public final static String accountSetActivity =  "com.welnolio.unitevideo.ui.activities.main.my.accountsetactivity";

	/********************************about********************************/
	public final static String aboutActivity =  "com.welnolio.unitevideo.ui.activities.main.my.aboutctivity";

	/********************************share********************************/
	public final static String shareActivity =  "com.welnolio.unitevideo.ui.activities.common.share.shareactivity";

	/********************************fans********************************/
	public final static String fansActivity =  "com.welnolio.unitevideo.ui.activities.me.mepage.fansactivity";
	/**
	 * userIdKey and followerUserIdKey both hold "user_id", so a value written under either is read
	 * back under the other.
	 */
	public final static String  userIdKey = "user_id";

	/********************************follow********************************/
	public final static String followerActivity =  "com.welnolio.unitevideo.ui.activities.me.mepage.followeractivity";
	public final static String  followerUserIdKey = "user_id";

	/**********************feed back*********************/
	public final static String feedbackActivity = "com.welnolio.unitevideo.ui.activities.me.mepage.feedbackactivity";

	/**********************bind third account*********************/
	public final static String bindThirdActivity = "com.welnolio.unitevideo.ui.activities.me.mepage.bindthirdactivity";
	/**********************watch history*********************/
	public final static String watchHistoryActivity = "com.welnolio.unitevideo.ui.activities.me.mepage.watchhistoryactivity";

	/**********************collect film*********************/
	public final static String collectFilmActivity = "com.welnolio.unitevideo.ui.collectfilm";

	/**********************draft*********************/
	public final static String draftActivity = "com.welnolio.unitevideo.ui.activities.me.mepage.draft";

	/**********************MeWorksActivity*********************/
	public final static String meWorksActivity = "com.welnolio.unitevideo.UI.Activities.Me.MePage.MeWorksActivity";

	public final static String forgetPasswordTitleKey = "forget_password_title";
	public final static String regTypeKey             = "reg_type";
	public final static String verificationKey        = "verification";
	public final static String telKey        = "tel";
	/*************************player***************************/
	public final static String  videoIdKey                 = "vid";
	public final static String  playTimeKey                = "play_time";
	public final static String  playNextKey                = "play_next";
	public final static String  immediatelyKey             = "immediately";

	/**
	 * playModeZero and playModeOne are 0 and 1, the same numbers as modeZero and modeOne, so an
	 * int from either set compares equal to the member of the other set with the same number.
	 */
	public final static int     playModeZero               = 0;
	public final static int     playModeOne               = 1;
	/*****    comment display    *******/
	public final static String openCommentKey = "open_comment";
	/**
	 * openOptKey is paired with openOptOne (1) and openOptTwo (2).
	 */
	public final static String openOptKey   = "open_opt";
	public final static int    openOptOne = 1;
	public final static int    openOptTwo = 2;

	/**
	 * openCommentIdKey and openCommentUserNameKey start with the same text as openCommentKey but
	 * are separate keys, so all three can travel together.
	 */
	public final static String openCommentIdKey   = "open_comment_id";
	public final static String openCommentUserNameKey   = "open_comment_user_name";

	/**
	 * requestCodeComment (7770) and requestCodeCommentEdit (7771) differ by one and match no other
	 * request code in this class.
	 */
	public final static int requestCodeComment    = 7770;
	public final static int requestCodeCommentEdit    = 7771;

	/**
	 * The text of this key is in upper case, unlike most keys here; since lookups compare exactly,
	 * the case must match.
	 */
	public final static String returnAllTvLocalIndexKey = "RETURN_ALL_TV_LOCAL_INDEX";

	/*************      short comment detail   *****************************/
	public final static String shortCommentDetailActivity = "com.welnolio.unitevideo.UI.Activities.ShortComment.ShortCommentDetailActivity";
	/**
	 * shortCommentIdKey ("scid") is the same text as the query name at the end of
	 * shortCommentDetailUri.
	 */
	public final static String shortCommentIdKey = "scid" ;
	public final static String shortCommentDetailUri = "naifei://shortcomment/detail?scid=" ;

	/*************           film card details   **********************************/
	public final static String filmCardDetailsActivity = "com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity";
	/**
	 * filmCardDetailsRoute holds exactly the same text as filmCardDetailsActivity, so comparing a
	 * received name against either gives the same result.
	 */
	public final static String filmCardDetailsRoute = "com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity";
	public final static String filmListIdKey = "flid";
	public final static String isNewCreateKey = "is_new_create";
	public final static String filmListDetailUri = "naifei://filmlist/detail?flid=" ;

	/***********************   recommend  list   *********************************/
	public final static String filmCardRecommendListActivity = "com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardRecommendListActivity";
	/**
	 * idKey holds "id", the same text as newsFlashIdKey, specialColumnListIdKey and
	 * specialColumnContentIdKey, so these four name one slot.
	 */
	public final static String idKey = "id" ;
	public final static String sidKey = "sid" ;

	/*************           article relate   **********************************/
	public final static String articleRelateUri = "naifei://filmarticle/articlerelate?articleid=" ;
	public final static String articleEditActivity = "com.welnolio.unitevideo.ArticleEdit";
	public final static String articleDraftIdKey = "artilce_draft_id";
	public final static String articleEditAddCoverActivity      ="com.welnolio.unitevideo.UI.Activities.ArticleEdit.ArticleEditAddCover";

	public final static String articleEditExActivity = "com.welnolio.unitevideo.ArticleEditEx";
	public final static String articleEditRelateActivity = "com.welnolio.unitevideo.ui.articleedit_articlerelateactivity";
	public final static String relateFilmQuickSearchKey = "RELATE_FILM_QUICK_SEARCH";
	public final static String filmIdsListKey = "film_ids_list";

	public final static String soDownloadActivity = "com.welnolio.unitevideo.UI.Activities.ArticleEdit.SoDownloadActivity";

	/********************* protocol   ******************/
	public final static String appProtocolActivity = "com.welnolio.unitevideo.ui.appprotocolactivity";

	public final static String commonActivity = "com.welnolio.unitevideo.ui.commonactivity";
	/**
	 * commentTypeKey is paired with commentTypeOne, Three, Four and Five, whose values are 1, 3, 4
	 * and 5; no constant here has the value 2, so a 2 read back matches none of the named types.
	 */
	public final static String commentTypeKey = "comment_type";
	public final static int commentTypeOne = 1;
	public final static int commentTypeThree = 3;
	public final static int commentTypeFour = 4;
	public final static int commentTypeFive = 5;
	/**
	 * resIdKey holds "res_id", the same text as curiousResIdKey further down.
	 */
	public final static String resIdKey = "res_id";

	/**
	 * commentShowBelongTypeKey is paired with showBelongTypeOne (1) and showBelongTypeTwo (2);
	 * initShowBelongTypeKey is a different text, so both values can travel in one intent.
	 */
	public final static String commentShowBelongTypeKey = "comment_show_belong_type";
	public final static int showBelongTypeOne = 1;
	public final static int showBelongTypeTwo = 2;

	public final static String initShowBelongTypeKey = "init_show_belong_type";

	/*********************** filmdetailsactivity   ******************/
	public final static String filmDetailsActivity = "com.welnolio.unitevideo.ui.filmdetailsactivity";
	public final static String filmDetailUri = "naifei://film/detail?filmid=" ;
	public final static String filmIdKey = "filmid";
	/**
	 * indexKey ("idx") is a different text from seriesIndexKey ("index"), so an index put under
	 * one is not seen under the other.
	 */
	public final static String indexKey = "idx";
	public final static String videoTypeKey = "videotype";

	/*********************** selectedTag   ******************/
	public final static String selectedTagIdKey = "SELECTED_TAG_ID";
	public final static String selectedTagTypeIdKey = "SELECTED_TAG_TYPE_ID";
	public final static String recClassificationActivity = "com.welnolio.unitevideo.UI.Activities.Main.Home.RecClassificationActivity";

	/**
	 * Five distinct texts. "wemedia_video" is also the host of wemediaDetailUri, but
	 * "film_article" and "film_list" differ from the link hosts "filmarticle" and "filmlist", so
	 * these values cannot be compared directly with a link's host. filmTypeKey holds the same text
	 * as filmSourceKey.
	 */
	public static final  String filmTypeKey = "film" ;
	public static final  String filmArticleTypeKey = "film_article" ;
	public static final  String wemediaVideoTypeKey = "wemedia_video" ;
	public static final  String filmListTypeKey = "film_list" ;
	public static final  String blockTypeKey = "block" ;

	/************************  OfflineCachePage ******************************************/
	public final static String offlineCacheMainActivity = "com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity";

	/*************************** topic *****************/
	public final static String topicListActivity = "com.welnolio.unitevideo.UI.Activities.Topic.TopicListActivity";

	public final static String topicDetailActivity = "com.welnolio.unitevideo.UI.Activities.Topic.TopicDetailActivity";

	/**
	 * topicIdKey ("topic_id") is the same text as the query name at the end of topicDetailUri.
	 */
	public final static String topicIdKey = "topic_id";

	public final static String topicDetailUri = "naifei://topic/detail?topic_id=" ;

	public final static String joinTopicActivity = "com.welnolio.unitevideo.UI.Activities.Topic.JoinTopicActivity";

	public final static String topicRelatedResourcesListActivity = "com.welnolio.unitevideo.UI.Activities.Topic.TopicRelatedResourcesListActivity";

	/*****************         OfflineCache mult cache activity*****************/

	public final static String offlineCacheMultFinishActivity = "com.welnolio.unitevideo.UI.Activities.OfflineCache.OCMainActivity.OCMultFinishActivity";
	/**
	 * fidKey holds "fid", the same text as userAllWorksFidKey and chaseFidKey, and cacheIdKey
	 * holds the same "cache_id" as cacheIdPlayKey, so each group names one slot.
	 */
	public final static String vtypeKey = "vtype";
	public final static String fidKey = "fid";
	public final static String cacheIdKey = "cache_id";

	/*****************OFFLINE CACHE PLAY ACTIVITY***************************/
	public final static String offlineCachePlayerActivity = "com.welnolio.unitevideo.UI.UI.Activities.OfflineCache.OfflineCachePlayerActivity";
	public final static String cacheIdPlayKey = "cache_id";

	/**************************WRITE QUICK COMMENTS*******************/
	public final static String writeQuickCommentsActivity = "com.welnolio.unitevideo.UI.Activities.Common.Comment.ActivityWriteQuickComments";

	/**************************FILM CARD CREATE ACTIVITY**********/
	public final static String filmCardCreateActivity = "com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardCreateActivity";

	/**************************我的消息 ACTIVITY*******************************/
	public final static String myMessageActivity = "com.welnolio.unitevideo.UI.Activities.Main.Me.MyMessageActivity";

	/**************************系统消息 ACTIVITY**************************/
	public final static String messageListActivity = "com.welnolio.unitevideo.UI.Activities.Main.Me.MessageListActivity";

	/**************************提醒 ACTIVITY*******************************/
	public final static String remindActivity = "com.welnolio.unitevideo.UI.Activities.Main.Me.RemindActivity";

	/**
	 * titleKey ("title") is a different text from webViewTitleKey ("WEBVIEW_TITLE").
	 */
	public final static String  titleKey= "title";

	/**************************文章列表页(文章tab页) ACTIVITY*******************************/
	public final static String  articleListActivity= "com.welnolio.unitevideo.ui.articlelistactivity";
	/**
	 * articleListFilmIdKey and filmCardListFilmIdKey both hold "filmid", the same text as
	 * filmIdKey.
	 */
	public final static String articleListFilmIdKey = "filmid";

	/**************************灵感tab ACTIVITY*******************************/
	public final static String  filmCardListActivity= "com.welnolio.unitevideo.ui.filmcardlistactivity";
	public final static String filmCardListFilmIdKey = "filmid";

	/***********************第三方页面播放web页面 ACTIVITY********************/
	public final static String thirdPlayWebActivity = "com.welnolio.unitevideo.UI.Activities.FilmLib.ThirdPlayWebActivity";
	/**
	 * urlKey and pageUrlKey both hold "url".
	 */
	public final static String urlKey = "url";
	public final static String webViewTitleKey = "WEBVIEW_TITLE";
	/***********************获取第三方资源网址 ACTIVITY********************/
	public final static String thirdSourceActivity = "com.welnolio.unitevideo.UI.Activities.FilmLib.ThirdSourceActivity";
	public final static String filmSourceKey = "film";

	/***********************自媒体 ACTIVITY******************/
	public final static String   weMediaActivity = "com.welnolio.unitevideo.UI.Activity.WeMedia";
	public final static String wemediaIdKey = "wid";
	public final static String wemediaDetailUri = "naifei://wemedia_video/detail?wid=" ;

	/**************************相关推荐全部 ACTIVITY**********************************/
	public final static String allRelateRecActivity = "com.welnolio.unitevideo.UI.Activities.WeMedia.ActivityAllRelateRec";

	/**************************搜索 ACTIVITY*******************************/
	public final static String  searchActivity = "com.welnolio.unitevideo.UI.Activity.Srearch";
	/**************************搜索更多电影 ACTIVITY******************************/
	public final static String  searchMoreFilmActivity = "com.welnolio.unitevideo.UI.Activity.Srearch.SearchMoreFilmActivity";
	/**
	 * searchTypeKey holds "type", the same text as channelTypeKey and specialColumnTypeKey; it is
	 * paired with searchTypeOne (1) and searchTypeTwo (2).
	 */
	public final static String  searchKeyKey = "key";
	public final static String  searchTypeKey = "type";
	public final static int     searchTypeOne = 1;
	public final static int     searchTypeTwo = 2;
	public final static String  searchHotKeyInsideKey = "search_hot_key_inside";
	/**************************分集选择 ACTIVITY******************************/
	public final static String  episodeSelectedActivity = "com.welnolio.unitevideo.UI.Activities.Common.Comment.EpisodeSelectedActivity";
	/**
	 * The episode keys carry their own prefix, so "episode_selected_fid" and
	 * "episode_selected_vid" never share a slot with fidKey ("fid") or videoIdKey ("vid").
	 */
	public final static String  episodeSelectedFidKey = "episode_selected_fid";
	public final static String  episodeSelectedVidKey = "episode_selected_vid";
	public final static String  episodeSelectedTypeKey = "episode_selected_type";
	/**************************筛选 ACTIVITY**************************/
	public final static String  filtrateFilmActivity = "com.welnolio.unitevideo.UI.Activities.Main.Home.FiltrateFilm";

	/**************************电影标签搜索结果 ACTIVITY**************************/
	public final static String filmTagActivity = "com.welnolio.unitevideo.UI.Activities.FilmLib.FilmTagActivity";
	public final static String filmTagKey = "film_tag";

	/************************投屏页面 ACTIVITY*******************************************************************/
	public final static String devicesListActivity = "com.welnolio.unitevideo.UI.Views.Player.Cast.ActivityDevicesList";
	/**
	 * castRequestCode is 100, the same value as requestCode100.
	 */
	public final static int castRequestCode = 100;
	/**
	 * castEntryTypeKey is paired with castEntryZero (0) and castEntryOne (1).
	 */
	public final static String castEntryTypeKey = "CAST_ENTRY_TYPE";
	public final static int castEntryZero = 0;
	public final static int castEntryOne  = 1;

	/**************************我喜欢的 ACTIVITY**************************/
	public final static String   myLikeActivity = "com.welnolio.unitevideo.UI.Activities.Main.Me.MyLikeActivity";

	/**************************新闻快报 ACTIVITY**************************/
	public final static String   newsFlashActivity = "com.welnolio.unitevideo.UI.Activities.Common.Comment.NewsFlashActivity";
	public final static String   newsFlashIdKey = "id";

	public final static String   channelActivity = "com.welnolio.unitevideo.UI.Activities.Common.Comment.ChannelActivity";
	/**
	 * channelTypeKey is paired with channelTypeZero (0) and channelTypeOne (1).
	 */
	public final static String   channelTypeKey = "type";
	public final static int      channelTypeZero = 0;
	public final static int      channelTypeOne  = 1;

	/*************************** speciacolumn*****************/
	public final static String specialColumnListActivity = "com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnListActivity" ;
	/**
	 * specialColumnListIdKey and specialColumnContentIdKey both hold "id", and
	 * specialColumnTypeKey holds "type"; all three texts are also used by other keys in this
	 * class.
	 */
	public final static String specialColumnListIdKey = "id" ;
	public final static String specialColumnTypeKey = "type";
	public final static String specialColumnContentActivity = "com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnContentActivity";
	public final static String specialColumnContentIdKey = "id";

	/************************特色内容 ACTIVITY******************/
	public final static String  featuredContentActivity = "com.welnolio.unitevideo.UI.Activities.Main.Community.FeaturedContentActivity";

	/************************电影的全部作品 ACTIVITY******************/
	public final static String  userAllWorksActivity = "com.welnolio.unitevideo.UI.Activities.FilmLib.UserAllWorksActiviy";
	public final static String  userAllWorksFidKey = "fid";

	/************************全部采用 ACTIVITY******************************************************************/
	public final static String  curiousnessAckListActivity = "com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessAckListActivity";
	public final static String resTypeKey = "res_type";
	public final static String curiousResIdKey = "res_id";

	/************************BannerH5 ACTIVITY******************************************************************/
	public final static String  bannerH5Activity = "com.welnolio.unitevideo.UI.Activities.Main.ActivityBannerH5";

	/************************评论配图查看 ACTIVITY******************************************************************/
	public final static String  pictureBrowseActivity = "com.welnolio.unitevideo.UI.Activities.Common.Comment.PictureBrowseActivity";
	/**
	 * The picture browser takes three separate keys: the page, the urls and the totals.
	 */
	public final static String  picBrowsePageKey = "pic_browse_page";
	public final static String  picBrowseUrlsKey = "pic_browse_urls";
	public final static String  picBrowseTotalsKey = "pic_browse_totals";

	/************************影人 ACTIVITY***************************************************************/
	public final static String  filmWorkerContentActivity = "com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerContent";
	/**
	 * filmWorkerFilmIdKey ("film_id") differs from filmIdKey ("filmid") by an underscore, so the
	 * two are separate slots.
	 */
	public final static String  filmWorkerFilmIdKey = "film_id";
	public final static String  filmWorkerNameKey = "film_worker_name";
	public final static String  filmWorkerPicCountKey = "film_pic_count";
	public final static String  versionKey = "version";
	/************************影人影片 ACTIVITY***************************************************************/
	public final static String  filmWorkerFilmActivity = "com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerFilm";

	/************************影人剧照 ACTIVITY***************************************************************/
	public final static String  filmWorkerPicActivity = "com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerPic";
	public final static String  filmWorkerAllResKey = "activity_film_worker_all_res";

	/************************影人详情列表 ACTIVITY****************************************************************/
	public final static String  filmWorkerAllActivity = "com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerAllActivity";

	/**************************电影里的影人 ACTIVITY**************************/
	public final static String  filmWorkersAllActivity = "com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkersAllActivity";
	/**
	 * listKey and chaseListKey both hold "list".
	 */
	public final static String  listKey = "list";

	/**************************相关资料 ACTIVITY**************************/
	public final static String  relateInformationActivity = "com.welnolio.unitevideo.UI.Activities.FilmWorker.RelateInfomationActivity";
	/**
	 * filmWorkerIdKey and awardsFilmWorkerIdKey both hold "filmworker_id".
	 */
	public final static String  filmWorkerIdKey = "filmworker_id";

	/**************************影人奖项信息 ACTIVITY**************************/
	public final static String  awardsActivity = "com.welnolio.unitevideo.UI.Activities.FilmWorker.AwardsActivity";
	public final static String  awardsFilmWorkerIdKey = "filmworker_id";
	/**
	 * awardsFilmWorkerNameKey ("filmworker_name") differs from filmWorkerNameKey
	 * ("film_worker_name") by an underscore, so they are separate slots.
	 */
	public final static String  awardsFilmWorkerNameKey = "filmworker_name";
	public final static String  awardsFilmWorkerPicKey = "filmworker_pic";

	/*************           提问摘录  EditCuriousnessActivity        **********************************/
	public final static String editCuriousnessActivity = "com.welnolio.unitevideo.UI.Activities.Curiousness.EditCuriousnessActivity";
	/*************           创建问题  editQuestionActivity        **********************************/
	public final static String editQuestionActivity = "com.welnolio.unitevideo.UI.Activities.Curiousness.EditQuestionActivity";
	/*************           问题详情  CuriousnessDetailActivity        **********************************/
	public final static String curiousnessDetailActivity = "com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity";
	/*************           创意详情  CuriousAnswerDetailActivity        **********************************/
	public final static String curiousAnswerDetailActivity = "com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity";
	public final static String discussIdKey = "discuss_id";

	/**
	 * Same text as Android's Intent.ACTION_VIEW.
	 */
	public final static  String viewAction = "android.intent.action.VIEW" ;

	/**************************error ACTIVITY*****************/
	public final static String errorActivity= "com.welnolio.unitevideo.UI.Activities.Common.ErrorActivity";

	/************************* leading to  share Film   *********/
	public final static String leadToShareFilmActivity = "com.welnolio.unitevideo.UI.Activities.Common.LeadToShareFilmActivity";

	/***************************Search Result for Select Film ******/
	public final static String searchResultActivity = "com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity.SearchResultActivity";

	/***************************Search films for Select Film ******/
	public final static String searchFilmsActivity = "com.welnolio.unitevideo.UI.Activities.Common.SearchSelectFilmActivity.SearchFilmsActivity";

	/**
	 * requestCodeOneThousand (1000) and requestCodeOneThousandOne (1001) match no other request
	 * code in this class.
	 */
	public final static int requestCodeOneThousand = 1000;
	public final static int requestCodeOneThousandOne = 1001;
	public final static String preNameKey = "pre_name";

	/**
	 * selectModeZero and selectModeOne are 0 and 1.
	 */
	public final static int selectModeZero = 0;
	public final static int selectModeOne  = 1;

	public final static String h5FilmsThirdResourceKey = "ACTIVITY_H5_FILMS_THIRD_RESOURSE";

	public final static String chaseFilmContentActivity = "com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmContentActivity";
	public final static String chaseFilmPlayActivity = "com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmPlayActivity";
	public final static String chaseFilmPlayDirectGotoKey = "ACTIVITY_CHASE_FILM_PLAY_DIRECT_GOTO";
	/**
	 * chaseFilmZero and chaseFilmOne are 0 and 1.
	 */
	public final static int chaseFilmZero = 0;
	public final static int chaseFilmOne  = 1;
	public final static String chaseFilmCardListActivity = "com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseFilmCardListActivity";

	/************************  查看全部视频 ACTIVITY***************************************/
	public final static String allInterviewActivity = "com.welnolio.unitevideo.UI.Activities.FilmLib.ActivityAllInterview";
	/**
	 * requestCodeTwoZeroOne is 201; chaseFidKey holds "fid", the same text as fidKey.
	 */
	public final static int requestCodeTwoZeroOne = 201;
	public final static String chaseFidKey = "fid";

	/************************  more film worker ACTIVITY***************************************/
	public final static String  chaseMoreFilmWorkerActivity = "com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseMoreFilmWorkerActivity";
	/************************   ClipsNews ACTIVITY***************************************/
	public final static String  clipsNewsActivity = "com.welnolio.unitevideo.ui.activities.chaseFilm.clipsNewsActivity";
	public final static String chaseListKey = "list";
	public final static String playingKey = "playing";
	/**
	 * nameKey holds "name", which differs from every other key here.
	 */
	public final static String nameKey = "name";
	public final static String parInfoKey = "parinfo";

	/************************   AllSeriesActivity ACTIVITY***************************************/
	public final static String  allSeriesActivity = "com.welnolio.unitevideo.UI.Activities.FilmLib.ActivityAllSeries";
	/**
	 * seriesIndexKey holds "index", while indexKey above holds "idx".
	 */
	public final static String  dataKey = "data";
	public final static String seriesIndexKey = "index";

	/**
	 * showKey is paired with showOne (1) and showTwo (2).
	 */
	public final static String showKey = "show";
	public final static int showOne = 1;
	public final static int showTwo = 2;

	public static final String filmInterviewDetailUri = "naifei://filminterview/detail?filmid=" ;

	/**
	 * This is the text before "://" in every link prefix in this class, so it equals the scheme
	 * that Android's Uri.getScheme returns for those links.
	 */
	public static final String schemeNaifei = "naifei";
}
