/*
 * Shows FilmInfo entries as cards sized so that three fit across the screen. The constructor
 * derives the card width from the screen width. Each new holder sets its root to that width and
 * its cover to a 4:3 portrait height. Binding fills in the title and computes a one-decimal score,
 * though the score view is then hidden. It also loads the vertical thumbnail through Universal
 * Image Loader.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

public class RelateFilmlistByKeyword extends BaseRecyclerViewAdapter<FilmInfo> {

    private int layoutType = 0;
    /**
     * The same drawable stands in for an empty URI, an in-progress load and a failed load. RGB_565
     * decoding uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.article_background)
            .showImageOnLoading(R.drawable.article_background)
            .showImageOnFail(R.drawable.article_background)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Field initializers run after super(context), so the inherited context is available here.
     * This starts as the full screen width, and the constructor then reduces it.
     */
    private int coverWidth = DensityUtils.getScreenWidth(context);
    private int itemWidth;
    public void setLayoutType(int type) {
        layoutType = type;
    }


    public RelateFilmlistByKeyword(Context context) {
        super(context);
        // Example on a 1080 px screen at density 3: 16 dp is 48 px and 100 dp is 300 px, so (1080
        // - 144 - 300) / 2 = 318 px.
        coverWidth = (coverWidth - DensityUtils.dip2px(context, 16) * 3 - DensityUtils.dip2px(context, 100)) / 2;
        itemWidth = DensityUtils.getScreenWidth(context);
        // Example: (1080 - 144) / 3 = 312 px per card, leaving 48 dp for gaps across three cards.
        itemWidth = (itemWidth - DensityUtils.dip2px(context, 48)) / 3;

    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
        if (data == null || holder == null) {
            return;
        }
        if (holder instanceof KeywordViewHolder) {
            KeywordViewHolder viewHolder = (KeywordViewHolder) holder;
            viewHolder.titleView.setText(data.short_title);
            String score = "暂无";
            if (data.pingfen > 0) {
                // Rounds to one decimal: 7.86 becomes round(78.6) = 79, which gives 7.9. A score
                // of 0.04 rounds to 0, which the check below turns back into the no-score text.
                float rank = (float) (Math.round(data.pingfen * 10)) / 10;
                if (rank <= 0) {
                    score = "暂无";
                } else {
                    score = rank + "";
                }
            }
            viewHolder.scoreView.setText(score);
            // The score text is set but the view is then hidden, so the score is not shown.
            viewHolder.scoreView.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(data.thumb_url_vertical, viewHolder.coverView, displayOptions);
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the XML root's own layout parameters are dropped at inflation.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_item_filmlist_keyword, null);
        KeywordViewHolder viewHolder = new KeywordViewHolder(view);
        return viewHolder;
    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    private class KeywordViewHolder extends BaseViewHolder {
        TextView titleView;
        ImageView coverView;
        TextView scoreView;

        public KeywordViewHolder(View itemView) {
            super(itemView);
            coverView = findView(R.id.RecMovieCover);
            scoreView = findView(R.id.tv_pingfen);
            titleView = findView(R.id.RecMovieName);

            LinearLayout rootview = (LinearLayout)findView(R.id.rootview);
            ViewGroup.LayoutParams layoutParams = rootview.getLayoutParams();
            // The params object is changed in place without calling setLayoutParams, and the width
            // is fixed once per holder rather than on each bind.
            layoutParams.width = itemWidth;

            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            // 1.3333334 is 4/3, so a 312 px wide card gets a cover height of 416 px.
            params.height = (int) (itemWidth * 1.3333334f);

            bindClickListener(itemView);
        }
    }
}
