/*
 * Shows a film's pictures in a three-column grid and in a full-screen browser dialog, loading them
 * from the engine in one of two modes chosen by the sid intent extra. Without a sid,
 * requestPicsByPage asks for numbered pages. With one, requestPicsByCursor passes the last id of
 * the previous batch as a cursor. Each mode has its own request id and its own pair of success and
 * error events, and EventNotify routes a reply only when its busiId matches that mode's id. Both
 * reply handlers append to the shared pics list and refresh the adapter. Once the browser dialog
 * has been opened, they also push the full URL list to it so its paging keeps up with the grid.
 */
package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmImageListPage;
import com.welnolio.unitevideo.Data.Film.FilmWorkerPicInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Widget.rotateimage.PhotoView;
import com.welnolio.unitevideo.UI.Activities.Common.PictureBrowseDialogFragment;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.FilmWorkerPicHorzonItemAdapter;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilmWorkerPicActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, EventListener, PhotoView.PhotoTapListener {
    /**
     * Replaced in initData by the film_id extra, which falls back to 0.
     */
    private int filmId = 100000;
    /**
     * Id of the latest page-mode request; replies with another busiId are ignored.
     */
    private int picRequestId;
    /**
     * Id of the latest cursor-mode request, checked against events 3272 and 3273.
     */
    private int filmRequestId;
    private EventApi eventManager;
    private EngineApi engineManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private boolean listEnd;
    private FilmWorkerPicHorzonItemAdapter picAdapter;
    /**
     * -1 means no sid was passed and selects page mode everywhere it is checked.
     */
    private int sid = -1;
    /**
     * Cursor-mode position: 0 marks a first load, otherwise it holds the last id from the previous
     * reply.
     */
    private int nextCursor = -1;
    private int page = 1;
    /**
     * Total picture count from the intent, shown in the title and given to the browser dialog when
     * it opens.
     */
    private int picCount;
    private ListFooterView footerHelper;
    private ListLoadingView stateLayout;
    private List<FilmWorkerPicInfo> pics = new ArrayList<>();
    /**
     * Null until a picture is first tapped; after that, every accepted reply sends it the current
     * picture list.
     */
    private PictureBrowseDialogFragment browseDialog;

    /**
     * Links the dialog to the grid: reaching the dialog's last page loads more, and closing it
     * scrolls the grid to the position the dialog reports.
     */
    private PictureBrowseDialogFragment.OnPictureBrowseListener browseCallback = new PictureBrowseDialogFragment.OnPictureBrowseListener() {
        @Override
        public void onLastPageReached() {
            loadMore();
        }

        @Override
        public void onDismiss(int positon) {
            recyclerView.smoothScrollToPosition(positon);
        }
    };

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_filmworker_pic, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {
    }

    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // The first pair of events serves page mode and the second pair serves cursor mode.
        eventManager.registerEvent(1795, this);
        eventManager.registerEvent(1796, this);
        eventManager.registerEvent(3272,this);
        eventManager.registerEvent(3273, this);
        // A missing sid extra gives -1, which means page mode.
        filmId = getIntent().getIntExtra("film_id", 0);
        sid = getIntent().getIntExtra("sid", -1);
        picCount = getIntent().getIntExtra("film_pic_count", 0);
    }

    @Override
    protected void releaseResources(){
        eventManager.unregisterEvent(1795, this);
        eventManager.unregisterEvent(1796, this);
        eventManager.unregisterEvent(3272, this);
        eventManager.unregisterEvent(3273, this);
    }

    @Override
    protected void initView() {
        super.initView();
        // Without a title extra a formatted count string is used; otherwise the count is appended
        // in parentheses, e.g. a title "Stills" with 12 pictures becomes "Stills(12)".
        if (StringUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleText(String.format(getString(R.string.str_film_worker_pic_count) ,picCount));
        }else{
            setTitleText(getIntent().getStringExtra("title") + "(" + picCount + ")");
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) findView(R.id.rec_pic);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last adapter position takes all three columns. For example, with 7 items,
                // positions 0 to 5 fill two rows and position 6 fills a whole row.
                return position == picAdapter.getItemCount() - 1 ? 3 : 1;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // Only the middle column (position % 3 == 1) gets side insets, which puts gaps
                // between the three columns; every cell gets the same top inset.
                if (position % 3 == 1) {
                    outRect.top = 8;
                    outRect.left = 8;
                    outRect.right = 8;
                } else {
                    outRect.top = 8;
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        });
        picAdapter = new FilmWorkerPicHorzonItemAdapter(this,false,16);
        recyclerView.setAdapter(picAdapter);
        FrameLayout flContaint = (FrameLayout) findView(R.id.fl_contain);
        stateLayout = new ListLoadingView(this, flContaint, recyclerView);
        // Both indicators start in loading because initListener sends the first request straight
        // away.
        stateLayout.setShowType(ListLoadingView.STATE_LOADING);
        footerHelper = new ListFooterView(this, picAdapter);
        footerHelper.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerHelper.setShowType(ListFooterView.STATE_LOADING);
    }

    @Override
    protected void initListener() {
        super.initListener();
        swipeRefreshLayout.setOnRefreshListener(this);
        stateLayout.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                FilmWorkerPicActivity.this.onRefresh();
            }
        });
        picAdapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });
        picAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmWorkerPicInfo>() {
            @Override
            public void onItemClick(View view, FilmWorkerPicInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                switch (view.getId()) {
                    case R.id.item:
                        int page = 0;
                        // Builds the raw URL array for the dialog and finds the tapped picture's
                        // index with equals; if nothing matches, the dialog opens at index 0.
                        String[] urls = new String[pics.size()];
                        for (int i = 0; i < pics.size(); i++) {
                            FilmWorkerPicInfo info = pics.get(i);
                            if (info.equals(data)) {
                                page = i;
                            }
                            urls[i] = info.getRaw();
                        }
                        browseDialog = new PictureBrowseDialogFragment();
                        // The intent's picCount is the total on first open, while later updates
                        // from the reply handlers pass the number of URLs loaded.
                        browseDialog.setPictures(page, urls, picCount);
                        browseDialog.setPageListener(browseCallback);
                        browseDialog.setLongClickCallback(FilmWorkerPicActivity.this);
                        browseDialog.showIn(FilmWorkerPicActivity.this);
                        break;
                }
            }
        });
        // First load in whichever mode sid selects.
        onRefresh();
    }

    private void requestPicsByPage() {
        try {
            picRequestId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(picRequestId, 1153);
            jsStart[1].put("fmid", filmId);
            jsStart[1].put("resd", "");
            jsStart[1].put("page", page);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void requestPicsByCursor(){
        try {
            filmRequestId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(filmRequestId, 1981);
            // In cursor mode the fmid field carries nextCursor, not filmId, and is sent together
            // with sid.
            jsStart[1].put("fmid", nextCursor);
            jsStart[1].put("sid", sid);
            engineManager.startBusi(jsStart[0].toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Page-mode events are checked against picRequestId and cursor-mode events against
        // filmRequestId, so a reply from the other mode is never taken.
        if (eventId == 1795 && picRequestId == eventParams.busiId) {
            onPagePicsLoaded(eventParams);
        } else if (eventId == 1796 && picRequestId == eventParams.busiId) {
            UiHelper.showLoadError(stateLayout, eventParams.arg1);
        }else if(eventId == 3272 && filmRequestId == eventParams.busiId){
           onCursorPicsLoaded(eventParams);
        }else if(eventId == 3273 && filmRequestId == eventParams.busiId){
            UiHelper.showLoadError(stateLayout, eventParams.arg1);
        }
        // The spinner is stopped on every notification, matched or not.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void onCursorPicsLoaded(EventParams eventParams){
        // A null payload shows the empty state and leaves pics, the cursor and the footer
        // unchanged.
        if (eventParams.obj == null) {
            stateLayout.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            FilmImageListPage mFilmWorkerPicContent = (FilmImageListPage) eventParams.obj;
            List<FilmWorkerPicInfo> images = mFilmWorkerPicContent.getImages();
            int picIndex;
            // Cursor replies report their end through isListEnded, while page replies use isEnded.
            if (mFilmWorkerPicContent.isListEnded()) {
                footerHelper.setShowType(ListFooterView.STATE_NO_MORE);
                listEnd = true;
            } else {
                footerHelper.setShowType(ListFooterView.STATE_LOADING);
            }
            // nextCursor 0 means a refresh, so the list is replaced and the dialog index is 0.
            // Otherwise picIndex is the last index held before appending, e.g. 29 when 30 pictures
            // are held.
            if (nextCursor == 0) {
                pics.clear();
                picIndex = 0;
            }else{
                picIndex = pics.size()-1;
            }
            // The cursor is updated after the zero check so that check still sees the refresh
            // marker; the new value is used by the next loadMore.
            nextCursor =  mFilmWorkerPicContent.getLastId();
            pics.addAll(images);
            picAdapter.setData2(pics);
            picAdapter.notifyDataSetChanged();
            if (pics.size() == 0) {
                stateLayout.setShowType(ListLoadingView.STATE_EMPTY);
            } else {
                stateLayout.setShowType(ListLoadingView.STATE_SHOW_DATA);
            }
            // Once the dialog exists, every URL is rebuilt from pics and the new length is passed
            // as its total.
            if (browseDialog != null) {
                String[] urls = new String[pics.size()];
                for (int i = 0; i < pics.size(); i++) {
                    FilmWorkerPicInfo info = pics.get(i);
                    urls[i] = info.getRaw();
                }
                browseDialog.setPictures(picIndex, urls, urls.length);
            }
        }
    }

    private void onPagePicsLoaded(EventParams eventParams) {
        if (eventParams.obj == null) {
            stateLayout.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            FilmImageListPage mFilmWorkerPicContent = (FilmImageListPage) eventParams.obj;
            List<FilmWorkerPicInfo> images = mFilmWorkerPicContent.getImages();
            int picIndex;
            if (mFilmWorkerPicContent.isEnded()) {
                footerHelper.setShowType(ListFooterView.STATE_NO_MORE);
                listEnd = true;
            } else {
                footerHelper.setShowType(ListFooterView.STATE_LOADING);
            }
            // Page 1 replaces the list and points the dialog at index 0; later pages append and
            // keep it at the last picture held before this page.
            if (page == 1) {
                pics.clear();
                picIndex = 0;
            }else{
                picIndex = pics.size()-1;
            }
            // After a refresh, the first reply leaves page at 2, so loadMore then asks for page 2.
            page++;
            pics.addAll(images);
            picAdapter.setData2(pics);
            picAdapter.notifyDataSetChanged();
            if (pics.size() == 0) {
                stateLayout.setShowType(ListLoadingView.STATE_EMPTY);
            } else {
                stateLayout.setShowType(ListLoadingView.STATE_SHOW_DATA);
            }
            if (browseDialog != null) {
                String[] urls = new String[pics.size()];
                for (int i = 0; i < pics.size(); i++) {
                    FilmWorkerPicInfo info = pics.get(i);
                    urls[i] = info.getRaw();
                }
                browseDialog.setPictures(picIndex, urls, urls.length);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clearing listEnd lets loadMore work again after a list that had reached its end is
        // refreshed.
        listEnd = false;
        // With a sid the pictures are paged by the last id, otherwise by page number
        if (sid != -1) {
            nextCursor = 0;
            requestPicsByCursor();
        } else {
            page = 1;
            requestPicsByPage();
        }
    }

    private void loadMore() {
        // Called both by grid scrolling and by the dialog's last-page callback. It does nothing
        // before the first picture arrives or after the end. It reuses the page or cursor that the
        // last reply already advanced.
        if (pics.size() != 0 && !listEnd) {
            if (sid != -1) {
                requestPicsByCursor();
            } else {
                requestPicsByPage();
            }
        }
    }
}
