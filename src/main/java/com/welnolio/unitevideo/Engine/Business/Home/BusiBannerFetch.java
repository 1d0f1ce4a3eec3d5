/*
 * Loads the banners named by the banner_name start parameter, with page caching keyed by that name
 * and the page type. startBusi fills bannerName and pageType, which the load request in onPrepare
 * and the cache key in preparePageQuery both read, so it must run first. parseData rebuilds
 * bannerList from the banners array. A cached page is reported as 316 only in cache state 0.
 * onComplete sends 316 for fresh data, or 317 with the current list on failure.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.Film.BannerInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiBannerFetch extends BusinessCacheBase {

    /**
     * Starts empty, not null, so the 317 failure events can carry it even when no parse has run.
     */
    private List<BannerInfo> bannerList = new ArrayList<BannerInfo>();
    /**
     * Stays empty until startBusi reads banner_name.
     */
    private String bannerName = "";
    private int pageType;

    public BusiBannerFetch() {
        super();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.loadBanner(getBusiId(), bannerName, getCacheTime());
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                eventMgr.sendEvent(316, EventParams.setEventParams(getBusiId(), getResultState(), 0, bannerList));
            } else {
                eventMgr.sendEvent(317, EventParams.setEventParams(getBusiId(), 514, 0, bannerList));
            }
        } else {
            eventMgr.sendEvent(317, EventParams.setEventParams(getBusiId(), errorId, 0, bannerList));
        }
    }

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {
            // getString throws when banner_name is missing. The exception is caught and printed,
            // page_type is then never read, and startBusi still returns true.
            bannerName = busiData.getString("banner_name");
            // optInt gives 0 when page_type is absent.
            pageType = busiData.optInt("page_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void preparePageQuery(PageCacheData pageData) {
        // The cache key is the banner name plus the page type, so each pair is cached on its own.
        pageData.resId = bannerName;
        pageData.pageType = pageType;

    }

    @Override
    public void applyPageData(PageCacheData pageData) {
        notifyCachedResult();
    }

    private void notifyCachedResult() {
        // Only cache state 0 sends an event. Any other state leaves the cached list unreported
        // here.
        if (getCacheState() == 0) {
            eventMgr.sendEvent(316, EventParams.setEventParams(getBusiId(), getCacheState(), 0, bannerList));
        }
    }

    @Override
    protected void parseData(JSONObject data, boolean isCache) throws JSONException {
        JSONArray banners = data.getJSONArray("banners");
        bannerList = new ArrayList<BannerInfo>();
        for (int i = 0; i < banners.length(); i++) {
            JSONObject item = banners.getJSONObject(i);
            // Optional fields fall back to an empty string, and url_type falls back to 0.
            String desc = item.optString("desc", "");
            int url_type = item.optInt("url_type", 0);
            // url and img are required: getString throws on either one missing. That stops the
            // parse, and bannerList then holds only the items before the bad one.
            String url = item.getString("url");
            String img = item.getString("img");
            String skey = item.optString("skey", "");
            String title = item.optString("title", "");

            BannerInfo bannerPojo = new BannerInfo();
            bannerPojo.setTitle(title);
            bannerPojo.setSkey(skey);
            bannerPojo.setDesc(desc);
            bannerPojo.setImg(img);
            bannerPojo.setUrl(url);
            bannerPojo.setUrlType(url_type);
            bannerList.add(bannerPojo);
        }
    }

}
