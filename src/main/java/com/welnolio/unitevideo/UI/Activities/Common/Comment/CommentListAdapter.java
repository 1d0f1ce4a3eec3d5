/*
 * Turns a list of CommentInfo records into comment rows showing the avatar, name, relative time,
 * content with an optional tag, a quoted referenced comment, and a like checkbox with its count.
 * Every CommentViewHolder created is kept in holders, so it can be subscribed to event ids 3001
 * and 3002 on the event plugin and later unsubscribed. Subscription happens at creation, and only
 * once onAttached has run, so onAttached must be called before rows are created for those rows to
 * get events. Like state and counts are read from the LocalStore plugin under category 2, both in
 * bind and when event 3001 arrives for the holder's position.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiDataCache;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Widget.TextTagDrawable;
import com.welnolio.unitevideo.util.CenteredImageSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseListViewAdapter<CommentInfo>{

    /**
     * Rounded avatar options: dm_a is shown for an empty URI, on failure and while loading, and
     * images are cached in memory and on disk.
     */
    private DisplayImageOptions imageOptions;
    private Context mContext;
    /**
     * Set by onAttached and never cleared here, so holders created after onDetached still register
     * for events.
     */
    private boolean attached = false;
    /**
     * Every holder this adapter has created, never removed, so onDetached can unregister all of
     * them, including ones no longer on screen.
     */
    private List<CommentViewHolder> holders;

    private EventApi eventManager;
    private LocalStore resStateManager;
    private boolean friendMode = false;
    private LoginService loginManager;

    public CommentListAdapter(Context context) {
        super(context);
        mContext = context;
        holders = new ArrayList<>();
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        //构建DisplayImageOptions对象

        imageOptions = new DisplayImageOptions.Builder().
                showImageForEmptyUri(R.drawable.dm_a).
                showImageOnFail(R.drawable.dm_a).
                showImageOnLoading(R.drawable.dm_a).
                cacheInMemory(true).
                cacheOnDisk(true).
                imageScaleType(ImageScaleType.EXACTLY).
                bitmapConfig(Bitmap.Config.RGB_565).
                displayer(new RoundedBitmapDisplayer(360)).
                build();
    }

    /**
     * Holders that already exist are not registered here; only holders created after this call
     * register themselves in createItemViewHolder.
     */
    public void onAttached() {
        attached = true;
    }

    /**
     * Has an effect only if onAttached ran earlier, and unregisters events 3001 and 3002 for each
     * holder in holders.
     */
    public void onDetached() {
        if (attached) {
            for (CommentViewHolder tempHolder : holders) {
                tempHolder.unregisterEvents(eventManager);
            }
        }
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder holder, CommentInfo data, int position) {
        // A null record or holder skips binding, so the row keeps whatever it showed before.
        if (data == null || holder == null) return;
        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        commentHolder.bind(position, data);
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        CommentViewHolder holder = new CommentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.yf_list_item_article_details_comment, parent, false));
        // The holder is tracked before registering, so onDetached can still reach it even if
        // registration is the last thing that happens.
        holders.add(holder);
        if (attached) {
            holder.registerEvents(eventManager);
        }
        return holder;
    }
    @Override
    public void setData(List<CommentInfo> data) {
        super.setData(data);
    }
    /**
     * Only affects rows bound after this call; rows already on screen keep their tag until they
     * are rebound.
     */
    public void setFriendComment(boolean isFriendComment) {
        this.friendMode = isFriendComment;
    }

    /**
     * Besides the row views, it remembers the position and record from the last bind; EventNotify
     * matches incoming events against that position.
     */
    public class CommentViewHolder extends ListViewHolder implements EventListener {

        TextView likeCountText, timeText, nameText, contentText, refQuoteText, refAuthorText;
        ImageView avatarView, levelIcon;
        CheckBox likeCheckBox;
        LinearLayout refContainer;
        View settingView;
        int itemPosition;
        CommentInfo comment;

        public CommentViewHolder(View itemView) {
            super(itemView);
            likeCountText = (TextView) findView(R.id.tv_num_comment);
            timeText = (TextView) findView(R.id.tv_comment_time);
            avatarView = (ImageView) findView(R.id.img_comment_avatar);
            nameText = (TextView) findView(R.id.tv_comment_name);
            likeCheckBox = (CheckBox) findView(R.id.cb_comment_zan);
            contentText = (TextView) findView(R.id.tv_comment_content);
            refContainer = (LinearLayout) findView(R.id.container_ref_comment);
            refQuoteText = (TextView) findView(R.id.tv_comment_ref_quote);
            refAuthorText = (TextView) findView(R.id.tv_ref_author_name);
            settingView = findView(R.id.cmt_setting);
            levelIcon = (ImageView) findView(R.id.img_user_leve);
            // Clicks on the like group, avatar, checkbox, quoted block, settings view and the
            // whole row all go through bindClickListener.
            bindClickListener(findView(R.id.group_like));
            bindClickListener(avatarView);
            bindClickListener(likeCheckBox);
            bindClickListener(refContainer);
            bindClickListener(settingView);
            bindClickListener(itemView);
        }

        /**
         * Called only from createItemViewHolder, and only when the adapter is attached;
         * unregisterEvents undoes both ids.
         */
        public void registerEvents(EventApi event) {
            event.registerEvent(3001, this);
            event.registerEvent(3002, this);
        }

        public void unregisterEvents(EventApi event) {
            event.unregisterEvent(3001, this);
            event.unregisterEvent(3002, this);
        }

        public void bind(int pos, CommentInfo data) {
            this.itemPosition = pos;
            this.comment = data;
            ImageLoader.getInstance().displayImage(data.user.avatarUrl, avatarView, imageOptions);
            // A level of 0 hides the level icon; any other level shows it.
            levelIcon.setVisibility(data.user.level==0?View.GONE:View.VISIBLE);
            nameText.setText(data.user.nickName);
            timeText.setText(DataTranslateUtil.formatRelativeTime(data.createTime));
            if (friendMode){
                // In friend mode, the 好友 tag appears only on comments whose author id differs from
                // the logged-in user id; the user's own comments show plain text. getUserID must
                // return non-null here, because equals is called on it.
                String uid = loginManager.getUserID();
                if (!uid.equals(data.user.userId)){
                    // Position 2 makes the tag cover the first two of the four leading spaces
                    // added by setTextWithIcon.
                    setTextWithIcon(contentText, data.content, "好友", 2, mContext.getResources().getColor(R.color.colorTextApp16));
                }else{
                    contentText.setText(data.content);
                }
            }else{
                // Outside friend mode, only comments flagged isHot get the 最热 tag.
                if (data.isHot){
                    setTextWithIcon(contentText, data.content, "最热", 2, mContext.getResources().getColor(R.color.colorTextApp11Red));
                }else{
                    contentText.setText(data.content);
                }
            }

            // A comment counts as liked when the store holds its id under category 2; the checkbox
            // is re-enabled on every bind.
            boolean isLike = resStateManager.hasKey(2,data.id);
            likeCheckBox.setChecked(isLike);
            likeCheckBox.setEnabled(true);
            // Three cases: a quoted comment with content shows "@nick" and its text; a deleted
            // reference shows a bare "@" with the deleted-comment message; anything else hides the
            // block.
            if (data.refComment !=null && data.refComment.content !=null){
                refContainer.setVisibility(View.VISIBLE);
                refAuthorText.setText("@"+data.refComment.user.nickName);
                refQuoteText.setText(data.refComment.content);
            }else  if(data.refDeleted){
                refContainer.setVisibility(View.VISIBLE);
                refAuthorText.setText("@");
                refQuoteText.setText(R.string.str_error_remind_comment_del);
            }else{
                refContainer.setVisibility(View.GONE);
            }

            // The stored count overwrites the record's likeCount. For example, a stored count of 0
            // with the like key present shows "1", and 0 without the key shows an empty label.
            int nLike = resStateManager.getInt(2,""+data.id);
            comment.likeCount =nLike;
            if (comment.likeCount > 0) {
                likeCountText.setText(UiHelper.formatCountShort(comment.likeCount));
            } else if (isLike){
                likeCountText.setText("1");
            }else{
                likeCountText.setText("");
            }
        }

        /**
         * Ignores any event whose obj is not a BusiData carrying a CommentInfo, or whose pos
         * differs from this holder's itemPosition. Only 3001 updates the view; 3002 falls through
         * to default and does nothing.
         */
        @Override
        public void EventNotify(int eventId, EventParams eventParams) {
            if (eventParams.obj == null || !(eventParams.obj instanceof BusiDataCache.BusiData)) return;
            BusiDataCache.BusiData busiData = (BusiDataCache.BusiData) eventParams.obj;
            if (busiData.baseData == null || !(busiData.baseData instanceof CommentInfo)) return;
            CommentInfo externData = (CommentInfo) busiData.baseData;
            // Matching is by list position, not by comment id, so the event's pos must line up
            // with the adapter position this holder was bound to.
            if (busiData.pos != itemPosition) return;
            switch (eventId) {
                case 3001:
                    boolean isLike = resStateManager.hasKey(2,externData.id);
                    likeCheckBox.setChecked(isLike);
                    likeCheckBox.setEnabled(true);
                    int nLike = resStateManager.getInt(2,""+externData.id);
                    // This updates the event's own CommentInfo, not this holder's comment field.
                    externData.likeCount =nLike;
                    if (externData.likeCount > 0) {
                        likeCountText.setText(UiHelper.formatCountShort(externData.likeCount));
                    } else if (isLike){
                        likeCountText.setText("1");
                    }else{
                        likeCountText.setText("");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Prepends four spaces to content and replaces the first postion characters with a centered
     * tag drawable. The tag uses a 10dp text size converted to pixels, and bgColor is passed for
     * both colour arguments. A null content becomes "    null" through string concatenation.
     */
    public void setTextWithIcon(TextView tv, String content, String iconText, int postion, int bgColor) {
        //创建一个 SpannableString对象
        SpannableString sp = new SpannableString("    " + content);
        int textSize = DensityUtils.dip2px(mContext, 10.0F);
        //用ImageSpan对象替换开头的空格
        TextTagDrawable drawable = new TextTagDrawable(iconText,
                textSize, bgColor, bgColor);
        // An ImageSpan sizes and draws from the drawable's bounds, so without this the tag would
        // take up no space.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        sp.setSpan(span, 0, postion, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(sp);
    }


}
