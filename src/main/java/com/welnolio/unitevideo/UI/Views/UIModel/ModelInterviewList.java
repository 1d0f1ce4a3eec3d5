/*
 * Shows a horizontally scrolling row of film items, each drawn by a Model_B005 view, and
 * highlights the item whose fid equals playingFid. setData copies the given list into films, shows
 * the "more" icon only when there are more than two items, and hands films to the adapter. Rows
 * read playingFid each time they are bound, so setmPlayingFid only has to redraw them. Taps on a
 * row and on the "more" area go to the InterviewListener set by setmCallBack. scrollToPlaying
 * looks in the same films list and moves layoutManager to the playing item.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_B.Model_B005;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 采访视频列表（横滑）
 *
 */
public class ModelInterviewList extends BaseModel implements View.OnClickListener {
    /**
     * Public so callers can set the count text; this class only finds the view.
     */
    public TextView tvTotalCount;
    private InterviewAdapter adapter;
    private List<FilmInfo> films;
    private InterviewListener callBack;
    private ImageView moreIcon;
    /**
     * -1 means nothing is playing, and scrollToPlaying does nothing while the value is -1.
     */
    private int playingFid = -1;
    private LinearLayoutManager layoutManager;

    public ModelInterviewList(Context context) {
        super(context);
    }

    public ModelInterviewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelInterviewList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The highlight is worked out at bind time, so every row is redrawn to move it to the new fid.
     */
    public void setmPlayingFid(int mPlayingFid) {
        this.playingFid = mPlayingFid;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setmCallBack(InterviewListener mCallBack) {
        this.callBack = mCallBack;
    }

    @Override
    protected View initView(Context context) {
        // setData and getFilm use adapter and films without a null check, so initView must have
        // run before they are called.
        adapter = new InterviewAdapter(context);
        films = new ArrayList<>();
        // The layout is inflated into this view, so findViewById on this finds its children.
        View view = View.inflate(context, R.layout.yf_model_model_interviewlist, this);
        moreIcon = (ImageView) findViewById(R.id.imv_into);
        tvTotalCount = (TextView) findViewById(R.id.tv_serials_total_count);
        RecyclerView rv_serials = (RecyclerView) view.findViewById(R.id.rv_serials);
        rv_serials.setFocusable(false);
        rv_serials.setFocusable(false);
        // Turns off nested scrolling so this horizontal list does not pass its scrolls to a
        // scrolling parent.
        rv_serials.setNestedScrollingEnabled(false);
        // Kept in a field because scrollToPlaying needs it.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_serials.setLayoutManager(layoutManager);
        rv_serials.setAdapter(adapter);
        return this;
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.ll_group_serials_btn).setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if (callBack != null) {
                    callBack.onItemClick(data);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_group_serials_btn://更多
                // Uses the same "more than two" limit that shows moreIcon, so with zero to two
                // films a tap here is ignored.
                if (callBack != null && !CollectionUtils.isEmpty(films) && films.size() > 2) {
                    callBack.onMoreClick();
                }
                break;
        }
    }

    /**
     * list must not be null, because addAll would throw. For example, 3 films make moreIcon
     * visible and 2 films hide it.
     */
    public void setData(List<FilmInfo> list) {
        films.clear();
        films.addAll(list);
        if (films.size() <= 2) {
            if (moreIcon != null)
            moreIcon.setVisibility(GONE);
        }
        else{
            if (moreIcon != null)
            moreIcon.setVisibility(VISIBLE);
        }
        adapter.setData2(films);
        adapter.notifyDataSetChanged();
    }

    /**
     * An out-of-range index returns a new empty FilmInfo instead of null. For example, getFilm(5)
     * with 3 films, or getFilm(-1), gives an empty FilmInfo.
     */
    public FilmInfo getFilm(int local) {
        if (local < 0 || CollectionUtils.isEmpty(films) || films.size() <= local) {
            return  new FilmInfo();
        }
        return films.get(local);
    }

    private class InterviewAdapter extends BaseRecyclerViewAdapter<FilmInfo> {

        public InterviewAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemType(int pos) {
            // Every row uses a single view type.
            return 0;
        }

        @Override
        protected BaseViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
            Model_B005 model_b = new Model_B005(context);
            return new InterviewViewHolder(model_b);
        }

        @Override
        protected void bindItemViewHolder(BaseViewHolder holder, FilmInfo data) {
            if (holder != null && holder instanceof InterviewViewHolder) {
                InterviewViewHolder viewHolder = (InterviewViewHolder) holder;
                // data.simpleImage and data.flags are read without null checks, so each bound
                // FilmInfo needs both.
                ImageLoader.getInstance().displayImage(data.simpleImage.img_16_9, viewHolder.model.cover);
                viewHolder.model.nameView.setText(data.short_title);
                viewHolder.model.durationView.setText(data.periods_str);
                if (data.fid == playingFid) {
                    viewHolder.model.nameView.setTextColor(context.getResources().getColor(R.color.colorTextApp12Red));
                    viewHolder.model.playingTips.setVisibility(VISIBLE);
                }
                else{
                    // INVISIBLE keeps the tip's space in the layout, so playing and non-playing
                    // rows keep the same size.
                    viewHolder.model.playingTips.setVisibility(INVISIBLE);
                    viewHolder.model.nameView.setTextColor(context.getResources().getColor(R.color.colorTextApp0));
                }

                // The prevue icon is shown only when video_status is 0 and flags.prevueable is
                // true; any other case hides it.
                if (data.video_status ==  0 && data.flags.prevueable) {
                    viewHolder.model.prevueIcon.setVisibility(VISIBLE);
                }else{
                    viewHolder.model.prevueIcon.setVisibility(GONE);
                }
            }
        }

        private class InterviewViewHolder extends BaseViewHolder {

            Model_B005 model;

            public InterviewViewHolder(View itemView) {
                super(itemView);
                // The cast holds because createItemViewHolder always passes a Model_B005.
                model = (Model_B005) itemView;
                bindClickListener(itemView);
            }
        }
    }

    /**
     * Scrolls to the first film whose fid matches, placed mOffset pixels from the start. For
     * example, with fids [7, 9, 12] and playingFid 12, the loop stops at i = 2. If nothing
     * matches, it does not scroll.
     */
    public void scrollToPlaying(int mOffset) {
        if (playingFid != -1 && adapter != null && !CollectionUtils.isEmpty(films)) {
            for (int i = 0; i < films.size(); i++) {
                if (films.get(i).fid == playingFid) {
                    // Checks the adapter's count as well, because the adapter may hold fewer items
                    // than films.
                    if (i < adapter.getItemCount()) {
                        layoutManager.scrollToPositionWithOffset(i, mOffset);
                    }
                    return;
                }
            }
        }
    }

    public interface InterviewListener {

        public void onMoreClick();

        public void onItemClick(FilmInfo film);
    }
}
