/*
 * Runs busi 11 with a phone number and password against a fresh stub server and checks the posted
 * events. A right password yields 12 and then 20 carrying the user id, and leaves LoginService
 * holding that id and a token. A wrong one yields a single 13.
 */
package com.welnolio.unitevideo.Engine.Business.Login;

import static org.junit.Assert.assertEquals;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.Business.BusiRunner;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login (busi 11) as LoginActivity sends it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BusinessLoginTest {
    /**
     * Each test starts with the stub server from BusiRunner.server(), before any call runs.
     */
    @Before
    public void setUp() throws Exception {
        BusiRunner.server();
    }

    @Test
    public void rightPasswordLogsInAndSavesTheToken() throws Exception {
        List<BusiRunner.Event> events = BusiRunner.run(11, new JSONObject().put("tel", "13800000001").put("password", "alice-pass"),
                2, 12, 13, 20);
        assertEquals(12, events.get(0).id);
        assertEquals(20, events.get(1).id);
        assertEquals("10001", events.get(1).params.obj);
        LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        assertEquals("10001", login.getUserID());
        assertEquals(32, login.getToken().length());
    }

    @Test
    public void wrongPasswordReportsPasswordError() throws Exception {
        List<BusiRunner.Event> events = BusiRunner.run(11, new JSONObject().put("tel", "13800000001").put("password", "wrong"),
                1, 12, 13, 20);
        assertEquals(13, events.get(0).id);
        // 522 in arg1 is the value this wrong password is expected to report.
        assertEquals(522, events.get(0).params.arg1);
    }
}
