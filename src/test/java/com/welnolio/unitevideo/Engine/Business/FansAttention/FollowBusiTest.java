/*
 * Drives follow calls against the stub server. The login helper runs busi 11 and copies the token
 * LoginService then holds into the BusiService transport, so later calls carry it. One test reads
 * the follow state of user 10001, follows, and reads it again. The other has the server issue
 * expired tokens and checks the events a query then posts.
 */
package com.welnolio.unitevideo.Engine.Business.FansAttention;

import static org.junit.Assert.assertEquals;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;
import com.welnolio.unitevideo.api.BusiService;
import com.welnolio.unitevideo.api.ClientAgentManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * A follow (busi 27) that the next follow query (busi 28) shows, and an expired login token
 * turned into the token-expired event 6.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowBusiTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so a test can change the server's behaviour before logging in, as the expired-token
        // test does.
        server = BusiRunner.server();
    }

    /** Logs in as the UI does and hands the token to the transport, as BusiAppBusiMgr does on login. */
    public static void login(String tel, String password) throws Exception {
        // This runs before the token is read, so getToken gives the token this login stored.
        BusiRunner.run(11, new JSONObject().put("tel", tel).put("password", password), 1, 12, 13);
        LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        ((BusiService) FilmtalentApplication.queryPlugin(ClientAgentManager.TAG)).setLoginToken(login.getToken());
    }

    private JSONObject user(String userId) throws Exception {
        return new JSONObject().put("user_id", userId);
    }

    @Test
    public void followShowsInTheNextQuery() throws Exception {
        login("13800000002", "bob-pass");

        // Before the follow, the query answers on 120 with arg1 1. The same query after the follow
        // must answer 0, so the change in arg1 is what shows the follow.
        List<BusiRunner.Event> before = BusiRunner.run(28, user("10001"), 1, 120, 121);
        assertEquals(120, before.get(0).id);
        assertEquals(1, before.get(0).params.arg1);

        List<BusiRunner.Event> follow = BusiRunner.run(27, user("10001").put("follow_type", 1), 1, 116, 117);
        assertEquals(116, follow.get(0).id);

        List<BusiRunner.Event> after = BusiRunner.run(28, user("10001"), 1, 120, 121);
        assertEquals(120, after.get(0).id);
        assertEquals(0, after.get(0).params.arg1);
    }

    @Test
    public void expiredTokenPostsTokenExpiredEvent() throws Exception {
        // A negative time to live makes the token this login gets already expired.
        server.setTokenTtl(-1000);
        login("13800000004", "dave-pass");

        List<BusiRunner.Event> events = BusiRunner.run(28, user("10003"), 2, 6, 120, 121);
        assertEquals(2, events.size());
        assertEquals(6, events.get(0).id);
        assertEquals(121, events.get(1).id);
        assertEquals(2056, events.get(1).params.arg1);
    }
}
