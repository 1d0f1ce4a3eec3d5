/*
 * Runs the account login screen: a phone-and-password form plus three third-party sign-in buttons.
 * Password login validates the fields, builds a JSON request string and hands it to the engine
 * plugin's startBusi. Third-party login runs the share SDK's authorization, then its profile
 * fetch, and loginThirdParty turns that profile into an engine request. Results come back
 * asynchronously through EventNotify for the event ids registered in initData, and
 * releaseResources must remove those same ids. A text watcher, a focus listener and a checkbox
 * keep the clear buttons, the login button and password visibility in step with the fields.
 */
package com.welnolio.unitevideo.UI.Activities.Me.Account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.log.LogUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dravilix.base.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements EventListener {
    private EditText phoneInput;
    private Button clearPhoneButton;

    private EditText passwordInput;
    private Button clearPasswordButton;
    private CheckBox showPasswordCheck;

    /**
     * Request code for the forgot-password screen; registerRequestCode is the one for registration.
     * onActivityResult here does not branch on either code.
     */
    private final int forgotPasswordRequestCode = 1;
    private final int registerRequestCode = 2;
    private EngineApi engineManager;
    private EventApi eventManager;
    private UMShareAPI shareApi = null;
    private String accessToken;


    @Override
    protected void initView() {
        setContentView(R.layout.yf_activity_login);
        phoneInput = (EditText) findViewById(R.id.edit_iphone_id);
        clearPhoneButton = (Button) findViewById(R.id.erasure_iphone_id);

        passwordInput = (EditText) findViewById(R.id.edit_password);
        clearPasswordButton = (Button) findViewById(R.id.erasure_password);
        showPasswordCheck = (CheckBox) findViewById(R.id.show_plain_text);

        //显示上次登陆的用户名
        ConfigManager configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        final String tel = configManager.getString("login_user_id", "");
        phoneInput.setText(tel);
        // Moves the cursor past the prefilled number so typing continues at the end; with the
        // empty default this is position 0.
        phoneInput.setSelection(tel.length());
    }


    @Override
    protected void initData() {
        // The share SDK handle is created here and used later by the third-party buttons and by
        // onActivityResult, so those paths assume initData has already run.
        shareApi = UMShareAPI.get(this);

        // Both managers come from the application's plugin registry. eventManager is kept so
        // releaseResources can unregister the same five ids registered below.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        //注册事件回调
        eventManager.registerEvent(20, this);
        eventManager.registerEvent(12, this);
        eventManager.registerEvent(13, this);
        eventManager.registerEvent(100,this);
        eventManager.registerEvent(101,this);
    }

    @Override
    protected void releaseResources() {
        // Mirrors the registrations in initData one for one; an id added there should get a
        // matching line here.
        eventManager.unregisterEvent(20, this);
        eventManager.unregisterEvent(12, this);
        eventManager.unregisterEvent(13, this);
        eventManager.unregisterEvent(100,this);
        eventManager.unregisterEvent(101,this);
    }

    @Override
    protected void initListener() {
        ///点击事件
        findViewById(R.id.exit).setOnClickListener(clickListener);
        findViewById(R.id.right_text).setOnClickListener(clickListener);
        findViewById(R.id.btn_login).setOnClickListener(clickListener);
        findViewById(R.id.forget_password).setOnClickListener(clickListener);
        findViewById(R.id.erasure_password).setOnClickListener(clickListener);
        findViewById(R.id.erasure_iphone_id).setOnClickListener(clickListener);

        //输入框
        passwordInput.addTextChangedListener(new LoginInputWatcher(passwordInput));
        passwordInput.setOnFocusChangeListener(focusListener);
        phoneInput.addTextChangedListener(new LoginInputWatcher(phoneInput));
        phoneInput.setOnFocusChangeListener(focusListener);

        //密码可见性
        showPasswordCheck.setOnCheckedChangeListener(checkListener);

        //第三方登录
        findViewById(R.id.yf_login_3rd_weibo_btn).setOnClickListener(clickListener);
        findViewById(R.id.yf_login_3rd_wechat_btn).setOnClickListener(clickListener);
        findViewById(R.id.yf_login_3rd_qq_btn).setOnClickListener(clickListener);
    }


    /**
     * One listener serves every clickable view and dispatches on the view id. Each of the three
     * third-party buttons shows a non-cancelable progress dialog and then starts the SDK
     * authorization for its platform with authListener, whose error and cancel callbacks dismiss
     * that dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exit:
                    finish();
                    break;
                case R.id.erasure_iphone_id:
                    phoneInput.setText("");
                    clearPhoneButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_password:
                    passwordInput.setText("");
                    clearPasswordButton.setVisibility(View.GONE);
                    break;
                case R.id.forget_password:
                    openForgetPassword();
                    break;
                case R.id.btn_login:
                    login();
                    break;
                case R.id.yf_login_3rd_wechat_btn:
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    shareApi.doOauthVerify(LoginActivity.this,SHARE_MEDIA.WEIXIN,authListener);
                    break;
                case R.id.yf_login_3rd_weibo_btn:
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    shareApi.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, authListener);
                    break;
                case R.id.yf_login_3rd_qq_btn:
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    shareApi.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
                    break;
                case R.id.right_text:
                    openRegisterStepOne();
                default:
                    break;
            }

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any progress dialog still showing when the screen returns to the foreground,
        // such as after leaving for a third-party authorization screen.
        progressDialog.dismiss();
    }

    /**
     * Shows a field's clear button only while that field has focus and holds text; losing focus
     * always hides it.
     */
    private android.view.View.OnFocusChangeListener focusListener = new android.view.View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.edit_iphone_id:
                    if (!hasFocus)
                        clearPhoneButton.setVisibility(View.GONE);
                    else {
                        if (!phoneInput.getText().toString().isEmpty())
                            clearPhoneButton.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.edit_password:
                    if (!hasFocus)
                        clearPasswordButton.setVisibility(View.GONE);
                    else {
                        if (!passwordInput.getText().toString().isEmpty())
                            clearPasswordButton.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Toggling the checkbox switches the password field between plain text and masked characters.
     * Focus is requested first, and the cursor is put back at the end of the text so typing
     * resumes there after the switch.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.show_plain_text: {
                    passwordInput.requestFocus();
                    if (isChecked)
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    else
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    passwordInput.setSelection(passwordInput.getText().length());
                }
                break;

                default:
                    break;
            }
        }
    };

    /**
     * Dispatches engine events by id. For 20 it sets RESULT_OK and finishes only when arg1 is 0.
     * 12 and 100 both show the login-success text and finish, with 12 also dismissing the progress
     * dialog. 13 and 101 show the error for the code in arg1, and 13 also dismisses the dialog.
     */
    @Override
    public void EventNotify(int eventName, EventParams param) {
        if (20 == eventName) {
                if(param.arg1!=1 && param.arg1==0){
                    setResult(RESULT_OK);
                    finish();
                }

        } else if (12 == eventName) {
            progressDialog.dismiss();
            UiHelper.showToastRes(LoginActivity.this, R.string.yf_my_login_ok);
            finish();
        } else if (13 == eventName) {
            progressDialog.dismiss();
            UiHelper.showErrorCode(LoginActivity.this, param.arg1);
        }
        else if(100==eventName){
            UiHelper.showToastRes(LoginActivity.this, R.string.yf_my_login_ok);
            finish();
        }
        else if(101==eventName){
            UiHelper.showErrorCode(LoginActivity.this, param.arg1);
        }
    }

    private void sendNoDataRequest(){
        String jsonData = String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{}}", 16, engineManager.nextBusiId());
        engineManager.startBusi(jsonData);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK, which needs it to complete an authorization
        // started by doOauthVerify; register and forgot-password results are passed on as well.
        shareApi.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Registration and password reset open the same screen through the router by action string,
     * told apart only by reg_type: 0 here and 1 in openForgetPassword.
     */
    private void openRegisterStepOne() {
        //用id打开，并且传递参数
        Intent intentRegist = new Intent("com.welnolio.unitevideo.ui.activities.me.regist_stepone");
        intentRegist.putExtra("reg_type", 0);
        Router.getInstance().startActivityForResult(this, intentRegist, registerRequestCode);
    }

    private void openForgetPassword() {
        //用id打开，并且传递参数
        Intent intentRegist = new Intent("com.welnolio.unitevideo.ui.activities.me.regist_stepone");
        intentRegist.putExtra("reg_type", 1);
        Router.getInstance().startActivityForResult(this, intentRegist, forgotPasswordRequestCode);
    }

    /**
     * Checks in order for an empty phone, then for an 11-character number that
     * StringUtils.isPhoneNumber accepts, then for an empty password. It shows one toast and stops
     * at the first failure. Only when every check passes does it send busi_type 11 with a fresh
     * busi id and show a cancelable wait dialog; the outcome arrives later through EventNotify.
     */
    private void login() {
        //判断是否为11位
        final String iphone = phoneInput.getText().toString();
        if (iphone.isEmpty())
            UiHelper.showToastRes(LoginActivity.this, R.string.yf_my_error_tip_iphone_no_empty);
        else if (iphone.length() != 11 || !StringUtils.isPhoneNumber(iphone))
            UiHelper.showToastRes(LoginActivity.this, R.string.yf_my_error_tip_iphone_error);
        else {
            final String password = passwordInput.getText().toString();
            if (password.isEmpty()) {
                UiHelper.showToastRes(LoginActivity.this, R.string.yf_my_error_tip_password_no_empty);
            } else {
                //发送登录命令
                String strReq = String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"tel\":\"%s\",\"password\":%s}}",11, engineManager.nextBusiId(), iphone, JSONObject.quote(password));
                engineManager.startBusi(strReq);

                progressDialog.setMessage(getResources().getString(R.string.yf_my_login_wait_loading));
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        }
    }

    /**
     * Each watcher is bound to one field and refreshes that field's clear button. It then
     * recomputes the login button from both fields: the button is enabled only when the phone is
     * non-empty and the password has at least 6 characters. For example, a 5-character password
     * keeps it disabled and typing a 6th character enables it.
     */
    private class LoginInputWatcher implements TextWatcher {
        private EditText target;

        LoginInputWatcher(EditText editId) {
            target = editId;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // The identity comparison works because each watcher holds the same EditText reference
            // it was created with.
            if (target == passwordInput) {
                if (passwordInput.getText().toString().isEmpty()) {
                    clearPasswordButton.setVisibility(View.GONE);
                } else {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }
            } else if (target == phoneInput) {
                if (phoneInput.getText().toString().isEmpty()) {
                    clearPhoneButton.setVisibility(View.GONE);
                } else {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
            }

            if (phoneInput.getText().toString().isEmpty() ||
                    (passwordInput.getText().toString().isEmpty()) || passwordInput.getText().toString().length() < 6) {
                findViewById(R.id.btn_login).setEnabled(false);
            } else {
                findViewById(R.id.btn_login).setEnabled(true);
            }
        }
    }

    /**
     * Maps the platform to a busi type (QQ 19, Sina 20, WeChat 21) and returns without sending for
     * any other platform. The profile fields are written into element 1 of the packet from
     * BusiProtocol.newBusiPacket, but element 0 is what gets serialized, so the fields reach the
     * request only through element 0. A JSONException is printed and nothing is sent.
     */
    private void loginThirdParty(final SHARE_MEDIA platform,int busiId,String openId,String avatar,String name,String sex,String access_token){
        try {
            JSONObject[] weiboJson=null;
            if(platform==SHARE_MEDIA.QQ){
                weiboJson=BusiProtocol.newBusiPacket(busiId, 19);
            }
            else if(platform==SHARE_MEDIA.SINA){
                weiboJson=BusiProtocol.newBusiPacket(busiId, 20);
            }
            else if(platform==SHARE_MEDIA.WEIXIN){
                weiboJson=BusiProtocol.newBusiPacket(busiId, 21);
            }
            else{
                return;
            }

            weiboJson[1].put("openid", openId);
            weiboJson[1].put("profile_image_url",avatar);
            weiboJson[1].put("screen_name",name);
            weiboJson[1].put("gender",sex);
            weiboJson[1].put("access_token", access_token);

            engineManager.startBusi(weiboJson[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same listener serves both SDK steps: doOauthVerify reports action 0, and because this
     * listener is also passed to getPlatformInfo, the profile arrives here as action 2.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // 0: 授权完成, 2: 获取用户资料完成
            if(action==0){
                if(data!=null){
                    UiHelper.showToastRes(LoginActivity.this,R.string.yf_my_login_authorize_success);
                    shareApi.getPlatformInfo(LoginActivity.this, platform, this);
                    // The token from the authorization step is kept in accessToken so the later
                    // profile callback can send it along with the profile fields.
                    accessToken=data.get("access_token");
                }
            }else if(action==2){
                if(platform==SHARE_MEDIA.QQ){
                    if(data!=null){
                        String openId=data.get("openid");
                        String ava=data.get("profile_image_url");
                        String name=data.get("screen_name");
                        String sex=data.get("gender");
                        // Prefixing an empty string turns a missing openid into the text "null"
                        // rather than a null value.
                        loginThirdParty(platform, engineManager.nextBusiId(), ""+openId,ava,name,sex,accessToken);	//发送命令
                    }
                }else if(platform==SHARE_MEDIA.SINA){
                    if(data!=null){
                        // Sina's user id is read from idstr, while QQ and WeChat use openid; the
                        // other keys are the same for all three platforms.
                        String openId=data.get("idstr");
                        String ava=data.get("profile_image_url");
                        String name=data.get("screen_name");
                        String sex=data.get("gender");
                        loginThirdParty(platform, engineManager.nextBusiId(), openId,ava,name,sex,accessToken);	//发送命令
                    }
                }
                else if(platform==SHARE_MEDIA.WEIXIN){
                    if(data!=null){
                        String openId=data.get("openid");
                        String ava=data.get("profile_image_url");
                        String name=data.get("screen_name");
                        String sex=data.get("gender");
                        loginThirdParty(platform, engineManager.nextBusiId(), ""+openId,ava,name,sex,accessToken);	//发送命令
                    }
                }



            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The message is shown and the dialog dismissed only when a throwable is supplied.
            if(t!=null){
                UiHelper.showToast(LoginActivity.this, t.getMessage());
                progressDialog.dismiss();
                LogUtil.verbose("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            UiHelper.showToastRes(LoginActivity.this,R.string.yf_my_login_authorize_cancle);
            progressDialog.dismiss();
        }
    };

}
