/*
 * Shows a film's synopsis: a header with name, tags, plot text, actors, directors and writers,
 * above a list of episodes the user can pick. The host passes in the FilmInfo, the episode list
 * and the selected position through setters. createContentView reads them once, so they must be
 * set before the view is built. Picking an episode tells the SynopsisCallback and moves the
 * adapter's playing marker, and the exit icon calls onExit. initData must run first because
 * createContentView uses the adapter it creates.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.model.PlayInfo;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W003;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W018;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentSynopsis extends BaseFragment {
    /**
     * Host hooks: onStorySelected receives the tapped episode, and onExit receives the exit icon
     * tap.
     */
    public interface SynopsisCallback {
        public void onStorySelected(PlayInfo storyInfo);

        public void onExit();
    }

    private Model_W018 storyView;
    private TextView directorView;
    private TextView actorView;
    private TextView writerView;
    private TextView filmNameView;
    private TextView tagsView;
    private ViewGroup tagsContainer;
    private View bottomBorder;
    private final String tag = "FragmentSynopsis";
    private SynopsisCallback callback;
    private EpisodeListAdapter adapter;
    private List<PlayInfo> storyList;
    /**
     * Position marked as playing when the list is first filled, -1 until set. It is read only in
     * fillStoryList, so a later setSelectedPosition changes nothing on screen until the view is
     * built again.
     */
    int selectedPosition = -1;
    private FilmInfo filmInfo;
    ViewGroup actorsContainer;
    ViewGroup scripterContainer;
    ViewGroup directorContainer;

    public void setCallBack(SynopsisCallback mCallBack) {
        this.callback = mCallBack;
    }

    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void initData() {
        adapter = new EpisodeListAdapter(getContext());
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View mRootView = inflater.inflate(R.layout.yf_fragment_story, null);
        View headview = inflater.inflate(R.layout.yf_fragment_story_headview, null);
        bottomBorder = headview.findViewById(R.id.bottom_border_actors);
        tagsContainer = (ViewGroup) headview.findViewById(R.id.container_tags);
        tagsView = (TextView) headview.findViewById(R.id.tags);
        // Unlike the other views, the name view lives in the root layout, not in the header.
        filmNameView = (TextView) mRootView.findViewById(R.id.film_name);
        filmNameView.getPaint().setFakeBoldText(true);
        directorView = (TextView) headview.findViewById(R.id.director);
        actorView = (TextView) headview.findViewById(R.id.actor);
        writerView = (TextView) headview.findViewById(R.id.writer);
        storyView = (Model_W018) headview.findViewById(R.id.story);
        mRootView.findViewById(R.id.iv_exit).setOnClickListener(clickListener);
        ((Model_W003) headview.findViewById(R.id.model_003)).fillData("剧情简介");
        actorsContainer = (ViewGroup) headview.findViewById(R.id.container_actors);
        scripterContainer = (ViewGroup) headview.findViewById(R.id.container_scripter);
        directorContainer = (ViewGroup) headview.findViewById(R.id.container_director);
        RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The header becomes the adapter's first row, so the details scroll together with the
        // episodes.
        adapter.setHeaderView(headview, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setAdapter(adapter);
        if (filmInfo != null) {
            // Films with category 1 hide the summary and get no episode list, while any other
            // category fills the list from storyList; with no filmInfo, neither step runs.
            if (filmInfo.category == 1) {
                adapter.setHideSummary(true);
            } else {
                adapter.setHideSummary(false);
                fillStoryList(storyList);
            }
        }
        // Called even when filmInfo is null, in which case fillFilmInfo leaves the header views
        // unchanged.
        fillFilmInfo(filmInfo);
        return mRootView;
    }

    @Override
    protected void initViews() {
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<PlayInfo>() {
            @Override
            public void onItemClick(View view, PlayInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // The host is told first; then the adapter marks the tapped item by its position
                // in the adapter's data and redraws every row.
                if (data != null) {
                    if (callback != null) {
                        callback.onStorySelected(data);
                    }
                    adapter.setPlayingIndex(adapter.getPosition(data));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    protected void releaseData() {

    }

    public void setStoryList(List<PlayInfo> storyInfoList) {
        this.storyList = storyInfoList;
    }


    public void setFilmInfo(FilmInfo filminfo) {
        this.filmInfo = filminfo;
    }


    /**
     * Created with the fragment, before createContentView attaches it; only the exit icon id is
     * handled.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_exit:
                    if (callback != null) {
                        callback.onExit();
                    }
                    break;
            }
        }
    };

    private void fillFilmInfo(FilmInfo filmInfo) {
        if (filmInfo != null) {
            final List<String> tags = filmInfo.tag;
            // Tags are shown as at most the first three, joined by " · ".
            if (CollectionUtils.isEmpty(tags)) {
                tagsContainer.setVisibility(View.GONE);
            } else {
                tagsContainer.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                // The loop runs over every tag but appends only indexes 0 to 2.
                for (int i = 0; i < tags.size(); i++) {
                    if (i <= 2) {
                        sb.append(tags.get(i)).append(" ").append("·").append(" ");
                    }
                }
                // Deletes the characters from length-3 up to length-1, which are the space and the
                // dot of the last separator. For tags A, B, C, D the builder holds "A · B · C · ",
                // and this step leaves "A · B · C " with its final space.
                sb.delete(sb.length() - 3, sb.length() - 1);
                tagsView.setText(sb.toString());
            }
            // An empty or null desc shows a fixed placeholder text instead.
            if (TextUtils.isEmpty(filmInfo.desc)) {
                storyView.fillData("暂无剧情介绍");
            } else {
                storyView.fillData(filmInfo.desc);
            }
            filmNameView.setText(filmInfo.name);
            List<String> list = filmInfo.actor;
            if (!CollectionUtils.isEmpty(list)) {
                String actorResult = "";
                // Joins names with ", " and no trailing separator, so [X, Y] gives "X, Y". The
                // director and writer loops below do the same, taking writer names from getName().
                for (int i = 0; i < list.size(); i++) {
                    actorResult += list.get(i);
                    if (i < list.size() - 1) {
                        actorResult += ", ";
                    }
                }
                actorView.setText(actorResult);
                actorsContainer.setVisibility(View.VISIBLE);

            } else {
                actorsContainer.setVisibility(View.GONE);
            }
            List<String> directorlist = filmInfo.director;
            if (!CollectionUtils.isEmpty(directorlist)) {
                String directorResult = "";
                for (int i = 0; i < directorlist.size(); i++) {
                    directorResult += directorlist.get(i);
                    if (i < directorlist.size() - 1) {
                        directorResult += ", ";
                    }
                }
                directorView.setText(directorResult);
                directorContainer.setVisibility(View.VISIBLE);
            } else {
                directorContainer.setVisibility(View.GONE);

            }
            List<FilmWorkerInfo> scripter = filmInfo.scripter;
            if (!CollectionUtils.isEmpty(scripter)) {
                String scriptReult = "";
                for (int i = 0; i < scripter.size(); i++) {
                    scriptReult += scripter.get(i).getName();
                    if (i < scripter.size() - 1) {
                        scriptReult += ", ";
                    }
                }
                writerView.setText(scriptReult);
                scripterContainer.setVisibility(View.VISIBLE);
            } else {
                scripterContainer.setVisibility(View.GONE);
            }
            // The divider under the header is shown when at least one of the four sections is
            // visible.
            if (tagsContainer.getVisibility() == View.GONE && actorsContainer.getVisibility() == View.GONE && scripterContainer.getVisibility() == View.GONE && directorContainer.getVisibility() == View.GONE) {
                bottomBorder.setVisibility(View.GONE);
            } else {
                bottomBorder.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fillStoryList(List<PlayInfo> list) {
        if (!CollectionUtils.isEmpty(list)) {
            // Copies into a new list so later changes to the caller's list do not reach the
            // adapter; an empty list leaves the adapter untouched.
            final List<PlayInfo> temp = new ArrayList<PlayInfo>();
            temp.addAll(list);
            adapter.setData2(temp);
            // Applies selectedPosition as the playing index after setting the data, so the index
            // refers to the new list.
            adapter.setPlayingIndex(selectedPosition);
            adapter.notifyDataSetChanged();

        }
    }

}
