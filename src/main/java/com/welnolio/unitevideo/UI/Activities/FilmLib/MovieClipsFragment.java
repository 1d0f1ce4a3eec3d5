/*
 * Lists a film's clips in a vertical RecyclerView under a title bar and reports each tap to a
 * ClipsCallback as the clip's local_index. Clips, the selected index and the title can be set
 * before the view exists, and createContentView applies them. After that, setClips and selectClip
 * update the adapter directly. onTabShown asks the host to go back, and every touch passed to
 * onTouch is reported as handled.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.welnolio.unitevideo.Data.Video.PublishFileEx;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N011;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class MovieClipsFragment extends BaseFragment implements FilmDetailsActivity.TouchEventListener, Model_N011.CloseCallback{
    public interface ClipsCallback{
        public void onClipSelected(int localIdx);
        public void onBack();
    }

    private final String tag = "MovieClipsFragment";

    private ClipsCallback callback;
    private View rootView;
    private Model_N011 titleBar;
    private MovieClipsFragmentAdapter clipsAdapter;
    /**
     * Kept so that clips set before createContentView can be applied there.
     */
    private List<PublishFileEx> clips;
    /**
     * Last index passed to selectClip, -1 until then; the next selectClip also uses it as the old
     * row to redraw.
     */
    private int selectedIdx = -1;
    private String title = "";

    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_film_details_movie_clips, null);
        titleBar = (Model_N011)rootView.findViewById(R.id.mn011_top);
        // A null or empty title falls back to the string resource, and title is read only here.
        if (title != null && !title.isEmpty()) {
            titleBar.setTitle(title);
        } else {
            titleBar.setTitle(getString(R.string.yf_film_details_movieclips_headline));
        }
        RecyclerView rl = (RecyclerView)rootView.findViewById(R.id.rl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        final int dip_16 = DensityUtils.dip2px(getContext(), 16.0F);
        rl.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row gets 16dp above it and every row gets 16dp below, so rows are 16dp
                // apart.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = dip_16;
                }

                outRect.bottom = dip_16;
            }
        });
        rl.setLayoutManager(layoutManager);
        clipsAdapter = new MovieClipsFragmentAdapter(getContext());
        rl.setAdapter(clipsAdapter);
        // The selection is set before the data, then one full redraw follows.
        clipsAdapter.setSelectedPosition(selectedIdx);
        clipsAdapter.setData2(clips);

        clipsAdapter.notifyDataSetChanged();

        return rootView;
    }

    @Override
    protected void initViews() {
        clipsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<PublishFileEx>() {
            @Override
            public void onItemClick(View view, PublishFileEx data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if((null!=data) && (callback != null)){
                    // Selection is not changed here; only the callback hears of the tap.
                    callback.onClipSelected(data.local_index);
                }
            }
        });

        titleBar.setmCallBack(this);
    }

    @Override
    protected void releaseData() {

    }

    @Override
    public boolean onTouch(MotionEvent ev) {
        return true;
    }

    public void setClips(List<PublishFileEx> listMovieClips){
        clips = listMovieClips;
        // Before the view exists only the field is stored, and createContentView applies it later.
        if (clipsAdapter != null) {
            clipsAdapter.setSelectedPosition(selectedIdx);
            clipsAdapter.setData2(clips);
            clipsAdapter.notifyDataSetChanged();
        }
    }

    public void setCallBack(ClipsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTabShown() {
        if(callback != null){
            callback.onBack();
        }
    }

    public void selectClip(int localIdx){
        // refresh both the previously and the newly selected rows
        if((clipsAdapter != null) && (localIdx >=0) && (localIdx < clipsAdapter.getItemCount())){
            clipsAdapter.setSelectedPosition(localIdx);
            // selectedIdx still holds the old index here, since it is updated only after both
            // calls.
            clipsAdapter.notifyItemChanged(selectedIdx);
            clipsAdapter.notifyItemChanged(localIdx);
        }
        selectedIdx = localIdx;
    }
    /**
     * Only stores the title, so it has no effect once the title bar is built.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
