/*
 * Collects a new password as the second step of several phone-based account flows, and sends it
 * with the phone number and verification code carried in from the launching Intent. initData reads
 * the flow kind (reg_type), the phone and the code, and subscribes to four event IDs;
 * releaseResources unsubscribes the same IDs. Typing drives the erase button and the finish
 * button, and finish stays disabled until the password has six characters. Pressing finish
 * validates the inputs and starts a business request through the engine. EventNotify handles the
 * result: it shows a toast or dialog, sets the activity result and closes the screen.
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
import android.widget.TextView;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.AppRouter;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UIUtils;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistStepTwoActivity extends BaseActivity implements EventListener
{
    private EngineApi engine;
    private EventApi eventApi;
    private EditText passwordEdit;
    private Button erasePasswordBtn;
    private CheckBox showPlainTextCheck;
    private TextView titleView;
    private Button finishBtn;
    /**
     * Heading text that initView picks from regType; it is only applied to titleView when
     * non-empty.
     */
    private String title;
    // 0: register, 1: find password, 2: fix password, 3: bind phone, 4: change phone
    private int regType;
    /**
     * Phone number from the "tel" extra; submit receives it as an argument and rejects it when
     * empty or not a phone number.
     */
    private String tel;
    /**
     * Verification code from the "verification" extra; submit refuses to send a request when it is
     * empty.
     */
    private String code;

    @Override
    protected void initData()
    {
        // A missing "reg_type" falls back to 0, the register flow, so a caller that omits the
        // extra gets the registration title and request.
        this.regType = getIntent().getIntExtra("reg_type", 0);
        this.tel = getIntent().getStringExtra("tel");
        this.code = getIntent().getStringExtra("verification");

        // Both services come by name from the application's plugin registry; eventApi has to be
        // set here because releaseResources uses it to unsubscribe.
        this.engine = ((EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR"));
        this.eventApi = ((EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR"));
        // EventNotify treats 14 and 15 as success and failure of the password request, and 27 and
        // 28 as the bind-phone outcome; releaseResources removes exactly these four.
        this.eventApi.registerEvent(14, this);
        this.eventApi.registerEvent(15, this);
        this.eventApi.registerEvent(27, this);
        this.eventApi.registerEvent(28, this);
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_regist_step_two);

        this.passwordEdit = ((EditText)findViewById(R.id.edit_set_login_password));
        this.erasePasswordBtn = ((Button)findViewById(R.id.erasure_password));
        this.showPlainTextCheck = ((CheckBox)findViewById(R.id.show_plain_text));
        this.finishBtn = ((Button)findViewById(R.id.btn_finish));
        this.titleView = ((TextView)findViewById(R.id.n005_title));
        // Reads regType, so initData must already have run. Example: regType 2 falls to the third
        // branch and gets the same "input new" string as 1 and 4, while 0 and 3 get the "create
        // password" string.
        if (this.regType == 0)
            this.title = getResources().getString(R.string.yf_my_regist_createpass);
        else if (this.regType == 1)
            this.title = getResources().getString(R.string.yf_my_find_code_inputnew);
        else if (this.regType == 2)
            this.title = getResources().getString(R.string.yf_my_find_code_inputnew);
        else if (this.regType == 3)
            this.title = getResources().getString(R.string.yf_my_regist_createpass);
        else if (this.regType == 4)
        {
            this.title = getResources().getString(R.string.yf_my_find_code_inputnew);
        }

        if (!(this.title.isEmpty())) {
            this.titleView.setText(this.title);
        }
        // Finish starts disabled; only updateFinishEnabled, called from the text watcher, turns it
        // on once the password has six characters.
        this.finishBtn.setEnabled(false); 
    }

    @Override
    protected void initListener()
    {
        findViewById(R.id.exit).setOnClickListener(this.clickListener);
        this.finishBtn.setOnClickListener(this.clickListener);
        this.erasePasswordBtn.setOnClickListener(this.clickListener);

        // The watcher runs after every edit, including the clear done by the erase button, so both
        // buttons follow the current text.
        this.passwordEdit.addTextChangedListener(new RegistPasswordWatcher(this.passwordEdit));
        this.passwordEdit.setOnFocusChangeListener(this.focusChangeListener);
        this.showPlainTextCheck.setOnCheckedChangeListener(this.checkedChangeListener);
    }

    @Override
    protected void releaseResources()
    {
        // Must mirror the registrations in initData, otherwise the finished activity would still
        // be registered as a listener for that ID.
        this.eventApi.unregisterEvent(14, this);
        this.eventApi.unregisterEvent(15, this);
        this.eventApi.unregisterEvent(27, this);
        this.eventApi.unregisterEvent(28, this);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty phone,
     * phone failing StringUtils.isPhoneNumber, empty code, then empty password read from the
     * field. A packet is built only when all of them pass.
     */
    private void submit(String tel, String code)
    {
        if (tel.isEmpty())
        {
            UIUtils.showToast(this, R.string.yf_my_error_tip_iphone_no_empty);
        }
        else if (!(StringUtils.isPhoneNumber(tel)))
        {
            UIUtils.showToast(this, R.string.yf_my_error_tip_iphone_error);
        }
        else if (code.isEmpty())
        {
            UIUtils.showToast(this, R.string.yf_my_error_tip_code_no_empty);
        }
        else
        {
            String password = this.passwordEdit.getText().toString();
            if (password.isEmpty())
            {
                UIUtils.showToast(this, R.string.yf_my_error_tip_password_no_empty);
            }
            else {
                try {
                    // objs[0] is the whole packet, objs[1] its busi_data
                    if (this.regType == 0) {
                        JSONObject[] objs = BusiProtocol.newBusiPacket(this.engine.nextBusiId(), 12);
                        objs[1].put("tel", tel);
                        objs[1].put("password", password);
                        objs[1].put("code", code);
                        this.engine.startBusi(objs[0].toString());
                    } else if ((this.regType == 1) || (this.regType == 2)) {
                        JSONObject[] objs = BusiProtocol.newBusiPacket(this.engine.nextBusiId(), 12);
                        objs[1].put("tel", tel);
                        objs[1].put("password", password);
                        objs[1].put("code", code);
                        objs[1].put("reset_pwd", true);
                        this.engine.startBusi(objs[0].toString());
                    } else if (this.regType == 3) {
                        JSONObject[] objs = BusiProtocol.newBusiPacket(this.engine.nextBusiId(), 22);
                        objs[1].put("tel", tel);
                        objs[1].put("password", password);
                        objs[1].put("code", code);
                        this.engine.startBusi(objs[0].toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void cancelAndFinish()
    {
        // -2 is a custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the
        // caller can tell that the user left the flow.
        setResult(-2);
        finish();
    }

    /**
     * Six characters is the minimum. "abc12" (5) leaves finish disabled and "abc123" (6) enables
     * it; only the length is checked, not the content.
     */
    private void updateFinishEnabled()
    {
        if (this.passwordEdit.getText().toString().length() < 6)
        {
            this.finishBtn.setEnabled(false);
        }
        else
        {
            this.finishBtn.setEnabled(true);
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams)
    {
        switch (eventId)  {
            case 14:
                // Only the register flow (0) goes on to the profile-completion screen, with
                // regist_perfect_type 1; flows 1 and 2 only show a toast. Whatever the regType,
                // event 14 reports RESULT_OK and closes the screen.
                if (this.regType == 0) {
                    Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.registperfectinfoactivity");
                    intent.putExtra("regist_perfect_type", 1);
                    AppRouter.getInstance().startIntercepted(this, intent);
                    UIUtils.showToast(this, R.string.yf_my_regist_ok);
                } else if (this.regType == 1) {
                    UIUtils.showToast(this, R.string.yf_my_find_password_ok);
                } else if (this.regType == 2) {
                    UIUtils.showToast(this, R.string.yf_my_fix_password_ok);
                }
                setResult(RESULT_OK);
                finish();
                break;
            case 15:
                // Error 533 opens a modal dialog whose confirm and cancel both close with result
                // -2, which ends the flow. Any other code is shown through UIUtils.showErrorCode
                // and the screen stays open for another try.
                if (533 == eventParams.arg1)
                {
                    PromptDialog promptDialog = new PromptDialog(this, R.layout.yf_layout_dialog_ok);
                    promptDialog.setPromptText(R.string.yf_my_error_timeout_fail);
                    promptDialog.setCallback(new PromptDialog.Callback2(){
                        @Override
                        public void onConfirm() {
                            setResult(-2);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            setResult(-2);
                            finish();
                        }
                    });
                    promptDialog.show();
                }
                else {
                    UIUtils.showErrorCode(this, eventParams.arg1);
                }break;
            // Reports RESULT_OK to the caller and closes after showing the bind-phone success
            // toast.
            case 27:
                setResult(RESULT_OK);
                UIUtils.showToast(this, R.string.yf_my_perform_bind_iphone_ok);
                finish();
                break;
             case 28:
                 UIUtils.showErrorCode(this, eventParams.arg1);
                 break;
            }
    }

    /**
     * Dispatches by view ID: exit closes with -2, finish submits the stored tel and code, and
     * erase clears the field and hides itself.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())  {
                case R.id.exit:
                    RegistStepTwoActivity.this.cancelAndFinish();
                    break;
                case R.id.btn_finish:
                    RegistStepTwoActivity.this.submit(RegistStepTwoActivity.this.tel, RegistStepTwoActivity.this.code);
                    break;
                case R.id.erasure_password:
                    // Clearing the text also fires the watcher, which disables finish because the
                    // length drops to 0.
                    RegistStepTwoActivity.this.passwordEdit.setText("");
                    RegistStepTwoActivity.this.erasePasswordBtn.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Losing focus always hides the erase button; gaining focus shows it only if the field already
     * holds text.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            switch (v.getId())  {
                case R.id.edit_set_login_password:
                    if (!(hasFocus)) {
                        RegistStepTwoActivity.this.erasePasswordBtn.setVisibility(View.GONE);
                        break;
                    }if (RegistStepTwoActivity.this.passwordEdit.getText().toString().isEmpty()) {
                        break;
                    }
                    RegistStepTwoActivity.this.erasePasswordBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
    }
};

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            switch (buttonView.getId()) {
                case R.id.show_plain_text:
                    RegistStepTwoActivity.this.passwordEdit.requestFocus();
                    // Checked shows the password as plain text and unchecked masks it again; the
                    // text itself is not changed.
                    if (isChecked) {
                        RegistStepTwoActivity.this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        RegistStepTwoActivity.this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }if (RegistStepTwoActivity.this.passwordEdit.getText().length() == 0)
                {
                    // After the transformation swap, the cursor goes to the end of the text, or to
                    // 0 when the field is empty, so typing continues after the last character.
                    RegistStepTwoActivity.this.passwordEdit.setSelection(0);
                } else
                {
                    RegistStepTwoActivity.this.passwordEdit.setSelection(RegistStepTwoActivity.this.passwordEdit.getText().length());
                }
                break;
            default:
                break;
        }
    }
};

    /**
     * Keeps the erase button visible only while the password field has text, and rechecks the
     * six-character rule after each change; the other two callbacks do nothing.
     */
    private class RegistPasswordWatcher
            implements TextWatcher
    {
        private EditText watchedEdit;

        RegistPasswordWatcher(EditText editText)
        {
            this.watchedEdit = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // The visibility toggle applies only when the watched field is the password field,
            // while updateFinishEnabled runs in either case.
            if (this.watchedEdit == RegistStepTwoActivity.this.passwordEdit)
            {
                if (RegistStepTwoActivity.this.passwordEdit.getText().toString().isEmpty())
                {
                    RegistStepTwoActivity.this.erasePasswordBtn.setVisibility(View.GONE);
                }
                else
                {
                    RegistStepTwoActivity.this.erasePasswordBtn.setVisibility(View.VISIBLE);
                }
            }
            RegistStepTwoActivity.this.updateFinishEnabled();
        }
    }
}
