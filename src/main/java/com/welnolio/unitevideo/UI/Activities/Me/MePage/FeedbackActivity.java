/*
 * Collects a feedback text and an optional contact field and sends them with device details as a
 * type 101 request. A tap on the text_btn_ok view is the only path to submitFeedback, which
 * rejects empty content before sendFeedback builds the packet. Event 252 reports success and
 * closes the screen, and event 253 shows its error code; neither checks the busi id.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseCustomToolBarActivity implements EventListener {

    private EventApi eventApi;
    private EngineApi engineApi;
    private EditText contentEdit;
    private EditText contactEdit;

    /**
     * Routes taps on the submit view to submitFeedback and ignores every other id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_btn_ok:
                    submitFeedback();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        eventApi = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineApi = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");

        eventApi.registerEvent(252, this);
        eventApi.registerEvent(253, this);
    }

    @Override
    protected void releaseResources() {
        eventApi.unregisterEvent(252, this);
        eventApi.unregisterEvent(253, this);
    }

    @Override
    protected void initView() {
        super.initView();
        contentEdit = (EditText) findView(R.id.et_feedback_content);
        contactEdit = (EditText) findView(R.id.et_email);
        setConfirmButtonText(getString(R.string.yf_me_page_feddback_submet));
        setConfirmButtonVisible(true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // The confirm button callback stays empty, so this listener alone triggers submission.
        findViewById(R.id.text_btn_ok).setOnClickListener(clickListener);
    }

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.yf_activity_feedback, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Success closes the screen, while a failure shows the error code from arg1 and keeps the
        // text for another try.
        if (eventId == 252) {
            UiHelper.showToastRes(this, R.string.yf_me_page_feedback_ok);
            finish();
        } else if (eventId == 253) {
            UiHelper.showErrorCode(this, eventParams.arg1);
        }
    }

    private void submitFeedback() {
        String content = contentEdit.getText().toString();
        String contact = contactEdit.getText().toString();

        // Only an empty string is rejected, so text made of spaces is still sent.
        if (content.isEmpty()) {
            UiHelper.showToastRes(this, R.string.yf_me_page_feedback_content_empty);
        } else {
            // The app version is a fixed string, and the OS field combines release and SDK level,
            // for example "[9][28]".
            String app_version = "1.5.19";
            String os_version = String.format("[%s][%s]",
                    Build.VERSION.RELEASE, Build.VERSION.SDK_INT + "");
            String vender = "android";
            String model = Build.MODEL;
            sendFeedback(content, contact, app_version, os_version, vender, model);
        }
    }

    private void sendFeedback(String content, String contact, String app_version,
                              String os_version, String vender, String model) {
        // The request id is not stored, so any 252 or 253 event is treated as the reply to this
        // submission.
        try {
            JSONObject[] jsonBusi = BusiProtocol
                    .newBusiPacket(engineApi.nextBusiId(), 101);
            jsonBusi[1].put("content", content);
            jsonBusi[1].put("contact", contact);
            jsonBusi[1].put("app_version", app_version);
            jsonBusi[1].put("os_version", os_version);
            jsonBusi[1].put("vender", vender);
            jsonBusi[1].put("model", model);
            engineApi.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
