/*
 * Exercises favorites through BusiRunner against the test server after logging in: status checks,
 * an add and a batch delete go out as busi packets. Each run waits for one of two event ids, and
 * the first result's id shows which one answered; the local favorite flag is checked alongside.
 */
package com.welnolio.unitevideo.Engine.Business.CommonApiFavorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.Engine.Business.FansAttention.FollowBusiTest;
import com.welnolio.unitevideo.UI.Activities.Common.Comment.CommentActivityTest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A favorite (busi 110) that the next status check (busi 114) shows, on the server and in the
 * local favorite state the lists read (ResStateMgr isSet).
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteBusiTest {

    @Test
    public void favoriteShowsInTheNextCheck() throws Exception {
        FollowBusiTest.login("13800000003", "carol-pass");
        LocalStore store = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        JSONObject check = new JSONObject().put("type", 3).put("res_ids", new JSONArray().put("1005"));

        List<BusiRunner.Event> before = BusiRunner.run(114, check, 1, 268, 269);
        assertEquals(268, before.get(0).id);
        // The check answers with a map from res id to flag in params.obj; a missing key would
        // unbox null and throw.
        assertFalse(((Map<String, Boolean>) before.get(0).params.obj).get("1005"));

        List<BusiRunner.Event> add = BusiRunner.run(110, new JSONObject().put("type", 3).put("res_id", "1005"), 1, 260, 261);
        assertEquals(260, add.get(0).id);

        List<BusiRunner.Event> after = BusiRunner.run(114, check, 1, 268, 269);
        assertEquals(268, after.get(0).id);
        assertTrue(((Map<String, Boolean>) after.get(0).params.obj).get("1005"));
        assertTrue(store.isSet(3, "1005"));
    }

    /** A batch delete (busi 1990) clears each item's favorite state under its own type. */
    @Test
    public void batchDeleteClearsAnArticleFavorite() throws Exception {
        FollowBusiTest.login("13800000003", "carol-pass");
        final LocalStore store = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        assertEquals(260, BusiRunner.run(110, new JSONObject().put("type", 1).put("res_id", "4004"), 1, 260, 261).get(0).id);
        // Polled rather than read once, so the local flag may update after the success event has
        // arrived.
        assertTrue(CommentActivityTest.until(() -> store.isSet(1, "4004")));

        // Here res_id is a number where the add sent the string "4004", and the list travels as a
        // JSON string under type_data_list; the flag is still looked up by type 1 and string id.
        JSONArray items = new JSONArray().put(new JSONObject().put("type", 1).put("res_id", 4004));
        assertEquals(3500, BusiRunner.run(1990, new JSONObject().put("type_data_list", items.toString()), 1, 3500, 3501).get(0).id);
        assertTrue(CommentActivityTest.until(() -> !store.isSet(1, "4004")));
    }
}
