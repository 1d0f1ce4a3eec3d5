/*
 * Loads download information for a film's episodes and posts it as one FilmVideoGroup. startBusi
 * reads fid, and onPrepare asks handlerMgr.getInterviewDownloads for it. preparePageQuery keys the
 * cache entry by fid. parseData flattens the publish_files of every group into one list with
 * running local indexes, and onComplete posts 2890 with the group or 2891 with a code.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.Data.Film.FilmVideoGroup;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取追剧影片下载信息
 *
 * */
public class BusiQueryChaseFilmDownloadInfo extends BusinessCacheBase {
    private int fid;
    /**
     * A single instance reused across parses: fid and episodesOk are overwritten and publishFiles
     * is replaced each time parseData runs.
     */
    private FilmVideoGroup chaseInfo = new FilmVideoGroup();

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {
            fid = busiData.getInt("fid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getInterviewDownloads(getBusiId(), fid);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                eventMgr.postEvent(2890,
                        EventParams.setEventParams(getBusiId(), 0, 0, chaseInfo));

            } else {
                // A failed result posts only the code, while the ack-failure branch also attaches
                // chaseInfo.
                eventMgr.postEvent(2891,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.postEvent(2891,
                    EventParams.setEventParams(getBusiId(), errorId, 0, chaseInfo));
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData param) {
        param.subType = fid;
        param.setCurPriority("" + fid);
    }

    @Override
    protected void applyPageData(PageCacheData param) {

    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
        // Both values are optional and become 0 when absent from the response.
        chaseInfo.fid = data.optInt("fid");
        chaseInfo.episodesOk = data.optInt("episodes_ok");
        chaseInfo.publishFiles = new ArrayList<>();
        JSONArray arrayPublishFiles = data.optJSONArray("films");
        // Running count of publish_files entries in the groups already visited, counting entries
        // that failed to parse as well.
        int indexBase = 0;
        for (int i = 0; arrayPublishFiles != null && i < arrayPublishFiles.length(); i++) {
            JSONObject publishFiles = arrayPublishFiles.optJSONObject(i);
            // A non-object entry in films is skipped without adding to indexBase, so it shifts no
            // later index.
            if (publishFiles == null) {
                continue;
            }
            JSONArray arrPf = publishFiles.optJSONArray("publish_files");
            // Example: after earlier groups holding 5 files in total, j=1 gets local_index 6. A
            // null pf leaves a gap, because the index comes from j.
            for (int j = 0; arrPf != null && j < arrPf.length(); j++) {
                // Each entry is handed to BusiTool.parsePublishFileEx with the key "files";
                // entries it cannot parse come back null and are dropped.
                PublishFileEx pf = BusiTool.parsePublishFileEx(arrPf.optJSONObject(j), "files");
                if (pf != null) {
                    // index across all groups, offset by the sizes of the earlier groups
                    pf.local_index = indexBase + j;
                    chaseInfo.publishFiles.add(pf);
                }
            }
            // Adds the array's full length, not the count kept, so each local_index stays tied to
            // the entry's position in the server data.
            if (arrPf != null) {
                indexBase += arrPf.length();
            }
        }
    }
}
