/*
 * Fetches the download files of one film for a given type and definition, using the cached-page
 * base class. startBusi stores fid, type and definition, and preparePageQuery turns them into the
 * cache key. onPrepare asks handlerMgr for page 1 with up to 1000 entries. parseData fills a
 * single reused FilmVideoGroup, and onComplete posts event 2880 with that group or 2881 on
 * failure.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.Data.Film.FilmVideoGroup;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiQueryFilmDownloadInfo extends BusinessCacheBase {

    /**
     * Created once and reused. Each parseData call overwrites its fid, episodesOk and
     * publishFiles.
     */
    private FilmVideoGroup fileInfo;
    private int fid;
    private int type;
    private int definition;
    public BusiQueryFilmDownloadInfo(){
        this.fileInfo = new FilmVideoGroup();
    }
    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {
            fid = busiData.getInt("fid");
            type = busiData.getInt("type");
            // A missing key throws at that point, so the fields after it keep their default of 0.
            definition = busiData.getInt("definition");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void preparePageQuery(PageCacheData pageCacheData) {
        // fid goes into subType and type into resId as text, so cache entries are told apart by
        // film and type as well as by the priority key.
        pageCacheData.subType = this.fid;
        pageCacheData.resId = ""+type;
        // Cache key is "fid_type_definition": fid 12, type 3 gives "12_3_0" when definition is 0,
        // or "12_3_5" when definition is 5.
        String priority = fid +"_"+ type +"_"+ definition;
        pageCacheData.setCurPriority(priority);
    }

    @Override
    protected void applyPageData(PageCacheData pageCacheData) {

    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // definition is sent as the name that BusiTool.resolutionName gives it, with page 1 and
        // page size 1000.
        handlerMgr.getFilmDownloads(getBusiId(), fid, type, BusiTool.resolutionName(definition), 1, 1000);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk)
        {
            if (dataOk) {
                eventMgr.sendEvent(2880, EventParams.setEventParams(getBusiId(), 0, 0, fileInfo));
            } else {
                // When acked but without usable data, the error is 514 and no group is attached.
                // The no-ack branch below does attach fileInfo.
                eventMgr.sendEvent(2881, EventParams.setEventParams(getBusiId(), 514));
            }
        }
        else
        {
            eventMgr.sendEvent(2881, EventParams.setEventParams(getBusiId(), errorId, 0, fileInfo));
        }
    }

    @Override
    protected void parseData(JSONObject jsobj, boolean isCacheData) throws JSONException {

        fileInfo.fid = jsobj.optInt("fid");
        fileInfo.episodesOk = jsobj.optInt("episodes_ok");

        JSONArray jsPubfiles = jsobj.optJSONArray("publish_files");
        fileInfo.publishFiles = BusiTool.parsePublishFileExs(jsPubfiles);
    }
}
