/*
 * Requests one page of a filmmaker's images. startBusi stores the filmmaker id, resource
 * descriptor, page, optional limit and version, and onPrepare hands them with the business id to
 * handlerMgr.getFilmmakerImages. parseData keeps the FilmImageListPage built by
 * BusiTool.parseImageList. onComplete posts event 1795 carrying that page on success, or event
 * 1796 with an error code on failure. Because onPrepare depends on the fields startBusi fills, the
 * request carries defaults for any key that could not be read.
 */
package com.welnolio.unitevideo.Engine.Business.FilmWorker;

import com.welnolio.unitevideo.Data.Film.FilmImageListPage;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影人图片
 */

public class BusiFilmWorkerPic extends BusinessNetBase {
    private int                  page = 1;
    /**
     * 0 is what gets sent when the caller gives no "limit"; startBusi overwrites it only if the
     * key is present.
     */
    private int                  limit = 0;
    private int                  filmmakerId;
    private String               resourceDesc;
    private FilmImageListPage    picData;
    private int                  version;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);

        try {
            filmmakerId    = busiData.getInt("fmid");
            resourceDesc   = busiData.getString("resd");
            page           = busiData.getInt("page");
            // has() keeps a missing "limit" from throwing, but a present value that is not a
            // number still throws and leaves version at 0.
            if (busiData.has("limit")) {
                limit = busiData.getInt("limit");
            }
            version        = busiData.getInt("ver");
        } catch (JSONException e) {
            // Fields read before the failing key keep their values and later ones keep their
            // defaults, and the method still returns true.
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.getFilmmakerImages(getBusiId(), filmmakerId, resourceDesc, page, limit, version);
    }

    private String mockResponseJson = "{\"data\":{\"ended\":true,\"images\":[{\"thumb\":\"http:\\/\\/cdn.example\\/filmmaker\\/thumb\\/83\\/2d\\/832d105ba12b9851366315f1ce9eea102acad2a9.jpg\",\"raw\":\"http:\\/\\/cdn.example\\/filmmaker\\/raw\\/0f\\/78\\/0f7840870da2a68bb34aeea44d08d3b1845c4040.jpg\"},{\"thumb\":\"http:\\/\\/cdn.example\\/filmmaker\\/thumb\\/83\\/2d\\/832d105ba12b9851366315f1ce9eea102acad2a9.jpg\",\"raw\":\"http:\\/\\/cdn.example\\/filmmaker\\/raw\\/0f\\/78\\/0f7840870da2a68bb34aeea44d08d3b1845c4040.jpg\"},{\"thumb\":\"http:\\/\\/cdn.example\\/filmmaker\\/thumb\\/83\\/2d\\/832d105ba12b9851366315f1ce9eea102acad2a9.jpg\",\"raw\":\"http:\\/\\/cdn.example\\/filmmaker\\/raw\\/0f\\/78\\/0f7840870da2a68bb34aeea44d08d3b1845c4040.jpg\"},{\"thumb\":\"http:\\/\\/cdn.example\\/filmmaker\\/thumb\\/73\\/9e\\/739ea39cec7f260188d064e6b74a42bc05dc3cc0.jpg\",\"raw\":\"http:\\/\\/cdn.example\\/filmmaker\\/raw\\/bf\\/c9\\/bfc9751dea83a5caf6860ce4a05247eba6b17f17.jpg\"}],\"cover_image\":{\"raw_vertical\":\"http:\\/\\/cdn.example\\/filmmaker\\/raw\\/16\\/2e\\/162e7c48ef0b5b22a4390a0cfdcb8a2ebf855989.jpg\",\"small_vertical\":\"http:\\/\\/cdn.example\\/filmmaker\\/small\\/f7\\/de\\/f7deea9c6f5a2f68d0d4f8bf2b4e8983032825cc.jpg\",\"thumb_vertical\":\"http:\\/\\/cdn.example\\/filmmaker\\/thumb\\/d6\\/4b\\/d64b3cac8f2762dd8e9a4f549f668165e49743d0.jpg\"},\"count\":0}}";


    @Override
    protected void parseData(JSONObject data) throws JSONException {
        picData = BusiTool.parseImageList(data);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        // An acknowledged but unsuccessful reply gives the fixed code 514; an unacknowledged reply
        // forwards errorId instead.
        if (ackOk) {
            if (resultOk) {
                eventMgr.sendEvent(1795, EventParams.setEventParams(getBusiId(), 0, 0, picData));
            } else {
                eventMgr.sendEvent(1796, EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(1796, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
