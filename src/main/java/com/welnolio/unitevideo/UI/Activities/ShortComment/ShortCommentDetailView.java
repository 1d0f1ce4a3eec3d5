/*
 * Shows one short comment in a compound view made of a user header, the comment text, a related
 * film card and a like checkbox. initView inflates the layout, looks up the child views and
 * fetches the LocalStore plugin, so it must have run before any binding method is called.
 * setShortCommentDetail fills the user header and relative time, and turns the text into a topic
 * link for type 10 comments with a named topic. It then calls bindRelatedFilm and setLikeData,
 * which read saved and like state from the LocalStore.
 */
package com.welnolio.unitevideo.UI.Activities.ShortComment;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelUserItem_H004;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;

public class ShortCommentDetailView extends BaseModel {

    private static final String TAG = "ShortCommentDetailView";

    public ModelUserItem_H004 userItem;
    public TextView commentContent;
    public ModelRelatedFilmItem_U011 relatedFilmItem;
    public CheckBox likeCheckBox;
    public ImageView settingImage;

    /**
     * Set in initView from the application's plugin lookup; bindRelatedFilm and setLikeData read
     * it without a null check.
     */
    protected LocalStore resStateManager;

    public ShortCommentDetailView(Context context) {
        super(context);
    }

    public ShortCommentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortCommentDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        // Inflating with this as the root attaches the layout to this view, which is why the
        // findViewById calls below find its children.
        View convertView = View.inflate(mContext, R.layout.yf_list_item_short_comment1, this);
        resStateManager = (LocalStore)FilmtalentApplication.queryPlugin("ResStateMgr");
        userItem = (ModelUserItem_H004) findViewById(R.id.ylisc_user_item);
        commentContent = (TextView) findViewById(R.id.ylisc_short_comment_content);
        relatedFilmItem = (ModelRelatedFilmItem_U011) findViewById(R.id.ylisc_relate_film_item);
        likeCheckBox = (CheckBox) findViewById(R.id.cb_short_comment_zan);
        settingImage = (ImageView) findViewById(R.id.short_comment_iv_setting);
        // Lifts any line limit so the whole comment is always shown.
        commentContent.setMaxLines(Integer.MAX_VALUE);
        return convertView;
    }

    public void setShortCommentDetail(ShortCommentDetail shortCommentDetail) {
        userItem.setData(shortCommentDetail.userInfo);
        userItem.setActiveTime(DataTranslateUtil.formatRelativeTime(shortCommentDetail.createTime));
        //设置评论内容，加入超链接
        if ((shortCommentDetail.type == 10)
                && !TextUtils.isEmpty(shortCommentDetail.topic.name)) {
            setLinkText(commentContent,
                    buildLinkText(shortCommentDetail.topic.name, shortCommentDetail.content,
                            shortCommentDetail.topicId),
                    mContext.getResources().getColor(R.color.colorTextApp5));
        } else {
            commentContent.setText(shortCommentDetail.content);
        }
        // Both helpers are public, so a caller can refresh only the film card or only the like
        // state.
        bindRelatedFilm(shortCommentDetail);
        setLikeData(shortCommentDetail);
    }

    public void bindRelatedFilm(ShortCommentDetail shortCommentDetail) {
        // Only the first entry of userWorks is shown; a null or empty list hides the film card.
        if (shortCommentDetail.userWorks != null
                && shortCommentDetail.userWorks.size() > 0) {
            relatedFilmItem.setVisibility(View.VISIBLE);

            if (shortCommentDetail.userWorks.get(0).resource instanceof FilmInfo) {
                FilmInfo filmInfo = (FilmInfo) shortCommentDetail.userWorks.get(0).resource;
                if (filmInfo != null) {
                    relatedFilmItem.bind(filmInfo);
                    relatedFilmItem.loadImage(filmInfo.simpleImage.img_1_1);
                    // Saved state is looked up under group 3, keyed by the film id as a string,
                    // and the save checkbox mirrors it.
                    Boolean contain = resStateManager.isSet(3, "" + filmInfo.fid);
                    relatedFilmItem.getSaveCb().setChecked(contain);
                    relatedFilmItem.getSaveCb().setEnabled(true);
                } else {
                    UiLogger.error(TAG, "filmInfo == null");
                }
            }
        } else {
            relatedFilmItem.setVisibility(View.GONE);
        }
    }

    public void setLikeData(ShortCommentDetail shortCommentDetail) {
        // The count and the checked state both come from group 11, keyed by the comment id.
        int count = resStateManager.getInt(11, shortCommentDetail.id);
        likeCheckBox.setText(DataTranslateUtil.formatCount(count));
        Boolean contain = resStateManager.hasKey(11, shortCommentDetail.id);
        // Example: if the key exists but the stored count is 0, the text becomes "1" instead of
        // the formatted 0.
        if (contain && count <= 0) {
            likeCheckBox.setText("1");//第一次点赞后要显示赞数为1
        }
        likeCheckBox.setChecked(contain);
        likeCheckBox.setEnabled(true);
    }

    @Override
    protected void initEvent() {

    }

    private Spanned buildLinkText(String superLiknText, String comment, String resId) {
        StringBuffer sb = new StringBuffer("<a href=\"");
        sb.append("naifei://topic/detail?topic_id=");
        // user-supplied text is escaped so it cannot inject markup or links
        sb.append(resId == null ? null : TextUtils.htmlEncode(resId));
        sb.append("\">");
        sb.append(superLiknText == null ? null : TextUtils.htmlEncode(superLiknText));
        sb.append("</a>");
        sb.append(comment == null ? null : TextUtils.htmlEncode(comment));
        return Html.fromHtml(sb.toString());
    }

    private void setLinkText(TextView tv,Spanned text, int superLinkTextColor) {
        tv.setText(text);
        // Without LinkMovementMethod, taps on the link span would not open the topic URL.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        UiHelper.setLinkColor(superLinkTextColor, tv);
    }

}
