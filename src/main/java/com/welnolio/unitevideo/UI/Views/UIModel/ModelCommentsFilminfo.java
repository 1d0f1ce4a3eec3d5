/*
 * Shows the film that a set of comments belongs to, together with a scrolling strip of those
 * comments. initView inflates yf_model_filminfo_comments and fixes the cover container's height to
 * 9/16 of the screen width less 32dp. fillFilmInfo then loads the horizontal thumbnail, writes a
 * type-prefixed title, binds the related-film row, and hands avatar and text pairs built from the
 * comment list to the ScrollPlayer1. The film part and the comment part are filled independently,
 * so a null film or an empty comment list skips only its own part.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.StringPair;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;
import com.welnolio.unitevideo.UI.Views.Widget.ScrollPlayer1;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论相关电影信息
 */
public class ModelCommentsFilminfo extends BaseModel {

    public ImageView cover;
    public TextView nameView;
    public TextView filmNameView;
    public ScrollPlayer1 scrollPlayer;

    private ModelRelatedFilmItem_U011 relatedFilmItem;

    public ModelCommentsFilminfo(Context context) {
        super(context);
    }

    public ModelCommentsFilminfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelCommentsFilminfo(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(mContext, R.layout.yf_model_filminfo_comments, this);
        relatedFilmItem = (ModelRelatedFilmItem_U011) findViewById(R.id.yma_relate_film);
        nameView = (TextView) findViewById(R.id.name);
        filmNameView = (TextView) findViewById(R.id.film_name);
        RelativeLayout container_cover = (RelativeLayout) findViewById(R.id.container_cover);
        // Only the container's height is set; the cover inside it takes its size from the layout.
        // Example: a 720px screen at density 2 gives (720 - 64) * 9 / 16 = 369px.
        int imageHeight = (DensityUtils.getScreenWidth(context)- DensityUtils.dip2px(context,32.0F))*9/16;
        cover=(ImageView) findViewById(R.id.cover);
        container_cover.getLayoutParams().height=imageHeight;
        scrollPlayer = (ScrollPlayer1) findViewById(R.id.scrollPlayer);
        return this;
    }

    @Override
    protected void initEvent() {

    }

    public void fillFilmInfo(FilmInfo filmInfo, List<BaseData> comments) {
        if (filmInfo != null) {
            ImageLoader.getInstance().displayImage(filmInfo.thumb_url_horizontal, cover);
            // The title prefix is 电影 (film) for films, 电视剧 (TV series) for series, and just a
            // space otherwise, each followed by the short title inside 《》 brackets.
            if (filmInfo.isFilm()) {
                filmNameView.setText("电影 " + "《" + filmInfo.short_title + "》");
            } else if (filmInfo.isTV()) {
                filmNameView.setText("电视剧 " + "《" + filmInfo.short_title + "》");
            } else {
                filmNameView.setText(" " + "《" + filmInfo.short_title + "》");
            }

            relatedFilmItem.bind(filmInfo);
            relatedFilmItem.loadImage(filmInfo.simpleImage.img_1_1);

        }

        // Entries that are not CommentInfo are skipped, so the list passed on can be shorter than
        // comments and may even be empty.
        if (!CollectionUtils.isEmpty(comments)) {
            List<StringPair> playerArrayList = new ArrayList<>();
            for (BaseData data : comments) {
                if (data instanceof CommentInfo) {
                    CommentInfo commentInfo = (CommentInfo) data;
                    StringPair pair = new StringPair();
                    // Each pair holds the commenter's avatar URL first and the comment text
                    // second, the order the scroll player receives them in.
                    pair.first = commentInfo.user.avatarUrl;
                    pair.second = commentInfo.content;
                    playerArrayList.add(pair);
                }
            }
            UiLogger.debug("22","ModelCommentsFilminfo    playerArrayList.size() "+playerArrayList.size());
            scrollPlayer.setScrollPlayerInfos(playerArrayList);

            // The start position is the index of the last pair, for example 4 when five comments
            // were converted; if no entry was a CommentInfo this passes -1.
            scrollPlayer.setDataStartPosition(playerArrayList.size()-1);

        }

    }

    public ModelRelatedFilmItem_U011 getmRelatedFilmItem() {
        return relatedFilmItem;
    }

}
