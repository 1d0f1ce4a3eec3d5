/*
 * Shows a titled section of credited people as two linked ViewPagers: a full-width image pager and
 * a pager of person cards. setChaseData keeps only the CreditDetail entries, builds one card and
 * one image per entry into parallel lists, and gives each pager its own adapter. A page-change
 * listener on the card pager moves the image pager to a pixel position worked out from the card's
 * scroll offset, posting each move through a Handler with a 100 ms delay, and updates the detail
 * label when a page is selected. initView must run before setChaseData, because it creates the
 * views and the widths the listener reads.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.SpecialGuest;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.credit.CreditDetail;
import com.welnolio.unitevideo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class Model_Chase_Person extends BaseModel
{
    /**
     * Parallel page lists: index i in each belongs to the same CreditDetail, so card page i and
     * image page i stay paired; both are cleared and refilled on every setChaseData call.
     */
    private List<View> infoViews = new ArrayList<View>();
    private List<View> imageViews = new ArrayList<View>();
    public TextView titleView;
    public TextView detailView;
    public ViewPager imagePager;
    private int currentPage;
    public ViewPager personPager;
    private MyViewPagerAdapter imageAdapter;
    private MyViewPagerAdapter infoAdapter;
    /**
     * Full screen width in pixels; it is both the width of one image page and the scale factor
     * used to turn card offsets into image-pager scroll positions.
     */
    private int imageWidth;
    /**
     * Screen width minus 32dp, the width that card scroll offsets are measured against.
     */
    private int contentWidth;
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions avatarOptions;
    /**
     * Kept so a later setChaseData call can remove the previous listener before adding a new one.
     */
    private ViewPager.OnPageChangeListener personPageListener;

    public interface ChasePersonActionListener
    {
        public void onMoreClick();

        public void onItemClick(View v, BaseData data);

        public void onItemAction(View view, BaseData data);
    };

    public Model_Chase_Person(Context context)
    {
        super(context);
    }

    public Model_Chase_Person(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public Model_Chase_Person(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.yf_model_chase_person, null);
        titleView = (TextView) v.findViewById(R.id.lbl_1);
        detailView = (TextView) v.findViewById(R.id.lbl_2);
        personPager = (ViewPager) v.findViewById(R.id.vp_1);
        imagePager = (ViewPager) v.findViewById(R.id.vp_image);

        // Example: on a 1080 px screen where 32dp comes to 96 px, size is {1080, 1530}, imageWidth
        // is 1080 and contentWidth is 984.
        int[] size = getImageWidth();
        imageWidth = size[0];
        contentWidth = size[0] - DensityUtils.dip2px(mContext, 32);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size[0], size[1]);
        // Each image page gets this same size, so one image page is exactly imageWidth pixels
        // wide, which the scroll mapping in the listener relies on.
        imagePager.setLayoutParams(lp);
        // The listener subtracts this same 8dp when mapping card offsets to image offsets.
        personPager.setPageMargin(DensityUtils.dip2px(mContext, 8));

        addView(v, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The section stays hidden until setChaseData finds at least one CreditDetail.
        setVisibility(View.GONE);
        // Big images show the article background while loading and on empty or failed URIs, are
        // cached in memory and on disk, and are decoded as RGB_565, which takes half the memory of
        // ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Guest avatars fall back to a plain grey colour drawable on empty or failed URIs.
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(new ColorDrawable(getResources().getColor(R.color.color_d8d8d8)))
                .showImageOnFail(new ColorDrawable(getResources().getColor(R.color.color_d8d8d8)))
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return v;
    }

    @Override
    protected void initEvent()
    {
    }

    @Override
    public void fillData(Object data)
    {
        super.fillData(data);

    }

    public void setChaseData(String title, List<BaseData> list, final ChasePersonActionListener bottomClick)
    {
        // A null or empty list hides the section and returns early, leaving any earlier adapters
        // in place.
        if (list == null || list.size() == 0)
        {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        titleView.setText(title);
        infoViews.clear();
        imageViews.clear();
        final List<CreditDetail> chaseFilmPersonIntroContent = new ArrayList<CreditDetail>();
        CreditDetail data;
        // Items that are not CreditDetail are skipped, so pager position i matches index i of
        // chaseFilmPersonIntroContent, not of the incoming list.
        for (BaseData baseData : list)
        {
            if (baseData instanceof CreditDetail)
            {
                data = (CreditDetail) baseData;
                chaseFilmPersonIntroContent.add((CreditDetail) baseData);
                infoViews.add(createPersonView(data));
                imageViews.add(createImageView(data));
            }
        }

        // The list may hold only other BaseData types; in that case the section is hidden too.
        if (chaseFilmPersonIntroContent.size() == 0)
        {
            setVisibility(View.GONE);
            return;
        }
        infoAdapter = new MyViewPagerAdapter(infoViews);
        imageAdapter = new MyViewPagerAdapter(imageViews);

        // Keeps up to three pages on each side of the current one attached.
        personPager.setOffscreenPageLimit(3);
        imagePager.setOffscreenPageLimit(3);
        personPager.setAdapter(infoAdapter);
        imagePager.setAdapter(imageAdapter);
        // The label starts on the first entry; later changes come from onPageSelected.
        setDetailText(chaseFilmPersonIntroContent.get(0), 0);
        // Removing the old listener ensures only one listener drives the image pager after
        // repeated calls.
        if (personPageListener != null)
        {
            personPager.removeOnPageChangeListener(personPageListener);
        }
        personPageListener = new ViewPager.OnPageChangeListener()
        {
            // Last positionOffsetPixels that was acted on, used to drop repeated or jump-back
            // callbacks.
            private float lastOffset;
            // Each message carries the target x in obj; handling it scrolls the image pager
            // horizontally and keeps its vertical scroll.
            final Handler handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    imagePager.scrollTo((Integer) msg.obj, imagePager.getScrollY());
                    super.handleMessage(msg);
                }
            };

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

                // A drop to 0 after an offset above 200 px is ignored and lastOffset is left
                // unchanged; the idle snap in onPageScrollStateChanged puts the image pager in
                // place afterwards.
                if ((lastOffset > 200.0) && (positionOffsetPixels == 0.0))
                {
                    return;
                }
                else if (lastOffset == positionOffsetPixels)
                {
                    return; // 防止快速滑动时多次的进入handle
                }

                lastOffset = positionOffsetPixels;
                // The multiply comes before the divide so integer division does not lose the
                // fraction early; example: 1080 * 492 / 984 = 540, minus 24 px of margin gives
                // 516.
                int offset = imageWidth * positionOffsetPixels / contentWidth - DensityUtils.dip2px(mContext, 8);
                // Offsets smaller than the 8dp margin come out negative and are clamped to 0, so
                // the image never scrolls back past its page start.
                offset = offset < 0 ? 0 : offset;
                // Example: position 2 with offset 516 gives 2 * 1080 + 516 = 2676.
                int x = imageWidth * position + offset;
                // Every accepted callback posts its own delayed message, so the image pager
                // follows the swipe 100 ms behind it, applying the messages in order.
                handler.sendMessageDelayed(Message.obtain(handler, 100, x), 100);
            }

            @Override
            public void onPageSelected(int position)
            {
                // Guards against a selected position beyond the filtered list before indexing it.
                if (position < chaseFilmPersonIntroContent.size())
                {
                    setDetailText(chaseFilmPersonIntroContent.get(position), position);
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Once the swipe settles, the image pager snaps to the exact page start, for
                // example 2 * 1080 = 2160 for page 2, which removes the 8dp subtraction and any
                // skipped callbacks.
                if (state == ViewPager.SCROLL_STATE_IDLE)
                {
                    handler.sendMessageDelayed(Message.obtain(handler, 100, imageWidth * personPager.getCurrentItem()), 100);
                }
            }
        };
        personPager.addOnPageChangeListener(personPageListener);
    }

    private void setDetailText(CreditDetail data, int position)
    {
        detailView.setText(data.name);
    }

    private ImageView createImageView(final CreditDetail data)
    {
        // One image page per entry, sized like the image pager so page widths match imageWidth.
        ImageView iconView = new ImageView(mContext);
        int[] size = getImageWidth();

        iconView.setBackgroundColor(this.getResources().getColor(R.color.grey_100));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size[0], size[1]);
        iconView.setLayoutParams(lp);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(data.extra, iconView, imageOptions);
        return iconView;
    }

    private View createPersonView(final CreditDetail data)
    {
        View v = LinearLayout.inflate(mContext, R.layout.item_view_page_chase_person, null);
        ((TextView) v.findViewById(R.id.lbl_1)).setText(data.info.name);
        // Tapping the name area opens the worker page with data.level as the id and info.name as
        // the name.
        v.findViewById(R.id.layout_2).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openFilmWorker(data.level, data.info.name);
            }
        });

        TextView lbl3 = (TextView) v.findViewById(R.id.lbl_3);
        List<String> works = data.info.alias;
        // Aliases are joined with "/" and the trailing slash is cut off, so ["A", "B"] becomes
        // "A/B/" and then "A/B".
        if (works.size() > 0)
        {
            String scroll_work = "";
            for (String work : works)
            {
                scroll_work = scroll_work + work + "/";
            }
            lbl3.setText(scroll_work.substring(0, scroll_work.length() - 1));
        }
        else
        {
            lbl3.setText("");
        }

        ((TextView) v.findViewById(R.id.lbl_4)).setText(data.role);
        ((TextView) v.findViewById(R.id.lbl_5)).setText(data.avatar);

        // The guests are copied into an ArrayList, which is what the "more" intent extra carries.
        final ArrayList<SpecialGuest> specialGuest = new ArrayList<SpecialGuest>();
        specialGuest.addAll(data.guests);

        View layout_bottom = v.findViewById(R.id.layout_bottom);
        LinearLayout layout_1 = (LinearLayout) v.findViewById(R.id.layout_1);
        if (specialGuest != null && specialGuest.size() > 0)
        {

            layout_bottom.setVisibility(View.VISIBLE);
            // More than six guests turns the last slot into an "All" tile.
            final boolean isShowMore = specialGuest.size() > 6 ? true : false;
            // The number of slots comes from the layout, not from the guest count; for example,
            // with 3 guests, slots 3 and beyond become INVISIBLE and still keep their space.
            for (int i = 0; i < layout_1.getChildCount(); i++)
            {
                final RelativeLayout layout = (RelativeLayout) layout_1.getChildAt(i);
                if (i > specialGuest.size() - 1)
                {
                    layout.setVisibility(View.INVISIBLE);
                    continue;
                }
                layout.setVisibility(View.VISIBLE);
                final SpecialGuest guest = specialGuest.get(i);
                ImageView img_1 = (ImageView) layout.findViewById(R.id.img_1);
                TextView lbl_1 = (TextView) layout.findViewById(R.id.lbl_1);
                ImageLoader.getInstance().displayImage(guest.raw_vertical, img_1, avatarOptions);
                final RelativeLayout layout_1_1 = (RelativeLayout) layout.findViewById(R.id.layout_1);

                // The last slot, when there are more than six guests, shows "All" with the total
                // count, and tapping it hands the full guest list to the "more" activity; the
                // avatar of guest i is still loaded into it.
                if (i == layout_1.getChildCount() - 1 && isShowMore)
                {
                    lbl_1.setText("全部");
                    layout_1_1.setVisibility(View.VISIBLE);
                    TextView lbl_2 = (TextView) layout_1_1.findViewById(R.id.lbl_2);
                    lbl_2.setText("" + specialGuest.size());
                    layout.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent indent = new Intent("com.welnolio.unitevideo.UI.Activities.ChaseFilm.ChaseMoreFilmWorkerActivity");
                            indent.putExtra("list", specialGuest);
                            Router.getInstance().startIntercepted(getContext(), indent);
                        }
                    });
                }
                else
                {
                    // Other slots show the guest's name, and tapping one opens that guest's worker
                    // page using guest.fmid as the id.
                    lbl_1.setText(guest.name);
                    layout.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            openFilmWorker(guest.fmid, guest.name);
                        }
                    });
                }
            }
        }
        else
        {
            // With no guests the whole bottom strip is removed from layout.
            layout_bottom.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * Builds an action intent carrying the id and name extras and hands it to Router rather than
     * starting it directly.
     */
    private void openFilmWorker(int film_id, String film_name)
    {
        Intent indent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerContent");
        indent.putExtra("film_id", film_id);
        indent.putExtra("film_worker_name", film_name);
        Router.getInstance().startIntercepted(mContext, indent);
    }

    /**
     * Returns {width, height} with a 12:17 ratio using integer division; for example, width 1080
     * gives 18360 / 12 = 1530.
     */
    private int[] getImageWidth()
    {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width * 17 / 12;
        int[] result = new int[2];
        result[0] = width;
        result[1] = height;
        return result;
    }

    /**
     * Serves prebuilt views: instantiateItem adds the view for a position and returns that same
     * view as its key, and isViewFromObject matches by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter
    {
        private List<View> pageViews;

        public MyViewPagerAdapter(List<View> mListViews)
        {
            pageViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Skips removal for positions past the end of the list.
            if (position <= pageViews.size() - 1)
            {
                container.removeView(pageViews.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Inserted at child index 0; page placement is left to the ViewPager.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public int getCount()
        {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

    }

}
