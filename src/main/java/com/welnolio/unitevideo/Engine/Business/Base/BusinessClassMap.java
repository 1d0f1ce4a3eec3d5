/*
 * Builds and serves one shared lookup table from integer business-type codes to the dotted class
 * paths of business classes. getInstance creates the instance under a lock and fills the table
 * once through initClassPaths. getClassPath then only reads that table, returning null for a code
 * with no entry. An object made with new instead of getInstance never has its table filled, so it
 * answers null for every code.
 */
package com.welnolio.unitevideo.Engine.Business.Base;

import android.util.SparseArray;

/**
 * 
 * 管理业务类型与业务类路径的映射
 *
 */
public class BusinessClassMap {
	
	/**
	 * Lock object for getInstance. As a string literal it is interned, so any code synchronizing
	 * on this constant or on an equal literal shares the same monitor.
	 */
	public static final String BUSINESS_MAP_LOCK = "BUSINESS_MAP";
	
	/**
	 * Table from business-type code to class path. It stays null until initClassPaths runs and is
	 * written only there. SparseArray keeps its int keys sorted and finds them by binary search,
	 * so memory grows with the number of entries, not with the largest code such as 2040.
	 */
	private SparseArray< String > classPaths;
	
	/**
	 * Shared instance, created by the first getInstance call and returned unchanged by every later
	 * call.
	 */
	private static BusinessClassMap instance = null;
	
	/**
	 * Returns the shared map, building it on the first call. Creation and filling both happen
	 * while the lock is held, so a second thread arriving during setup waits at the synchronized
	 * block. Once it gets the lock, it finds instance already set and its table filled.
	 */
	public static BusinessClassMap getInstance() {
		synchronized (BUSINESS_MAP_LOCK) {
			// Only the first caller takes this branch; later callers skip straight to the return
			// with the same object.
			if (null == instance) {
				instance = new BusinessClassMap();
				// Fills the table before the lock is released. Without this call getClassPath
				// would see a null table and return null for every code.
				instance.initClassPaths();
			}
		}
		return instance;
	}	
	
	/**
	 * Creates a fresh table and registers each known code with its class path; getInstance calls
	 * it once. SparseArray.put on a code that is already present replaces the stored value, so
	 * each code resolves to the path from its last put.
	 */
	private void initClassPaths() {
		
		// A new table replaces any earlier one, so the mapping always starts empty before the puts
		// below.
		classPaths = new SparseArray< String >();
		
		//系统相关
		classPaths.put(1, "com.welnolio.unitevideo.Engine.Business.AppBusi.BusiAppCount");
		// Codes are put out of numeric order here (3, 4, 5, then 2). Order does not affect lookup,
		// because SparseArray inserts each key at its sorted position.
		classPaths.put(3, "com.welnolio.unitevideo.Engine.Business.AppBusi.BusiAppTimer");
		classPaths.put(4, "com.welnolio.unitevideo.Engine.Business.AppBusi.BusiAppTimerMillisecond");
		classPaths.put(5, "com.welnolio.unitevideo.Engine.Business.AppBusi.BusiAppCheckMemory");
		// Code 2 maps into the Upgrade package while codes 1 and 3 to 7 map into AppBusi. The
		// package is part of the string, so moving a class to another package means changing its
		// path here too.
		classPaths.put(2, "com.welnolio.unitevideo.Engine.Business.Upgrade.BusiUpgrade");
				
		classPaths.put(6, "com.welnolio.unitevideo.Engine.Business.AppBusi.BusiAppData");
		classPaths.put(7, "com.welnolio.unitevideo.Engine.Business.AppBusi.BusiAppBusiMgr");	
	
		
		//获取服务器配置信息
		classPaths.put(300, "com.welnolio.unitevideo.Engine.Business.ServerCfg.BusiGetServerCfg");	
		// This group uses codes 300 to 303 plus 600. Code 600 sits far from the rest but is just
		// another key; for example getClassPath(600) returns the BusiGetKeysCfg path.
		classPaths.put(303, "com.welnolio.unitevideo.Engine.Business.ServerCfg.BusiServerAccountCfg");
		classPaths.put(302, "com.welnolio.unitevideo.Engine.Business.ServerCfg.BusiServerApiCfg");
		classPaths.put(301, "com.welnolio.unitevideo.Engine.Business.ServerCfg.BusiGetDownloadCfg");
		classPaths.put(600, "com.welnolio.unitevideo.Engine.Business.ServerCfg.BusiGetKeysCfg");
		
	
		
		//用户账号相关
		classPaths.put(11, "com.welnolio.unitevideo.Engine.Business.Login.BusinessLogin");
		// Codes 10, 11, 29, 33 and 34 map into the Login package, and so do 12, 15, 16, 19 to 23
		// and 1000 to 1001 further down. Codes for one package are not contiguous.
		classPaths.put(10, "com.welnolio.unitevideo.Engine.Business.Login.BusinessGetVerify");
		classPaths.put(29, "com.welnolio.unitevideo.Engine.Business.Login.BusinessCheckVerify");
		classPaths.put(33, "com.welnolio.unitevideo.Engine.Business.Login.BusinessCheckPassword");
		classPaths.put(34, "com.welnolio.unitevideo.Engine.Business.Login.BusiFixIphone");
		
		classPaths.put(12, "com.welnolio.unitevideo.Engine.Business.Login.BusinessRegUser");
		// Codes 13 and 14 point into the UserInfo package while 12, 15 and 16 around them point
		// into Login, so the code number alone does not determine the package.
		classPaths.put(13, "com.welnolio.unitevideo.Engine.Business.UserInfo.BusinessSetUserInfo");
		classPaths.put(14, "com.welnolio.unitevideo.Engine.Business.UserInfo.BusinessGetUserInfo");
		classPaths.put(15, "com.welnolio.unitevideo.Engine.Business.Login.BusinessLoginState");
		classPaths.put(16, "com.welnolio.unitevideo.Engine.Business.Login.BusinessLoginOut");
	
		//上传
		classPaths.put(17, "com.welnolio.unitevideo.Engine.Business.FileUpload.BusiImgUpload");
		// Codes 17, 18 and 130 share the FileUpload package. Before adding an entry, check the
		// whole method for a free code, since nearby numbers such as 130 to 145 are already taken
		// by other groups.
		classPaths.put(18 , "com.welnolio.unitevideo.Engine.Business.FileUpload.BusiMaxFileUpload");
		classPaths.put(130, "com.welnolio.unitevideo.Engine.Business.FileUpload.BusiUploadVideo");
		
		//下载
		classPaths.put(120, "com.welnolio.unitevideo.Engine.Business.FileDownload.BusiFileDownload");
		
	
		//第三方登陆
		classPaths.put(19, "com.welnolio.unitevideo.Engine.Business.Login.BuisThiredQQLogin");
		// Codes 19 to 23 are put in the order 19, 21, 20, 22, 23. Each still resolves on its own;
		// for example getClassPath(20) returns the BuisThiredWeiboLogin path.
		classPaths.put(21, "com.welnolio.unitevideo.Engine.Business.Login.BusiThiredWeixinLogin");
		classPaths.put( 20, "com.welnolio.unitevideo.Engine.Business.Login.BuisThiredWeiboLogin");
		classPaths.put( 22, "com.welnolio.unitevideo.Engine.Business.Login.BusiBindIphone");
		classPaths.put( 23, "com.welnolio.unitevideo.Engine.Business.Login.BusiThiredBind");
		
		
		// Codes 24 to 26 here, and 27 and 28 a few lines down, all map into the FansAttention
		// package.
		classPaths.put( 24, "com.welnolio.unitevideo.Engine.Business.FansAttention.BusiGetFansFollowerNum");
		classPaths.put( 25, "com.welnolio.unitevideo.Engine.Business.FansAttention.BusiGetFansList");
		classPaths.put( 26, "com.welnolio.unitevideo.Engine.Business.FansAttention.BusiGetFollowerList");
		
		
		//匿名用户信息
		classPaths.put(30, "com.welnolio.unitevideo.Engine.Business.UserInfo.BusiGetAnonymousInfo");
		//用户文章列表
		classPaths.put(31, "com.welnolio.unitevideo.Engine.Business.Article.BusiGetArticleList");
		
		//关注取消关注
		classPaths.put(27, "com.welnolio.unitevideo.Engine.Business.FansAttention.BusiAddDelFollow");
		//用户查询关注情况信息
		classPaths.put(28, "com.welnolio.unitevideo.Engine.Business.FansAttention.BusiQueryFollow");
		
		
		//根据视频文章查询
		classPaths.put(35, "com.welnolio.unitevideo.Engine.Business.Article.BusiGetArticleByUrl");
		
		//发布文章
		classPaths.put(36, "com.welnolio.unitevideo.Engine.Business.Article.BusiAddArticle");
		// Article codes are spread over 36 to 42 and 60 to 62, with Film codes 70 to 73 put
		// between them. Put order has no effect on lookup.
		classPaths.put(60, "com.welnolio.unitevideo.Engine.Business.Article.BusiArticleSaveDrafts");
		classPaths.put(70, "com.welnolio.unitevideo.Engine.Business.Film.BusiFindFilm");
		classPaths.put(71, "com.welnolio.unitevideo.Engine.Business.Film.BusiGetFilmList");
		classPaths.put(72, "com.welnolio.unitevideo.Engine.Business.Film.BusiGetFilmInfo");
		classPaths.put(73, "com.welnolio.unitevideo.Engine.Business.Film.BusiGetFilmListByFilmCard");
		classPaths.put(61, "com.welnolio.unitevideo.Engine.Business.Article.BusiArticleGetDrafts");
		classPaths.put(62, "com.welnolio.unitevideo.Engine.Business.Article.BusiAritcleDelDrafts");
		classPaths.put(37, "com.welnolio.unitevideo.Engine.Business.Article.BusiGetArticleDetails");
		classPaths.put(38, "com.welnolio.unitevideo.Engine.Business.Article.BusiDelArticle");
		//获取影片关联文章
		classPaths.put(39, "com.welnolio.unitevideo.Engine.Business.Article.BusiGetAritcleByFilm");
		
	
		
		//喜欢模块
		classPaths.put(80, "com.welnolio.unitevideo.Engine.Business.CommonApiLike.BusiLike");
		// Codes 80 to 84 here and 85 further down map into CommonApiLike.
		classPaths.put(81, "com.welnolio.unitevideo.Engine.Business.CommonApiLike.BusiNoLike");
		classPaths.put(82, "com.welnolio.unitevideo.Engine.Business.CommonApiLike.BusiQueryLike");
		classPaths.put(83, "com.welnolio.unitevideo.Engine.Business.CommonApiLike.BusiCheckLike");
		classPaths.put(84, "com.welnolio.unitevideo.Engine.Business.CommonApiLike.BusiLikeList");
		
		//评论模块
		classPaths.put(90, "com.welnolio.unitevideo.Engine.Business.CommonApiComment.BusiQueryCommentCount");
		classPaths.put(91, "com.welnolio.unitevideo.Engine.Business.CommonApiComment.BusiPublishComment");
		classPaths.put(92, "com.welnolio.unitevideo.Engine.Business.CommonApiComment.BusiGetCommentList");
		// Code 94 is put before 93. Both resolve normally, and 92 and 94 map to two separate
		// classes.
		classPaths.put(94, "com.welnolio.unitevideo.Engine.Business.CommonApiComment.BusiGetCommentListV2");
		classPaths.put(93, "com.welnolio.unitevideo.Engine.Business.CommonApiComment.BusiDelComment");
		
		//客户反馈相关接口
		classPaths.put(100, "com.welnolio.unitevideo.Engine.Business.CommonApiFeedback.BusiComplaint");
		classPaths.put(101, "com.welnolio.unitevideo.Engine.Business.CommonApiFeedback.BusiFeedback");
		
		//收藏功能
		classPaths.put(110, "com.welnolio.unitevideo.Engine.Business.CommonApiFavorite.BusiAddFavorite");
		classPaths.put(111, "com.welnolio.unitevideo.Engine.Business.CommonApiFavorite.BusiDelFavorite");
		classPaths.put(112, "com.welnolio.unitevideo.Engine.Business.CommonApiFavorite.BusiGetFavoriteCount");
		classPaths.put(113, "com.welnolio.unitevideo.Engine.Business.CommonApiFavorite.BusiGetFavoriteList");
		classPaths.put(114, "com.welnolio.unitevideo.Engine.Business.CommonApiFavorite.BusiCheckFavoriteSate");
		
	
		//检查用户名是否唯一
		classPaths.put(131, "com.welnolio.unitevideo.Engine.Business.UserInfo.BusiCheckNickNameUnique");
		
		//下载插件
		classPaths.put(132, "com.welnolio.unitevideo.Engine.Business.CrosswalkBusi.BusiCrossDownloadInfo");
		// Codes 132 to 134 map to three classes in the CrosswalkBusi package.
		classPaths.put(133, "com.welnolio.unitevideo.Engine.Business.CrosswalkBusi.BusiDownloadCrosswalk");
		classPaths.put(134, "com.welnolio.unitevideo.Engine.Business.CrosswalkBusi.BusiUnzipCrosswalk");
		
		
		//获取banner图集
		classPaths.put(135, "com.welnolio.unitevideo.Engine.Business.Home.BusiBannerFetch");
		//影片推荐接口
		classPaths.put(136, "com.welnolio.unitevideo.Engine.Business.Home.BusiMovieRecommend");
		//影片列表推荐接口
		classPaths.put(137, "com.welnolio.unitevideo.Engine.Business.Home.BusiMovieListRecommend");
		//文章推荐
		classPaths.put(138, "com.welnolio.unitevideo.Engine.Business.Home.BusiArticleRecommend");
		
		
		//获取首页数据
		classPaths.put(139, "com.welnolio.unitevideo.Engine.Business.Home.BusiHomeRecommend");
		//获取专题列表
		classPaths.put(140, "com.welnolio.unitevideo.Engine.Business.Home.BusiFilmTypeRecommend");
		//获取用户发表的视频
		classPaths.put(141, "com.welnolio.unitevideo.Engine.Business.Home.BusiMeMediaRecommend");
		
		//邀请码被多少人使用
		classPaths.put(203, "com.welnolio.unitevideo.Engine.Business.Invite.BusiInviteLimAvl");
		//邀请码是否有效
		classPaths.put(204, "com.welnolio.unitevideo.Engine.Business.Invite.BusiInviteVer");
		
		
		//查询影单列表
		classPaths.put(200, "com.welnolio.unitevideo.Engine.Business.FilmCard.BusiGetFilmCardList");
		//查询影单信息
		classPaths.put(201, "com.welnolio.unitevideo.Engine.Business.FilmCard.BusiGetFilmCardInfo");
		//查询影片属于的影单列表
		classPaths.put(202, "com.welnolio.unitevideo.Engine.Business.FilmCard.BusiGetFilmCardByFilmId");
		
		
		// Code 205 sits next to the FilmCard codes 200 to 202 numerically but maps into the Film
		// package.
		classPaths.put(205, "com.welnolio.unitevideo.Engine.Business.Film.BusiFilmFeedBak");
		
		
		//长链接
		classPaths.put(400, "com.welnolio.unitevideo.Engine.Business.LongLink.BusiLongLink");
		// Code 401 follows 400 but maps into CommonApi rather than LongLink.
		classPaths.put(401, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiMsgUpdateCntRead");
		
		
		classPaths.put(450, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiGetCommentReplyCount");
		classPaths.put(451, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiGetCommentReplyList");
		classPaths.put(452, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiGetFavoriteLikeCount");
		classPaths.put(453, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiGetFavoriteLikeList");
		
		//获取用户时间轴
		classPaths.put(500, "com.welnolio.unitevideo.Engine.Business.UgcWorks.BusiGetUserTimeline");
		// Codes 74 and 32 map into UgcWorks although they fall numerically among the Film and
		// Article codes. Check any new code against every put in this method, not just its group.
		classPaths.put(74, "com.welnolio.unitevideo.Engine.Business.UgcWorks.BusiGetWeMediaByFilmId");
		classPaths.put(32, "com.welnolio.unitevideo.Engine.Business.UgcWorks.BusiGetShiJieMix");
		
		//搜索
		classPaths.put(550, "com.welnolio.unitevideo.Engine.Business.Search.BusiSearchGlobal");
		// Search codes are put in the order 550, 556, 558, 551, 552, 555, 553, 554, 557. Every
		// value from 550 to 558 is used.
		classPaths.put(556, "com.welnolio.unitevideo.Engine.Business.Search.BusiSearchWorks");
		classPaths.put(558, "com.welnolio.unitevideo.Engine.Business.Search.BusiSearchUser");
		classPaths.put(551, "com.welnolio.unitevideo.Engine.Business.Search.BusiSearchDirector");
		classPaths.put(552, "com.welnolio.unitevideo.Engine.Business.Search.BusiSearchActor");
		classPaths.put(555, "com.welnolio.unitevideo.Engine.Business.Search.BusiSearchWorker");
		classPaths.put(553, "com.welnolio.unitevideo.Engine.Business.Search.BusiSearchKeyLink");
		classPaths.put(554, "com.welnolio.unitevideo.Engine.Business.Search.BusiSearchKeyHot");
		classPaths.put(557, "com.welnolio.unitevideo.Engine.Business.Search.BusiSearchKeyHotInside");
		
		classPaths.put(530, "com.welnolio.unitevideo.Engine.Business.UgcWorks.BusiGetMeMediaDetails");
		
		//资源推荐相关
		classPaths.put(581, "com.welnolio.unitevideo.Engine.Business.CommonApiRec.BusiGetResourceRec");
		classPaths.put(582, "com.welnolio.unitevideo.Engine.Business.CommonApiRec.BusiGetSpecificRec");
		classPaths.put(583, "com.welnolio.unitevideo.Engine.Business.CommonApiRec.BusiGetIndexResourceRec");
		
		
		classPaths.put(531, "com.welnolio.unitevideo.Engine.Business.UgcWorks.BusiGetMeMediaListInOutlook");
		classPaths.put(40, "com.welnolio.unitevideo.Engine.Business.Article.BusiGetArticleInOutlook");
		classPaths.put(42, "com.welnolio.unitevideo.Engine.Business.Article.BusiGetMeArticleList");
		classPaths.put(534, "com.welnolio.unitevideo.Engine.Business.UgcWorks.BusiGetMeMediaList");
		// Code 814 maps into FilmCard even though it is put among UgcWorks and Article entries;
		// 811 to 813 join it further down.
		classPaths.put(814, "com.welnolio.unitevideo.Engine.Business.FilmCard.BusiGetMeFilmCardList");
		
		
		//首页过滤维度
		classPaths.put(650, "com.welnolio.unitevideo.Engine.Business.Home.BusiGetFilterDimens");
		classPaths.put(651, "com.welnolio.unitevideo.Engine.Business.Home.BusiGetMixFilterDimens");
		//首页过滤结果
		classPaths.put(652, "com.welnolio.unitevideo.Engine.Business.Home.BusiGetFilterResult");
		
		//获取推荐信息顺序
		classPaths.put(142, "com.welnolio.unitevideo.Engine.Business.Home.BusiGetIndexItemOrder");
	
		// Codes 951 to 968 form the NetTask group. All eighteen values in that range are
		// registered, put in the listed order rather than numerically.
		classPaths.put(951, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_CreateTask");
		classPaths.put(954, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_StartTask");
		classPaths.put(955, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_PauseTask");
		classPaths.put(952, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_DelTask");
		classPaths.put(956, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_GetCacheTime");
		classPaths.put(953, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_QueryTask");
		classPaths.put(957, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_CreateStartTask");
		classPaths.put(958, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_AddCacheTask");
		classPaths.put(959, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiUpdateCacheTask");
		classPaths.put(960, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_CacheTaskOpt");
		classPaths.put(961, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_JudgeTaskIsFinish");
		classPaths.put(962, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_GetTaskUrl");
		classPaths.put(963, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_UpdateWatchTime");
		classPaths.put(964, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_QueryTaskForPlay");
		classPaths.put(965, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiModCachePath");
		classPaths.put(966, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_DelSDCardTask");
		classPaths.put(967, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_CheckSDCardTaskDir");
		classPaths.put(968, "com.welnolio.unitevideo.Engine.Business.NetTask.BusiNetTask_UpdateClarityUrl");
		
		// Codes 1301 and 1302 map into the CastScreen package.
		classPaths.put(1301, "com.welnolio.unitevideo.Engine.Business.CastScreen.BusiGetCastRidrectionURL");
		classPaths.put(1302, "com.welnolio.unitevideo.Engine.Business.CastScreen.BusiGetCastPlaySourceURL");
		
		
		// WatchHistory codes 721 to 729 are all used, put in the order 729, 721, 725, 722, 726,
		// 723, 724, 727, 728.
		classPaths.put(729, "com.welnolio.unitevideo.Engine.Business.WatchHistory.BusiSimpleGetWatchHistory");
		classPaths.put(721, "com.welnolio.unitevideo.Engine.Business.WatchHistory.BusiGetWatchHistoryList");
		classPaths.put(725, "com.welnolio.unitevideo.Engine.Business.WatchHistory.BusiSendWatchHistoryList");
		classPaths.put(722, "com.welnolio.unitevideo.Engine.Business.WatchHistory.BusiDistributeSendWatchHistoryList");
		classPaths.put(726, "com.welnolio.unitevideo.Engine.Business.WatchHistory.BusiLongSendWatchHistory");
		classPaths.put(723, "com.welnolio.unitevideo.Engine.Business.WatchHistory.BusiDelWatchHistory");
		classPaths.put(724, "com.welnolio.unitevideo.Engine.Business.WatchHistory.BusiMeageWatchHistoryForLogin");
		classPaths.put(727, "com.welnolio.unitevideo.Engine.Business.WatchHistory.BusiGetwatchTime");
		classPaths.put(728, "com.welnolio.unitevideo.Engine.Business.WatchHistory.BusiSendwatchTime");
		
		// FilmCard codes 811 to 813 here join 814, registered earlier, and 200 to 202 further up.
		classPaths.put(811, "com.welnolio.unitevideo.Engine.Business.FilmCard.BusiAddFilmCard");
		classPaths.put(812, "com.welnolio.unitevideo.Engine.Business.FilmCard.BusiDelFilmCard");
		classPaths.put(813, "com.welnolio.unitevideo.Engine.Business.FilmCard.BusiRelevantFilmCard");
		
		//话题
		classPaths.put(731, "com.welnolio.unitevideo.Engine.Business.Topic.BusiGetTopicList");
		classPaths.put(732, "com.welnolio.unitevideo.Engine.Business.Topic.BusiGetRecomTopicList");
		classPaths.put(733, "com.welnolio.unitevideo.Engine.Business.Topic.BusiGetTopicDetail");
		classPaths.put(734, "com.welnolio.unitevideo.Engine.Business.Topic.BusiCreateTopic");
		classPaths.put(735, "com.welnolio.unitevideo.Engine.Business.Topic.BusiSearchTopic");
		
		
		
		// Code 901 maps into the Network package. It is the only entry in the 900s outside the
		// NetTask group 951 to 968.
		classPaths.put(901, "com.welnolio.unitevideo.Engine.Business.Network.BusiNetworkMonitor");
		//消息中心
		classPaths.put(751, "com.welnolio.unitevideo.Engine.Business.Notification.BusiGetNotificationList");	
		classPaths.put(752, "com.welnolio.unitevideo.Engine.Business.Notification.BusiGetMsgList");
		classPaths.put(753, "com.welnolio.unitevideo.Engine.Business.Notification.BusiSendMessage");	
		classPaths.put(754, "com.welnolio.unitevideo.Engine.Business.Notification.BusiMsgHaveRead");				
		
		
		// Codes 1000 and 1001 map into the Login package, far from its other codes between 10 and
		// 34.
		classPaths.put(1000, "com.welnolio.unitevideo.Engine.Business.Login.BusiPushBind");
		classPaths.put(1001, "com.welnolio.unitevideo.Engine.Business.Login.BusiPushUnBind");
		//启动界面相关
		classPaths.put(304, "com.welnolio.unitevideo.Engine.Business.StartApp.BusiGetStartCfg");
		classPaths.put(305, "com.welnolio.unitevideo.Engine.Business.StartApp.BusiStartApp");
		classPaths.put(306, "com.welnolio.unitevideo.Engine.Business.StartApp.BusiStarUpdateWebPlugins");
		
		//短评
		classPaths.put(1101, "com.welnolio.unitevideo.Engine.Business.ShortComment.BusiPublishShortComment");
		classPaths.put(1102, "com.welnolio.unitevideo.Engine.Business.ShortComment.BusiGetShortCommentList");		
		classPaths.put(1103, "com.welnolio.unitevideo.Engine.Business.ShortComment.BusiGetShortCommentDetail");		
		classPaths.put(1104, "com.welnolio.unitevideo.Engine.Business.ShortComment.BusiDelShortComment");		
		
		classPaths.put(75, "com.welnolio.unitevideo.Engine.Business.Film.BusiExampleFilm");
		classPaths.put(1154, "com.welnolio.unitevideo.Engine.Business.Film.BusiFilmTag");
		
		//影人详情
		classPaths.put(1151, "com.welnolio.unitevideo.Engine.Business.FilmWorker.BusiFilmWorkerContent");
		// FilmWorker uses codes 1151 to 1153 and 1155 to 1157, with 1155 put later in the method.
		// Code 1154 between them maps into the Film package instead.
		classPaths.put(1152, "com.welnolio.unitevideo.Engine.Business.FilmWorker.BusiFilmWorkerFilm");
		classPaths.put(1153, "com.welnolio.unitevideo.Engine.Business.FilmWorker.BusiFilmWorkerPic");
		classPaths.put(1156, "com.welnolio.unitevideo.Engine.Business.FilmWorker.BusiFilmWorkerAwards");
		classPaths.put(1157, "com.welnolio.unitevideo.Engine.Business.FilmWorker.BusiRelevantInformation");
		
		classPaths.put(143, "com.welnolio.unitevideo.Engine.Business.Home.BusiGetMediaDisplayConfig");
		
		
		
		classPaths.put(1201, "com.welnolio.unitevideo.Engine.Business.CommonApiComment.BusiGetProfessionalCommentList");
		
		classPaths.put(1250, "com.welnolio.unitevideo.Engine.Business.CommonApiComment.BusiGetHotCommentList");
		
		//好奇心
		classPaths.put(1351, "com.welnolio.unitevideo.Engine.Business.Curiousness.BusiGetCuriousnessList");
		// Curiousness codes are put as 1351, 1353, 1352, 1354. Codes 1674 and 2040 further down
		// map into the same package.
		classPaths.put(1353, "com.welnolio.unitevideo.Engine.Business.Curiousness.BusiPublishCuriousness");
		classPaths.put(1352, "com.welnolio.unitevideo.Engine.Business.Curiousness.BusiGetCuriousnessDetail");
		classPaths.put(1354, "com.welnolio.unitevideo.Engine.Business.Curiousness.BusiDelCuriousness");
	
		classPaths.put(532, "com.welnolio.unitevideo.Engine.Business.UgcWorks.BusiGetWeMediaRelateRec");
		classPaths.put(41, "com.welnolio.unitevideo.Engine.Business.Article.BusiGetRelateArticle");
		classPaths.put(1155, "com.welnolio.unitevideo.Engine.Business.FilmWorker.BusiGetRelateFilmWorks");
		
		classPaths.put(76, "com.welnolio.unitevideo.Engine.Business.Film.BusiGetFilmlistRelateFilm");
		classPaths.put(77, "com.welnolio.unitevideo.Engine.Business.Film.BusiGetFilmlistByKeyword");
		
		
		//获取可选兴趣元素和令牌
		classPaths.put(1360, "com.welnolio.unitevideo.Engine.Business.StartApp.BusiStartGetInterestFilm");
		classPaths.put(1361, "com.welnolio.unitevideo.Engine.Business.StartApp.BusiStartSetInterestRes");
		
		//终端型号白名单
		classPaths.put(1411, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiGetModelManifest");
		
		//获取快讯列表
		classPaths.put(1521, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiGetNewsFlash");
	
		classPaths.put(144, "com.welnolio.unitevideo.Engine.Business.Home.BusiGetRecResInfoList");
		
		//获取广告
		classPaths.put(1600, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiGetAdsInfo");
		
		//社区
		classPaths.put(1671, "com.welnolio.unitevideo.Engine.Business.Community.BusiGetFeaturedTop3");
		classPaths.put(1672, "com.welnolio.unitevideo.Engine.Business.Community.BusiGetFeaturedContentList");
		// Code 1673 maps into the Column package although it sits among the Community codes 1671
		// and 1672.
		classPaths.put(1673, "com.welnolio.unitevideo.Engine.Business.Column.BusiGetColumnList");		
		classPaths.put(1674, "com.welnolio.unitevideo.Engine.Business.Curiousness.BusiGetCuriousnessListInCommunity");
		
		//影视
		classPaths.put(1621, "com.welnolio.unitevideo.Engine.Business.Channel.BusiGetChannelFilm");
		classPaths.put(1622, "com.welnolio.unitevideo.Engine.Business.Channel.BusiGetChannelTV");
		
		//特色栏目
		classPaths.put(1721, "com.welnolio.unitevideo.Engine.Business.SpecialColumn.BusiGetSpecialColumnList");
		classPaths.put(1722, "com.welnolio.unitevideo.Engine.Business.SpecialColumn.BusiGetSpecialColumnContent");
		
		//首页获取更多推荐
		classPaths.put(145, "com.welnolio.unitevideo.Engine.Business.Home.BusiIndexGetMoreRecommend");
		
		//获取关联资源
		classPaths.put(1723, "com.welnolio.unitevideo.Engine.Business.SpecialColumn.BusiGetRelatedSpecialColumnList");
		
		classPaths.put(1730, "com.welnolio.unitevideo.Engine.Business.CommonApiRelate.BusiGetRelateRes");
		
		classPaths.put(1750, "com.welnolio.unitevideo.Engine.Business.CommonApiComment.BusiGetFriendsByRes");
		
		
		classPaths.put(1760, "com.welnolio.unitevideo.Engine.Business.Film.BusiQueryFilmEpisodeInfo");
		
		classPaths.put(736, "com.welnolio.unitevideo.Engine.Business.Topic.BusiGetRelateTopicList");
		
		classPaths.put(85, "com.welnolio.unitevideo.Engine.Business.CommonApiLike.BusiGetLikeListWithAllType");
		
		classPaths.put(86, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiGetBatchResCount");
		
		//获取影单信息
		classPaths.put(1790, "com.welnolio.unitevideo.Engine.Business.Film.BusiGetFilmPkg");
		
		//获取好友评论
		classPaths.put(1800, "com.welnolio.unitevideo.Engine.Business.CommonApiComment.BusiGetFriendCommentList");
		
		//获取视频播放结束后的评论列表
		classPaths.put(1810, "com.welnolio.unitevideo.Engine.Business.CommonApiComment.BusiGetVideoFinishCommentList");
		
		//获取电影相关下载信息
		classPaths.put(1820, "com.welnolio.unitevideo.Engine.Business.Film.BusiQueryFilmDownloadInfo");
		
		
		//关注操作
		classPaths.put(1821, "com.welnolio.unitevideo.Engine.Business.CommonApiAsk.BusiConcern");
		
		//取消关注操作
		classPaths.put(1822, "com.welnolio.unitevideo.Engine.Business.CommonApiAsk.BusiNoConcern");
		
		//取消关注操作
		classPaths.put(1822, "com.welnolio.unitevideo.Engine.Business.CommonApiAsk.BusiNoConcern");
		
		// Codes 1821 to 1823 map into CommonApiAsk. Re-putting an existing code replaces its
		// value, so a code resolves to the path of its last put.
		classPaths.put(1823, "com.welnolio.unitevideo.Engine.Business.CommonApiAsk.BusiQueryAskState");
		
		classPaths.put(533, "com.welnolio.unitevideo.Engine.Business.UgcWorks.BusiDelMemedia");
		
		// Codes 1830 to 1832 map into CommonApi, while 1833 and 1834 map into ShortComment,
		// joining that package's 1101 to 1104.
		classPaths.put(1830, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiSetViewedStatus");
		classPaths.put(1831, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiGetViewedStatus");
		classPaths.put(1832, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiQueryViewedCount");
		classPaths.put(1833, "com.welnolio.unitevideo.Engine.Business.ShortComment.BusiGetShortCommentListWithDimension");
		classPaths.put(1834, "com.welnolio.unitevideo.Engine.Business.ShortComment.BusiGetMultiShortCommentList");
		
		classPaths.put(1835, "com.welnolio.unitevideo.Engine.Business.Topic.BusiGetTopicRelatedReousrceList");
		
		classPaths.put(1836, "com.welnolio.unitevideo.Engine.Business.Article.BusiEditArticle");
		
		
		classPaths.put(1926, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiGetWorkerEditStatus");
		
		classPaths.put(1950, "com.welnolio.unitevideo.Engine.Business.CommonApi.BusiReportShare");
		
		//追片
		classPaths.put(1980, "com.welnolio.unitevideo.Engine.Business.ChaseFilm.BusiChaseFilmContent");
		// ChaseFilm uses codes 1980 to 1983 plus 1991 below. Code 1990 between them maps into
		// CommonApiFavorite.
		classPaths.put(1981, "com.welnolio.unitevideo.Engine.Business.ChaseFilm.BusiChaseLivePic");
		classPaths.put(1982, "com.welnolio.unitevideo.Engine.Business.ChaseFilm.BusiChaseRelevantFilmCard");
		classPaths.put(1983, "com.welnolio.unitevideo.Engine.Business.ChaseFilm.BusiChaseRelevantInformation");
		
		classPaths.put(1990, "com.welnolio.unitevideo.Engine.Business.CommonApiFavorite.BusiDelFavoriteBatch");
		
		//独家新作
		classPaths.put(1991, "com.welnolio.unitevideo.Engine.Business.ChaseFilm.BusiGetExclusiveNews");
	
		
		// Codes 2000, 2010 and 2020 all map into the Film package, alongside its lower codes such
		// as 70 to 77 and 1760.
		classPaths.put(2000, "com.welnolio.unitevideo.Engine.Business.Film.BusiGetInterviewList");
		
		
		//剧集专题
		classPaths.put(2010, "com.welnolio.unitevideo.Engine.Business.Film.BusiQueryFilmCategory");
		
		
		classPaths.put(2020, "com.welnolio.unitevideo.Engine.Business.Film.BusiQueryChaseFilmDownloadInfo");
		
		//通过vid获取发布的文件
		classPaths.put(2030, "com.welnolio.unitevideo.Engine.Business.Video.BusiGetPublishFileByVid");

		//相关问答
		
		classPaths.put(2040, "com.welnolio.unitevideo.Engine.Business.Curiousness.BusiGetRelatedQuestionList");
		
		
		
	}
	
	
	/**
	 * Returns the class path registered for businessType. It returns null when the table was never
	 * filled or has no entry for that code. For example getClassPath(300) returns the
	 * BusiGetServerCfg path, while getClassPath(8) returns null because no put uses 8. Negative or
	 * very large codes miss in the same way and also give null; no exception is thrown.
	 */
	public String getClassPath(int businessType) { 
		String classPath = null;
		
		// Covers an instance built with new instead of getInstance, whose table stays null. Such
		// an instance answers null for every code.
		if (classPaths != null) {
			// SparseArray.get returns null for a key that was never put, which covers unknown
			// codes.
			classPath = classPaths.get(businessType);
			if(null == classPath) {
				classPath = null;
			}
		}
		
		// The caller receives either a registered path or null and must check for null before
		// using it.
		return classPath;
	}
	
}
