package com.welnolio.unitevideo.Data.UserInfo;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;

/**
 * The user the server sends is stored and read back with its name and avatar, as the profile shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoMgrTest {

	@Test
	public void parsedUserKeepsNameAndAvatarThroughTheStore() throws Exception {
		UserInfoMgr store = new UserInfoMgr();
		store.initPlugin(RuntimeEnvironment.getApplication(), null);
		UserInfo parsed = BusiTool.parseUserInfo(new JSONObject(
				"{\"user_id\":\"42\",\"username\":\"Lin\",\"avatar\":\"http://127.0.0.1/a.jpg\",\"motto\":\"hi\"}"));
		store.setUserInfo(parsed);

		UserInfo stored = store.getUserInfo("42");
		assertEquals("Lin", stored.nickName);
		assertEquals("http://127.0.0.1/a.jpg", stored.avatarUrl);
		assertEquals("hi", stored.motto);
	}
}
