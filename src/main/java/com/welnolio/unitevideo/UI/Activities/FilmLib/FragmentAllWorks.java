/*
 * Shows a paged vertical list of ReplyInfo entries for the film and type set through setFid and
 * setType. initViews sends the first query for page 1 with a page size of 10. Further pages are
 * requested when the last item becomes visible, unless a request is in progress or the end was
 * reported. Replies arrive as event 2850 with results or event 2851 with an error code, and each
 * is accepted only when its busiId equals requestId. Results are appended and the footer and
 * loading views follow them. Tapping an item opens a route chosen by its pageIndex field.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAllWorks extends BaseFragment implements EventListener {

    private EventApi eventManager;
    /**
     * Id of the latest request; EventNotify handles only replies with this busiId, and the value
     * stays -1 until the first request.
     */
    private int requestId = -1;
    private int pageIndex = 1;
    /**
     * True while a request is outstanding; the paging listener does nothing while it is set, and
     * both reply paths clear it.
     */
    private boolean loading = false;
    /**
     * Set when a reply's arg2 is 1 and cleared when it is 0; while it is set, no further pages are
     * requested.
     */
    private boolean isEnd = false;
    private List<ReplyInfo> works = new ArrayList<>();

    private AdapterUserCreator adapter;
    private ListFooterView footerHelper;
    private ListLoadingView loadingHelper;
    LinearLayoutManager layoutManager;
    /**
     * fid and type go into every query; if the setters are not called before initViews runs, -1
     * and 0 are sent.
     */
    private int fid = -1;
    private int type = 0;

    public void setFid(int fid)
    {
        this.fid = fid;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected void initData() {
        // The adapter is built here because createContentView and initViews both use it.
        adapter = new AdapterUserCreator(getContext());
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // Events 2850 (results) and 2851 (error) both route to EventNotify; releaseData
        // unregisters them.
        eventManager.registerEvent(2850, this);
        eventManager.registerEvent(2851, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View mRootView = inflater.inflate(R.layout.yf_fragment_allworks, null);
        RecyclerView rvUserCreate = (RecyclerView) mRootView.findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(getContext());
        rvUserCreate.setLayoutManager(layoutManager);
        rvUserCreate.setAdapter(adapter);

        final int dip_16 = DensityUtils.dip2px(getContext(), 16.0f);

        rvUserCreate.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, the first included, gets a 16dp top gap.
                outRect.top = dip_16;

            }
        });
        rvUserCreate.setAdapter(adapter);
        FrameLayout container = (FrameLayout) mRootView.findViewById(R.id.container);
        loadingHelper = new ListLoadingView(getContext(), container, rvUserCreate);
        loadingHelper.setShowType(ListLoadingView.STATE_LOADING);
        footerHelper = new ListFooterView(getContext(), adapter);
        // The footer's end state takes the page's content background color.
        footerHelper.setEndBackgroundColor(getResources().getColor(R.color.activity_content_background));
        footerHelper.setShowType(ListFooterView.STATE_LOADING);
        return mRootView;
    }

    @Override
    protected void initViews() {

        loadingHelper.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                loading = true;
                // A retry asks again for the current pageIndex without advancing it.
                requestId = BusiRequests.queryFilmRes(fid, type, pageIndex,10);
            }
        });
        adapter.setOnItemClickListener( new BaseRecyclerViewAdapter.OnItemClickListener<ReplyInfo>() {
            @Override
            public void onItemClick(View view, ReplyInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // The item's pageIndex field picks the route and its replyCount field supplies the
                // id in the URL; values other than 1, 4 and 5 open nothing.
                switch (data.pageIndex)
                {
                    case 1:
                        Router.getInstance().openUrl(getContext(), "naifei://filmarticle/detail?faid=" + data.replyCount);
                        break;
                    case 4:
                        Router.getInstance().openUrl(getContext(), "naifei://filmlist/detail?flid=" + data.replyCount);
                        break;
                    case 5:
                        Router.getInstance().openUrl(getContext(), "naifei://wemedia_video/detail?wid=" + data.replyCount);
                        break;
                }

            }
        });
        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // This guard stops a second request while one is in flight and stops paging after
                // the end is reported.
                if (loading || isEnd) {
                    return;
                }
                // The page number advances before the query goes out, so pageIndex always names
                // the page last requested.
                pageIndex++;
                loading = true;
                requestId = BusiRequests.queryFilmRes(fid, type, pageIndex, 10);
            }
        });

        // The first page is requested as soon as the listeners are set.
        loading = true;
        requestId = BusiRequests.queryFilmRes(fid ,type,pageIndex, 10);
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(2850, this);
        eventManager.unregisterEvent(2851, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 2850 && eventParams.busiId == requestId) {
            handleWorks(eventParams);
        } else if (eventId == 2851 && eventParams.busiId == requestId) {
            loading = false;
            UiHelper.showErrorCode(getContext(), eventParams.arg1);
            // Failure shows the net-fail view only when nothing has loaded yet; otherwise the
            // existing list stays visible.
            if (CollectionUtils.isEmpty(works)) {
                loadingHelper.setShowType(ListLoadingView.STATE_NET_FAIL);
            } else {
                loadingHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
            }
        }
    }

    private void handleWorks(EventParams eventParams) {
        loading = false;
        List<ReplyInfo> list = (List<ReplyInfo>) eventParams.obj;
        // arg2 is the end marker: 1 ends paging, 0 keeps it open, and any other value leaves isEnd
        // and the footer unchanged.
        int mEnd = eventParams.arg2;

        if (mEnd == 1) {
            isEnd = true;
            footerHelper.setShowType(ListFooterView.STATE_NO_MORE);
        } else if (mEnd == 0) {
            isEnd = false;
            footerHelper.setShowType(ListFooterView.STATE_LOADING);
        }

        // An empty page leaves the list as it is and shows the empty view only if nothing has
        // loaded before.
        if (CollectionUtils.isEmpty(list)) {
            if (CollectionUtils.isEmpty(works)) {
                loadingHelper.setShowType(ListLoadingView.STATE_EMPTY);
            } else {
                loadingHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
            }
        } else {
            loadingHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
            // works is only appended to and is never cleared in this class, and the whole list is
            // rebound and redrawn with notifyDataSetChanged.
            this.works.addAll(list);
            adapter.setData2(works);
            adapter.notifyDataSetChanged();

        }
    }

}
