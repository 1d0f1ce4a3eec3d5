/*
 * Shows a paged, pull-to-refresh list of articles related to one article id. initData reads the id
 * and subscribes to events 142 and 143, and initView builds the list and requests page 1. Each
 * request through requestArticles gets a fresh busiId, and EventNotify only reacts to events
 * carrying that id, so replies to older requests are ignored. Event 142 hands a result list to
 * handleArticleList, which sets listState. Scrolling near the end calls loadNextPage and pulling
 * calls onRefresh, and each issues the next request.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleDetails;

import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.IntentLauncher;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_N.Model_N005;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleRelateActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, EventListener {
    private ListFooterView loadingHelper;
    private SwipeRefreshLayout swipeRefresh;
    private EngineApi engine;
    private EventApi eventManager;
    private RecyclerView recyclerView;
    private RelateArticleAdapter adapter;

    /**
     * 1-based number of the most recently requested page. onRefresh resets it to 1, which makes
     * handleArticleList replace the list instead of appending to it.
     */
    private int page = 1;
    /**
     * True while a request is outstanding. Starting as true keeps the scroll listener from paging
     * before the first reply, and both event cases clear it.
     */
    private boolean loading = true;
    private int busiId = -1;
    private List<ArticleInfo> articles = new ArrayList<ArticleInfo>();
    private String articleId = "";

    private Model_N005 headerView;
    private static final int DEFAULT_LIMIT = 10;
    private static final int LIST_SUCC = 0;
    private static final int LIST_FULL = 1; // end of more data

    /**
     * LIST_FULL blocks loadNextPage until onRefresh sets it back to LIST_SUCC.
     */
    private int listState = LIST_SUCC;
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exit:
                    ArticleRelateActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        // The id comes from the "articleid" extra, or else from the "articleid" query parameter of
        // the intent's data URI. An empty or missing query value finishes the activity.
        articleId = getIntent().getStringExtra("articleid");
        if (articleId == null || articleId.isEmpty()) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                articleId = uri.getQueryParameter("articleid");
                if (!StringUtils.isNotEmpty(articleId)) {
                    Log.e("BaseActivity", "Aritcle id is null..");
                    finish();
                }
            }
        }
        engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        adapter = new RelateArticleAdapter(this);

        // Paired with the two unregister calls in releaseResources.
        eventManager.registerEvent(142, this);
        eventManager.registerEvent(143, this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_article_relate);

        headerView = (Model_N005) findView(R.id.mode_n005);
        headerView.setRightImageVisible(false);
        headerView.setTitle("相关推荐");

        swipeRefresh = (SwipeRefreshLayout) findView(R.id.atd_swipe_refresh);
        recyclerView = (RecyclerView) findView(R.id.rv_relate_article);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadingHelper = new ListFooterView(this, adapter);

        loadingHelper.setShowType(1);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Loads the next page when the last visible row is within two of the end: with 10
                // items and last visible position 8, 10 <= 10 triggers loadNextPage.
                if (!loading && (totalItemCount <= (lastVisibleItemPosition + 2))) {
                    loadNextPage();
                }
            }
        });

        requestArticles(articleId, page, DEFAULT_LIMIT);
    }

    @Override
    protected void initListener() {
        headerView.exitButton.setOnClickListener(backClickListener);
        swipeRefresh.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<ArticleInfo>() {
            @Override
            public void onItemClick(View convertView, ArticleInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                try {
                    IntentLauncher.openArticle(ArticleRelateActivity.this, data.id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(142, this);
        eventManager.unregisterEvent(143, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        switch (eventId) {
            // For the current request, event 143 only ends loading and refreshing and switches the
            // footer to type 2; the list is left unchanged.
            case 143:
                if (eventParams.busiId == busiId) {
                    loading = false;
                    loadingHelper.setShowType(2);
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
                break;
            case 142:
                if (eventParams.busiId == busiId) {
                    loading = false;
                    handleArticleList(eventParams);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the next 142 reply clear the old articles before adding the
        // new ones.
        page = 1;
        listState = LIST_SUCC;
        loading = true;
        requestArticles(articleId, page, DEFAULT_LIMIT);
    }

    public void loadNextPage() {
        // Does nothing once listState is LIST_FULL. page is incremented before the request, so
        // while it runs page names the page asked for.
        if (listState == LIST_SUCC) {
            ++page;
            loading = true;
            requestArticles(articleId, page, DEFAULT_LIMIT);
        }
    }

    private void requestArticles(final String article_id, final int page, final int limit) {
        loadingHelper.setShowType(1);
        // Replacing busiId here makes any reply to an earlier request fail the busiId check in
        // EventNotify.
        busiId = engine.nextBusiId();
        try {
            // The parameters go into element 1 of the packet array, and element 0 is what gets
            // serialized and sent. A JSONException only prints its trace and sends nothing, which
            // leaves loading true.
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(busiId, 41);
            jsonBusi[1].put("film_article_id", article_id);
            jsonBusi[1].put("page", page);
            jsonBusi[1].put("limit", limit);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private void handleArticleList(EventParams eventParams) {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        List<ArticleInfo> list = (List<ArticleInfo>) eventParams.obj;
        // The event's arg2 becomes the new listState and picks footer type 3 for LIST_FULL or 5
        // for LIST_SUCC.
        listState = eventParams.arg2;

        if (listState == LIST_FULL) {
            loadingHelper.setShowType(3);
        } else if (listState == LIST_SUCC) {
            loadingHelper.setShowType(5);
        }
        // An empty page marks the list full. The footer shows type 0 when nothing has been loaded
        // at all and type 3 otherwise.
        if (list.isEmpty()) {
            listState = LIST_FULL;
            if (articles.size() == 0) {
                loadingHelper.setShowType(0);
            } else {
                loadingHelper.setShowType(3);
            }
        } else {
            if (page == 1) {
                articles.clear();
            }
            articles.addAll(list);
            // The check uses the total count, not this page's size. A first page of 7 gives 7 < 10
            // and stops paging, while a second page of 3 after 10 leaves 13 and keeps the
            // listState that arg2 set.
            if (articles.size() < DEFAULT_LIMIT) {
                listState = LIST_FULL;
                loadingHelper.setShowType(3);
            }

            adapter.setData2(articles);
            adapter.notifyDataSetChanged();
        }
    }
}
