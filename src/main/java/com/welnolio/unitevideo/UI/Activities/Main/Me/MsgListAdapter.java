/*
 * Binds message entries to one of two row layouts: the login user's own messages or everyone
 * else's. getItemType compares the sender ID kept in each entry's height field with the login
 * user's ID, and createItemViewHolder inflates the matching layout. bindItemViewHolder fills the
 * rows by holder class: other people's text is rendered as HTML with clickable links, while the
 * user's own text is plain and carries a send-failure marker. The own-message content and failure
 * marker are wired to the adapter's item click listener, which the activity uses to resend failed
 * messages.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Me;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoService;
import com.welnolio.unitevideo.Data.resstate.ReleaseInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class MsgListAdapter extends BaseRecyclerViewAdapter<ReleaseInfo> {
    private DisplayImageOptions avatarOptions; // 用户头像

    private static final String TAG = "MsgListAdapter";
    /**
     * Type ids returned by getItemType; any other type inflates the other-user layout.
     */
    private final int meViewType = 77;
    private final int otherViewType = 78;

    UserInfoMgr userInfoMgr;
    private UserInfoService userInfoService = (UserInfoService) FilmtalentApplication.queryPlugin("USER_INFO_MGR");

    public MsgListAdapter(Context context) {
        super(context);
        userInfoMgr = (UserInfoMgr) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        // One drawable serves as the empty, failed and loading placeholder; avatars are cached in
        // memory and on disk and drawn with a corner radius of 360.
        avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a).showImageOnLoading(R.drawable.dm_a).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(360))
                .build();
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case meViewType: // 自己
                View selfView = LayoutInflater.from(context).inflate(R.layout.yf_list_item_message_me, parent, false);
                holder = new MeMsgViewHolder(selfView);
                break;
            case otherViewType: // 非自己
            default:
                View otherView = LayoutInflater.from(context).inflate(R.layout.yf_list_item_message_other, parent, false);
                holder = new OtherMsgViewHolder(otherView);
                break;
        }
        return holder;
    }

    @Override
    protected int getItemType(int position) {
        // Example with 5 messages: positions 1 to 5 read indices 0 to 4, and position 6 returns 0.
        if (position > data.size()) {
            return 0;
        }
        // The sender ID kept in height is compared as a string with the login user's ID. Position 0
        // is the loading header, so position p holds data index p - 1.
        if (userInfoMgr.getLoginUserInfo().userId.equals(String.valueOf(data.get(position - 1).height))) {
            return meViewType;
        } else {
            return otherViewType;
        }
    }

    /**
     * 绑定消息内容
     */
    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, ReleaseInfo content) {
        if (holder instanceof OtherMsgViewHolder) {
            OtherMsgViewHolder otherMsgViewHolder = (OtherMsgViewHolder) holder;
            // The name comes from md5; content is parsed as HTML so links survive.
            otherMsgViewHolder.userNameView.setText(content.md5);
            setSpannedText(otherMsgViewHolder.msgContentView, Html.fromHtml(content.imageUrl));
            ImageLoader.getInstance().displayImage(content.description, otherMsgViewHolder.avatarView, avatarOptions);
            otherMsgViewHolder.timeView.setText(DataTranslateUtil.formatRelativeTime(content.time));
        } else if (holder instanceof MeMsgViewHolder) {
            MeMsgViewHolder meMsgViewHolder = (MeMsgViewHolder) holder;
            // The user's own text is shown as typed, without HTML parsing.
            meMsgViewHolder.msgContentView.setText(content.imageUrl);
            meMsgViewHolder.timeView.setText(DataTranslateUtil.formatRelativeTime(content.time));
            ImageLoader.getInstance().displayImage(content.description, meMsgViewHolder.avatarView, avatarOptions);
            Log.i(TAG, "meMsgViewHolder.msgContent.getWidth() = " + meMsgViewHolder.msgContentView.getWidth() + ",  " +
                    content.imageUrl);
            // enabled false, set for failed sends, shows the failure marker that starts a resend
            // when tapped.
            if (content.enabled) {
                meMsgViewHolder.sendFailView.setVisibility(View.GONE);
            } else {
                meMsgViewHolder.sendFailView.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e(TAG, "holder类型不匹配");
        }
    }

    private void setSpannedText(TextView tv, Spanned descText) {
        tv.setText(descText);
        // LinkMovementMethod lets taps on links inside the Spanned text open them.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        UiHelper.removeLinkUnderline(tv);
    }

    public class OtherMsgViewHolder extends BaseViewHolder {
        TextView userNameView;
        TextView msgContentView;
        TextView timeView;
        ImageView avatarView;

        public OtherMsgViewHolder(View itemView) {
            super(itemView);
            userNameView = (TextView) itemView.findViewById(R.id.ylimo_user_name);
            msgContentView = (TextView) itemView.findViewById(R.id.ylimo_msg_content);
            timeView = (TextView) itemView.findViewById(R.id.ylimo_time);
            avatarView = (ImageView) itemView.findViewById(R.id.ylimo_user_avatar);
        }
    }

    public class MeMsgViewHolder extends BaseViewHolder {
        TextView msgContentView;
        ImageView avatarView;
        TextView timeView;
        TextView sendFailView;

        public MeMsgViewHolder(View itemView) {
            super(itemView);
            msgContentView = (TextView) itemView.findViewById(R.id.ylimm_msg_content);
            avatarView = (ImageView) itemView.findViewById(R.id.ylimm_user_avatar);
            timeView = (TextView) itemView.findViewById(R.id.ylimm_time);
            sendFailView = (TextView) itemView.findViewById(R.id.ylimm_send_fail_right);
            // Taps on these two views reach the adapter's item click listener; the activity
            // resends only entries marked as failed.
            bindClickListener(msgContentView);
            bindClickListener(sendFailView);
        }
    }

}
