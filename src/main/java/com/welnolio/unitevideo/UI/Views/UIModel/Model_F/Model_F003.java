/*
 * Shows a full-width 16:9 card made of an image and two text labels, filled from a CardInfo.
 * initView builds the image-loading options and inflates view_f003. It sizes the image to the
 * screen width, gives the layout_f003_1 container the same height, then attaches the layout to
 * this view. fillData walks the container's children by position, so it depends on the layout
 * keeping the image first and the two labels second and third.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.Model_F;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class Model_F003 extends BaseModel {

    private RelativeLayout container;
    private ImageView image;
    private DisplayImageOptions displayOptions;

    public Model_F003(Context context) {
        super(context);
    }

    public Model_F003(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_F003(Context context, AttributeSet attrs, int defStyleAttr) {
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

        View view = LayoutInflater.from(context).inflate(R.layout.view_f003, null);
        container = (RelativeLayout)view.findViewById(R.id.layout_f003_1);
        image = (ImageView) view.findViewById(R.id.img_f003);
        //设置宽高
        int[] size = getImageWidth();
        image.setLayoutParams(new RelativeLayout.LayoutParams(size[0], size[1]));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,size[1]);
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
        if (data instanceof CardInfo) {
            CardInfo info = (CardInfo)data;
            // The tag joins both labels and the image path in that order; under Java string
            // concatenation a null field appears as the text "null".
            container.setTag(info.label1 + info.label2 + info.imagePath);
            // Children are matched by index: child 0 must be an ImageView and children 1 and 2
            // TextViews, or the casts throw ClassCastException. Children past index 2 are left
            // untouched, and a container with fewer children only fills the ones present.
            for (int j = 0; j < container.getChildCount(); j++){
                switch (j){
                    case 0:
                        // Loads into child 0 of the container through a local variable that
                        // shadows the image field.
                        ImageView image = (ImageView)container.getChildAt(0);
                        ImageLoader.getInstance().displayImage(info.imagePath, image, displayOptions);
                        break;
                    case 1:
                        TextView lbl1 = (TextView)container.getChildAt(1);
                        lbl1.setText(info.label1);
                        break;
                    case 2:
                        TextView lbl2 = (TextView)container.getChildAt(2);
                        lbl2.setText(info.label2);
                        break;
                }
            }
        }

    }

    /**
     * 设置图片的尺寸，最大程度的适配屏幕
     * @return {w, h} w:图片宽 h:图片高
     */
    private int[] getImageWidth() {
        int width = getResources().getDisplayMetrics().widthPixels;
        // Integer division truncates, e.g. a 1080 px screen gives 1080 * 9 / 16 = 607 px.
        int height = width * 9 / 16;
        int[] size = new int[]{width, height};
        return size;
    }


    /**
     * An inner, non-static class, so creating one needs a Model_F003 instance, as in card.new
     * CardInfo(); fillData reads all three fields as they stand.
     */
    public class CardInfo{
        public String imagePath;
        public String label1;
        public String label2;

    }

}
