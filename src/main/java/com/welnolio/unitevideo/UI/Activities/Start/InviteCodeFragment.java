/*
 * Lets the user type an invite code on the welcome screen and submit it with the device id to the
 * engine. The confirm button starts without a click handler; a text watcher turns it on or off on
 * each edit by matching the text against a pattern. Submitting shows a progress dialog. One of two
 * engine events later dismisses it: one shows an error toast, and the other refreshes the account
 * and posts the follow-on event. A long press on the contact row copies the contact number to the
 * clipboard, and the same number is underlined in the tip text.
 */
package com.welnolio.unitevideo.UI.Activities.Start;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.util.AccountUtils;
import com.welnolio.unitevideo.util.UuidUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面的输入邀请码的Fragment
 *
 */
public class InviteCodeFragment extends BaseFragment implements EventListener {

    private View rootView;

    /**
     * 邀请码输入框
     */
    private EditText codeInput;

    /**
     * 确认按钮
     */
    private Button confirmButton;

    /**
     * 邀请码输入框输入过滤正则表达式
     */
    private final String codeRegex = ".+";

    /**
     * Compiled from codeRegex in initData. ".+" matches any non-empty text with no line breaks, so
     * "" disables confirm and "ab" enables it.
     */
    private Pattern codePattern;

    /**
     * 需要复制的QQ号码
     */
    private final String qqNumber = "1234567890";

    private GestureDetector gestureDetector;

    private EngineApi engineManager;

    private EventApi eventManager;

    /**
     * Holds the id of the latest submission; EventNotify does not compare against it.
     */
    private int requestId = -1;

    private ProgressDialog progressDialog;

    @Override
    protected String getPageName() {
        return "InviteCodeFragment";
    }

    @Override
    protected void initData() {
        codePattern = Pattern.compile(codeRegex);
        gestureDetector = new GestureDetector(getContext(), new LongPressCopyListener());
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // Paired with the unregister calls in releaseData.
        eventManager.registerEvent(342, this);
        eventManager.registerEvent(343, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.activity_invite, null);
        RelativeLayout rl_group_qq = (RelativeLayout) rootView.findViewById(R.id.rl_group_qq);
        TextView tv_qq = (TextView) rootView.findViewById(R.id.tv_qq);
        String rawConnect = String.format(getString(R.string.yf_invite_connect_us_tip), qqNumber);
        // The span covers "QQ" plus qqNumber.length() more characters. This relies on the
        // formatted tip having the last "QQ" directly followed by the number; with a 10-digit
        // number the span is 12 characters long.
        int QQIndex = rawConnect.lastIndexOf("QQ");
        SpannableString connect = new SpannableString(rawConnect);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        connect.setSpan(underlineSpan, QQIndex, QQIndex + qqNumber.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan textspan = new TextAppearanceSpan(getContext(), R.style.yf_invite_code_emphasis_span);
        connect.setSpan(textspan, QQIndex, QQIndex + qqNumber.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_qq.setText(connect);
        rl_group_qq.setOnTouchListener(touchListener);
        codeInput = (EditText) rootView.findViewById(R.id.et_invite_code);
        confirmButton = (Button) rootView.findViewById(R.id.btn_certain);
        // Confirm starts inert until the text watcher first sees a matching input.
        confirmButton.setOnClickListener(null);
        progressDialog = new ProgressDialog(getContext(), R.style.Theme_Base_Dialog);
        progressDialog.setIndeterminate(true);
        // Back can dismiss the dialog, but the request already sent is not withdrawn.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.yf_common_loding_add));
        return rootView;
    }

    @Override
    protected void initViews() {
        codeInput.addTextChangedListener(codeTextWatcher);
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(342, this);
        eventManager.unregisterEvent(343, this);
    }

    private void enableConfirm() {
        // Does nothing if the view has not been inflated yet, since the button is only assigned in
        // createContentView.
        if(confirmButton != null) {
            // Context.getDrawable exists only from API 21, so older devices fall back to
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                confirmButton.setBackground(getContext().getDrawable(R.drawable.invitation_code_buttonon));
            } else {
                confirmButton.setBackground(getResources().getDrawable(R.drawable.invitation_code_buttonon));
            }
            confirmButton.setOnClickListener(confirmClickListener);
        }
    }

    /**
     * Mirror of enableConfirm: the "off" background and no click handler, so taps do nothing.
     */
    private void disableConfirm() {
        if(confirmButton != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                confirmButton.setBackground(getContext().getDrawable(R.drawable.invitation_code_buttonoff));
            } else {
                confirmButton.setBackground(getResources().getDrawable(R.drawable.invitation_code_buttonoff));
            }
            confirmButton.setOnClickListener(null);
        }
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String dev_id = UuidUtil.getUuid(getContext());
            String code = codeInput.getText().toString().trim();
            // Writing the trimmed text back fires the text watcher again, so the button state is
            // re-evaluated against what is actually submitted. The selection step then puts the
            // cursor back at the end.
            codeInput.setText(code);
            Editable ea = codeInput.getText();
            if(ea.length() > 0) {
                Selection.setSelection(ea, ea.length());
            }
            submitInviteCode(dev_id, code);
            // Shown after the request is started; either reply event dismisses it.
            progressDialog.show();
        }
    };

    private boolean isCodeValid(String raw) {
        return codePattern.matcher(raw).matches();
    }

    private void submitInviteCode(String dev_id, String invitecode) {
        try {
            requestId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(requestId, 204);
            jsStart[1].put("dev_id", dev_id);
            jsStart[1].put("invitecode", invitecode);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private class LongPressCopyListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // copy qq number to clipboard
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(null, qqNumber));
            UiHelper.showToast(getContext(), "已复制QQ号码");
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch is passed to the gesture detector only so it can spot a long press.
            gestureDetector.onTouchEvent(event);
            // Returning false leaves the touch unconsumed, so the row's own touch handling still
            // runs.
            return false;
        }
    };

    @Override
    public void EventNotify(int eventId, EventParams arg) {
        // Both events are handled whatever busiId they carry, because requestId is not checked
        // here.
        if (eventId == 343) {
            handleSubmitResult(arg);
        } else if (eventId == 342) {
            handleBindSuccess(arg);
        }
    }

    private void handleSubmitResult(EventParams arg) {
        progressDialog.dismiss();
        // 605 has its own toast; 602, 603 and 604 share one toast; any other code goes to the
        // generic error-code display.
        if(arg.arg1 == 605) {
            UiHelper.showToast(getContext(), "邀请码已被使用");
        } else if(arg.arg1 == 604) {
            UiHelper.showToast(getContext(), "邀请码不对哟");
        } else if(arg.arg1 == 603) {
            UiHelper.showToast(getContext(), "邀请码不对哟");
        } else if(arg.arg1 == 602) {
            UiHelper.showToast(getContext(), "邀请码不对哟");
        } else {
            UiHelper.showErrorCode(getContext(), arg.arg1);
        }
    }

    private void handleBindSuccess(EventParams arg) {
        progressDialog.dismiss();
        // The account is refreshed and its listeners notified before the follow-on event is
        // posted. LoadingFragment posts the same event id when its launch image is tapped.
        AccountUtils.updateAccount(FilmtalentApplication.getAppContext());
        AccountUtils.notifyAccountChanged();
        eventManager.postEvent(651, EventParams.setEventParams(-1, -1));
    }

    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the setText in the confirm handler.
            if(isCodeValid(s.toString())) {
                enableConfirm();
            } else {
                disableConfirm();
            }
        }
    };
}
