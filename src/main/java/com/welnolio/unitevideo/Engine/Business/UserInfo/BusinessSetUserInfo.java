/*
 * Sends profile edits to the server and, once they succeed, copies them onto the logged-in user
 * held by the user-info plugin. startBusi gathers the field values from the input. For absent keys
 * it uses the current login user's values when there is one. onPrepare sends all seven values in
 * one request. onComplete reports failures with event 22, and onRefresh applies the change locally
 * and reports that result.
 */
package com.welnolio.unitevideo.Engine.Business.UserInfo;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 设置用户信息
 */
public class BusinessSetUserInfo extends BusinessNetBase {

    private final String busiName = "Busi_Get_UserInfo";

    /**
     * Filled once in startBusi and reused by onPrepare and onRefresh, so the request and the local
     * copy use the same values.
     */
    private String avatar;
    private String userName;
    private int sex;
    private int age;
    private String motto;
    private String birthday;
    private boolean autoLogin;
    private String unusedText;

    @Override
    public boolean startBusi(JSONObject data) {
        super.startBusi(data);
        setCheckData(false);
        UserInfoService userInfoMgr = (UserInfoService) FilmtalentApplication.queryPlugin(ManagerTags.USER_INFO_MGR_TAG);
        // When the plugin is absent, every field keeps its Java default: null strings, zero
        // numbers and false autoLogin. startBusi still returns true.
        if (userInfoMgr != null){
            UserInfo loginUser = userInfoMgr.getLoginUserInfo();
            // With no login user, absent keys become an empty string, 0 or false. For example,
            // {"motto":"hi"} sends avatar "", username "", sex 0 and age 0 along with the motto.
            if(loginUser==null){
                avatar = data.optString("avatar");
                userName = data.optString("username");
                sex = data.optInt("sex");
                age = data.optInt("age");
                motto = data.optString("motto");
                birthday = data.optString("birthday");
                autoLogin = data.optBoolean("auto");
            } else{
                // With a login user, each absent key falls back to the current value, so
                // {"motto":"hi"} changes only the motto. autoLogin still defaults to false in both
                // branches.
                avatar = data.optString("avatar",loginUser.avatarUrl);
                userName = data.optString("username",loginUser.nickName);
                sex = data.optInt("sex",loginUser.sex);
                age = data.optInt("age",loginUser.age);
                motto = data.optString("motto",loginUser.motto);
                birthday = data.optString("birthday",loginUser.birthday);
                autoLogin = data.optBoolean("auto",false);
            }
        }

        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        handlerMgr.setUserInfo(getBusiId(), avatar, userName, sex, age, motto,birthday,autoLogin);
    }

    @Override
    protected void parseData(JSONObject object) throws JSONException {

    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            // No event is sent here on success, because 21 or 22 comes from onRefresh once the
            // local copy has been updated.
            if (resultOk) {

            } else {
                // Calling equals on the constant handles a null reason. A taken name gives code
                // 562, and any other refusal gives 514.
                if ("ERR_USERNAME_EXIST".equals(reason))
                    eventMgr.sendEvent(22,
                            EventParams.setEventParams(getBusiId(), 562));
                else
                    eventMgr.sendEvent(22,
                            EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            // A failed acknowledgment passes errorId through unchanged.
            eventMgr.sendEvent(22,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The values sent to the server are copied onto the login user; autoLogin is not copied.
        // If the local update fails, event 22 with code 513 is sent, otherwise 21. Without the
        // plugin or a login user, 21 is sent with no local update.
        if (resultOk) {
            UserInfoService userInfoMgr = (UserInfoService) FilmtalentApplication.queryPlugin(ManagerTags.USER_INFO_MGR_TAG);
            UserInfo loginUser = userInfoMgr != null ? userInfoMgr.getLoginUserInfo() : null;
            if (loginUser != null) {
                loginUser.avatarUrl = avatar;
                loginUser.nickName = userName;
                loginUser.sex = sex;
                loginUser.age = age;
                loginUser.motto = motto;
                loginUser.birthday = birthday;
                boolean bOk = userInfoMgr.updateLoginUserInfo(loginUser);
                if (!bOk)
                    eventMgr.sendEvent(22,
                            EventParams.setEventParams(getBusiId(), 513));
                else
                    eventMgr.sendEvent(21,
                            EventParams.setEventParams(getBusiId(), 0));
            }else{
                eventMgr.sendEvent(21,
                        EventParams.setEventParams(getBusiId(), 0));
            }
        }
    }
}
