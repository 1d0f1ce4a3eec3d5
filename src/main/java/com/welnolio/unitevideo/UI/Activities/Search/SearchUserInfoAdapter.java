/*
 * Binds user entries from a search into list rows. Each row shows a highlighted user name rendered
 * from HTML, a round avatar loaded through Universal Image Loader, and fan, follow and works
 * counts filled into string-resource templates. A level badge is hidden when the level is 0. The
 * base adapter creates rows through createItemViewHolder and fills them through
 * bindItemViewHolder. Each holder registers its click layout with the base adapter's click
 * handling.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.notice.NoticeInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.List;

public class SearchUserInfoAdapter extends BaseListViewAdapter<NoticeInfo> {

    private Context mContext;
    /**
     * Built once and shared by every row, so the memory and disk caches are shared too. The same
     * drawable shows for an empty URL, a failed load and a load in progress. RGB_565 uses 2 bytes
     * per pixel instead of the 4 used by ARGB_8888, and it drops alpha. A corner radius of 360 px
     * makes avatars up to 720 px across come out fully round.
     */
    private DisplayImageOptions displayImageOptions;


    /**
     * Package-private, so only code in this search package can create the adapter.
     */
    SearchUserInfoAdapter(Context context) {
        super(context);
        this.mContext = context;
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.dm_a)
                .showImageOnFail(R.drawable.dm_a)
                .showImageOnLoading(R.drawable.dm_a)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
    }

    @Override
    protected void bindItemViewHolder(ListViewHolder viewHolder, NoticeInfo itemData, int position) {
        // A null item or holder leaves the row as it was instead of throwing.
        if (itemData == null || viewHolder == null) {
            return;
        }
        SearchUserInfoViewHolder volder = (SearchUserInfoViewHolder) viewHolder;
        // usernameHl carries HTML markup for the matched part of the name, and fromHtml turns the
        // tags into styled spans. itemData.user must be non-null here.
        volder.userNameView.setText(Html.fromHtml(itemData.user.usernameHl));
        ImageLoader.getInstance().displayImage(itemData.user.avatarUrl, volder.avatarView, displayImageOptions);
        // The resource string is used as a format pattern, and the count fills its placeholder.
        // The placeholder in each of the three strings must match the type of its count field.
        String fansNum = String.format(mContext.getString(R.string.yf_search_fans_num),itemData.fansCount);
        String followNum = String.format(mContext.getString(R.string.yf_search_follows_num),itemData.followCount);
        String worksNum = String.format(mContext.getString(R.string.yf_search_works_num),itemData.userWorkCount);
        volder.fansNumView.setText(fansNum);
        volder.followNumView.setText(followNum);
        volder.worksNumView.setText(worksNum);
        // Only a level of exactly 0 hides the badge. Any other value, negatives included, shows
        // it. Both branches set visibility because holders are reused across rows.
        if(itemData.user.level == 0){
            volder.levelView.setVisibility(View.GONE);
        } else {
            volder.levelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setData(List<NoticeInfo> data) {
        super.setData(data);
    }

    /**
     * The field initializers run right after super(itemView) returns, so findView already has the
     * item view to search.
     */
    class SearchUserInfoViewHolder extends ListViewHolder {

        View titleView = findView(R.id.view_title);
        RelativeLayout clickLayout = (RelativeLayout) findView(R.id.ll_item_click);
        TextView userNameView = (TextView) findView(R.id.tv_user_name);
        ImageView avatarView = (ImageView) findView(R.id.img_user_avatar);
        TextView fansNumView = (TextView) findView(R.id.tv_fans_num);
        TextView followNumView = (TextView) findView(R.id.tv_follow_num);
        TextView worksNumView = (TextView) findView(R.id.tv_works_num);
        View levelView =  findView(R.id.iv_user_level);

        SearchUserInfoViewHolder(View itemView) {
            super(itemView);
            bindClickListener(clickLayout);
        }
    }

    @Override
    protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the root of the item layout are not applied
        // when inflating.
        return new SearchUserInfoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.yf_list_item_search_userinfo, null));
    }
}
