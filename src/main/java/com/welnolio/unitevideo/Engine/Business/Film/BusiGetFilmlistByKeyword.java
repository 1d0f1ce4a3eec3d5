/*
 * Fetches films matching a keyword, leaving out one film id, through the cache-aware base, and
 * posts the list with an end-of-list flag. startBusi reads keyword and fid_exclude. onPrepare
 * sends the keyword and the excluded id as text to handlerMgr.getFilmsByKeyword. preparePageQuery
 * keys the cache entry by keyword, parseData rebuilds the list from fresh or cached JSON, and
 * onComplete posts 177 or 178.
 */
package com.welnolio.unitevideo.Engine.Business.Film;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheData;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessCacheBase;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 使用关键词获取影片列表
 *
 * */
public class BusiGetFilmlistByKeyword extends BusinessCacheBase {
    private String keyword;
    private int fidExclude;
    /**
     * Empty at the start so every event can attach a list even before any data is parsed.
     */
    private List<FilmInfo> films = new ArrayList<>();
    private int ended;

    @Override
    public boolean startBusi(JSONObject busiData) {
        super.startBusi(busiData);
        try {
            keyword = busiData.getString("keyword");
            fidExclude = busiData.getInt("fid_exclude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // The excluded id goes out as decimal text, so 42 is sent as "42".
        handlerMgr.getFilmsByKeyword(getBusiId(), keyword, "" + fidExclude);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            if (dataOk) {
                eventMgr.postEvent(177,
                        EventParams.setEventParams(getBusiId(), 0, ended, films));
            } else {
                eventMgr.postEvent(178,
                        EventParams.setEventParams(getBusiId(), 514, 0, films));
            }
        } else {
            eventMgr.postEvent(178,
                    EventParams.setEventParams(getBusiId(), errorId, 0, films));
        }
    }

    @Override
    protected void preparePageQuery(PageCacheData param) {
        try {
            // String.hashCode turns the keyword into the int subType, while the full keyword text
            // goes to setCurPriority.
            param.subType = keyword.hashCode();
        } catch (NumberFormatException e) {
            param.subType = -1;
        }
        param.setCurPriority(keyword);
    }

    @Override
    protected void applyPageData(PageCacheData param) {

    }

    @Override
    protected void parseData(JSONObject data, boolean isCacheData) throws JSONException {
        FilmInfo filmInfo;
        // list_ended is optional and read as false when absent; it becomes 1 or 0 to fit the
        // event's int slot.
        boolean end = data.optBoolean("list_ended");
        if (end)
            ended = 1;
        else
            ended = 0;
        // Unlike list_ended, the films array is required: getJSONArray throws without it, before
        // the old list is replaced, so the previous list survives a bad response.
        JSONArray films = data.getJSONArray("films");
        this.films = new ArrayList<>();
        for (int i = 0; i < films.length(); i++) {
            JSONObject item = films.getJSONObject(i);
            filmInfo = BusiTool.parseFilm(item);
            this.films.add(filmInfo);
        }
    }
}
