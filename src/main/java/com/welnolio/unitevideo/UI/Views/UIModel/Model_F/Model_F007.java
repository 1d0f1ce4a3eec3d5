/*
 * Shows an episode card: a 16:9 cover image with two labels and an episode count, filled from an
 * EpisodeCardInfo. initView builds the image-loading options, inflates view_f007 and looks up the
 * image, the labels and the EpisodesModel view. It sizes the image to the screen width less 32 dp
 * and gives its container the same height with 16 dp side margins, then attaches everything to
 * this view. fillData writes each field of the info object into those views, so initView must run
 * first.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_F;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Film.EpisodesModel;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

public class Model_F007 extends BaseModel {

    private RelativeLayout container;
    private ImageView image;
    private DisplayImageOptions displayOptions;
    private TextView label1;
    private TextView label2;
    /**
     * Found in the layout and cast to EpisodesModel, so the view with id tv_film_cnt_1 must be of
     * that type or the cast throws.
     */
    private EpisodesModel episodesView;

    public Model_F007(Context context) {
        super(context);
    }

    public Model_F007(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_F007(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {

        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        View view = LayoutInflater.from(context).inflate(R.layout.view_f007, null);
        container = (RelativeLayout)view.findViewById(R.id.layout_f007_1);
        image = (ImageView) view.findViewById(R.id.img_f007);
        label1 = (TextView)view.findViewById(R.id.lbl_f007_1);
        label2 = (TextView)view.findViewById(R.id.lbl_f007_2);
        episodesView = (EpisodesModel)view.findViewById(R.id.tv_film_cnt_1);
        //设置宽高
        int[] size = getImageWidth();
        image.setLayoutParams(new RelativeLayout.LayoutParams(size[0], size[1]));
        // The 16 dp margin on each side matches the 32 dp taken off the image width, so when the
        // parent is as wide as the screen the image spans the container exactly.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, size[1]);
        params.setMargins(DensityUtils.dip2px(mContext, 16.0F), 0, DensityUtils.dip2px(mContext, 16.0F), 0);
        container.setLayoutParams(params);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
        // Other data types, null included, leave the card unchanged.
        if (data instanceof EpisodeCardInfo) {
            EpisodeCardInfo info = (EpisodeCardInfo)data;
            //每个ItemView的Tag 唯一确定一个Item
            container.setTag(info.label1 + info.label2);
            ImageLoader.getInstance().displayImage(info.imagePath, image, displayOptions);
            label1.setText(info.label1);
            label2.setText(info.label2);
            // The count string is passed as given, together with a fixed 1.
            episodesView.bindContent(info.episodeCount, 1);
        }
    }

    /**
     * 设置图片的尺寸，最大程度的适配屏幕
     * @return {w, h} w:图片宽 h:图片高
     */
    private int[] getImageWidth() {
        int width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(getContext(), 16.0F) * 2;
        // Integer division truncates, e.g. a width of 984 px gives 553 px.
        int height = width * 9 / 16;
        int[] size = new int[]{width, height};
        return size;
    }


    /**
     * An inner, non-static class like CardInfo in Model_F003, so instances need an enclosing
     * Model_F007; episodeCount stays a String and goes straight to bindContent.
     */
    public class EpisodeCardInfo{
        public String imagePath;
        public String label1;
        public String label2;
        public String episodeCount;
    }

}
