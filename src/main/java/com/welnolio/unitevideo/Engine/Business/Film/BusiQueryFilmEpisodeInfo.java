/*
 * Fetches the episode files of one film for a given type and definition: published files,
 * third-party files and partner links. It follows the same steps as the download query. startBusi
 * reads fid, type and definition, preparePageQuery builds the cache key, and onPrepare asks for
 * page 1 with up to 1000 entries. parseData fills one reused FilmVideoGroup, and onComplete posts
 * event 2870 with it or 2871 on failure.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.Data.Film.FilmVideoGroup;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.Video.PartnerFile;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiQueryFilmEpisodeInfo extends BusinessCacheBase {

    /**
     * Reused across parses. fid, episodesOk, publishFiles and thirdFiles are reassigned on each
     * call, and partnerFiles is refilled.
     */
    private FilmVideoGroup fileInfo;
    private int fid;
    private int type;
    private int definition;
    public BusiQueryFilmEpisodeInfo(){
        this.fileInfo = new FilmVideoGroup();
    }
    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {
            fid = busiData.getInt("fid");
            type = busiData.getInt("type");
            // A missing key throws at that point, leaving the remaining fields at 0.
            definition = busiData.getInt("definition");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void preparePageQuery(PageCacheData pageCacheData) {
        pageCacheData.subType = this.fid;
        pageCacheData.resId = ""+type;
        // Same key rule as the download query: fid 12, type 3 gives "12_3_<definition>".
        String priority = fid +"_"+ type +"_"+ definition;
        pageCacheData.setCurPriority(priority);
    }

    @Override
    protected void applyPageData(PageCacheData pageCacheData) {

    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // fid and type go out as read, and definition is sent as its resolution name.
        handlerMgr.getFilmEpisodes(getBusiId(), fid, type, BusiTool.resolutionName(definition), 1, 1000);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk)
        {
            if (dataOk) {
                eventMgr.sendEvent(2870, EventParams.setEventParams(getBusiId(), 0, 0, fileInfo));
            } else {
                eventMgr.sendEvent(2871, EventParams.setEventParams(getBusiId(), 514));
            }
        }
        else
        {
            // In the no-ack case, the group is attached along with errorId.
            eventMgr.sendEvent(2871, EventParams.setEventParams(getBusiId(), errorId, 0, fileInfo));
        }
    }

    @Override
    protected void parseData(JSONObject jsobj, boolean isCacheData) throws JSONException {

        fileInfo.fid = jsobj.optInt("fid");
        fileInfo.episodesOk = jsobj.optInt("episodes_ok");

        JSONArray jsPubfiles = jsobj.optJSONArray("publish_files");
        fileInfo.publishFiles = BusiTool.parsePublishFileExs(jsPubfiles);

        JSONObject jsThirdfiles = jsobj.optJSONObject("third_files");
        // third_files is read as an object, not an array. It is parsed with the fid just read, so
        // fileInfo.fid must be set before this call.
        fileInfo.thirdFiles = BusiTool.parseThirdFiles(jsThirdfiles, fileInfo.fid);

        // partnerFiles is cleared first, so each parse replaces what an earlier parse left.
        fileInfo.partnerFiles.clear();
        JSONArray partnerFiles = jsobj.optJSONArray("partner_files");
        // A missing or empty "partner_files" leaves partnerFiles empty after the clear. Elements
        // that are not objects are skipped.
        if(partnerFiles != null && partnerFiles.length() > 0){
            for(int i = 0 ; i < partnerFiles.length(); i++){
                JSONObject objPartnerFile = partnerFiles.optJSONObject(i);
                if(objPartnerFile != null){
                    PartnerFile pf = new PartnerFile();
                    pf.url = objPartnerFile.optString("url");
                    pf.shortTitle = objPartnerFile.optString("short_title");
                    pf.partner = objPartnerFile.optString("partner");
                    // optString returns "" for a missing key, so urlType is not null here, and a
                    // missing value falls through to 0.
                    String urlType = objPartnerFile.optString("url_type");
                    if(urlType != null){
                        // Maps url_type text to a code: "h5_blank" gives 1, "h5_self" 2, "sdk" 3
                        // and anything else 0. Because equals is case-sensitive, "SDK" gives 0.
                        if(urlType.equals("h5_blank")){
                            pf.urlType = 1;
                        } else if(urlType.equals("h5_self")){
                            pf.urlType = 2;
                        } else if(urlType.equals("sdk")){
                            pf.urlType = 3;
                        } else {
                            pf.urlType = 0;
                        }
                    }
                    fileInfo.partnerFiles.add(pf);
                }
            }
        }
    }
}
