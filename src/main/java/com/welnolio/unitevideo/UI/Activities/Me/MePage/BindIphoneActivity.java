/*
 * Asks the logged-in user for the current password before the phone number can be changed.
 * initView looks up the user's phone through the login and user-info plugins and shows it masked.
 * The finish button, enabled from six characters, copies the typed password into a field and sends
 * a type-33 request with the phone and password. EventNotify then either opens the step-one flow
 * with reg_type 4 and that password and closes this screen, or shows a wrong-password toast.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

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
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UIUtils;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.dravilix.base.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindIphoneActivity extends BaseActivity  implements EventListener
{
    private EngineApi engine;
    private EventApi eventApi;
    private EditText passwordEdit;
    private Button erasePasswordBtn;
    private CheckBox showPlainTextCheck;
    private Button finishBtn;
    /**
     * Starts empty: if initView finds no 11-character phone, tel stays empty and verifyPassword
     * stops at the empty-phone toast.
     */
    private String tel = "";
    /**
     * Set when finish is clicked and kept so that EventNotify can forward the password the request
     * checked.
     */
    private String password = "";
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            switch (v.getId())  {
                case R.id.exit:
                    BindIphoneActivity.this.cancelAndFinish();
                    break;
                case R.id.btn_finish:
                    // Stored before the request is sent, so event 18 passes on the same value that
                    // was verified.
                    BindIphoneActivity.this.password = BindIphoneActivity.this.passwordEdit.getText().toString();
                    BindIphoneActivity.this.verifyPassword(BindIphoneActivity.this.tel, BindIphoneActivity.this.password);
                    break;
                case R.id.erasure_password:
                    // Clearing fires the watcher, which also disables finish because the length
                    // drops to 0.
                    BindIphoneActivity.this.passwordEdit.setText("");
                    BindIphoneActivity.this.erasePasswordBtn.setVisibility(View.GONE);
                default:
                    break;

            }
        }
    };
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.edit_set_login_password:
                    // Losing focus always hides the erase button; gaining focus shows it only if
                    // the field already has text.
                    if (!(hasFocus)) {
                        BindIphoneActivity.this.erasePasswordBtn.setVisibility(View.GONE);
                        break;
                    }if (BindIphoneActivity.this.passwordEdit.getText().toString().isEmpty()) {
                        break;
                    }
                    BindIphoneActivity.this.erasePasswordBtn.setVisibility(View.VISIBLE);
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
                    BindIphoneActivity.this.passwordEdit.requestFocus();
                    // Checked shows plain text and unchecked masks it again; the text itself is
                    // unchanged.
                    if (isChecked) {
                        BindIphoneActivity.this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        BindIphoneActivity.this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }if (BindIphoneActivity.this.passwordEdit.getText().length() == 0)
                {
                    // After the swap the cursor moves to the end of the text, or to 0 when empty,
                    // so typing continues after the last character.
                    BindIphoneActivity.this.passwordEdit.setSelection(0);
                } else
                {
                    BindIphoneActivity.this.passwordEdit.setSelection(BindIphoneActivity.this.passwordEdit.getText().length());
                }
                break;
            default:
                break;
        }
    }
 };

    @Override
    protected void initData()
    {
        this.engine = ((EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR"));
        this.eventApi = ((EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR"));
        // EventNotify treats 18 and 19 as the outcomes of the password check; releaseResources
        // removes both.
        this.eventApi.registerEvent(18, this);
        this.eventApi.registerEvent(19, this);
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.yf_activity_me_set_bing_iphone);
        this.passwordEdit = ((EditText)findViewById(R.id.edit_set_login_password));
        this.erasePasswordBtn = ((Button)findViewById(R.id.erasure_password));
        this.showPlainTextCheck = ((CheckBox)findViewById(R.id.show_plain_text));
        this.finishBtn = ((Button)findViewById(R.id.btn_finish));
        // When nobody is logged in, tel stays empty and the phone label keeps its layout text.
        LoginService login = (LoginService)FilmtalentApplication.queryPlugin("LOGIN_INFO");
        if (login.isLogin())
        {
            UserInfoMgr userInfoMgr = (UserInfoMgr)FilmtalentApplication.queryPlugin("USER_INFO_MGR");
            UserInfo userInfo = userInfoMgr.getUserInfo(login.getUserID());
            // The length check ensures that indexes 6 to 9 exist once the 3-character prefix is
            // added.
            if ((userInfo != null) && (userInfo.tel != null) && (userInfo.tel.length() == 11))
            {
                this.tel = userInfo.tel;
                // show "+86" followed by the number with its middle four digits masked
                StringBuilder phone = new StringBuilder();
                phone.append("+86");
                phone.append(this.tel);
                // Example: "13812345678" becomes "+8613812345678", and indexes 6 to 9 hold the
                // fourth to seventh digits, giving "+86138****5678".
                phone.setCharAt(6, '*');
                phone.setCharAt(7, '*');
                phone.setCharAt(8, '*');
                phone.setCharAt(9, '*');
                TextView tvPhone = (TextView)findViewById(R.id.tv_phone);
                tvPhone.setText(phone.toString());
            }
        }
        // Finish stays disabled until updateFinishEnabled sees at least six characters.
        this.finishBtn.setEnabled(false);
    }

    @Override
    protected void initListener()
    {
        findViewById(R.id.exit).setOnClickListener(this.clickListener);
        this.finishBtn.setOnClickListener(this.clickListener);
        this.erasePasswordBtn.setOnClickListener(this.clickListener);
        this.passwordEdit.addTextChangedListener(new BindPasswordWatcher(this.passwordEdit));
        this.passwordEdit.setOnFocusChangeListener(this.focusChangeListener);
        this.showPlainTextCheck.setOnCheckedChangeListener(this.checkedChangeListener);
    }

    @Override
    protected void releaseResources()
    {
        this.eventApi.unregisterEvent(18, this);
        this.eventApi.unregisterEvent(19, this);
    }

    /**
     * Checks stop at the first failure, each with its own toast: empty phone, invalid phone, then
     * empty password. No verification code is needed here.
     */
    private void verifyPassword(String tel, String password)
    {
        if (tel.isEmpty())
        {
            UIUtils.showToast(this, R.string.yf_my_error_tip_iphone_no_empty);
        }
        else if (!(StringUtils.isPhoneNumber(tel)))
        {
            UIUtils.showToast(this, R.string.yf_my_error_tip_iphone_error);
        }
        else if (password.isEmpty())
        {
            UIUtils.showToast(this, R.string.yf_my_error_tip_password_no_empty);
        }
        else {
            try {
                // objs[0] is the whole packet, objs[1] its busi_data
                JSONObject[] objs = BusiProtocol.newBusiPacket(this.engine.nextBusiId(), 33);
                objs[1].put("tel", tel);
                objs[1].put("password", password);
                this.engine.startBusi(objs[0].toString());
            } catch (JSONException e) {
                // A JSON failure is only printed; nothing is sent and no toast is shown.
                e.printStackTrace();
            }
        }
    }

    private void cancelAndFinish()
    {
        // -2 is a custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
        setResult(-2);
        finish();
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams)
    {
        switch (eventId) {
            case 18:
                // On success the flow continues as reg_type 4 with the verified password attached.
                // This screen then finishes, so going back does not return to it.
                Intent intentFixIphone = new Intent("com.welnolio.unitevideo.ui.activities.me.regist_stepone");
                intentFixIphone.putExtra("reg_type", 4);
                intentFixIphone.putExtra("password", this.password);

                AppRouter.getInstance().startIntercepted(this, intentFixIphone);
                finish();
                break;
            case 19:
                // A failed check only shows a toast; the screen stays open with the typed password
                // for another try.
                UIUtils.showToast(this, R.string.yf_my_check_password_failt);
        }
    }

    /**
     * Shows the erase button only while the password field has text, and rechecks the
     * six-character rule after each change; only afterTextChanged does any work.
     */
    private class BindPasswordWatcher
            implements TextWatcher
    {
        private EditText watchedEdit;

        BindPasswordWatcher(EditText editText) {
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
            if (this.watchedEdit == BindIphoneActivity.this.passwordEdit)
            {
                if (BindIphoneActivity.this.passwordEdit.getText().toString().isEmpty()) {
                    BindIphoneActivity.this.erasePasswordBtn.setVisibility(View.GONE);
                }else
                {
                    BindIphoneActivity.this.erasePasswordBtn.setVisibility(View.VISIBLE);
                }
            }
            BindIphoneActivity.this.updateFinishEnabled();
        }
    }

    private void updateFinishEnabled()
    {
        // Six characters is the minimum: five keeps finish disabled and six enables it, whatever
        // the characters are.
        if (this.passwordEdit.getText().toString().length() < 6)
        {
            this.finishBtn.setEnabled(false);
        }
        else
        {
            this.finishBtn.setEnabled(true);
        }
    }
}
