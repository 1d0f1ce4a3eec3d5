/*
 * Shows a titled two-column grid of films with an update tip that acts as a "more" link.
 * setSurprisedData keeps only the FilmInfo entries, needs at least two of them, trims them to the
 * first 2, 4 or 6, and shows them through a new ChaseSuprisedAdapter on a two-span
 * GridLayoutManager. A spacing decoration added once in initView pads the columns. Item clicks go
 * to the caller's listener with a position counted from 1.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Adapter.ChaseSuprisedAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class Model_Surprised extends BaseModel {
    public TextView titleView;
    public TextView updateTipView;
    public RecyclerView recyclerView;
    private ChaseSuprisedAdapter surprisedAdapter;
    private DisplayImageOptions imageOptions;

    /**
     * Supplied to setSurprisedData; onItemClick gets the adapter position plus one, so the first
     * film is reported as 1.
     */
    public interface SurprisedActionListener{
        public void onMoreClick();
        public void onItemClick(View v , BaseData data ,int pos , BaseRecyclerViewAdapter.BaseViewHolder viewHolder);
    };



    public Model_Surprised(Context context) {
        super(context);
    }

    public Model_Surprised(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_Surprised(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.yf_model_surprised, null);
        titleView = (TextView) v.findViewById(R.id.lbl_1);
        recyclerView = (RecyclerView) v.findViewById(R.id.rec_1);

        updateTipView = (TextView) v.findViewById(R.id.lbl_2);

        addView(v, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The section stays hidden until setSurprisedData gets at least two films.
        setVisibility(GONE);
        // The decoration is added once here, not in setSurprisedData, so repeated data calls do
        // not stack the offsets.
        setItemDecoration(recyclerView);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return v;
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
    }

    public void setSurprisedData( String title, String update_tip, List<BaseData> list,final SurprisedActionListener bottomClick){
        // Fewer than two items of any type hides the section straight away.
        if(list == null || list.size() < 2) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        final List<FilmInfo> res_infos = new ArrayList<FilmInfo>();
        for (BaseData baseData : list){
            if(baseData instanceof FilmInfo){
                res_infos.add((FilmInfo)baseData);
            }
        }

        // After filtering, fewer than two FilmInfo entries also hides the section, since the grid
        // needs at least one full row.
        if(res_infos.size() < 2){
            setVisibility(GONE);
            return;
        }
        titleView.setText(title);
        // A new adapter and layout manager are built on each call, replacing the previous ones.
        surprisedAdapter = new ChaseSuprisedAdapter(getContext());
        surprisedAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View v, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                bottomClick.onItemClick(v,data, surprisedAdapter.getPosition(data)+1,viewHolder);
            }
        });
        GridLayoutManager gridLayoutManager =  new GridLayoutManager(mContext,2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 数量为奇数时，最后一项占两列
                return position == surprisedAdapter.getItemCount()-1 && surprisedAdapter.getItemCount() % 2 != 0 ? 2:1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // Turning off nested scrolling and focus lets the grid scroll with the outer page, and it
        // does not grab focus when it is laid out.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        // Counts are rounded down to an even number capped at six: 2–3 films show 2, 4–5 show 4,
        // and 6 or more show 6; for example, 5 films show the first 4. subList returns a view of
        // res_infos, not a copy.
        if(res_infos.size() < 4){
            surprisedAdapter.setData2(res_infos.subList(0,2));
        }else if(res_infos.size() < 6){
            surprisedAdapter.setData2(res_infos.subList(0,4));
        }else if(res_infos.size() >= 6){
            surprisedAdapter.setData2(res_infos.subList(0,6));
        }
        recyclerView.setAdapter(surprisedAdapter);
        updateTipView.setText(update_tip);
        // Tapping the tip calls onMoreClick only when a listener was passed.
        updateTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bottomClick !=null){
                    bottomClick.onMoreClick();
                }
            }
        });
    }

    /**
     * Even adapter positions (left column) get a 16dp left inset; odd positions (right column) get
     * 8dp left and 16dp right; every item gets 16dp below it.
     */
    private void setItemDecoration(RecyclerView recyclerView){
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A view with no adapter position gives -1, and -1 % 2 is -1 in Java, so it takes
                // the right-column branch.
                int position = parent.getChildAdapterPosition(view);
                int dip_16 = DensityUtils.dip2px(getContext(),16);
                int dip_8 = DensityUtils.dip2px(getContext(),8);
                if(position % 2 == 0){
                    outRect.left = dip_16;
                }else{
                    outRect.left = dip_8;
                    outRect.right = dip_16;
                }
                outRect.bottom = dip_16;
            }
        });
    }


    /**
     * Returns screen width minus 32dp with a 16:9 height; for example, 1080 - 96 = 984 gives 984 *
     * 9 / 16 = 553 after integer division.
     */
    private int[] getImageWidth(){
        int width = getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(mContext,32);
        int height = width * 9 /16;
        int[] result = new int[2];
        result[0] = width;
        result[1] = height;
        return result;
    }

}
