package com.welnolio.unitevideo.Engine.Business.Home;

import static org.junit.Assert.assertEquals;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.LocalPageCache.PageCacheService;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The page cache rule (BusinessCacheBase) through the home banner (busi 135): the first fetch
 * caches the page with its ver; the next one shows the cache, sends that ver, and the server's
 * DATA_NOT_MOTIFIED keeps the cached banners.
 */
@RunWith(RobolectricTestRunner.class)
public class BusiBannerFetchTest {
    @Test
    public void secondFetchShowsCacheAndKeepsItWhenNotModified() throws Exception {
        BusiRunner.server();
        ((PageCacheService) FilmtalentApplication.queryPlugin("LocalPageCacheMgr")).clearAllCache();
        JSONObject packet = new JSONObject().put("banner_name", "index_banner").put("page_type", 1);

        List<BusiRunner.Event> first = BusiRunner.run(135, packet, 1, 316, 317);
        assertEquals(316, first.get(0).id);
        assertEquals(2, first.get(0).params.arg1);
        assertEquals(3, ((List<?>) first.get(0).params.obj).size());

        List<BusiRunner.Event> second = BusiRunner.run(135, packet, 2, 316, 317);
        assertEquals(0, second.get(0).params.arg1);
        assertEquals(316, second.get(1).id);
        assertEquals(3, second.get(1).params.arg1);
        assertEquals(3, ((List<?>) second.get(1).params.obj).size());
    }
}
