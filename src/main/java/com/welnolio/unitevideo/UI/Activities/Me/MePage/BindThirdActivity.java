/*
 * Lets the logged-in user link a QQ, Weibo or WeChat account to their profile. initView disables
 * the button for any platform that already has an id on the stored user. A button click starts the
 * social SDK's OAuth flow, and authListener receives the result. On success, bindThirdAccount
 * sends the platform type, account id and token to the engine. Replies arrive as events 29 and 30
 * through EventNotify, which requires initData to register them before a bind starts.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindThirdActivity extends BaseCustomToolBarActivity implements EventListener {
    // 第三方登录
    private UMShareAPI shareApi = null; // 第三方登录
    // api
    private EventApi eventManager = null; // 事件API接口
    /**
     * Assigned in initData; bindThirdAccount uses it both to allocate a business id and to send
     * the bind request.
     */
    private EngineApi engineManager = null; // 引擎核心接口

    /**
     * 点击事件监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three buttons share one auth listener, which tells the platforms apart by the
            // SHARE_MEDIA value passed back.
            switch (v.getId()) {
                case R.id.btn_bind_state_wechat: { // 微信
                    shareApi.doOauthVerify(BindThirdActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                }
                break;
                case R.id.btn_bind_state_weibo: { // 微博
                    shareApi.doOauthVerify(BindThirdActivity.this, SHARE_MEDIA.SINA, authListener);
                }
                break;
                case R.id.btn_bind_state_qq: { // QQ
                    shareApi.doOauthVerify(BindThirdActivity.this, SHARE_MEDIA.QQ, authListener);
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * 第三方登录监听
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Only action code 0 counts as success; for any other code nothing is shown and no
            // bind request is sent.
            if (i == 0) {
                UiHelper.showToastRes(BindThirdActivity.this, R.string.yf_my_login_authorize_success);
                // The account id key differs by platform: QQ and WeChat return it as openid, Weibo
                // as uid, and the number passed is the same type code setBindButtonEnabled uses.
                if (share_media == SHARE_MEDIA.QQ) {
                    bindThirdAccount(0, map.get("openid"), map.get("access_token"));
                } else if (share_media == SHARE_MEDIA.SINA) {
                    bindThirdAccount(1, map.get("uid"), map.get("access_token"));
                } else if (share_media == SHARE_MEDIA.WEIXIN) {
                    bindThirdAccount(2, map.get("openid"), map.get("access_token"));
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            UiHelper.showToastRes(BindThirdActivity.this, R.string.yf_my_login_authorize_failt);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            UiHelper.showToastRes(BindThirdActivity.this, R.string.yf_my_login_authorize_cancle);
        }
    };

    @Override
    protected void initData() {
        shareApi = UMShareAPI.get(this); // 第三方登录
        // 初始化引擎
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // 注册事件API
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // Event 29 is handled as a successful bind and 30 as a failed one; both must be undone in
        // releaseResources.
        eventManager.registerEvent(29, this);
        eventManager.registerEvent(30, this);
    }

    @Override
    protected void initView() {
        super.initView();
        UserInfoService userInfoService = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        // A null user, or a null or empty platform id, leaves that platform's button enabled so it
        // can still be bound.
        UserInfo loginUserInfo = userInfoService.getLoginUserInfo();
        // QQ UID
        if (loginUserInfo != null && loginUserInfo.qqId != null && !loginUserInfo.qqId.isEmpty()) {
            ((Button) findView(R.id.btn_bind_state_qq)).setEnabled(false);
            ((Button) findView(R.id.btn_bind_state_qq)).setText(R.string.yf_me_page_has_bind);
        }
        // 微博 UID
        if (loginUserInfo != null && loginUserInfo.weiboId != null && !loginUserInfo.weiboId.isEmpty()) {
            findView(R.id.btn_bind_state_weibo).setEnabled(false);
            ((Button) findView(R.id.btn_bind_state_weibo)).setText(R.string.yf_me_page_has_bind);
        }
        // 微信 UID
        if (loginUserInfo != null && loginUserInfo.weixinId != null && !loginUserInfo.weixinId.isEmpty()) {
            findView(R.id.btn_bind_state_wechat).setEnabled(false);
            ((Button) findView(R.id.btn_bind_state_wechat)).setText(R.string.yf_me_page_has_bind);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // 微信、微博、QQ 绑定
        findView(R.id.btn_bind_state_wechat).setOnClickListener(clickListener);
        findView(R.id.btn_bind_state_weibo).setOnClickListener(clickListener);
        findView(R.id.btn_bind_state_qq).setOnClickListener(clickListener);

    }

    /**
     * Undoes the two registrations from initData; eventManager is only assigned there, so this
     * depends on initData having run first.
     */
    @Override
    protected void releaseResources() {
        // 反注册事件
        eventManager.unregisterEvent(29, this);
        eventManager.unregisterEvent(30, this);
    }

    @Override
    protected View createCustomView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.yf_activity_bind_third, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to shareApi so the authorization started by
        // doOauthVerify can complete and reach authListener.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置绑定按钮可点击状态
     *
     * @param type    0 QQ，1 微博，2 微信
     * @param enabled 是否可点击
     */
    private void setBindButtonEnabled(int type, boolean enabled) {
        // A type outside 0 to 2 changes no button.
        if (type == 0) {
            findViewById(R.id.btn_bind_state_qq).setEnabled(enabled);
        } else if (type == 1) {
            findViewById(R.id.btn_bind_state_weibo).setEnabled(enabled);
        } else if (type == 2) {
            findViewById(R.id.btn_bind_state_wechat).setEnabled(enabled);
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // On success arg1 is read as the platform type code, so a result of type 1 disables the
        // Weibo button; on failure arg1 is treated as an error code.
        if (eventId == 29) {
            // 绑定成功
            UiHelper.showToastRes(this, R.string.yf_common_bind_third_accout_ok);
            setBindButtonEnabled(eventParams.arg1, false);
        } else if (eventId == 30) {
            // 绑定失败
            UiHelper.showErrorCode(this, eventParams.arg1);
        }
    }

    /**
     * Returns nothing; the activity learns the outcome only through the events it registered.
     */
    private void bindThirdAccount(int type, String open_id, String access_token) {
        // The value from nextBusiId is used as the business id of the packet.
        final int busiId = engineManager.nextBusiId();

        try {
            // Fields are written into bodyAndReq[1], while bodyAndReq[0] is the object serialized
            // and handed to the engine.
            JSONObject[] bodyAndReq = BusiProtocol.newBusiPacket(busiId, 23);
            bodyAndReq[1].put("type", type);
            bodyAndReq[1].put("open_id", open_id);
            bodyAndReq[1].put("access_token", access_token);

            engineManager.startBusi(bodyAndReq[0].toString());
        } catch (JSONException e) {
            // If building the packet throws, no request goes out and the user gets no further
            // message after the authorization toast.
            e.printStackTrace();
        }
    }
}
