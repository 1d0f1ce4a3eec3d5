/*
 * Shows a three-column grid of films for one category taken from the launching intent, with a
 * panel of filter tabs above it. Start-up requests the category's tag groups from the engine; when
 * they arrive the tabs are filled and page 1 of films is requested using the sort id and filter
 * ids read back from the tabs. Each request stores the busi id returned by nextBusiId, and
 * EventNotify acts only on events whose busiId equals the latest stored id, so replies to older
 * requests are dropped. Loaded pages accumulate in the shared films list and are pushed to the
 * adapter; a swipe refresh, a tab change or reaching the last item drives the next request, while
 * scroll and touch listeners fold and unfold the tab panel.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.meta.MetaType;
import com.welnolio.unitevideo.Data.meta.MetaTypeIds;
import com.welnolio.unitevideo.Data.meta.MetaFilmList;
import com.welnolio.unitevideo.Data.meta.MetaTag;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Widget.FilterTabs;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类页面【电影，电视剧，纪录片，网络剧】
 */

public class FiltrateFilm extends BaseActivity implements View.OnClickListener,EventListener{

    /**
     * Holds the id of the newest tag-list request, matched against incoming events; stays -1 until
     * the first request is sent.
     */
    private int listBusiId = -1;
    /**
     * Same role as listBusiId for film-page requests; each new page or filter request replaces it.
     */
    private int filterBusiId = -1;
    private int filmType;
    /**
     * Tag to preselect, read from the intent. Both ids must differ from -1 for onTagListLoaded to
     * apply it, and both are reset to -1 after the first tag list arrives so a later reload does
     * not apply it again.
     */
    private int selectedTagId = -1,selectedTagTypeId = -1;
    private View borderView;
    private RelativeLayout containerTitle;
    private FilterTabs filterTabs;
    private SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    private FilterFilmAdapter filterAdapter;
    private ListFooterView listState;
    private ListLoadingView pageState;

    private EngineApi engineManager;
    private EventApi eventManager;

    /**
     * Page number sent with film requests; it stays 0 until the first request sets it to 1, and
     * later pages count up from there.
     */
    private int currentPage = 0;
    private final int pageSize = 15;
    /**
     * Every loaded page in order; cleared when page 1 arrives and handed whole to the adapter
     * through setData2.
     */
    private List<FilmInfo> films = new ArrayList<FilmInfo>();
    /**
     * First visible adapter position from the previous onScrolled call, compared against the new
     * one to detect forward scrolling.
     */
    private int lastFirstVisibleItem;
    /**
     * Set from isListEnded of the latest page; while it is true, onLastItemVisible sends no
     * request.
     */
    private boolean loadingMore = false;
    /**
     * Raw Y of the previous ACTION_MOVE; -1 means no move since the last up or cancel, so the
     * first move of a gesture only records its position.
     */
    private float lastRawY = -1;

    /**
     * Set only for filmType 1 or 2 in onResume; for other types it stays null and is passed as
     * such to onSearchClick.
     */
    private String statsType;
    @Override
    protected void initData() {
        // Missing extras give -1. The adapter built here is also used by listeners and
        // ListFooterView set up in initView.
        Intent intent = getIntent();
        filmType = intent.getIntExtra("type",-1);
        selectedTagId = intent.getIntExtra("SELECTED_TAG_ID", -1);
        selectedTagTypeId = intent.getIntExtra("SELECTED_TAG_TYPE_ID", -1);
        filterAdapter = new FilterFilmAdapter(this);
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // Per EventNotify, 1000 and 1001 answer requestCategory and 1004 and 1005 answer
        // requestFilms; releaseResources unregisters the same four codes.
        eventManager.registerEvent(1000,this);
        eventManager.registerEvent(1001,this);
        eventManager.registerEvent(1004,this);
        eventManager.registerEvent(1005,this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_filtrate_film);
        borderView = findView(R.id.border);
        swipeRefresh  = (SwipeRefreshLayout) findView(R.id.SwipeRefresh);
        recyclerView = (RecyclerView) findView(R.id.content);
        // The cast relies on the RecyclerView still having its default DefaultItemAnimator.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        //关闭Item change animation
        itemAnimator.setSupportsChangeAnimations(false);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the last adapter position spans all three columns; with 10 items, position
                // 9 takes a full row and positions 0 to 8 fill three rows.
                return position == filterAdapter.getItemCount()-1?3:1;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a rise in first visible position acts: 0 then 3 calls collapseFilterTabs,
                // while 3 then 0 just records 0.
                int currentFirstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                if( currentFirstVisibleItem !=  lastFirstVisibleItem){
                    if(currentFirstVisibleItem > lastFirstVisibleItem){
                        //往上滑动 ，选择面板折叠时
                        collapseFilterTabs();
                    }
                    lastFirstVisibleItem = currentFirstVisibleItem;
                }
            }
        });
        // Returns false so the RecyclerView still receives every event and scrolls normally. A
        // move whose raw Y grows, on a non-empty list whose first visible position is 0, counts as
        // pulling down at the top.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        lastRawY = -1;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(lastRawY == -1) {
                            lastRawY = event.getRawY();
                            break;
                        }
                        if(event.getRawY() - lastRawY > 0 && filterAdapter.getItemCount()>0 && gridLayoutManager.findFirstVisibleItemPosition() == 0){//手指应该是向下滑动
                            // Since position 0 is first visible, child 0 is that item, and a top
                            // of 0 or more means it is fully shown.
                            View view = recyclerView.getChildAt(0);
                            if(view.getTop()>=0) {
                                //手势往下滑动，且列表已经滑动到顶部时。
                                expandFilterTabs();
                            }
                        }
                        lastRawY = event.getRawY();
                        break;
                }
                return false;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Column comes from position modulo 3: column 0 gets 16dp on the left, column 1
                // gets 8dp on each side, column 2 gets 16dp on the right, and every item gets 16dp
                // below. Position 4 gives (4-1)%3 == 0, so 8dp both sides; position 5 gives
                // (5-2)%3 == 0, so 16dp right. If the position is -1, only (-1-2)%3 is 0, so only
                // the right offset is set.
                int position = parent.getChildAdapterPosition(view);
                outRect.bottom = DensityUtils.dp2px(FiltrateFilm.this, 16);
                if((position-1)%3 == 0){
                    outRect.left = DensityUtils.dp2px(FiltrateFilm.this,8);
                    outRect.right = DensityUtils.dp2px(FiltrateFilm.this,8);
                }
                if( position%3 == 0){
                    outRect.left = DensityUtils.dp2px(FiltrateFilm.this,16);
                }
                if((position-2)%3 == 0){
                    outRect.right = DensityUtils.dp2px(FiltrateFilm.this,16);
                }
            }
        });

        // Footer and whole-page state both start as loading; pageState covers fl_content until the
        // first result or error.
        listState = new ListFooterView(this,filterAdapter);
        listState.setShowType(ListFooterView.STATE_LOADING);
       View parent = findView(R.id.fl_content);
        pageState = new ListLoadingView(this, (FrameLayout) parent,recyclerView);
        pageState.setShowType(ListLoadingView.STATE_LOADING);

        recyclerView.setAdapter(filterAdapter);
        TextView title = (TextView) findView(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setTextColor(Color.BLACK);
        // Only 1, 2, 6 and 8 set a title; any other type keeps the text from the layout.
        switch (filmType){
            case 1:
                title.setText(getString(R.string.yf_home_recommend_movie));
                break;
            case 2:
                title.setText(getString(R.string.yf_home_recommend_set));
                break;
            case 6:
                title.setText(getString(R.string.yf_home_recommend_documentary));
                break;
            case 8:
                title.setText(getString(R.string.yf_home_recommend_internet_set));
                break;
        }
        filterAdapter.setDisplayMode(filmType);
        containerTitle = (RelativeLayout) findView(R.id.container_title);

        containerTitle.setOnClickListener(closeClickListener);
        filterTabs = (FilterTabs) findView(R.id.FilterTabs);
        TextView mTitle = (TextView) findView(R.id.tv_title);
        // FilterTabs receives the refresh layout, title text and title container so it can work
        // with them itself.
        filterTabs.setmSwipRefresh(swipeRefresh);
        filterTabs.setmTitle(mTitle);
        filterTabs.setContainerTitle(containerTitle);

        findView(R.id.btn_search).setOnClickListener(this);//搜索按钮
    }

    /**
     * Called from onScrolled when the first visible position grows.
     */
    private void collapseFilterTabs() {
        filterTabs.expand();
    }

    /**
     * Called from the touch listener when the list is pulled down while already at its top.
     */
    private void expandFilterTabs() {
        filterTabs.collapse();
        recyclerView.scrollBy(0, 0);
    }

    @Override
    protected void initListener() {
        // The first tag-list request is sent here; the page-state retry button repeats the same
        // request.
        findViewById(R.id.img_btn_close).setOnClickListener(closeClickListener);
        requestCategory(filmType);
        pageState.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                requestCategory(filmType);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no tag groups yet, a refresh reloads them; otherwise it reloads page 1 of
                // films with the current selection.
                if(filterTabs.getList().isEmpty()){
                    requestCategory(filmType);
                }else{
                    currentPage = 1;
                    requestFilms(filmType, getSelectedMetaId(), buildFilterList(), currentPage, pageSize);
                }
            }
        });
        filterTabs.setmListener(new FilterTabs.TabSelectionListener() {
            @Override
            public void onSelected() {
                // Any tab change restarts at page 1, and handleFilterResult clears films when that
                // page arrives.
                currentPage = 1;
                requestFilms(filmType, getSelectedMetaId(), buildFilterList(), currentPage, pageSize);
            }
        });
        filterAdapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(!loadingMore) {
                    // currentPage is increased before the request is sent. If currentPage is 3,
                    // page 4 is requested; should it fail, onPageLoadFailed brings it back to 3
                    // and the next last-item event asks for page 4 again.
                    requestFilms(filmType, getSelectedMetaId(), buildFilterList(), ++currentPage, pageSize);
                }
            }
        });
        filterAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View v, FilmInfo d, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                // Opens the film's detail screen by sending an ACTION_VIEW intent with a URI
                // carrying its fid through the Router.
                Uri uri = Uri.parse("naifei://film/detail?filmid="+d.fid);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                Router.getInstance().startIntercepted(FiltrateFilm.this, intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only types 1 and 2 report a page show.
        if(filmType == 1){
            statsType = "movie";
            HomeStatistics.onPageShow(statsType);
        }else if(filmType == 2){
            statsType="TV_play";
            HomeStatistics.onPageShow(statsType);
        }
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(1000,this);
        eventManager.unregisterEvent(1001,this);
        eventManager.unregisterEvent(1004,this);
        eventManager.unregisterEvent(1005,this);
    }

    @Override
    public void EventNotify(int code, EventParams arg) {
        // Every branch needs the event's busiId to match the stored id of its request kind and
        // stops the refresh spinner. A failed tag list also hides the border view; a failed page
        // shows the error code from arg1 and rolls the page back.
        if(code == 1000 && listBusiId == arg.busiId) {
            swipeRefresh.setRefreshing(false);
            onTagListLoaded(arg);
        }else if(code == 1001 && listBusiId == arg.busiId){
            swipeRefresh.setRefreshing(false);
            borderView.setVisibility(View.GONE);
            UiHelper.showLoadError(pageState,arg.arg1);
        }else if(code == 1004 && filterBusiId == arg.busiId){
            swipeRefresh.setRefreshing(false);
            handleFilterResult(arg);
        }else if(code == 1005 &&  filterBusiId == arg.busiId){
            swipeRefresh.setRefreshing(false);
            UiHelper.showLoadError(pageState,arg.arg1);
            onPageLoadFailed(arg);
        }
    }

    /**
     * A failed page sets the footer to type 2. currentPage steps back from a failed later page,
     * so the next request asks for that page again.
     */
    private void onPageLoadFailed(EventParams arg) {
        // currentPage is only lowered above 1, so a failed first page is asked for again as page
        // 1.
        listState.setShowType(ListFooterView.STATE_RETRY);
        if(currentPage > 1){
            currentPage--;
        }
    }

    private void handleFilterResult(EventParams arg) {
        // Page 1 replaces films; later pages add to it. Before page 2 with 15 films loaded,
        // lastItem is 14, and 15 new films give notifyItemRangeInserted(15, 15).
        MetaFilmList filterResultInfo = (MetaFilmList)arg.obj;
        List<FilmInfo> res_infos = filterResultInfo.getFilms();
        // The footer shows no-more once the list has ended, and loading otherwise.
        loadingMore = filterResultInfo.isListEnded();
        if(loadingMore){
            listState.setShowType(ListFooterView.STATE_NO_MORE);
        }else{
            listState.setShowType(ListFooterView.STATE_LOADING);
        }
        if(currentPage == 1){
            films.clear();
        }
        int lastItem = 0;
        if(films.size()>0){
            lastItem = films.size()-1;
        }
        // An empty or null page adds nothing. The empty-page state below is shown only if nothing
        // is loaded at all.
        if( res_infos != null && !res_infos.isEmpty() ) {
            films.addAll(res_infos);
        }
        if(films.isEmpty()){
            pageState.setShowType(ListLoadingView.STATE_EMPTY);
        }else{
            pageState.setShowType(ListLoadingView.STATE_SHOW_DATA);
        }
        // && binds tighter than ||, so the adapter is updated when this page has films or when it
        // is page 1, which also clears the grid when page 1 is empty. A later page with no films
        // changes only the footer and page state.
        if( res_infos != null && !res_infos.isEmpty() || currentPage == 1 ) {
            filterAdapter.setData2(films);
            if(currentPage == 1) {
                filterAdapter.notifyDataSetChanged();
            }else{
                // The insert is reported only when its start index lies inside films.
                if(lastItem+1>=0 && lastItem+1<films.size())
                filterAdapter.notifyItemRangeInserted(lastItem + 1, res_infos.size());
            }
        }
    }

    /**
     * Builds one entry per tag group that is not the sort group, holding the ids of its selected
     * tags except the all tag. A group with nothing selected is still sent with an empty id list.
     * No groups give an empty list; an exception during the walk is printed and the entries built
     * so far are returned.
     */
    private List<MetaTypeIds> buildFilterList(){
        List<MetaTypeIds> list = new ArrayList<MetaTypeIds>();
        List<MetaType> metaListInfoList =  filterTabs.getList();
        if(metaListInfoList == null || metaListInfoList.isEmpty()) return list;
        try {
            for(MetaType metaListInfo:metaListInfoList){
                if(metaListInfo.isSortType()) continue;//if its "Sorted_Type_List" ignore.
                MetaTypeIds filterListInfo = new MetaTypeIds();
                filterListInfo.setTypeId(metaListInfo.getTypeId());
                List<Integer> ids = new ArrayList<Integer>();
                List<MetaTag> metaInfoList = metaListInfo.getTags();
                if(metaInfoList != null && !metaInfoList.isEmpty()) {
                    for(MetaTag metaInfo:metaInfoList){
                        if(metaInfo.isAllTag()) continue;
                        if(metaInfo.isSelected()){
                            ids.add(metaInfo.getId());
                        }
                    }
                }
                filterListInfo.setIds(ids);
                list.add(filterListInfo);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Returns the id of the first selected tag in the first sort group, or -1 when there are no
     * tabs, no sort group, an empty sort group or no selected tag. The inner break and the break
     * after the loop stop the search at the first sort group.
     */
    private int getSelectedMetaId(){
        int  mateId = -1;
        if(filterTabs == null || filterTabs.getList() == null) return mateId;
        List<MetaType> metaListInfoList =  filterTabs.getList();
        for(MetaType metaListInfo:metaListInfoList){
            if(metaListInfo.isSortType()){//if its "sorted list"
                List<MetaTag> metanInfoList = metaListInfo.getTags();
                if(metanInfoList == null || metanInfoList.isEmpty()) break;
                for(MetaTag metaInfo:metanInfoList){
                    if(metaInfo.isSelected()){
                        mateId = metaInfo.getId();
                        break;
                    }
                }
                break;
            }
        }
        return mateId;
    }

    /**
     * 分类条目加载成功
     * @param arg
     */
    private void onTagListLoaded(EventParams arg) {
        // A null or empty result shows the error from arg1 and sends no film request.
        List<MetaType> metaListInfoList = (List<MetaType>)arg.obj;
        if(metaListInfoList == null || metaListInfoList.size() == 0) {
            UiHelper.showLoadError(pageState,arg.arg1);
            borderView.setVisibility(View.GONE);
            return;
        }
        borderView.setVisibility(View.VISIBLE);
        pageState.setShowType(ListLoadingView.STATE_SHOW_DATA);
        // Applies the preset tag from the intent: it finds the group with the matching type id and
        // the tag with the matching id, then marks that tag selected. In a multi-select group
        // whose first tag is the all tag, that first tag is cleared. The tabs are then filled and
        // expanded, page 1 is requested, and the preset is cleared before returning.
        if (selectedTagId != -1 && selectedTagTypeId != -1) {
            for (MetaType metaListInfo : metaListInfoList) {
                if (metaListInfo.getTypeId() == selectedTagTypeId) {
                    List<MetaTag> metaList = metaListInfo.getTags();
                    for (MetaTag metaInfo : metaList) {
                        if (metaInfo.getId() == selectedTagId) {
                            metaInfo.setSelected(true);
                            if (metaListInfo.isMultiSelect() && metaList.get(0).isAllTag()) {
                                metaList.get(0).setSelected(false);
                            }
                            filterTabs.setList(metaListInfoList);
                            filterTabs.refreshList();
                            filterTabs.expand();
                            currentPage = 1;
                            requestFilms(filmType, getSelectedMetaId(), buildFilterList(), currentPage, pageSize);
                            selectedTagId = -1;
                            selectedTagTypeId = -1;
                            return;
                        }
                    }
                }
            }
            // No match was found, so the preset is dropped and the plain load below runs.
            selectedTagId = -1;
            selectedTagTypeId = -1;
        }
        filterTabs.setList(metaListInfoList);
        filterTabs.refreshList();
        currentPage = 1;
        requestFilms(filmType, getSelectedMetaId(), buildFilterList(), currentPage, pageSize);
    }

    private void requestCategory(int filmType){
        try {
            // The new id is stored before sending so the reply can be matched in EventNotify.
            listBusiId  = engineManager.nextBusiId();
            // Request fields go into element 1, while element 0 is serialised and sent.
            JSONObject[] jsonobject = BusiProtocol.newBusiPacket(listBusiId, 650);
            jsonobject[1].put("type", 3);//此处应该填3
            jsonobject[1].put("category", filmType);
            engineManager.startBusi(jsonobject[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void requestFilms(int category,int sort_type,List<MetaTypeIds>filterListInfoList,int page, int page_size){
        try {
            // Replacing the id makes EventNotify ignore replies to earlier page or filter
            // requests.
            filterBusiId  = engineManager.nextBusiId();
            JSONObject[] jsonobject = BusiProtocol.newBusiPacket(filterBusiId, 652);
            jsonobject[1].put("type", 3);//此处应该填3
            jsonobject[1].put("sort_type",sort_type);
            jsonobject[1].put("page",page);
            jsonobject[1].put("page_size",page_size);
            jsonobject[1].put("category", category);
            // Each group becomes an object with meta_type_id and a meta_ids array, e.g. type 5
            // with tags 12 and 14 selected gives {"meta_type_id":5,"meta_ids":[12,14]}. A null
            // list sends an empty filterlists array.
            if(filterListInfoList!=null){
                JSONArray jsonArray = new JSONArray();
                for(MetaTypeIds filterListInfo:filterListInfoList){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("meta_type_id",filterListInfo.getTypeId());
                    JSONArray metaIds = new JSONArray();
                    List<Integer> ids = filterListInfo.getIds();
                    if(ids!=null && !ids.isEmpty()){
                        for(int id:ids)
                            metaIds.put(id);
                    }
                    jsonObject.put("meta_ids",metaIds);
                    jsonArray.put(jsonObject);
                }
                jsonobject[1].put("filterlists",jsonArray);
            }else{
                JSONArray jsonArray = new JSONArray();
                jsonobject[1].put("filterlists",jsonArray);
            }
            engineManager.startBusi(jsonobject[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The close button finishes the screen; tapping the title container calls collapse on the
     * tabs.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_btn_close:
                    FiltrateFilm.this.finish();
                    break;
                case R.id.container_title:
                    filterTabs.collapse();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the search button is handled: it records the click with statsType, then opens
        // search through the Router.
        switch (v.getId()){
            case R.id.btn_search:
                HomeStatistics.onSearchClick(statsType);
                Router.getInstance().startIntercepted(this, new Intent("com.welnolio.unitevideo.UI.Activity.Srearch"));
                break;
            default:
                break;
        }
    }
}
