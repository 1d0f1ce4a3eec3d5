/*
 * Lists a film's related articles, five per page, with load-more and retry. initData registers for
 * engine events 140 (result) and 141 (failure), and initViews sends the first request.
 * requestArticles stamps every request with a fresh busiId, so only the most recent request's
 * events are handled. Results are appended to one shared list and the adapter is rebound with all
 * of it. Scrolling down and pulling down at the top are reported to the host through
 * ArticleScrollListener. setFid must be called before initViews, because fid is read there.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 影片资讯
 */

public class RelatedArticleFragment extends BaseFragment implements EventListener, FilmDetailsActivity.TouchEventListener {

    private final String TAG = "RelatedArticleFragment";
    private EngineApi engineManager;    // 引擎管理器
    private EventApi eventManager;      // 事件管理器
    private RecyclerView.OnScrollListener scrollWatcher;  // 滑动监听器
    private View.OnClickListener emptyClickListener;  // 无操作的点击监听器

    private RelatedArticleAdapter articleAdapter;
    private List<ArticleInfo> articles;
    private ListLoadingView pageLoader;
    private ListFooterView footerHelper;
    private View rootView;
    private LinearLayoutManager layoutManager;
    /**
     * -1 until the first request, so no event matches before one is sent.
     */
    private int busiId = -1;
    private int fid = 0;
    /**
     * The next page to ask for. It advances only after a full page arrives, so a retry asks for
     * the same page again.
     */
    private int page = 1;
    /**
     * Once true, the last-item trigger stops sending requests; it is reset when the view is
     * rebuilt or released.
     */
    private boolean noMoreData = false;
    private ArticleScrollListener scrollListener;
    /**
     * The first visible position at the last position change. It starts at 0 and is also used by
     * onTouch to tell when the list is at its top.
     */
    private int lastFirstVisible;
    private float lastTouchY;


    public RelatedArticleFragment() {
        // layoutManager is assigned in createContentView, before this listener is attached to the
        // list, so it is set by the time onScrolled runs.
        scrollWatcher = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // The host is told only when the first visible position grows, for example from 2
                // to 3, not on every scrolled pixel. Moving from 3 back to 2 only updates the
                // stored value.
                if (firstVisibleItem != lastFirstVisible) {
                    if (firstVisibleItem > lastFirstVisible) {
                        // 向下滚动
                        if (scrollListener != null) {
                            scrollListener.onScrolledDown();
                        }
                    }
                    lastFirstVisible = firstVisibleItem;
                }
            }
        };

        emptyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    public void setFid(int mFid) {
        fid = mFid;
    }

    public void setScrollListener(ArticleScrollListener mListener) {
        scrollListener = mListener;
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void initData() {
        articles = new ArrayList<>();
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // Registration comes before the first request in initViews so no result is missed.
        // releaseData undoes both registrations.
        eventManager.registerEvent(140, this);
        eventManager.registerEvent(141, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        articleAdapter = new RelatedArticleAdapter(getContext());
        rootView = inflater.inflate(R.layout.fragment_film_details_relate_article, null);
        // A clickable root consumes touches, so they do not fall through to views underneath the
        // fragment.
        rootView.setClickable(true);
        noMoreData = false;
        FrameLayout fl_contain = (FrameLayout) rootView.findViewById(R.id.fl_contain);
        RecyclerView rl = (RecyclerView) rootView.findViewById(R.id.rl);
        layoutManager = new LinearLayoutManager(getContext());
        final int dip_16 = DensityUtils.dip2px(getContext(), 16);
        rl.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row, including the first, gets a 16 dp top gap.
                outRect.top = dip_16;
            }
        });
        rl.setLayoutManager(layoutManager);
        pageLoader = new ListLoadingView(getContext(), fl_contain, rl);
        // The page shows its loading state until the first 140 or 141 event arrives.
        pageLoader.setShowType(ListLoadingView.STATE_LOADING);
        rl.setAdapter(articleAdapter);
        rl.addOnScrollListener(scrollWatcher);
        footerHelper = new ListFooterView(getContext(), articleAdapter);
        footerHelper.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerHelper.setShowType(ListFooterView.STATE_LOADING);

        return rootView;
    }

    @Override
    protected void initViews() {
        articleAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<ArticleInfo>() {
            @Override
            public void onItemClick(View view, ArticleInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // 打开详情
                String path = "naifei://filmarticle/detail?faid=" + data.id;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(path));
                Router.getInstance().startIntercepted(getContext(), intent);
            }
        });
        articleAdapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The size check stops load-more from firing before the first page has arrived.
                // Repeated triggers each send a request, and only the last one's busiId is kept.
                if (articles.size() != 0 && !noMoreData) {
                    // 滑动尾部加载更多
                    requestArticles(fid, page);
                }
            }
        });
        pageLoader.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新
                pageLoader.setShowType(ListLoadingView.STATE_LOADING);
                requestArticles(fid, page);
            }
        });

        page = 1;
        requestArticles(fid, page);
    }

    @Override
    protected void releaseData() {
        noMoreData = false;
        eventManager.unregisterEvent(140, this);
        eventManager.unregisterEvent(141, this);
    }

    @Override
    public void EventNotify(int eventID, EventParams args) {
        // Events from other requests or other pages carry a different busiId and are ignored.
        if (eventID == 140
                && args.busiId == busiId) {
            handleEventResult(args);
        } else if (eventID == 141
                && args.busiId == busiId) {
            // A failure before any data replaces the whole page with an error. After data exists,
            // only the footer switches to retry and the list stays visible.
            if (articles.isEmpty()) {
                UiHelper.showLoadError(pageLoader, args.arg1);
            } else {
                footerHelper.setShowType(ListFooterView.STATE_RETRY);
            }
        }
    }

    private void handleEventResult(EventParams eventParams) {
        // eventParams.obj is assumed to hold a List of ArticleInfo; the cast is unchecked.
        List<ArticleInfo> list = (List<ArticleInfo>) eventParams.obj;
        // Fewer than 5 results (the requested limit) counts as the last page: the footer shows
        // its end state and further loads stop.
        if (list.size() < 5) {
            footerHelper.setShowType(ListFooterView.STATE_NO_MORE);
            noMoreData = true;
        }else {
            footerHelper.setShowType(ListFooterView.STATE_LOADING);
            // Example: page 1 returns 5 items, so page becomes 2. Page 2 returns 3, so loading
            // stops. If the last page holds exactly 5, one more request returns 0 items before
            // loading stops.
            page++;
        }
        articles.addAll(list);
        // The whole accumulated list is passed each time, and the adapter is refreshed in full
        // rather than by inserted range.
        showArticles(articles);
    }

    private void showArticles(List<ArticleInfo> mArticleInfoList) {
        if (mArticleInfoList == null || mArticleInfoList.isEmpty()) {
            // This is reached only when the running list is still empty, that is, when the first
            // page came back with no articles.
            pageLoader.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            pageLoader.setShowType(ListLoadingView.STATE_SHOW_DATA);
            articleAdapter.setData2(mArticleInfoList);
            articleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouch(MotionEvent mMotionEvent) {

        switch (mMotionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = mMotionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float tempMoveY = mMotionEvent.getRawY();
                // A rising rawY means the finger is moving down the screen. The direction is
                // measured between one move event and the next.
                if (tempMoveY - lastTouchY > 0) {
                    if (lastFirstVisible == 0) {
                        // 到达顶部时继续向下拉动
                        if (layoutManager.getItemCount() > 0) {
                            View mTemp = layoutManager.getChildAt(0);
                            if (mTemp == null) {
                                // With no laid-out child the method breaks out early, and
                                // lastTouchY keeps its older value.
                                break;
                            }
                            if (layoutManager.findFirstVisibleItemPosition() == 0 && scrollListener != null) {
                                // This fires on every downward move step while the first row is at
                                // the top, not just once per gesture.
                                scrollListener.onPullDownAtTop();
                            }
                        }
                    }
                }
                lastTouchY = tempMoveY;
                break;

        }
        return false;
    }

    /**
     * 获取影片关联文章
     */
    private void requestArticles(int fid, int page) {
        try {
            // Each request gets a new busiId, so responses to any earlier request still in flight
            // no longer match and are dropped.
            busiId = engineManager.nextBusiId();
            JSONObject[] jsonObjects = BusiProtocol.newBusiPacket(busiId, 39);
            jsonObjects[1].put("fid", fid);       // 影片fid
            jsonObjects[1].put("page", page);
            // This limit must stay in line with the below-5 end check in handleEventResult, or
            // paging would stop early or never stop.
            jsonObjects[1].put("limit", 5);    // 每页返回的资讯数量
            jsonObjects[1].put("start_cache", false);  // 是否获取上次缓存
            engineManager.startBusi(jsonObjects[0].toString());
        } catch (JSONException e) {
            // A JSON failure is only logged. No event follows, so the loader or footer keeps
            // whatever state it already showed.
            e.printStackTrace();
        }
    }

    /**
     * 推荐文章滑动监听器
     */
    public interface ArticleScrollListener {
        /**
         * 向下滚动
         */
        void onScrolledDown();

        /**
         * 拉动到顶部继续滚动
         */
        void onPullDownAtTop();

        void onHide();
    }
}
