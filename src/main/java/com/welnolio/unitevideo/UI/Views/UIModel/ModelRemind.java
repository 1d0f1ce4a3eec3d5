/*
 * A reminder card that pairs a message row (title and time) with a question row. initView inflates
 * the layout and sets a default title. setMessageInfo then fills the title from messageInfo.url,
 * the time line from messageInfo.time and the question from messageInfo.imageUrl.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.Data.resstate.ReleaseInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W010;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W013;

public class ModelRemind extends BaseModel {
    public Model_W010 messageView;
    public Model_W013 questionView;

    public ModelRemind(Context context) {
        super(context);
    }

    public ModelRemind(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelRemind(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        View view = inflate(mContext, R.layout.yf_model_remind, this);

        messageView = (Model_W010) findViewById(R.id.ymr_w010);
        questionView = (Model_W013) findViewById(R.id.ymr_w013);

        // Default title, shown until setMessageInfo overwrites it.
        messageView.titleTv.setText("你关注的问题有新的回答");
        return view;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * messageInfo must be non-null. Note the field mapping: url goes to the title and imageUrl
     * goes to the question text.
     */
    public void setMessageInfo(ReleaseInfo messageInfo) {
        setTime(messageInfo.time);
        messageView.titleTv.setText(messageInfo.url);
        setQuestion(messageInfo.imageUrl);
    }

    /**
     * The message row's contentTv holds the relative time, not body text.
     */
    public void setTime(long time) {
        messageView.contentTv.setText(DataTranslateUtil.formatRelativeTime(time));
    }
    public void setQuestion(String question) {
        questionView.setContent(question);
    }
}
