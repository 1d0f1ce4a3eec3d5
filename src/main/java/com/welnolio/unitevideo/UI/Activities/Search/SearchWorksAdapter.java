/*
 * Binds search results for works into list rows, one row layout per holder with three sub-layouts.
 * Each NoticeBody carries an untyped extra whose class is chosen by noticeType: 1 is an
 * ArticleInfo, 4 a RecommendFilmList and 5 a PublishBundle. bindItemViewHolder shows only the
 * matching sub-layout and casts extra to match. It then fills the cover, the title (the
 * highlighted form when present, else the plain title), the author and the date. There is one view
 * type, so every row is inflated from the same layout.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.notice.NoticeBody;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.ElapsedTimeFormat;
import com.welnolio.unitevideo.util.CenteredImageSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseListViewAdapter;

public class SearchWorksAdapter extends BaseListViewAdapter<NoticeBody> {

	/**
	 * Log tag used when a noticeType has no matching branch.
	 */
	private static final String TAG = "SearchWorkersListAdapter";
	/**
	 * Shared by all three kinds of cover. It has no custom displayer, so covers stay rectangular,
	 * and it shows the same background drawable for empty, failed and loading images.
	 */
	private DisplayImageOptions displayImageOptions;
    private CenteredImageSpan articleIcon;        // 文章
    private CenteredImageSpan filmCardIcon;       // 影评
    private CenteredImageSpan mediaIcon;          // 视频

	public SearchWorksAdapter(Context context){
		super(context);
		displayImageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.article_background)
		.showImageOnFail(R.drawable.article_background)
		.showImageOnLoading(R.drawable.article_background)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

        // Each span is built once from a drawable resource when the adapter is created.
        articleIcon = new CenteredImageSpan(context, R.drawable.icon_article);
        filmCardIcon = new CenteredImageSpan(context, R.drawable.icon_filmcard);
        mediaIcon = new CenteredImageSpan(context, R.drawable.icon_media);
	}

	@Override
	protected void bindItemViewHolder(
			ListViewHolder viewHolder, NoticeBody itemData, int position) {
		// instanceof is false for null, so binding happens only with a non-null
		// SearchWorksViewHolder.
		if (itemData != null && (viewHolder != null && viewHolder instanceof SearchWorksViewHolder)) {
			SearchWorksViewHolder worksHodle = (SearchWorksViewHolder) viewHolder;
			// When extra is null, nothing in the row is rebound.
			if (itemData.extra != null) {
                // Article row. extra must be an ArticleInfo, or the cast below throws
                // ClassCastException.
                if(itemData.noticeType == 1){
                // All three visibilities are set on every bind because a reused holder may still
                // show another kind of work.
                worksHodle.filmCardLayout.setVisibility(View.GONE);
                worksHodle.mediaLayout.setVisibility(View.GONE);
                worksHodle.articleLayout.setVisibility(View.VISIBLE);
				ArticleInfo articleInfo = (ArticleInfo)itemData.extra;
				ImageLoader.getInstance().displayImage(articleInfo.cover, worksHodle.articleImage, displayImageOptions);
				Spanned html;
                // The highlighted title holds the search-match markup and takes priority. The
                // plain title is used when titleH is empty. Both are parsed as HTML.
                if(!StringUtils.isEmpty(articleInfo.titleH)){
                    html = Html.fromHtml(articleInfo.titleH);
                } else {
                    html = Html.fromHtml(articleInfo.title);
                }
				worksHodle.articleTitle.setText(html);
				// articleInfo.userInfo must be non-null.
				worksHodle.articleAuthor.setText(articleInfo.userInfo.nickName);
				// The publish time is passed with a full and a short date pattern, and
				// formatDateSmart picks how it is shown.
				worksHodle.articleTime.setText(DataTranslateUtil.formatDateSmart(articleInfo.publish_time, "yyyy-MM-dd","MM-dd"));
                } else if(itemData.noticeType == 4){
                    worksHodle.filmCardLayout.setVisibility(View.VISIBLE);
                    worksHodle.mediaLayout.setVisibility(View.GONE);
                    worksHodle.articleLayout.setVisibility(View.GONE);
                    RecommendFilmList filmCardInfo = (RecommendFilmList)itemData.extra;
                    ImageLoader.getInstance().displayImage(filmCardInfo.coverUrl, worksHodle.filmCardImage, displayImageOptions);
                    Spanned html;
                    if(!StringUtils.isEmpty(filmCardInfo.titleHighlight)){
                        html = Html.fromHtml(filmCardInfo.titleHighlight);
                    } else {
                        html = Html.fromHtml(filmCardInfo.title);
                    }
                    worksHodle.filmCardTitle.setText(html);
                    // Adding to "" turns the count into text. If filmNum is an int, passing it
                    // straight to setText would pick the resource-ID overload.
                    worksHodle.filmCardCount.setText(""+filmCardInfo.filmNum);
                    worksHodle.filmCardAuthor.setText(filmCardInfo.author);
                    worksHodle.filmCardTime.setText(DataTranslateUtil.formatDateSmart(filmCardInfo.publishTime, "yyyy-MM-dd","MM-dd"));
                } else if(itemData.noticeType == 5) {
                    worksHodle.filmCardLayout.setVisibility(View.GONE);
                    worksHodle.mediaLayout.setVisibility(View.VISIBLE);
                    worksHodle.articleLayout.setVisibility(View.GONE);
                    PublishBundle userVideoInfo = (PublishBundle) itemData.extra;
                    ImageLoader.getInstance().displayImage(userVideoInfo.coverUrl, worksHodle.mediaImage, displayImageOptions);
                    Spanned html;
                    if(!StringUtils.isEmpty(userVideoInfo.titleHighlight)){
                        html = Html.fromHtml(userVideoInfo.titleHighlight);
                    } else {
                        html = Html.fromHtml(userVideoInfo.title);
                    }
                    worksHodle.mediaTitle.setText(html);
                    worksHodle.mediaAuthor.setText(userVideoInfo.author.nickName);
                    // The date label comes from updateTime, not createTime.
                    worksHodle.mediaTime.setText(DataTranslateUtil.formatDateSmart(userVideoInfo.updateTime, "yyyy-MM-dd","MM-dd"));
                    // The duration label is produced by passing createTime to
                    // ElapsedTimeFormat.formatElapsedTime.
                    worksHodle.mediaTotalTime.setText(ElapsedTimeFormat.formatElapsedTime(userVideoInfo.createTime));
                } else {
                    // Any other noticeType only logs. The sub-layout visibilities stay as the
                    // reused holder last had them.
                    Log.e(TAG,"Comment res no define!");
                }
			}
		}
	}

    /**
     * One holder holds the views of all three sub-layouts. Binding picks which sub-layout is
     * visible.
     */
    public class SearchWorksViewHolder extends ListViewHolder{

        View titleView = findView(R.id.viewTitle);
        View articleLayout = findView(R.id.layout_search_works_article);
        View filmCardLayout = findView(R.id.layout_search_works_filmcard);
        View mediaLayout = findView(R.id.layout_search_works_media);
        ImageView articleImage = (ImageView) findView(R.id.imv_search_works_article);
        TextView articleTitle = (TextView) findView(R.id.lbl_search_works_article_title);
        TextView articleAuthor = (TextView) findView(R.id.lbl_search_works_article_author);
        TextView articleTime = (TextView) findView(R.id.lbl_search_works_article_time);
        ImageView mediaImage = (ImageView) findView(R.id.img_search_works_media);
        TextView mediaTotalTime = (TextView) findView(R.id.lbl_search_works_media_totaltime);
        TextView mediaTitle = (TextView) findView(R.id.lbl_search_works_media_title);
        TextView mediaAuthor = (TextView) findView(R.id.lbl_search_works_media_author);
        TextView mediaTime = (TextView) findView(R.id.lbl_search_works_media_time);
        ImageView filmCardImage = (ImageView) findView(R.id.img_search_works_filmcard);
        TextView filmCardCount = (TextView) findView(R.id.lbl_search_works_filmcard_count);
        TextView filmCardTitle = (TextView) findView(R.id.lbl_search_works_filmcard_title);
        TextView filmCardAuthor = (TextView) findView(R.id.lbl_search_works_filmcard_author);
        TextView filmCardTime = (TextView) findView(R.id.lbl_search_works_filmcard_time);

        public SearchWorksViewHolder(View itemView) {
            super(itemView);
            // Clicks are registered only on the ll_item_click view, through the base adapter.
            bindClickListener(findView(R.id.ll_item_click));
        }
    }

	@Override
	protected ListViewHolder createItemViewHolder(ViewGroup parent,
			int viewType) {
		// Uses the context field inherited from the base adapter.
		return new SearchWorksViewHolder(LayoutInflater.from(context).inflate(R.layout.yf_list_item_search_works, null));
	}

	/**
	 * Every row reports type 0, matching the single holder class.
	 */
	protected int getItemType(int position) {
		return 0;
	}
}
