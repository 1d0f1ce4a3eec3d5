/*
 * Lists recommended film lists as cards showing a cover, title, film count, author and date.
 * listType steers two things. A value of -1 picks an alternate row layout when holders are
 * created. A value of 0 hides the title header on the first row. The layout is chosen in
 * createItemViewHolder, so setListType must be called before the list creates holders for the
 * layout to follow it. The header check runs on every bind.
 */
package com.welnolio.unitevideo.UI.Views.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class RecommendFilmCardAdapter extends BaseRecyclerViewAdapter<RecommendFilmList> {
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.article_background)
            .showImageOnFail(R.drawable.article_background)
            .showImageOnLoading(R.drawable.article_background)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Defaults to 0, the value that hides the first row's header.
     */
    private int listType;

    public RecommendFilmCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, RecommendFilmList data) {
        if (holder != null && holder instanceof FilmCardViewHolder) {
            FilmCardViewHolder viewHodle = (FilmCardViewHolder) holder;
            // When listType is 0, every row except the first shows the header. With any other
            // value the first row shows it too.
            if (getPosition(data) == 0 && listType == 0) {
                viewHodle.titleView.setVisibility(View.GONE);
            } else {
                viewHodle.titleView.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(data.coverUrl, viewHodle.coverImage, displayOptions);
            Spanned title;
            // A non-empty titleHighlight takes priority over title. Either one goes through
            // Html.fromHtml, so any markup in it is rendered rather than shown as text.
            if (!StringUtils.isEmpty(data.titleHighlight)) {
                title = Html.fromHtml( data.titleHighlight);
            } else {
                title = Html.fromHtml( data.title);
            }
            viewHodle.titleText.setText(title);
            // The film count is turned into text by string concatenation.
            viewHodle.countView.setText(data.filmNum + "");
            viewHodle.authorView.setText(data.userInfo.nickName);
            viewHodle.timeView.setText(DataTranslateUtil.formatDateSmart(data.createTime, "yyyy-MM-dd", "MM-dd"));

        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Only -1 selects item_recommend_filmcard1; any other value, including the default 0,
        // inflates item_recommend_filmcard.
        if (listType == -1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_filmcard1, null);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_filmcard, null);
        }
        return new FilmCardViewHolder(view);
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public void setListType(int mtype) {
        this.listType = mtype;
    }

    class FilmCardViewHolder extends BaseViewHolder {
        View titleView;
        ImageView coverImage;
        TextView countView;
        TextView titleText;
        TextView authorView;
        TextView timeView;

        public FilmCardViewHolder(View itemView) {
            super(itemView);
            titleView = findView(R.id.view_title);
            coverImage = (ImageView) findView(R.id.img_search_works_filmcard);
            countView = (TextView) findView(R.id.lbl_search_works_filmcard_count);
            titleText = (TextView) findView(R.id.lbl_search_works_filmcard_title);
            authorView = (TextView) findView(R.id.lbl_search_works_filmcard_author);
            timeView = (TextView) findView(R.id.lbl_search_works_filmcard_time);
            // Clicks are bound to the view with id item rather than to the whole item view.
            bindClickListener(findView(R.id.item));
        }
    }
}
