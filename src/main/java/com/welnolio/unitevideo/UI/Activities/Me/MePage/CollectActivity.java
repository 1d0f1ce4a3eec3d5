/*
 * Shows the user's collected films, type 3, in a three-column grid that loads 21 items per page
 * through engine request 113. List replies come back as events 264 and 265 and are accepted only
 * when they carry the business id of the latest request. An edit mode adds checkboxes and a bottom
 * bar, and selectedMap, keyed by film id, tracks which films are checked. Deletion goes through
 * BusiRequests and is reported by events 3500 and 3501. Events 260 and 262 with arg2 equal to 3
 * set needUpdate, so onResume reloads the list.
 */
package com.welnolio.unitevideo.UI.Activities.Me.MePage;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.resstate.LinkInfo;
import com.welnolio.unitevideo.Data.resstate.ResIdInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.FilmAdapter;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.network.NetworkUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏
 */
public class CollectActivity extends BaseCustomToolBarActivity implements EventListener {
    public static final String TAG = "CollectActivity";
    private RecyclerView recyclerView;
    private FilmAdapter filmAdapter;
    private EventApi eventManager; // 事件管理
    private EngineApi engineManager; // 引擎接口

    /**
     * Replaced on every list request; a list event carrying any other id is ignored, so only the
     * newest request's reply is applied.
     */
    private int requestBusiId = -1;
    /**
     * Taken from arg1 of the last list reply, not from the page that was asked for.
     */
    private int mCurrentPage = 1;
    private ListLoadingView stateView; // 封装了加载中，加载失败，空布局的View
    /**
     * When true, the next list reply replaces films; when false, it is appended as the following
     * page.
     */
    private boolean isRefreshing = true;
    private boolean isBottom = false; // 是否已加载到最后一页
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set from events while the screen may be in the background and cleared in onResume after the
     * reload is started.
     */
    private boolean needUpdate = false;

    private ListFooterView footerView;
    private ArrayList<FilmInfo> films;
    /**
     * Unchecking a film stores false instead of removing the key, so counting has to look at the
     * values, not at the size.
     */
    private Map<Integer, Boolean> selectedMap; // 选中的影片
    /**
     * Only compared with each other and with editState; the numbers themselves carry no meaning.
     */
    final private int STATE_NORMAL = 0xCC;
    final private int STATE_EDIT = 0xCD;
    private int editState = STATE_NORMAL;

    private RelativeLayout bottomBar;

    private CheckBox selectAllBox;
    private TextView deleteCountText;

    /**
     * Matched against the busiId of events 3500 and 3501 so that only this screen's delete reply
     * is handled.
     */
    private int deleteBusiId = -1;

    @Override
    protected void initData() {
        films = new ArrayList<FilmInfo>();
        selectedMap = new HashMap<>();
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");

        // 注册事件API
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // 264 and 265 are the list success and failure, 260 and 262 can flag the list as stale,
        // and 3500 and 3501 are the delete success and failure.
        eventManager.registerEvent(264, this);
        eventManager.registerEvent(265, this);
        eventManager.registerEvent(260, this);
        eventManager.registerEvent(262, this);
        eventManager.registerEvent(3500, this);
        eventManager.registerEvent(3501, this);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(264, this);
        eventManager.unregisterEvent(265, this);
        eventManager.unregisterEvent(260, this);
        eventManager.unregisterEvent(262, this);
        eventManager.unregisterEvent(3500, this);
        eventManager.unregisterEvent(3501, this);
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findView(R.id.rec_collect);

        bottomBar = (RelativeLayout) findViewById(R.id.yac_bottom_bar);
        selectAllBox = (CheckBox) bottomBar.findViewById(R.id.mcbb_select_all);
        deleteCountText = (TextView) bottomBar.findViewById(R.id.mcbb_delete_num_tv);

        selectAllBox.setOnClickListener(checkClickListener);
        deleteCountText.setOnClickListener(checkClickListener);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last adapter position spans all three columns and every other position takes
                // one; filmAdapter is assigned further down, before any layout pass calls this.
                if (position == filmAdapter.getItemCount() - 1) {
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        int paddingMargin = DensityUtils.dipToPx(this, 16.0F);
        int itemMargin = DensityUtils.dipToPx(this, 8.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // When parent.getChildAdapterPosition(view) mod 3 is 0, the item gets 16dp on the left. When it is 1, it
                // gets 8dp on both sides. When it is 2, it gets 16dp on the right.
                if (parent.getChildAdapterPosition(view) % 3 == 0) {
                    outRect.left = paddingMargin;
                } else if (parent.getChildAdapterPosition(view) % 3 == 1) {
                    outRect.left = itemMargin;
                    outRect.right = itemMargin;
                } else if (parent.getChildAdapterPosition(view) % 3 == 2) {
                    outRect.right = paddingMargin;
                }

                // Only the first row, positions 0 to 2, gets a top gap; later rows have no top
                // offset here.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = paddingMargin;
                } else if (parent.getChildAdapterPosition(view) == 1) {
                    outRect.top = paddingMargin;
                } else if (parent.getChildAdapterPosition(view) == 2) {
                    outRect.top = paddingMargin;
                }

                // Runs after the column rules, so it overrides them: with 22 items, position 21
                // first gets a 16dp left offset from 21 % 3 == 0 and then both sides are reset to
                // 0.
                if (parent.getChildAdapterPosition(view) == filmAdapter.getItemCount() - 1) {
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        });

        filmAdapter = new FilmAdapter(this);
        recyclerView.setAdapter(filmAdapter);

        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_refresh);

        FrameLayout flContaint = (FrameLayout) findView(R.id.fl_contain);
        // Wraps the list so the loading, error and empty screens can replace it; it starts in the
        // loading state until the first reply arrives.
        stateView = new ListLoadingView(this, flContaint, recyclerView);
        stateView.setShowType(ListLoadingView.STATE_LOADING);

        footerView = new ListFooterView(this, filmAdapter);
        footerView.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerView.setRootBackgroundResource(R.color.f4f4f7);
        footerView.setShowType(ListFooterView.STATE_LOADING);

        setConfirmButtonVisible(true);
        confirmButton.setText("编辑");
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        // The first request always replaces the list, because isRefreshing starts as true.
        requestFilmList(1); // 请求电影收藏列表
    }

    /**
     * Colors and enables the edit button together; it is turned off whenever the list ends up
     * empty so edit mode cannot start with nothing to select.
     */
    private void setRightEnabled(boolean enable) {
        if (enable) {
            confirmButton.setTextColor(getResources().getColor(R.color.colorTextApp1));
        } else {
            confirmButton.setTextColor(getResources().getColor(R.color.colorTextApp2));
        }
        confirmButton.setEnabled(enable);
    }

    @Override
    protected void initListener() {
        super.initListener();
        stateView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the error state stays up and error 2052 is shown; otherwise
                // the first page is requested again as a replacement.
                if (NetworkUtils.isNetworkAvailable(CollectActivity.this)) {
                    isRefreshing = true;
                    requestFilmList(1);
                    stateView.setShowType(ListLoadingView.STATE_LOADING);
                } else {
                    UiHelper.showErrorCode(CollectActivity.this, 2052);
                }
            }
        });
        filmAdapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Next-page loads start only once the list has data and the last reply did not
                // report the final page.
                if (!films.isEmpty() && !isBottom) {
                    isRefreshing = false;
                    requestFilmList(mCurrentPage + 1);
                }
            }
        });
        filmAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if (data != null) {
                    CheckBox checkBox;
                    switch (view.getId()) {
                        case R.id.ll_background: // 点击进入电影详情
                            // In edit mode a tap on the card does nothing, so the checkbox is the
                            // only way to act on a film.
                            if (editState == STATE_NORMAL) {
                                Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                                intent.putExtra("filmid", data.fid);
                                Router.getInstance().startIntercepted(CollectActivity.this, intent);
                            }
                            break;
                        case R.id.yif_check_box:
                            checkBox = (CheckBox) view;
                            // 如果没选中，取消全选按钮
                            if (!checkBox.isChecked() && selectAllBox.isChecked()) {
                                selectAllBox.setChecked(false);
                            }
                            // The key is the film id, so the same film met again after a reload
                            // keeps its checked state.
                            selectedMap.put(data.fid, checkBox.isChecked());
                            filmAdapter.setSelectedState(selectedMap);

                            // 如果所有选中，改变全选按钮
                            if (checkBox.isChecked() && isAllSelected()) {
                                selectAllBox.setChecked(true);
                            }
                            refreshDeleteCount();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                requestFilmList(1);
            }
        });

    }

    private View.OnClickListener checkClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.mcbb_select_all: // 全选
                    // The box has already toggled when this runs, so isChecked() gives the new
                    // state: checked marks every loaded film true, unchecked clears all entries.
                    if (selectAllBox.isChecked()) {
                        selectAllFilms();
                        filmAdapter.setSelectedState(selectedMap);
                        filmAdapter.notifyDataSetChanged();
                        refreshDeleteCount();
                    } else {
                        selectedMap.clear();
                        filmAdapter.setSelectedState(selectedMap);
                        filmAdapter.notifyDataSetChanged();
                        refreshDeleteCount();
                    }
                    break;
                case R.id.mcbb_delete_num_tv: {//删除
                    List<ResIdInfo> typeDataList = getSelectedFilms();
                    // With nothing checked no request is sent and deleteBusiId keeps its old
                    // value.
                    if (typeDataList.size() <= 0) {
                        UiHelper.showToast(CollectActivity.this, "请先选择影片");
                    } else {
                        // Keeps the id that BusiRequests returns so EventNotify can match the
                        // delete reply.
                        deleteBusiId = BusiRequests.sendTypeDataList(typeDataList);
                    }

                }
                break;
            }
        }
    };

    /**
     * 获取选中的影片
     */
    private List<ResIdInfo> getSelectedFilms() {
        List<ResIdInfo> typeDataList = new ArrayList<>();
        // Example: {12: true, 15: false} gives a single entry with resId "12".
        for (int film : selectedMap.keySet()) {
            if (selectedMap.get(film)) {
                ResIdInfo typeData = new ResIdInfo();
                // The id goes out as a string with type 3, the same type the list request uses;
                // the delete handler parses it back to an int to clear the selection.
                typeData.resId = film + "";
                typeData.type = 3;
                typeDataList.add(typeData);
            }
        }
        return typeDataList;
    }

    private void selectAllFilms() {
        // films is created in initData, so this branch only matters if that has not happened yet.
        if (films == null) {
            UiHelper.showToast(this, "数据错误");
        } else {
            for (int i = 0; i < films.size(); i++) {
                selectedMap.put(films.get(i).fid, true);
            }
        }
    }

    private void refreshDeleteCount() {
        int num = 0;
        // Counts only true values; the debug line logs false entries as well.
        for (int film : selectedMap.keySet()) {
            if (selectedMap.get(film)) {
                num++;
            }
            UiLogger.debug(TAG, "refreshSelectNum ," + film + " : " + selectedMap.get(film));
        }

        if (num > 0) {
            deleteCountText.setText("删除(" + num + ")");
        } else {
            deleteCountText.setText("删除");
        }
    }

    @Override
    protected View createCustomView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        return inflater.inflate(R.layout.yf_activity_collect, null);
    }

    @Override
    protected void onCloseClicked() {

        finish();
    }

    @Override
    protected void onConfirmClicked() {
        // Entering edit mode only shows checkboxes and the bar; leaving it also drops every
        // selection so the next session starts empty.
        if (editState == STATE_NORMAL) {
            confirmButton.setText("取消");

            filmAdapter.setShowCheckBox(true);
            bottomBar.setVisibility(View.VISIBLE);
            refreshDeleteCount();

            editState = STATE_EDIT;
        } else if (editState == STATE_EDIT) {
            confirmButton.setText("编辑");
            selectedMap.clear();
            filmAdapter.setSelectedState(selectedMap);

            filmAdapter.setShowCheckBox(false);
            bottomBar.setVisibility(View.GONE);

            editState = STATE_NORMAL;
        }
        filmAdapter.notifyDataSetChanged();
    }

    /**
     * 收藏影片列表
     */
    private void requestFilmList(int page) {
        try {
            // Overwriting the id here means a reply to any earlier, slower request is dropped when
            // it arrives.
            requestBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(requestBusiId, 113);
            jsonBusi[1].put("type", 3);
            jsonBusi[1].put("page", page);
            // Must match the page size used elsewhere; the adapter only knows which page is last
            // from arg2 of the reply.
            jsonBusi[1].put("page_size", 21);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Each list branch also stops the pull-to-refresh spinner, whether or not a swipe started
        // the request.
        if (eventId == 264 && requestBusiId == eventParams.busiId) {
            handleFilmList(eventParams);
            refreshLayout.setRefreshing(false);
        } else if (eventId == 265 && requestBusiId == eventParams.busiId) {
            // With nothing loaded, the error replaces the whole list and edit mode is forced off;
            // with data present, only the footer switches to retry and the loaded films stay.
            if (films.isEmpty()) {
                UiHelper.showLoadError(stateView, eventParams.arg1);
                confirmButton.setText("编辑");

                filmAdapter.setShowCheckBox(false);
                bottomBar.setVisibility(View.GONE);
                setRightEnabled(false);

                editState = STATE_NORMAL;
            } else {
                footerView.setShowType(ListFooterView.STATE_RETRY);
            }
            UiHelper.showErrorCode(this, eventParams.arg1);
            refreshLayout.setRefreshing(false);
        } else if (eventId == 260 || eventId == 262) {
            // Only an arg2 of 3, the same type value these requests use, marks the list as stale;
            // the reload waits until onResume.
            if (eventParams.arg2 == 3) {
                needUpdate = true;
            }
        } else if (eventId == 3500 && eventParams.busiId == deleteBusiId) {
            // The list is reloaded from page 1 as a replacement, while the deleted ids are also
            // removed from the selection so the count and checkboxes stay in step.
            UiHelper.showToast(this, "已删除");
            if (selectAllBox.isChecked()) {
                selectAllBox.setChecked(false);
            }

            isRefreshing = true;
            requestFilmList(1);
            // 删除选中了的
            List<ResIdInfo> typeDataList = (List<ResIdInfo>) eventParams.obj;
            // 删除选中集合
            for (int i = 0; i < typeDataList.size(); i++) {
                // Relies on obj being the same ResIdInfo list that was sent, with resId holding a
                // film id as digits.
                selectedMap.remove(Integer.parseInt(typeDataList.get(i).resId));
            }
            // 通知adapter
            filmAdapter.setSelectedState(selectedMap);
            // 更新删除影片数目
            refreshDeleteCount();
            filmAdapter.notifyDataSetChanged();
        } else if (eventId == 3501 && eventParams.busiId == deleteBusiId) {
            UiHelper.showErrorCode(this, eventParams.arg1);
        }
    }

    private void handleFilmList(EventParams eventParams) {
        // Each entry's extra is cast to FilmInfo, so every entry in the reply must carry a film.
        ArrayList<LinkInfo> favoriteInfos = (ArrayList<LinkInfo>) eventParams.obj;
        // Page 1 replies replace the list; later pages keep what is shown and append.
        if (isRefreshing) {
            films.clear();
        }
        for (LinkInfo favoriteInfo : favoriteInfos) {
            FilmInfo filmInfo = (FilmInfo) favoriteInfo.extra;
            films.add(filmInfo);
        }
        // An empty result resets edit mode, disables the edit button and shows the
        // empty-collection screen instead of the grid.
        if (films == null || films.isEmpty()) {
            confirmButton.setText("编辑");

            filmAdapter.setShowCheckBox(false);
            bottomBar.setVisibility(View.GONE);
            setRightEnabled(false);
            editState = STATE_NORMAL;
            filmAdapter.setData2(films);
            filmAdapter.notifyDataSetChanged();

            stateView.showStandardResources(R.drawable.collection_empty, R.string.collection_empty, R.string.collection_empty1);
        } else {
            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            // 确定notify的开始位置
            int positionNotify;
            // Example: with 21 films shown and 21 appended, films.size() is 42, giving position
            // 21.
            if (filmAdapter.getItemCount() == 0) {
                // When the adapter has no items yet, the insert starts at 0 whatever films holds.
                positionNotify = 0;
            } else {
                positionNotify = films.size() - favoriteInfos.size();
            }
            // 刷新
            filmAdapter.setData2(films);
            // A replacement redraws everything; an appended page only announces the inserted range
            // so rows already shown stay in place.
            if (isRefreshing) {
                filmAdapter.notifyDataSetChanged();
            } else {
                filmAdapter.notifyItemRangeInserted(positionNotify, favoriteInfos.size());
            }
            setRightEnabled(true);
        }
        // An arg2 of 1 marks the final page and stops onLastItemVisible from asking for more; any
        // other value allows another page.
        if (eventParams.arg2 == 1) {
            footerView.setShowType(ListFooterView.STATE_NO_MORE);
            isBottom = true;
        } else {
            isBottom = false;
            footerView.setShowType(ListFooterView.STATE_LOADING);
        }

        // With select-all on, newly loaded films are checked as well, so the selection keeps
        // covering the whole list after a page is appended.
        if (editState == STATE_EDIT && selectAllBox.isChecked()) {
            // 重新选择
            selectedMap.clear();
            selectAllFilms();
            refreshDeleteCount();
        }
        // The next page request is built from this value plus one.
        mCurrentPage = eventParams.arg1;
    }


    /**
     * 所有的影片是否被选中
     */
    private boolean isAllSelected() {
        // The size check rejects early, but is not enough by itself: stale ids or false entries
        // can make the map as large as films, so each film is still checked for a true value.
        if (selectedMap.size() >= films.size()) {
            for (int movie = 0; movie < films.size(); movie++) {
                Boolean item = selectedMap.get(films.get(movie).fid);
                if (item == null || !item) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only once per stale flag; the flag is cleared right after the request starts,
        // not when the reply arrives.
        if (needUpdate) {
            isRefreshing = true;
            requestFilmList(1);
            needUpdate = false;
        }
    }
}
