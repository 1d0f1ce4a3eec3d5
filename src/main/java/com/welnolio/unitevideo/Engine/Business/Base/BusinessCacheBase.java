/*
 * Puts a local page cache in front of a server request. On the first onRefresh, the subclass fills
 * a page query, a cached page is looked up and parsed with isCache true, and applyPageData
 * receives that page or null. handleAck then parses the server ack, records the new version, and
 * skips parsing when the server reports the data unchanged. The second onRefresh writes the new
 * page to the cache and calls onCacheLoaded. pageData, cacheTime and resultState carry state
 * between these calls, so when caching is on the first onRefresh must run before handleAck. The
 * cache and store plugins are static and shared by all instances.
 */
package com.welnolio.unitevideo.Engine.Business.Base;

import android.support.annotation.CallSuper;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheService;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Engine.core.EngineManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BusinessCacheBase extends BusinessBase {

    private static final String cacheTag = "BusinessCacheBase";
    protected String reason;
    protected boolean dataOk;
    private PageCacheData pageData;
    /**
     * Static, so every instance shares one lookup; the first constructor that finds it null fills
     * it.
     */
    private static PageCacheService pageCacheMgr;
    protected static LocalStore resStateMgr;

    private boolean versionControl = true;
    private boolean startCache = true;
    private boolean firstRun = true; // 用于判断是否是第一次onRefresh调用
    /**
     * cacheVersion starts at VERSION_NONE (-2) and cacheTime at UNSET (-1). cacheTime holds the
     * version of the locally cached page and is copied into cacheVersion when the server reports
     * no change.
     */
    private long cacheVersion = VERSION_NONE;
    private long cacheTime = UNSET;
    // 0: 已读取本地缓存，1: 无本地缓存
    private int cacheState = 1;
    // 2: 已加载服务器数据，3: 数据未修改
    private int resultState = 2;
    // 刷新状态：0 初次刷新，1 用户触发的刷新
    protected int refreshState = 0;

    /**
     * When true, payloads must carry a "data" object, and only that object is passed to parseData;
     * when false, the whole object is passed.
     */
    private boolean checkData = true;

    // which mean no version
    private static final int VERSION_NONE = -2;
    private static final int UNSET = -1;

    public BusinessCacheBase()
    {
        super();
        if (null == pageCacheMgr)
            pageCacheMgr = (PageCacheService)FilmtalentApplication.queryPlugin(ManagerTags.LOCAL_PAGE_CACHE_MGR_TAG);
        if (null == resStateMgr) {
            resStateMgr = (LocalStore)FilmtalentApplication.queryPlugin(ManagerTags.RES_STATE_MGR_TAG);
        }
    }
    
    /** Calling super version. */
    @CallSuper
    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        setStartThreadId(EngineManager.THREAD_DB);
        // A missing start_cache means caching is on, and a missing refresh_state means an initial
        // refresh (0). setUseCache called after this line overrides start_cache.
        startCache = busiData.optBoolean("start_cache",true);
        refreshState = busiData.optInt("refresh_state", 0);

        return true;
    }

    /** Calling super version. */
    @CallSuper
    @Override
    public void handleAck(String ackData) {
        super.handleAck(ackData);
        // Replaces the THREAD_ACK set by the base class with THREAD_DB.
        setAckThreadId(EngineManager.THREAD_DB);

        // A successful ack without an ack_data object is treated as a failure with the default
        // 518, so the code below can dereference ackData.
        if (ackOk && null == this.ackData) {
            ackOk = false;
            errorId = 518;
        }
        // First pass, run only when caching: it decides resultState and fills pageData for the
        // later cache write. Example: ack_data {"ok":true,"reason":"","data":{"ver":12}} stores
        // the JSON, sets cacheVersion and pageData.timeVer to 12, and sets resultState to 2.
        // Without ver, cacheVersion stays -2 and timeVer becomes -1.
        if(ackOk && startCache){
            dataOk = this.ackData.optBoolean("ok");
            reason = this.ackData.optString("reason");
            if(dataOk){
                // The server reports no change, so the cached version stays current. resultState 3
                // stops the second pass from parsing and stops the second onRefresh from rewriting
                // the cache.
                if(reason.equals("DATA_NOT_MOTIFIED")){
                    cacheVersion = cacheTime;
                    resultState = 3;
                }else{
                    pageData.jsonData = this.ackData.toString();
                    JSONObject data = this.ackData.optJSONObject("data");
                    if(data != null) {
                        cacheVersion = data.optLong("ver",VERSION_NONE);
                        if(cacheVersion == VERSION_NONE){
                            pageData.timeVer = -1;
                        }else{
                            pageData.timeVer = cacheVersion;
                        }
                    }
                    resultState = 2;
                }
            }
        }

        // Second pass, run for every successful ack whether cached or not. Unlike the first pass,
        // getBoolean and getString throw when ok or reason is missing, and the catch turns that
        // into ackOk false, dataOk false and errorId 518.
        if (ackOk) {
            try {
                dataOk = this.ackData.getBoolean("ok");
                if (dataOk) {
                    JSONObject data = this.ackData.optJSONObject("data");
                    if (checkData) {
                        if (null == data) {
                            BusinessLog.warnBusi(cacheTag, "lose data.", this);
                            // Thrown so that a missing data object fails the business the same way
                            // malformed JSON does.
                            throw new JSONException("lose data.");
                        }
                        // Parsing runs only for fresh data (resultState 2); after a not-modified
                        // reply, the parse of the cached page from onRefresh stands.
                        if (resultState == 2) {
                            parseData(data, false);
                        }
                    } else {
                        if (resultState == 2) {
                            parseData(this.ackData, false);
                        }
                    }
                } else {
                    reason = this.ackData.getString("reason");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ackOk = false;
                dataOk = false;
                errorId = 518;
            }
        }
    }

    /** Calling super version. */
    @CallSuper
    @Override
    public void onPrepare() {
        super.onPrepare();
        setResultThreadId(EngineManager.THREAD_MAIN);
    }

    /** Calling super version. */
    @CallSuper
    @Override
    public void onComplete() {
        super.onComplete();
        setStopThreadId(EngineManager.THREAD_CLEANUP);
    }

    /** Calling super version. */
    @CallSuper
    @Override
    public void onRefresh() {
        super.onRefresh();
        // firstRun splits the calls: the first one reads the cache before the request, and every
        // later one writes the server result back.
        if (firstRun) {
            // The finish thread id is THREAD_BUSI on the first call and THREAD_ACK on later ones.
            setFinishThreadId(EngineManager.THREAD_BUSI);
            firstRun = false;
            if (startCache) {
                pageData = new PageCacheData();
                pageData.pageType = this.getBusiType();

                preparePageQuery(pageData);

                PageCacheData cachedData = pageCacheMgr.getPageData(pageData);

                // A hit sets cacheState to 0 and takes its timeVer as cacheTime. A hit whose JSON
                // fails to parse, or lacks data while checking, keeps cacheState 0 but resets
                // cacheTime to UNSET. A hit without JSON counts as no cache.
                if (cachedData != null) {
                    cacheState = 0;
                    cacheTime = cachedData.timeVer;
                    if (cachedData.jsonData != null) {
                        try {
                            JSONObject objJson = new JSONObject(cachedData.jsonData);//缓存数据须外包成data
                            JSONObject objData = objJson.optJSONObject("data");

                            if (checkData) {
                                if (null == objData) {
                                    BusinessLog.warnBusi(cacheTag, "lose data.", this);
                                    throw new JSONException("lose data.");
                                }
                                parseData(objData, true);
                            } else {
                                parseData(objJson, true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            cacheTime = UNSET;
                        }
                    } else {
                        cacheState = 1;
                        cacheTime = UNSET;
                    }
                } else {
                    // On a miss, the version of the page from getFirstPageData is reused as
                    // cacheTime unless this query is itself a first page. cacheState still holds
                    // its initial 1 here, so that test turns only on isFirstPage.
                    PageCacheData pageData = pageCacheMgr.getFirstPageData(this.pageData);
                    if (pageData != null) {
                        // 首页且无本地缓存时，不沿用首页缓存的版本
                        if(this.pageData!=null && this.pageData.isFirstPage() && cacheState==1){
                            cacheTime = UNSET;
                        }else{
                            cacheTime = pageData.timeVer;
                        }
                    } else {
                        cacheTime = UNSET;
                    }
                    cacheState = 1;
                }

                // Called on every first run with caching on, including misses, where cachedData is
                // null.
                applyPageData(cachedData);
            }
        } else {
            setFinishThreadId(EngineManager.THREAD_ACK);
            // Writes the pageData that handleAck filled only when caching is on, the server
            // reported ok and the data changed; onCacheLoaded runs in every case.
            if (startCache && dataOk && resultState != 3) {
                pageCacheMgr.cachePageData(pageData);
            }
            onCacheLoaded();
        }
    }

    /**
     * 在第二次onRefresh中，服务器数据写入缓存后调用;
     */
    protected void onCacheLoaded() {
    }

    /**
     * 标记缓存没有更新,数据无需处理;
     */
    protected void markNotModified() {
        // resultState 3 skips parseData in handleAck's second pass and skips the cache write in
        // the second onRefresh, but only for the steps that run after this call.
        resultState = 3;
        setAckThreadId(EngineManager.THREAD_ACK);
    }

    /**
     * who need local cache, who need to implement. all you need to do is
     * nothing, and just fill the pageData, and return.
     */
    protected abstract void preparePageQuery(PageCacheData pageData);

    /**
     * 解析数据，isCache表示数据来自本地缓存
     */
    protected abstract void parseData(JSONObject data, boolean isCache) throws JSONException;

    /**
     * 应用从本地缓存读取的页面数据，可能为null
     */
    protected abstract void applyPageData(PageCacheData cacheData);

    /**
     * 打开版本开关。默认打开
     */
    protected void setVersionControl(boolean versionControl) {
        this.versionControl = versionControl;
    }

    /**
     * 设置是否使用本地缓存，覆盖请求中的"start_cache"；须在startBusi的super调用之后调用
     */
    protected void setUseCache(boolean useCache) {
        this.startCache = useCache;
    }

    /**
     * Turning checking off also turns version control off; turning checking on leaves version
     * control as it was.
     */
    protected void setCheckData(boolean checkData) {
        this.checkData = checkData;
        if (!this.checkData) {
            setVersionControl(false);
        }
    }

    protected int getResultState() {
        return resultState;
    }

    protected int getCacheState() {
        return cacheState;
    }

    protected long getCacheTime() {
        return cacheTime;
    }

    /**
     * Both read the refresh_state taken in startBusi: 1 means refreshing and 0 means initial, and
     * any other value makes both return false.
     */
    protected boolean isRefreshing() {
        return refreshState == 1;
    }

    protected boolean isInitialRefresh() {
        return refreshState == 0;
    }
}
