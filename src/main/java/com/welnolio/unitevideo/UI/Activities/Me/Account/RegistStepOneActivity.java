/*
 * Drives the first step of a phone-verification flow whose mode comes from the "reg_type" intent
 * extra. It collects or looks up a phone number, requests an SMS code, runs a countdown before
 * another request is allowed, and then either checks the code or, in mode 4, submits a phone
 * binding. Every server action is sent as a JSON string through the engine plugin's startBusi, and
 * results arrive asynchronously through EventNotify for the event ids registered in initData.
 * Check and bind results are matched to their request by a stored busi id, while code-sent,
 * code-failure and countdown events are handled without that check. A successful check opens step
 * two for result with request code 100, and this screen finishes when step two returns RESULT_OK.
 */
package com.welnolio.unitevideo.UI.Activities.Me.Account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistStepOneActivity extends BaseActivity implements EventListener {
    private EngineApi engineMgr;
    private EventApi eventMgr;
    private EditText phoneEdit;  
    private EditText codeEdit;
    private Button clearPhoneButton;
    private Button clearCodeButton;
    private TextView getCodeButton;
    private TextView titleView;
    private View protocolLayout;
    private TextView helpView;
    private Button finishButton;
    private String titleText;
    private boolean showProtocol;
    /**
     * Mode read in initData. Values 0 to 4 select branches in initView, sendVerifyCode and the
     * click handler, and mode 2 uses the logged-in user's stored number instead of the phone
     * field.
     */
    private int regType;
    /**
     * Busi id of the latest countdown request, set in requestCountdown; no event handler here
     * compares against it.
     */
    private int getCodeBusiId = -1;
    /**
     * True once a countdown tick above 1 has arrived; it stops the phone watcher from re-enabling
     * the get-code button before the countdown ends.
     */
    private boolean counting = false;
    /**
     * Busi id of the latest code check. Events 16 and 17 are acted on only when their busiId
     * equals it, so replies to older checks are ignored.
     */
    private int checkBusiId = -1;
    /**
     * Same matching rule as checkBusiId, applied to events 74 and 75, which answer bindNewPhone.
     */
    private int bindBusiId = -1;
    /**
     * Taken from the "password" extra and sent only by bindNewPhone in mode 4; getStringExtra
     * gives null when the extra is absent, replacing the "" default.
     */
    private String password = "";
    private String phone = ""; //用户登录获取验证码时存储用户手机号码
    /**
     * Code typed when finish was pressed, later passed to step two after a successful check.
     */
    private String code = "";
    private boolean codeSent = false;


	@Override
    protected void initData() {
        regType = getIntent().getIntExtra("reg_type", 0);
        password = getIntent().getStringExtra("password");        
        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventMgr = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // These seven ids must match the seven removed in releaseResources, or the activity stays
        // registered as a listener after release.
        eventMgr.registerEvent(11, this);
        eventMgr.registerEvent(10, this);
        eventMgr.registerEvent(16, this);
        eventMgr.registerEvent(17, this);
        eventMgr.registerEvent(3, this);
        eventMgr.registerEvent(74, this);
        eventMgr.registerEvent(75, this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_regist_step_one);
        phoneEdit = (EditText) findViewById(R.id.edit_iphone_id);
        phoneEdit.setSelection(0);
        codeEdit = (EditText) findViewById(R.id.edit_verification);
        clearPhoneButton = (Button) findViewById(R.id.erasure_iphone_id);
        clearCodeButton = (Button) findViewById(R.id.erasure_verification);
        getCodeButton = (TextView) findViewById(R.id.text_btn_get_verification);
        finishButton = (Button) findViewById(R.id.btn_finish);
        titleView = (TextView) findViewById(R.id.n005_title);
        protocolLayout = findView(R.id.ll_protocol);
        helpView = (TextView) findView(R.id.tv_help);

        if (regType  == 0) { //注册
            titleText = getResources().getString(R.string.yf_my_regist);
            showProtocol = true;
        } else if (regType  == 1) { //找回密码
            titleText = getResources().getString(R.string.yf_my_find_code);
            helpView.setText(getResources().getString(R.string.yf_my_reg_help_findpass));
            helpView.setGravity(Gravity.CENTER);
            helpView.setVisibility(View.VISIBLE);
            showProtocol = false;
        } else if (regType  == 2) { //修改密码
            titleText = getResources().getString(R.string.yf_my_fix_password);
            helpView.setText(getResources().getString(R.string.yf_my_reg_help_modpass));
            helpView.setGravity(Gravity.CENTER);
            helpView.setVisibility(View.VISIBLE);
            showProtocol = false;

            // Mode 2 hides the editable phone row and shows a read-only label instead. The
            // get-code button is enabled at once because there is no typed input to wait for.
            findViewById(R.id.ll_phone).setVisibility(View.GONE);
            TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
            tvPhone.setVisibility(View.VISIBLE);

            getCodeButton.setEnabled(true);

            LoginService login = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
            if (login.isLogin()) {
                UserInfoMgr userInfoMgr = (UserInfoMgr)FilmtalentApplication.queryPlugin("USER_INFO_MGR");
                UserInfo userInfo = userInfoMgr.getUserInfo(login.getUserID());
                // Only an 11-character stored number is shown and copied into phone. Otherwise
                // phone stays "" and pressing get-code shows the empty-number toast from
                // sendVerifyCode.
                if (userInfo != null && userInfo.tel != null && userInfo.tel.length() == 11) {
                	phone = userInfo.tel;
                    // This local builder shadows the phone field, hence this.phone. "+86" fills
                    // indexes 0 to 2, so indexes 6 to 9 are the fourth to seventh digits:
                    // 13812345678 becomes "+86138****5678".
                    StringBuilder phone =new StringBuilder().append("+86").append(this.phone);
                    phone.setCharAt(6, '*');
                    phone.setCharAt(7, '*');
                    phone.setCharAt(8, '*');
                    phone.setCharAt(9, '*');
                    tvPhone.setText(phone.toString());
                }
            }
        } else if (regType == 3) { //帐户绑定手机
            titleText = getResources().getString(R.string.yf_me_page_account_bind_iphone);
            showProtocol = false;
        } else if(regType == 4){ //帐户验证原手机号码
            finishButton.setText(getResources().getString(R.string.yf_my_login_finish));
            titleText = getResources().getString(R.string.yf_me_page_account_check_iphone);
            showProtocol = false;
        }
        if (!titleText.isEmpty()) {
            titleView.setText(titleText);
        }
        if (!showProtocol) {
            protocolLayout.setVisibility(View.GONE);
        }
        // Finish starts disabled; updateFinishButton enables it once the required input is
        // present.
        finishButton.setEnabled(false);
    }


    @Override
    protected void initListener() {
        findViewById(R.id.exit).setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        clearPhoneButton.setOnClickListener(clickListener);
        clearCodeButton.setOnClickListener(clickListener);
        phoneEdit.addTextChangedListener(new InputWatcher(phoneEdit));
        codeEdit.addTextChangedListener(new InputWatcher(codeEdit));
        phoneEdit.setOnFocusChangeListener(focusListener);
        codeEdit.setOnFocusChangeListener(focusListener);
        getCodeButton.setOnClickListener(clickListener);
        findView(R.id.tv_open_protocol).setOnClickListener(clickListener);
    }

    @Override
    protected void releaseResources() {
        eventMgr.unregisterEvent(11, this);
        eventMgr.unregisterEvent(10, this);
        eventMgr.unregisterEvent(16, this);
        eventMgr.unregisterEvent(17, this);
        eventMgr.unregisterEvent(3, this);
        eventMgr.unregisterEvent(74, this);
        eventMgr.unregisterEvent(75, this);
    }


    /**
     * 发送验证码
     * @param iphone 输入的手机号
     */
    private void sendVerifyCode(String iphone) {
        // Rejects an empty or malformed number with a toast before any request is built.
        if (iphone == null || iphone.isEmpty()) {
            UiHelper.showToastRes(this, R.string.yf_my_error_tip_iphone_no_empty);
            return;
        }
        //手机号规则
        if (iphone.length() != 11 || !StringUtils.isMobileNumber(iphone)) {
            UiHelper.showToastRes(this, R.string.yf_my_error_tip_iphone_error);
            return;
        }
        // Modes 1 and 2 send type 1. Every other mode, including values outside 0 to 4, sends type
        // 0.
        int type = 0;
        if(regType == 0) {
            type = 0;
        } else if(regType == 1) {
            type = 1;
        }else if(regType == 2) {
            type = 1;
        }else if(regType == 3) { //帐户绑定手机
            type = 0;
        }else if(regType == 4){
            type = 0;
        }
        // The busi id from nextBusiId is not kept, so events 10 and 11 are handled whichever
        // request they answer. The number has already passed the length and format checks above
        // before it goes into the JSON.
        String busi = String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"iphone\":\"%s\" ,\"type\":%d}}",
                10,
                engineMgr.nextBusiId(),
                iphone, type);
        engineMgr.startBusi(busi);
    }

    /**
     * 校验验证码是否正确
     * @param tel 验证码接收手机号
     * @param code 要校验的验证码
     */
    private void checkVerifyCode(String tel, String code) {
        // The new busi id is stored before sending so EventNotify can match the reply. A
        // JSONException is only printed, leaving checkBusiId set for a request that was never
        // sent.
        try {
            checkBusiId = engineMgr.nextBusiId();
            JSONObject [] jsStart = BusiProtocol.newBusiPacket(checkBusiId, 29);
            jsStart[1].put("iphone", tel);
            jsStart[1].put("code", code);
            engineMgr.startBusi(jsStart[0].toString());
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 绑定新手机号码
     */
    private void bindNewPhone(String tel,String password, String code){
        try {
            // Only mode 4 sends anything here. The click handler calls this method only in that
            // mode, and every other mode goes to checkVerifyCode.
            if(regType == 4){
                bindBusiId = engineMgr.nextBusiId();
                // Same packet pattern as checkVerifyCode: the fields go into element 1, and
                // element 0 is serialized and sent.
                JSONObject[] bindBusi = BusiProtocol.newBusiPacket(bindBusiId, 34);
                bindBusi[1].put("tel", tel);
                bindBusi[1].put("password", password);
                bindBusi[1].put("code", code);
                engineMgr.startBusi(bindBusi[0].toString());            	
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } 
    }

    private void exitRegist() {
        // Both the exit button and the back key leave through here with result code -2, not the
        // default result.
        setResult(-2);
        finish();
    }


    @Override
    public void EventNotify(int eventID, EventParams eventParams) {
        // Event 11 starts the countdown. Event 10 re-enables the get-code button and maps arg1
        // values 542 to 545 to specific toasts, falling back to showErrorCode for any other value.
        switch (eventID) {
            case 11: //验证码已发送
                startCountdown();
                codeSent = true;
                UiHelper.showToastRes(this, R.string.yf_my_regist_get_verify_ok);
                break;
            case 10: //获取验证码失败
            	getCodeButton.setEnabled(true);
            	if(eventParams.arg1 == 542){
            		UiHelper.showToastRes(this, R.string.yf_my_regist_get_verify_fail_tel_invalid);
            		break;
            	}
            	else if(eventParams.arg1 == 543){
            		UiHelper.showToastRes(this, R.string.yf_my_regist_get_verify_fail_limit);
            		break;
            	}
            	else if(eventParams.arg1 == 544){ //手机号已经被注册
            		UiHelper.showToastRes(this, R.string.yf_my_regist_get_verify_fail_tel_exist);
            		break;
            	}
            	else if(eventParams.arg1 == 545){ //注册手机号不存在
            		UiHelper.showToastRes(this,  R.string.yf_my_regist_get_verify_fail_tel_no_exist);
            		break;
            	}
            	else{
            		UiHelper.showErrorCode(this, eventParams.arg1);
            		break;
            	}
            case 17: //验证码校验失败
                if (checkBusiId == eventParams.busiId) {
                    // arg1 535 gets its own toast; any other failure code shows the generic
                    // check-failure message.
                    if (eventParams.arg1 == 535) {
                        UiHelper.showToastRes(this, R.string.yf_my_error_tip_code_error_limit);
                    } else {
                        UiHelper.showToastRes(this, R.string.yf_my_error_check_verify_fail);
                    }
                }
                break;
            case 16: //验证码校验成功
                if (checkBusiId == eventParams.busiId) {
                    // Passes the phone and code saved when finish was pressed, not the current
                    // field text, so edits made while the check was pending do not reach step two.
                    gotoStepTwo(100, phone, code, regType);
                }
                break;
            case 74: //绑定手机成功
                if(bindBusiId == eventParams.busiId){
                    UiHelper.showToastRes(this, R.string.yf_my_fix_phone_ok);
                    // A successful bind closes this screen directly, without a step two.
                    finish();
                }
                break;
            case 75: //绑定手机失败
                if(bindBusiId == eventParams.busiId){
                    UiHelper.showToastRes(this, R.string.yf_my_error_check_verify_fail);
                }
                break;
            case 3: //倒计时更新
                updateCountdown(eventParams);
                break;
        }
    }

    private void startCountdown() {
        // Disabled before the countdown request so the button cannot be pressed while the first
        // tick is pending.
        getCodeButton.setEnabled(false);
        requestCountdown();
    }
    private void updateCountdown(EventParams eventParams) {
        // arg1 is shown as the remaining count plus a suffix string. A value of 1 ends the
        // countdown: the label resets, and the button is re-enabled in mode 2, or in other modes
        // only if the phone field holds 11 characters. Any other value sets counting and keeps the
        // button disabled.
        getCodeButton.setText(eventParams.arg1 + getResources().getString(R.string.yf_my_login_get_verify_byoyomi));
        if (eventParams.arg1 == 1) {
            counting = false;
            if (regType != 2) {
                if (phoneEdit.getText().toString().length() == 11) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }
            } else {
                getCodeButton.setEnabled(true);
            }
            getCodeButton.setText(getResources().getString(R.string.yf_my_login_get_verify));
        } else {
            counting = true;
            getCodeButton.setEnabled(false);
        }
    }
    private void requestCountdown() {
        getCodeBusiId = engineMgr.nextBusiId();
        // Asks the engine for a count of 60 under busi type 1; the ticks come back as event 3 and
        // are handled by updateCountdown.
        engineMgr.startBusi(String.format("{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"count\":\"%d\"}}", 1,
                getCodeBusiId, 60));
    }

    private void updateFinishButton() {
        // Finish needs a non-empty code. Mode 2 needs nothing else because its number is not
        // typed, while every other mode also needs a non-empty phone field. Phone length is
        // checked only in sendVerifyCode, not here.
        if (codeEdit.getText().toString().isEmpty()) {
            finishButton.setEnabled(false);
        } else if (regType == 2) {
            finishButton.setEnabled(true);
        } else {
            if (phoneEdit.getText().toString().isEmpty()) {
                finishButton.setEnabled(false);
            } else {
                finishButton.setEnabled(true);
            }
        }
    }

	/**
	 * One class serves both fields. Each instance keeps the EditText it was given and compares it
	 * by reference to pick its branch.
	 */
	private class InputWatcher implements TextWatcher {
        private EditText editText;
        InputWatcher(EditText editId) {
            editText = editId;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText == phoneEdit) {
                if (phoneEdit.getText().toString().isEmpty()) {
                    clearPhoneButton.setVisibility(View.GONE);
                } else {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
                // Exactly 11 characters enable get-code unless a countdown is running. Any other
                // length disables it, even during a countdown.
                if (phoneEdit.getText().toString().length() == 11) {
                    if (!counting) {
                        getCodeButton.setEnabled(true);
                    }
                } else {
                    getCodeButton.setEnabled(false);
                }
            } else if (editText == codeEdit) {
                if (codeEdit.getText().toString().isEmpty()) {
                    clearCodeButton.setVisibility(View.GONE);
                } else {
                    clearCodeButton.setVisibility(View.VISIBLE);
                }
            }
            updateFinishButton();
        }
    }
	
	
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.exit:
                    exitRegist();
                    break;
                case R.id.erasure_iphone_id:
                    // Setting the text also fires the watcher, which hides this button and
                    // disables finish as well.
                    phoneEdit.setText("");
                    clearPhoneButton.setVisibility(View.GONE);
                    break;
                case R.id.erasure_verification:
                    codeEdit.setText("");
                    clearCodeButton.setVisibility(View.GONE);
                    break;
                case R.id.text_btn_get_verification:
                    // Disabled first so repeated taps cannot send several requests. Event 10
                    // re-enables the button, and event 11 hands it to the countdown.
                    getCodeButton.setEnabled(false);
                    // Outside mode 2 the number is re-read from the field on every press and
                    // overwrites phone. In mode 2, phone keeps the stored number set in initView.
                    if (regType != 2) {
                        phone = phoneEdit.getText().toString();
                    }
                    sendVerifyCode(phone);
                    break;
                case R.id.btn_finish:
                	 if (regType != 2) {
                         phone = phoneEdit.getText().toString();
                     }
                     code = codeEdit.getText().toString();
                     // Mode 4 skips the separate check and sends the code with the bind request.
                     // Other modes check the code first and reach step two on event 16.
                     if(regType == 4){
                    	  bindNewPhone(phone, password, code);
						
					}else
						checkVerifyCode(phone, code);
                    break;
                case R.id.tv_open_protocol:
                    // With no break, control falls into default, which does nothing more.
                    Router.getInstance().startIntercepted(RegistStepOneActivity.this, new Intent("com.welnolio.unitevideo.ui.appprotocolactivity"));
                default:
                    break;
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean focus) {
            // A clear button hides whenever its field loses focus, and shows on focus only if the
            // field has text. The text watcher still changes it while the field is focused.
            switch(view.getId()) {
                case R.id.edit_iphone_id:
                    if (!focus) {
                        clearPhoneButton.setVisibility(View.GONE);
                    } else {
                        if (!phoneEdit.getText().toString().isEmpty()) {
                            clearPhoneButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.edit_verification:
                    if (!focus) {
                        clearCodeButton.setVisibility(View.GONE);
                    } else {
                        if (!codeEdit.getText().toString().isEmpty()) {
                            clearCodeButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    public void gotoStepTwo(int requestCode, String tel, String code, int type) {
        // Step two receives the extras "reg_type", "tel" and "verification"; the mode is passed
        // through unchanged.
        Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.regist_steptwo");
        intent.putExtra("reg_type", type);
        intent.putExtra("tel", tel);
        intent.putExtra("verification", code);
        Router.getInstance().startActivityForResult(this, intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // Only RESULT_OK from step two closes this screen too. Any other result leaves the
                // user here to retry, and control then falls into the empty default.
                if (resultCode == RESULT_OK) {
                    finish();
                }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitRegist, so it returns the same -2 result as the exit button.
        exitRegist();
    }
}
