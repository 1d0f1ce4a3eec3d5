/*
 * Builds one object that owns the app's set of HTTP API module objects and answers each
 * BusiService request by handing it to one of them. getInstance gives a lazily created shared
 * instance. initPlugin must run first: it creates the modules, sets the channel-based server
 * default, gives the two uploaders their credentials, starts the push link and installs a global
 * OkHttp client. setEngine and setLoginToken then pass the playback callback, this manager and the
 * token to every module in the list. The many per-request methods each pass their arguments to a
 * single module field, unchanged apart from order, and return that module's int, while nextBusiId
 * hands out odd numbers from a static counter.
 */
package com.welnolio.unitevideo.api;

import android.content.Context;

import com.welnolio.unitevideo.App.constants.ServerConfig;
import com.welnolio.unitevideo.Data.PlayRecently.PlayRecentlyInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendInfo;
import com.welnolio.unitevideo.Data.resstate.ResCountInfo;
import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.plugin.PluginInfo;
import com.welnolio.unitevideo.util.ChannelUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own Plugin, since queryPlugin returns this for its own name. Module field names do
 * not always match their types, so go by the declared type when tracing a call.
 */
public class ClientAgentManager implements BusiService
{
    /**
     * Serves as the plugin name set in initPlugin and matched by queryPlugin, and as the monitor
     * object that getInstance locks.
     */
    public static String TAG = "CLIENT_AGENT_MGR";
    /**
     * Static, so shared by every instance. Only nextBusiId changes it.
     */
    private static int sequence = 1;

    /**
     * Set once by getInstance and never cleared. The public constructor can still make further
     * instances that do not go through it.
     */
    private static ClientAgentManager instance;

    /**
     * Created in the constructor, and getPluginInfo returns this same object. Its name only
     * becomes TAG inside initPlugin.
     */
    private PluginInfo pluginInfo;
    /**
     * Replaced by each initPlugin call with the context passed in.
     */
    private Context context;
    /**
     * Filled by initPlugin and null until then. setEngine and setLoginToken reach only the
     * modules in it.
     */
    private List<BaseApi> modules;

    /**
     * Each module field from here down is given a new object in initPlugin and is also added to
     * modules. The forwarding methods and the setEngine and setLoginToken loops therefore reach
     * the same objects.
     */
    private FilmApiClient filmApiClient;
    private LikeApi likeApiClient;
    /**
     * Uploader behind uploadImage, initChunkUpload and uploadChunk. initPlugin gives it the
     * account_v2 credential pair.
     */
    private UploadApi accountUploadApi;
    /**
     * A second UploadApi object with its own credential pair, reached only through the Yl upload
     * methods. Having two objects lets both credential sets stay loaded at once.
     */
    private UploadApi ylUploadApi;
    private AccountApi accountApi;
    private SnsLoginApi snsLoginApi;
    private CommentApi2 commentApi2;
    private RelationApi relationApi;
    private FilmArticleApi filmArticleApi;

    /**
     * Serves timelines, self articles, video lists by film, video info, related, recommended and
     * self videos, deletion and discover requests.
     */
    private VideoApiRequests videoApiRequests;
    private FeedbackApi feedbackApiClient;
    private FavoriteApi favoriteApi;
    private SystemApi systemApi;
    private FileDownloadApi fileDownloadApi;
    private CrosswalkApi crosswalkApi;
    private RecommendApi2 recommendApi2;
    private InviteApi inviteApi;
    private FilmListApi filmListApi;
    /**
     * Its connect, disconnect and notifyRead methods back connectPush, disconnectPush and
     * notifyPushRead.
     */
    private PushLongLink pushLongLink;
    private VideoApi videoApiClient;
    /**
     * Holds a VideoDetailApi, which serves requestFilmInfo and requestWemediaDetail.
     */
    private VideoDetailApi uploadApi;
    /**
     * Holds a MessageApi for the message list, record, send and mark-read calls.
     */
    private MessageApi historyApi;
    /**
     * Holds a CommentApi for the short comment methods. commentApi2 is a separate CommentApi2
     * object for the ordinary comment calls.
     */
    private CommentApi shortCommentApi;
    /**
     * Holds an AirplayApi, used by checkRedirect and getAirplayLink.
     */
    private AirplayApi videoApi;
    /**
     * Holds a DiscussApi for the discussion calls. feedbackApiClient is the FeedbackApi.
     */
    private DiscussApi feedbackApi;
    /**
     * Holds a RecommendApi. recommendApi2 is a different RecommendApi2 object.
     */
    private RecommendApi listApi;
    /**
     * Holds a FeaturedApi for getFeaturedTop3 and getFeaturedList.
     */
    private FeaturedApi pushApi;
    /**
     * Holds a CommunityColumnApi, used only by getColumnList.
     */
    private CommunityColumnApi adApi;
    /**
     * Holds an OriginalApi, used only by getOriginal.
     */
    private OriginalApi filmApi;
    /**
     * Holds an AskApi for the ask, cancel-ask and ask status calls. likeApiClient is the LikeApi.
     */
    private AskApi likeApi;
    /**
     * Holds a FilmPlayListApi, used only by listPlayListByVid.
     */
    private FilmPlayListApi skinApi;
    /**
     * Holds a SearchApi, used by searchMedia through getHotSearchWords. searchFilm, searchTopics
     * and searchDiscuss go to other modules.
     */
    private SearchApi commentApi;
    private TopicApi topicApi;

    /**
     * Returns the shared instance and creates it on the first call. The constructor builds only a
     * PluginInfo, so the returned object still needs initPlugin before its modules exist.
     */
    public static ClientAgentManager getInstance()
    {
        // Every call takes the lock, even after the instance exists. Two threads racing on the
        // first call therefore cannot both construct one. The lock is whatever String object TAG
        // refers to when the call runs.
        synchronized (TAG)
        {
            if (instance == null)
            {
                instance = new ClientAgentManager();
            }

            return instance;
        }
    }

    /**
     * Only the PluginInfo is made here. modules and every module field stay null until initPlugin
     * runs. Calling setEngine, setLoginToken or any forwarding method before that throws
     * NullPointerException.
     */
    public ClientAgentManager() 
    {
        // pluginInfo must exist before initPlugin, which names it, and before getPluginInfo, which
        // returns it.
        pluginInfo = new PluginInfo();
    }

    /**
     * Builds a fresh module list and fresh module objects on every call. Callbacks, agent and
     * login token given to the earlier objects are not carried over, so setEngine and
     * setLoginToken have to run again after each initPlugin.
     */
    @Override
    public void initPlugin(Context context, String logPath)
    {
        // Writes a static value in ServerConfig. The channel read from this context becomes the
        // process-wide default, and each initPlugin call overwrites it.
        ServerConfig.defaultValue = ChannelUtil.getChannel(context);

        // Sets the name that queryPlugin compares against. The constructor does not set it.
        pluginInfo.setName(TAG);
        this.context = context;

        // The order of the adds below is the order in which setEngine and setLoginToken visit
        // the modules. A module field left out of this list would miss both.
        modules = new ArrayList<BaseApi>();

        // 新帐号系统上传接口
        accountUploadApi = new UploadApi();
        // This credential pair is what sets the account uploader apart from ylUploadApi, which is
        // otherwise the same class.
        accountUploadApi.setAppCredentials("account_v2", "YOUR_ACCOUNT_UPLOAD_KEY");
        modules.add(accountUploadApi);

        ylUploadApi = new UploadApi();
        // Gives the second uploader the yl identity, used by uploadYlImage, initYlChunkUpload and
        // uploadYlChunk.
        ylUploadApi.setAppCredentials("yl", "YOUR_YL_UPLOAD_KEY");
        modules.add(ylUploadApi);

        accountApi = new AccountApi();
        modules.add(accountApi);
        snsLoginApi = new SnsLoginApi();
        modules.add(snsLoginApi);
        relationApi = new RelationApi();
        modules.add(relationApi);
        filmArticleApi = new FilmArticleApi();
        modules.add(filmArticleApi);
        filmApiClient = new FilmApiClient();
        modules.add(filmApiClient);
        likeApiClient = new LikeApi();
        modules.add(likeApiClient);
        commentApi2 = new CommentApi2();
        modules.add(commentApi2);
        feedbackApiClient = new FeedbackApi();
        modules.add(feedbackApiClient);
        favoriteApi = new FavoriteApi();
        modules.add(favoriteApi);
        systemApi = new SystemApi();
        modules.add(systemApi);
        fileDownloadApi = new FileDownloadApi();
        modules.add(fileDownloadApi);
        crosswalkApi = new CrosswalkApi();
        modules.add(crosswalkApi);
        recommendApi2 = new RecommendApi2();
        modules.add(recommendApi2);
        inviteApi = new InviteApi();
        modules.add(inviteApi);
        filmListApi = new FilmListApi();
        modules.add(filmListApi);
        pushLongLink = new PushLongLink();
        modules.add(pushLongLink);
        // start2 runs while the list is still being filled. That is before setEngine or
        // setLoginToken can have given this module a callback, agent or token from this class.
        // Each initPlugin call creates and starts a new PushLongLink.
        pushLongLink.start2();
        // The modules added from here on join the list after pushLongLink was started. The list is
        // only complete when initPlugin returns, and that is the point at which setEngine and
        // setLoginToken reach all of them.
        videoApiRequests = new VideoApiRequests();
        modules.add(videoApiRequests);
        // The SearchApi goes into the commentApi field, which the search methods near the end of
        // the class read.
        commentApi = new SearchApi();
        modules.add(commentApi);
        topicApi = new TopicApi();
        modules.add(topicApi);
             
        // VideoApi is the module behind the user comment and like counts, manifests, index lists,
        // Spcolumn calls, block lists, ads, share reports and viewed status calls.
        videoApiClient = new VideoApi();
        modules.add(videoApiClient);
        uploadApi = new VideoDetailApi();
        modules.add(uploadApi);
        historyApi = new MessageApi();
        modules.add(historyApi);
        // The CommentApi stored here serves every method whose name contains ShortComment, plus
        // listCommentDimensions and listMixedComments.
        shortCommentApi =new CommentApi();
        modules.add(shortCommentApi);
        videoApi = new AirplayApi();
        modules.add(videoApi);
        feedbackApi = new DiscussApi();
        modules.add(feedbackApi);
        listApi = new RecommendApi();
        modules.add(listApi);
        pushApi = new FeaturedApi();
        modules.add(pushApi);
        adApi = new CommunityColumnApi();
        modules.add(adApi);
        filmApi = new OriginalApi();
        modules.add(filmApi);
        likeApi = new AskApi();
        modules.add(likeApi);
        skinApi = new FilmPlayListApi();
        // After this add the list holds 33 modules: one per module field, each added once.
        modules.add(skinApi);

        // Default certificate and hostname checks of the platform are used
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS) 
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggerInterceptor("TAG"))
                .build();
        // The client built just above has connect and read timeouts of 10000 ms, that is 10 s
        // each. Its logger is tagged with the literal text "TAG", not the value of the TAG field.
        // initClient installs it as OkHttpUtils' shared client, so each initPlugin call replaces
        // that client for all code that goes through OkHttpUtils.
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Does nothing. The modules, the started push link, the OkHttp client and
     * ServerConfig.defaultValue all stay as initPlugin left them.
     */
    @Override
    public void uninitPlugin() 
    {
    }

    /**
     * Returns the single PluginInfo built in the constructor. A name a caller sets on it is what
     * queryPlugin will then compare against.
     */
    @Override
    public PluginInfo getPluginInfo()
    {
        return pluginInfo;
    }

    /**
     * Returns this manager when pluginName equals the name in pluginInfo, which is TAG after
     * initPlugin, and null otherwise. equals is called on pluginName, so a null name throws
     * NullPointerException instead of returning null.
     */
    @Override
    public Plugin queryPlugin(String pluginName)
    {
        return (pluginName.equals(pluginInfo.getName())) ? this : null;
    }

    /**
     * Adds 2 to the static counter under this object's monitor and returns the new value. Starting
     * from 1, calls return 3, 5, 7 and so on. 1 itself is never returned and every value is odd.
     * After 2147483647 the int addition wraps to -2147483647, which is still odd.
     */
    @Override
    public synchronized int nextBusiId() 
    {
        return (sequence = sequence + 2);
    }

    /**
     * Wires every module in the current list to the same PlaybackCallback. Modules built by a
     * later initPlugin are not reached until this runs again.
     */
    @Override
    public void setEngine(PlaybackCallback callback)
    {
        for (BaseApi item : modules)
        {
            // Each module gets its own StringResponseCallback wrapped around the shared callback,
            // while setCaCallback receives the callback itself.
            item.setCallback(new StringResponseCallback(callback));
            item.setCaCallback(callback);
            // Gives each module a reference back to this manager as its agent.
            item.setAgent(this);
        }
    }

    /**
     * Hands the same token string to each module in list order. A null token is passed on as is,
     * and what it means is up to each module.
     */
    @Override
    public void setLoginToken(String loginToken)
    {
        for (BaseApi item : modules)
        {
            item.setLoginToken(loginToken);
        }
    }

    /**
     * Only updates the user id through static calls on HeaderBuilder and SignHelper, so the change
     * is not limited to this instance. It neither clears the modules' login token nor disconnects
     * the push link.
     */
    @Override
    public void logout(String userId)
    {
        HeaderBuilder.setUserId(userId);
        SignHelper.setUserId(userId);
    }

    // 检查升级
    @Override
    public int checkUpgrade(int busiId, String os_ver, String channel, String vender, String model)
    {
        // The upgrade check and the config calls below all go to systemApi, which receives busiId
        // and the device fields unchanged.
        return systemApi.checkUpgrade(busiId, os_ver, channel, vender, model);
    }

    @Override
    public int getAccountConfig(int busiId)
    {
        return systemApi.getAccountConfig(busiId);
    }

    @Override
    public int getApiConfig(int busiId)
    {
        return systemApi.getApiConfig(busiId);
    }

    @Override
    public int getIntroViewConfig(int busiId)
    {
        return systemApi.getIntroViewConfig(busiId);
    }

    @Override
    public int getDownloadConfig(int busiId)
    {
        return systemApi.getDownloadConfig(busiId);
    }

    /**
     * The phone, password, profile, username and push-binding calls all go to the one accountApi
     * object, so they share whatever token setLoginToken gave it.
     */
    @Override
    public int sendSmsCode(int busiId, String iphone, String devid, int type)
    {
        return accountApi.sendSmsCode(busiId, iphone, devid, type);
    }

    @Override
    public int checkSmsCode(int busiId, String iphone, String code)
    {
        return accountApi.checkSmsCode(busiId, iphone, code);
    }

    @Override
    public int registerUser(int busiId, String tel, String password, String code, boolean reset_pwd)
    {
        return accountApi.registerUser(busiId, tel, password, code, reset_pwd);
    }

    @Override
    public int bindTel(int busiId, String tel, String password, String code)
    {
        return accountApi.bindTel(busiId, tel, password, code);
    }

    @Override
    public int updatePassword(int busiId, String password, String code)
    {
        return accountApi.updatePassword(busiId, password, code);
    }

    @Override
    public int updateTel(int busiId, String tel, String password, String password2, String code)
    {
        return accountApi.updateTel(busiId, tel, password, password2, code);
    }

    @Override
    public int bindSnsAccount(int busiId, int type, String openid, String access_token)
    {
        return accountApi.bindSnsAccount(busiId, type, openid, access_token);
    }

    @Override
    public int login(int busiId, String iphone, String password, String password2, String devid)
    {
        return accountApi.login(busiId, iphone, password, password2, devid);
    }

    @Override
    public int checkPassword(int busiId, String password, String password2)
    {
        return accountApi.checkPassword(busiId, password, password2);
    }

    /**
     * The three third-party logins go to snsLoginApi. The first identity argument is named openid
     * for loginQq and id for loginWeibo and loginWeixin, but it fills the same slot.
     */
    @Override
    public int loginQq(int busiId, String openid, String profile_image_url, String screen_name, String gender,
                 String access_token)
    {
        return snsLoginApi.loginQq(busiId, openid, profile_image_url, screen_name, gender, access_token);
    }

    @Override
    public int loginWeibo(int busiId, String id, String profile_image_url, String screen_name, String gender,
                 String access_token)
    {
        return snsLoginApi.loginWeibo(busiId, id, profile_image_url, screen_name, gender, access_token);
    }

    @Override
    public int loginWeixin(int busiId, String id, String profile_image_url, String screen_name, String gender,
                 String access_token)
    {
        return snsLoginApi.loginWeixin(busiId, id, profile_image_url, screen_name, gender, access_token);
    }

    @Override
    public int setUserInfo(int busiId, String avatarUrl, String userName, int sex, int age, String motto, String birthday,
                 boolean auto)
    {
        return accountApi.setUserInfo(busiId, avatarUrl, userName, sex, age, motto, birthday, auto);
    }

    @Override
    public int getUserInfo(int busiId, String userId)
    {
        return accountApi.getUserInfo(busiId, userId);
    }

    @Override
    public int getAnonymousUserInfo(int busiId, String userId)
    {
        return accountApi.getAnonymousUserInfo(busiId, userId);
    }

    @Override
    public int bindPush(int busiId, String regId, String appKey)
    {
        return accountApi.bindPush(busiId, regId, appKey);
    }

    @Override
    public int unbindPush(int busiId, String regId, String userId, String appKey)
    {
        return accountApi.unbindPush(busiId, regId, userId, appKey);
    }

    /**
     * Filmmaker and subject calls go to filmApiClient, as do the film search, detail, episode,
     * download, interview and package calls further down.
     */
    @Override
    public int getFilmmakerDetail(int busiId, int fmid, String resd, int vers)
    {
        return filmApiClient.getFilmmakerDetail(busiId, fmid, resd, vers);
    }

    @Override
    public int getFilmmakerFilms(int busiId, int fmid, String resd, int page, int sort, int vers)
    {
        return filmApiClient.getFilmmakerFilms(busiId, fmid, resd, page, sort, vers);
    }

    @Override
    public int getFilmmakerImages(int busiId, int fmid, String resd, int page, int limit, int vers)
    {
        return filmApiClient.getFilmmakerImages(busiId, fmid, resd, page, limit, vers);
    }

    @Override
    public int getFilmmakerRelations(int busiId, int fmid, String resd)
    {
        return filmApiClient.getFilmmakerRelations(busiId, fmid, resd);
    }

    @Override
    public int getFilmmakerAwards(int busiId, int fmid, String resd, int limit)
    {
        return filmApiClient.getFilmmakerAwards(busiId, fmid, resd, limit);
    }

    @Override
    public int getSubjectInfo(int busiId, int sid)
    {
        return filmApiClient.getSubjectInfo(busiId, sid);
    }

    @Override
    public int getSubjectImages(int busiId, int sid, int pre_id, int page_size)
    {
        return filmApiClient.getSubjectImages(busiId, sid, pre_id, page_size);
    }

    @Override
    public int getSubjectVideos(int busiId, int sid, int pre_id, int page_size)
    {
        return filmApiClient.getSubjectVideos(busiId, sid, pre_id, page_size);
    }

    @Override
    public int getFilmmakerInformation(int busiId, int fmid, int page, int page_size)
    {
        return filmApiClient.getFilmmakerInformation(busiId, fmid, page, page_size);
    }

    /**
     * These three calls reach accountUploadApi and so carry the account_v2 credentials. The Yl
     * versions below make the same calls on ylUploadApi.
     */
    @Override
    public int uploadImage(int busiId, String filePath, String fileType, boolean bCompress)
    {
        return accountUploadApi.uploadImage(busiId, filePath, fileType, bCompress);
    }

    @Override
    public int initChunkUpload(int busiId, String fileHash, long fileSize, String fileType)
    {
        return accountUploadApi.initChunkUpload(busiId, fileHash, fileSize, fileType);
    }

    @Override
    public int uploadChunk(int busiId, byte[] chunkData, String fileHash, long fileSize, int chunkSize, int chunkId, String fileType)
    {
        return accountUploadApi.uploadChunk(busiId, chunkData, fileHash, fileSize,  chunkSize, chunkId, fileType);
    }

    /**
     * The method called here is the same UploadApi.uploadImage as above. Only the target object,
     * and so its credentials, differs.
     */
    @Override
    public int uploadYlImage(int busiId, String filePath, String fileType, boolean bCompress)
    {
        return ylUploadApi.uploadImage(busiId, filePath, fileType,bCompress);
    }

    @Override
    public int initYlChunkUpload(int busiId, String fileHash, long fileSize, String fileType)
    {
        return ylUploadApi.initChunkUpload(busiId, fileHash, fileSize, fileType);
    }

    @Override
    public int uploadYlChunk(int busiId, byte[] chunkData, String fileHash, long fileSize, int chunkSize, int chunkId, String fileType)
    {
        return ylUploadApi.uploadChunk(busiId, chunkData, fileHash, fileSize,  chunkSize, chunkId, fileType);
    }

    /**
     * Follow counts, fan and follow lists, follow, unfollow and follow status all go to
     * relationApi.
     */
    @Override
    public int getRelationCount(int busiId, String userId, boolean isFollow, boolean isFans)
    {
        return relationApi.getRelationCount(busiId, userId, isFollow, isFans);
    }

    @Override
    public int getFansList(int busiId, String userId, String preId, int pageSize,  String loginUserId)
    {
        return relationApi.getFansList(busiId, userId, preId, pageSize,  loginUserId);
    }

    @Override
    public int getFollowList(int busiId, String userId, String preId, int pageSize,  String loginUserId)
    {
        return relationApi.getFollowList(busiId, userId, preId, pageSize,  loginUserId);
    }

    /**
     * The article list, crawl, add, edit, info, relation list, delete, by-film and recommend calls
     * go to filmArticleApi.
     */
    @Override
    public int getArticleList(int busiId, int limit, int offset, int channel, int uid)
    {
        return filmArticleApi.getArticleList(busiId, limit, offset, channel, uid);
    }

    @Override
    public int follow(int busiId, String userId)
    {
        return relationApi.follow(busiId, userId);
    }

    @Override
    public int unfollow(int busiId, String userId)
    {
        return relationApi.unfollow(busiId, userId);
    }

    @Override
    public int getFollowStatus(int busiId, String userId)
    {
        return relationApi.getFollowStatus(busiId, userId);
    }

    @Override
    public int crawlArticle(int busiId, String url)
    {
        return filmArticleApi.crawlArticle(busiId, url);
    }

    @Override
    public int addArticle(int busiId, String title, String cover, String content, String summary, List<String> relation_film_ids)
    {
        return filmArticleApi.addArticle(busiId, title, cover, content, summary, relation_film_ids);
    }

    @Override
    public int editArticle(int busiId, String title, String cover, String content, String summary, List<String> relation_film_ids, String film_article_id)
    {
        return filmArticleApi.editArticle(busiId, title, cover, content, summary, relation_film_ids, film_article_id);
    }

    @Override
    public int getArticleInfo(int busiId, String id)
    {
        return filmArticleApi.getArticleInfo(busiId, id);
    }

    @Override
    public int getRelationArticleList(int busiId, String id, int page, int limit)
    {
        return filmArticleApi.getRelationArticleList(busiId, id, page, limit);
    }

    @Override
    public int deleteArticle(int busiId, String articleId)
    {
        return filmArticleApi.deleteArticle(busiId, articleId);
    }

    @Override
    public int getArticleListByFilm(int busiId, int filmId, int page, int limit, long version)
    {
        return filmArticleApi.getArticleListByFilm(busiId, filmId, page, limit,  version);
    }

    @Override
    public int getRecommendArticleList(int busiId, int priority, int limit, long version)
    {
        return filmArticleApi.getRecommendArticleList(busiId, priority, limit,  version);
    }

    /**
     * The timeline and self-article calls go to videoApiRequests, as do the video list, info,
     * delete and discover calls further down.
     */
    @Override
    public int listOwnerTimeline(int busiId, String pre_tlid, String pagesize)
    {
        return videoApiRequests.listOwnerTimeline(busiId, pre_tlid, pagesize);
    }

    @Override
    public int listGuestTimeline(int busiId, String userid, String pre_tlid, String pagesize)
    {
        return videoApiRequests.listGuestTimeline(busiId, userid, pre_tlid, pagesize);
    }

    @Override
    public int listSelfArticles(int busiId, String priority, int limit, long version)
    {
        return videoApiRequests.listSelfArticles(busiId, priority, limit,  version);
    }

    @Override
    public int searchFilm(int busiId, String name, int page)
    {
        return filmApiClient.searchFilm(busiId, name, page);
    }

    @Override
    public int getFilms(int busiId, int priority)
    {
        return filmApiClient.getFilms(busiId, priority);
    }

    @Override
    public int getFilmsByType(int busiId, String type, int page)
    {
        return filmApiClient.getFilmsByType(busiId, type, page);
    }

    @Override
    public int getFilmRelations(int busiId, int film_id, int page, int limit)
    {
        return filmApiClient.getFilmRelations(busiId, film_id, page, limit);
    }

    @Override
    public int getFilmsByKeyword(int busiId, String keyword, String fid_exclude)
    {
        return filmApiClient.getFilmsByKeyword(busiId, keyword, fid_exclude);
    }

    @Override
    public int getFilmDetail(int busiId, int filmId, boolean getexinfo, long version)
    {
        return filmApiClient.getFilmDetail(busiId, filmId, getexinfo, version);
    }

    @Override
    public int getFilmListFilms(int busiId, int filmCardId, int page, int pageSize)
    {
        return filmApiClient.getFilmListFilms(busiId, filmCardId, page, pageSize);
    }

    @Override
    public int listVideosByFilm(int busiId, String film_id, String page, String limit, long version)
    {
        return videoApiRequests.listVideosByFilm(busiId, film_id, page, limit, version);
    }

    @Override
    public int getPlayDemo(int busiId)
    {
        return filmApiClient.getPlayDemo(busiId);
    }

    @Override
    public int getInterviewListByCategory(int busiId, int category)
    {
        return filmApiClient.getInterviewListByCategory(busiId, category);
    }
    
    @Override
    public int getFilmPackage(int busiId, int res_type, int res_id)
    {
        return filmApiClient.getFilmPackage(busiId, res_type, res_id);
    }

    @Override
    public int deleteVideo(int busiId, String wid)
    {
        return videoApiRequests.deleteVideo(busiId, wid);
    }

    /**
     * The like add, remove, count, status and list calls go to likeApiClient, a LikeApi. The ask
     * calls near the end use the AskApi in likeApi instead.
     */
    @Override
    public int addLike(int busiId, int type, String res_id)
    {
        return likeApiClient.addLike(busiId, type, res_id);
    }

    @Override
    public int getSelfLikeStatus(int busiId, String queryList)
    {
        return likeApiClient.getSelfLikeStatus(busiId, queryList);
    }

    @Override
    public int removeLike(int busiId, int type, String res_id)
    {
        return likeApiClient.removeLike(busiId, type, res_id);
    }

    @Override
    public int getLikeCount(int busiId, int type, String res_id)
    {
        return likeApiClient.getLikeCount(busiId, type, res_id);
    }

    @Override
    public int getLikeStatus(int busiId, String user_id, int type, List<String> res_ids)
    {
        return likeApiClient.getLikeStatus(busiId, user_id, type, res_ids);
    }

    @Override
    public int getSelfLikeList(int busiId, int page, int pre_id)
    {
        return likeApiClient.getSelfLikeList(busiId, page, pre_id);
    }

    /**
     * queryCommentCount through deleteComment go to commentApi2, and so do the pro, hot, follows
     * and danmu comment calls further down.
     */
    @Override
    public int queryCommentCount(int busiId, int type, String res_id)
    {
        return commentApi2.queryCommentCount(busiId, type, res_id);
    }
    
    @Override
    public int publishComment(int busiId, int type, String res_id, String comment, String ref_cid)
    {
        return commentApi2.publishComment(busiId, type, res_id, comment, ref_cid);
    }

    @Override
    public int getNewestComments(int busiId, int type, String res_id, String pre_id, int page_size)
    {
        return commentApi2.getNewestComments(busiId, type, res_id, pre_id, page_size);
    }

    @Override
    public int getNewestCommentsEx(int busiId, int type, String res_id, int page)
    {
        return commentApi2.getNewestCommentsEx(busiId, type, res_id, page);
    }

    @Override
    public int deleteComment(int busiId, int type, String resId,String commentId)
    {
        return commentApi2.deleteComment(busiId, type,  resId, commentId);
    }
    
    /**
     * The interface takes type before res_id, but FeedbackApi.addComplaint receives res_id before
     * type. A change to either signature must keep this mapping.
     */
    @Override
    public int addComplaint(int busiId, int type, String res_id, String comment)
    {
        return feedbackApiClient.addComplaint(busiId, res_id, type, comment);
    }

    /**
     * Passes the content, contact and device strings in the same order it receives them.
     */
    @Override
    public int addFeedback(int busiId, String content, String contact, String app_version, String os_version, String vender, String model)
    {
        return feedbackApiClient.addFeedback(busiId, content, contact, app_version, os_version, vender, model);
    }

    /**
     * The favorite calls go to favoriteApi, and so do the watch history and watch duration calls
     * further down.
     */
    @Override
    public int addFavorite(int busiId, int type, String res_id)
    {
        return favoriteApi.addFavorite(busiId, type, res_id);
    }

    @Override
    public int deleteFavorite(int busiId, int type, String res_id)
    {
        return favoriteApi.deleteFavorite(busiId, type, res_id);
    }

    @Override
    public int deleteFavorites(int busiId, String typeDatas)
    {
        return favoriteApi.deleteFavorites(busiId, typeDatas);
    }

    @Override
    public int getFavoriteList(int busiId, int type, int page, int page_size)
    {
        return favoriteApi.getFavoriteList(busiId, type, page, page_size);
    }

    @Override
    public int getFavoriteCount(int busiId, int type, String res_id)
    {
        return favoriteApi.getFavoriteCount(busiId, type, res_id);
    }

    @Override
    public int checkFavoriteStatus(int busiId, int type, List<String> res_ids)
    {
        return favoriteApi.checkFavoriteStatus(busiId, type, res_ids);
    }

    /**
     * Passes downUrl and the target path to fileDownloadApi unchanged.
     */
    @Override
    public int downloadFile(int busiId, String downUrl, String path)
    {
        return fileDownloadApi.downloadFile(busiId, downUrl, path);
    }
    
    @Override
    public int checkUsername(int busiId, String name)
    {
        return accountApi.checkUsername(busiId, name);
    }

    /**
     * Passes arch, cpu_bit and dev to crosswalkApi unchanged.
     */
    @Override
    public int getCrosswalkInfo(int busiId, String arch, String cpu_bit, String dev)
    {
        return crosswalkApi.getCrosswalkInfo(busiId, arch, cpu_bit, dev);
    }

    /**
     * Recommendation lists, banners, recommended films, film lists, articles, type films, wemedia
     * videos, filter metadata, index items and media config all go to recommendApi2.
     */
    @Override
    public int loadListRecom(int busiId, int page, int page_size, long version)
    {
        return recommendApi2.loadListRecom(busiId, page, page_size, version);
    }

    @Override
    public int loadBanner(int busiId, String banner_name, long version)
    {
        return recommendApi2.loadBanner(busiId, banner_name, version);
    }

    @Override
    public int loadRecommendFilms(int busiId, long version)
    {
        return recommendApi2.loadRecommendFilms(busiId, version);
    }

    @Override
    public int loadFilmLists(int busiId, long version)
    {
        return recommendApi2.loadFilmLists(busiId, version);
    }

    @Override
    public int loadFilmArticles(int busiId, long version)
    {
        return recommendApi2.loadFilmArticles(busiId, version);
    }

    @Override
    public int loadFilmTypeFilms(int busiId)
    {
        return recommendApi2.loadFilmTypeFilms(busiId);
    }

    @Override
    public int loadWemediaVideos(int busiId, long version)
    {
        return recommendApi2.loadWemediaVideos(busiId, version);
    }

    @Override
    public int listDiscover(int busiId, String priority, long version)
    {
        return videoApiRequests.listDiscover(busiId, priority, version);
    }

    @Override
    public int loadFilterMetaAll(int busiId, int type, int category)
    {
        return recommendApi2.loadFilterMetaAll(busiId, type, category);
    }

    @Override
    public int loadFilterMetaMix(int busiId, int category, int type, long version)
    {
        return recommendApi2.loadFilterMetaMix(busiId, category, type, version);
    }

    /**
     * filterlists is handed over as the same JSONArray object. Changes the caller makes later are
     * visible to the module if it reads the array after this call returns.
     */
    @Override
    public int postFilteredList(int busiId, int type, int sort_type, JSONArray filterlists, int page, int page_size, int category)
    {
        return recommendApi2.postFilteredList(busiId, type, sort_type, filterlists, page, page_size, category);
    }

    @Override
    public int loadIndexItems(int busiId, long version)
    {
        return recommendApi2.loadIndexItems(busiId, version);
    }

    @Override
    public int loadMediaConfig(int busiId)
    {
        return recommendApi2.loadMediaConfig(busiId);
    }

    /**
     * The interface name loadInviteConfig maps to InviteApi.loadConfig. checkInviteCode below uses
     * the same object.
     */
    @Override
    public int loadInviteConfig(int busiId)
    {
        return inviteApi.loadConfig(busiId);
    }

    @Override
    public int checkInviteCode(int busiId, String dev_id, String code)
    {
        return inviteApi.checkInviteCode(busiId, dev_id, code);
    }

    /**
     * The film list add, delete, listing and subject calls go to filmListApi. addFilmList passes
     * the RecommendInfo list as given.
     */
    @Override
    public int addFilmList(int busiId, String name, String desc, String surface, List<RecommendInfo> films, int film_list_id, int status)
    {
        return filmListApi.addFilmList(busiId, name, desc, surface, films, film_list_id, status);
    }

    @Override
    public int deleteFilmList(int busiId, int film_list_id)
    {
        return filmListApi.deleteFilmList(busiId, film_list_id);
    }

    @Override
    public int listRecommendedFilmLists(int busiId, int page, int page_size, long version)
    {
        return filmListApi.listRecommendedFilmLists(busiId, page, page_size, version);
    }

    @Override
    public int listSelfFilmLists(int busiId, int page, int page_size, long version)
    {
        return filmListApi.listSelfFilmLists(busiId, page, page_size, version);
    }

    @Override
    public int getFilmListDetail(int busiId, int filmCardId)
    {
        return filmListApi.getFilmListDetail(busiId, filmCardId);
    }

    @Override
    public int getFilmListsByFilm(int busiId, int filmId, int page, int pageSize)
    {
        return filmListApi.getFilmListsByFilm(busiId, filmId, page, pageSize);
    }

    @Override
    public int listFilmListsByFilm(int busiId, int filmId, int page, int page_size)
    {
        return filmListApi.listFilmListsByFilm(busiId, filmId, page, page_size);
    }

    @Override
    public int getSubjectFilmLists(int busiId, int sid, int pre_id)
    {
        return filmListApi.getSubjectFilmLists(busiId, sid, pre_id);
    }

    @Override
    public int getSubjectMedias(int busiId, int sid, int pre_id)
    {
        return filmListApi.getSubjectMedias(busiId, sid, pre_id);
    }

    @Override
    public int reportThirdFilesFeedback(int busiId, int filmId, int type)
    {
        return filmApiClient.reportThirdFilesFeedback(busiId, filmId, type);
    }

    /**
     * The three push calls go to the PushLongLink made by the latest initPlugin, which start2 has
     * already started. A PushLongLink from an earlier initPlugin call can no longer be reached
     * from here.
     */
    @Override
    public int connectPush(int busiId, String userId)
    {
        return pushLongLink.connect(busiId, userId);
    }

    @Override
    public int disconnectPush(int busiId)
    {
        return pushLongLink.disconnect(busiId);
    }

    @Override
    public int notifyPushRead(int busiId, int pushId, int pushType, int msgId)
    {
        return pushLongLink.notifyRead(busiId, pushId, pushType, msgId);
    }

    /**
     * The update record, user comment and like counts, manifest, index list, newsflash, original
     * permission, Spcolumn and work count calls go to videoApiClient, a VideoApi.
     */
    @Override
    public int reportUpdateRecord(int busiId, int type)
    {
        return videoApiClient.reportUpdateRecord(busiId, type);
    }

    @Override
    public int getUserCommentCount(int busiId)
    {
        return videoApiClient.getUserCommentCount(busiId);
    }

    @Override
    public int getUserCommentList(int busiId, String pre_id, int page_size)
    {
        return videoApiClient.getUserCommentList(busiId, pre_id, page_size);
    }

    @Override
    public int getFavoriteLikeCount(int busiId)
    {
        return videoApiClient.getFavoriteLikeCount(busiId);
    }

    @Override
    public int getFavoriteLikeList(int busiId, String pre_id, int page_size)
    {
        return videoApiClient.getFavoriteLikeList(busiId, pre_id, page_size);
    }

    @Override
    public int getManifest(int busiId, String type, long version)
    {
        return videoApiClient.getManifest(busiId, type,version);
    }
    
    @Override
    public int getFilmIndexList(int busiId, int page,long version)
    {
        return videoApiClient.getFilmIndexList(busiId, page,version);
    }

    @Override
    public int getTvIndexList(int busiId, int page,long version)
    {
        return videoApiClient.getTvIndexList(busiId, page,version);
    }

    @Override
    public int getNewsflashList(int busiId, String pre_id, int pageSize)
    {
        return videoApiClient.getNewsflashList(busiId, pre_id, pageSize);
    }

    @Override
    public int checkOriginalPermission(int busiId, int type, String rId)
    {
        return videoApiClient.checkOriginalPermission(busiId, type, rId);
    }

    @Override
    public int getSpcolumnList(int busiId, int page)
    {
        return videoApiClient.getSpcolumnList(busiId, page);
    }

    @Override
    public int getSpcolumnDetail(int busiId, String pre_id)
    {
        return videoApiClient.getSpcolumnDetail(busiId, pre_id);
    }

    @Override
    public int getSpcolumnListByRes(int busiId, int res_type, String res_id, int page, int page_size)
    {
        return videoApiClient.getSpcolumnListByRes(busiId, res_type, res_id, page, page_size);
    }

    @Override
    public int getUserWorkCount(int busiId, String queryList)
    {
        return videoApiClient.getUserWorkCount(busiId, queryList);
    }

    /**
     * Search calls go to the commentApi field, which holds the SearchApi. searchFilm above is a
     * different call on filmApiClient.
     */
    @Override
    public int searchMedia(int busiId, String key, String from, int page, int type)
    {
        return commentApi.searchMedia(busiId, key, from, page, type);
    }

    @Override
    public int searchFilms(int busiId, String key, int page)
    {
        return commentApi.searchFilms(busiId, key, page);
    }

    @Override
    public int searchUser(int busiId, String key, String from, int page, String type)
    {
        return commentApi.searchUser(busiId, key, from, page, type);
    }

    @Override
    public int searchFilmByDirector(int busiId, String key, String from, int page)
    {
        return commentApi.searchFilmByDirector(busiId, key, from, page);
    }

    @Override
    public int searchFilmByActor(int busiId, String key, String from, int page)
    {
        return commentApi.searchFilmByActor(busiId, key, from, page);
    }

    @Override
    public int searchFilmmakers(int busiId, String key, int page)
    {
        return commentApi.searchFilmmakers(busiId, key, page);
    }

    @Override
    public int lookupSuggest(int busiId, String key)
    {
        return commentApi.lookupSuggest(busiId, key);
    }

    @Override
    public int  getTopSearchWords(int busiId)
    {
        return commentApi.getTopSearchWords(busiId);
    }

    @Override
    public int getHotSearchWords(int busiId)
    {
        return commentApi.getHotSearchWords(busiId);
    }

    /**
     * The topic list, recommendation, info, add, search, relation and relation info calls go to
     * topicApi.
     */
    @Override
    public int getTopicList(int busiId, int priority, int pageSize)
    {
        return topicApi.getTopicList(busiId, priority, pageSize);
    }

    @Override
    public int getRecommendTopics(int busiId, long version)
    {
        return topicApi.getRecommendTopics(busiId, version);
    }

    @Override
    public int getTopicInfo(int busiId, int topicId)
    {
        return topicApi.getTopicInfo(busiId, topicId);
    }
    
    @Override
    public int addTopic(int busiId, String topicId,String name, String content, String cover)
    {
        return topicApi.addTopic(busiId, topicId, name, content, cover);
    }

    @Override
    public int searchTopics(int busiId, String name, int page, int pageSize)
    {
        return topicApi.searchTopics(busiId, name, page, pageSize);
    }

    @Override
    public int getProComments(int busiId, String fid)
    {
        return commentApi2.getProComments(busiId, fid);
    }
    
    @Override
    public int getHotComments(int busiId,  int type, String resId, String platform, String version)
    {
        return commentApi2.getHotComments(busiId, type, resId, platform, version);
    }

    /**
     * checkRedirect and getAirplayLink use the videoApi field, which holds the AirplayApi, not
     * videoApiClient.
     */
    @Override
    public int checkRedirect(int busiId, String srcURL)
    {
        return videoApi.checkRedirect(busiId, srcURL);
    }

    @Override
    public int getAirplayLink(int busiId, String vid, String def, String usrtk)
    {
        return videoApi.getAirplayLink(busiId, vid, def, usrtk);
    }

    /**
     * The discussion calls go to the feedbackApi field, which holds the DiscussApi.
     * getRecommendDiscussList further down does the same.
     */
    @Override
    public int getDiscussList(int busiId, String film_id, int page_size, int page, int hot)
    {
        return feedbackApi.getDiscussList(busiId, film_id, page_size, page, hot);
    }

    @Override
    public int searchDiscuss(int busiId, String key_words, String fid, int page_size)
    {
        return feedbackApi.searchDiscuss(busiId, key_words, fid, page_size);
    }

    @Override
    public int getDiscussInfo(int busiId, String id)
    {
        return feedbackApi.getDiscussInfo(busiId, id);
    }

    @Override
    public int addDiscuss(int busiId, String film_id, String user_id, String title, String content, int user_type)
    {
        return feedbackApi.addDiscuss(busiId, film_id, user_id, title, content, user_type);
    }

    @Override
    public int deleteDiscuss(int busiId, String id)
    {
        return feedbackApi.deleteDiscuss(busiId, id);
    }

    /**
     * Both detail requests go to the uploadApi field, a VideoDetailApi. retryTime and retryHost
     * are passed through unchanged.
     */
    @Override
    public int requestFilmInfo(int busiId, String fileId, int retryTime, String retryHost)
    {
        return uploadApi.requestFilmInfo(busiId, fileId, retryTime, retryHost);
    }

    @Override
    public int requestWemediaDetail(int busiId, String fileId, int retryTime, String retryHost)
    {
        return uploadApi.requestWemediaDetail(busiId, fileId, retryTime, retryHost);
    }

    /**
     * Message calls go to historyApi, a MessageApi. getMessageRecordList passes sid and id after
     * the paging values.
     */
    @Override
    public int getMessageList(int busiId, int startPage, int pageSize)
    {
        return historyApi.getMessageList(busiId, startPage, pageSize);
    }

    @Override
    public int getMessageRecordList(int busiId, int startPage, int pageSize, int sid, int id)
    {
        return historyApi.getMessageRecordList(busiId, startPage, pageSize,sid,id);
    }

    @Override
    public int sendMessage(int busiId, String title, String content, int rid, int type)
    {
        return historyApi.sendMessage(busiId, title, content, rid, type);
    }

    @Override
    public int markMessageRead(int busiId, int rid)
    {
        return historyApi.markMessageRead(busiId, rid);
    }

    //短评接口
    @Override
    public int addShortComment(int busiId, JSONArray keys, JSONObject datas, int resType, int resId)
    {
        // The method names on shortCommentApi drop the Short part, so addShortComment calls
        // addComment. keys and datas are passed as the same JSON objects.
        return shortCommentApi.addComment(busiId, keys, datas, resType, resId);
    }
    
    @Override
    public int deleteShortComment(int busiId, int shortCommentId)
    {
        return shortCommentApi.deleteComment(busiId, shortCommentId);
    }

    @Override
    public int editShortComment(int busiId, int shortCommentId, String comment, String userWorks, String resUrls)
    {
        return shortCommentApi.editComment(busiId, shortCommentId, comment, userWorks, resUrls);
    }

    @Override
    public int getShortCommentDetail(int busiId, String shortCommentId)
    {
        return shortCommentApi.getCommentDetail(busiId, shortCommentId);
    }

    /**
     * Here busiId is the third parameter, after pageNum and pageSize, and it is passed to
     * listComments in that same position. listMixedComments below uses the same order.
     */
    @Override
    public int listShortComments(int pageNum, int pageSize, int busiId, int resType, int resId)
    {
        return shortCommentApi.listComments(pageNum, pageSize, busiId, resType,resId);
    }
    
    /**
     * The block list, rec index, block resource and index block calls go to videoApiClient.
     */
    @Override
    public int getBlockList(int busiId, int type, int priority, int page_size, int res_page_size, int category, long version)
    {
        return videoApiClient.getBlockList(busiId, type, priority, page_size, res_page_size, category, version);
    }
    
    @Override
    public int getRecIndexBlocks(int busiId, long version)
    {
        return videoApiClient.getRecIndexBlocks(busiId, version);
    }

    @Override
    public int getBlockResInfoList(int busiId, String block_id, int page, int page_size)
    {
        return videoApiClient.getBlockResInfoList(busiId, block_id, page, page_size);
    }

    @Override
    public int getIndexBlocks(int busiId, int type, int category, long version)
    {
        return videoApiClient.getIndexBlocks(busiId, type, category, version);
    }
    
    /**
     * The video info and the related, recommended and self video lists go to videoApiRequests.
     */
    @Override
    public int fetchVideoInfo(int busiId, String wid, long version)
    {
        return videoApiRequests.fetchVideoInfo(busiId, wid,  version);
    }

    @Override
    public int listRelationVideos(int busiId, String wid, int page, int limit)
    {
        return videoApiRequests.listRelationVideos(busiId, wid, page, limit);
    }

    @Override
    public int listRecommendedVideos(int busiId, int priority,  int limit, long version)
    {
        return videoApiRequests.listRecommendedVideos(busiId, priority,  limit, version);
    }

    @Override
    public int listSelfVideos(int busiId, int priority, int limit, long version)
    {
        return videoApiRequests.listSelfVideos(busiId, priority, limit, version);
    }

    /**
     * Watch history and watch duration calls go to favoriteApi, like the favorite calls.
     */
    @Override
    public int getWatchHistory(int busiId, int page)
    {
        return favoriteApi.getWatchHistory(busiId, page);
    }

    @Override
    public int deleteWatchHistory(int busiId, List<Integer> view_ids)
    {
        return favoriteApi.deleteWatchHistory(busiId, view_ids);
    }

    @Override
    public int addWatchHistory(int busiId, List<PlayRecentlyInfo> playRecentlyInfoList)
    {
        return favoriteApi.addWatchHistory(busiId, playRecentlyInfoList);
    }

    @Override
    public int getWatchDuration(int busiId)
    {
        return favoriteApi.getWatchDuration(busiId);
    }

    @Override
    public int addWatchDuration(int busiId, int time)
    {
        return favoriteApi.addWatchDuration(busiId, time);
    }

    /**
     * Passes randomKey to systemApi.getKeys unchanged.
     */
    @Override
    public int getKeys(int busiId, String randomKey)
    {
        return systemApi.getKeys(busiId, randomKey);
    }

    /**
     * listApi holds the RecommendApi, which is separate from recommendApi2.
     */
    @Override
    public int listRecommendedFilms(int busiId, int page, int limit)
    {
        return listApi.listRecommendedFilms(busiId, page, limit);
    }

    @Override
    public int likeRecommendedFilms(int busiId, List<ResCountInfo> listRes)
    {
        return listApi.likeRecommendedFilms(busiId, listRes);
    }

    /**
     * getAds goes to videoApiClient and passes ad_name unchanged.
     */
    @Override
    public int getAds(int busiId, String ad_name)
    {
        return videoApiClient.getAds(busiId, ad_name);
    }

    /**
     * pushApi holds the FeaturedApi.
     */
    @Override
    public int getFeaturedTop3(int busiId, String ver)
    {
        return pushApi.getFeaturedTop3(busiId, ver);
    }

    @Override
    public int getFeaturedList(int busiId, String version, int pageNum, int pageSize)
    {
        return pushApi.getFeaturedList(busiId, version, pageNum, pageSize);
    }

    /**
     * adApi holds the CommunityColumnApi.
     */
    @Override
    public int getColumnList(int busiId, String ver, int priority, int pageSize)
    {
        return adApi.getColumnList (busiId, ver, priority, pageSize);
    }

    @Override
    public int getRecommendDiscussList(int busiId, int priority, int page_size, String version)
    {
        return feedbackApi.getRecommendDiscussList(busiId, priority, page_size, version);
    }
    
    /**
     * filmApi holds the OriginalApi, which receives film_id, res_type and the paging values in the
     * same order.
     */
    @Override
    public int getOriginal(int busiId, int film_id, int res_type, int page, int page_size)
    {
        return filmApi.getOriginal( busiId, film_id,  res_type,  page,  page_size);
    }

    @Override
    public int getFollowsUserComments(int busiId, int type, String res_id, int page, int page_size)
    {
        return commentApi2.getFollowsUserComments( busiId,  type,  res_id,  page,  page_size);
    }

    @Override
    public int getFilmEpisodes(int busiId, int fid, int type, String spec, int page, int limit)
    {
        return filmApiClient.getFilmEpisodes( busiId,  fid,  type,  spec,  page,  limit);
    }

    @Override
    public int getFilmDownloads(int busiId, int fid, int type, String spec, int page, int limit)
    {
        return filmApiClient.getFilmDownloads(busiId,  fid,  type,  spec,  page,  limit);
    }

    @Override
    public int getInterviewDownloads(int busiId, int fid)
    {
        return filmApiClient.getInterviewDownloads(busiId, fid);
    }

    @Override
    public int getTopicRelations(int busiId, long pre_time,  int pageSize,String ResId, int resType)
    {
        return topicApi.getTopicRelations(busiId,pre_time,pageSize,ResId,resType);
    }

    @Override
    public int getFollowsComments(int busiId, int type, String resId, String pre_id, int page_size)
    {
        return commentApi2.getFollowsComments( busiId,  type,  resId,  pre_id,  page_size);
    }

    @Override
    public int getDanmuComments(int busiId, int type, String resId, int page, int page_size)
    {
        return commentApi2.getDanmuComments( busiId,  type, resId,   page,  page_size);
    }

    /**
     * likeApi holds the AskApi.
     */
    @Override
    public int requestAsk(int busiId, int type, String res_id)
    {
        return likeApi.requestAsk( busiId,  type, res_id);
    }

    @Override
    public int requestCancelAsk(int busiId, int type, String res_id)
    {
        return likeApi.requestCancelAsk( busiId,  type, res_id);
    }

    @Override
    public int queryAskStatus(int busiId, String user_id, int type, List<String> res_ids)
    {
        return likeApi.queryAskStatus( busiId,  user_id,  type,  res_ids);
    }

    /**
     * The viewed status count, query and set calls go to videoApiClient.
     */
    @Override
    public int getViewedStatusCount(int busiId, int type, String resId)
    {
        return videoApiClient.getViewedStatusCount( busiId,  type, resId);
    }

    @Override
    public int getViewedStatus(int busiId, String userId, int type, List<String> resIds)
    {
        return videoApiClient.getViewedStatus( busiId,  userId,  type,  resIds);
    }

    @Override
    public int setViewedStatus(int busiId, int type, String resId, boolean viewed, boolean wanttosee, int targetType)
    {
        return videoApiClient.setViewedStatus( busiId,  type, resId,  viewed,  wanttosee,  targetType);
    }

    //shortcomment
    @Override
    public int listCommentDimensions(String dimensions, int busiId, int resType, int resId)
    {
        // Here dimensions comes first and busiId second, and shortCommentApi receives them in that
        // order.
        return shortCommentApi.listCommentDimensions(dimensions, busiId, resType, resId);
    }

    @Override
    public int listMixedComments(int pageNum, int pageSize, int busiId, int resType, int resId,int isHot)
    {
        return shortCommentApi.listMixedComments(pageNum, pageSize, busiId, resType, resId, isHot);
    }

    @Override
    public int getTopicRelationInfo(int busiId, String topicId)
    {
        return topicApi.getTopicRelationInfo(busiId, topicId);
    }

    /**
     * Sends the share report to videoApiClient, with res_id as an int.
     */
    @Override
    public int reportShare(int busiId, int type, int res_id, String share_platform, String share_url)
    {
        return videoApiClient.reportShare(busiId, type, res_id, share_platform, share_url);
    }

    @Override
    public int getInterviewListByName(int busiId, String name, boolean getexinfo)
    {
        return filmApiClient.getInterviewListByName(busiId, name, getexinfo);
    }
    
    /**
     * skinApi holds the FilmPlayListApi. vid and spec are passed unchanged.
     */
    @Override
    public int listPlayListByVid(int busiId, String vid, String spec)
    {
        return skinApi.listPlayListByVid(busiId, vid, spec);
    }
}
