/*
 * Shows a paged list of articles for one film and opens article or author pages from it. The film
 * id comes from the launching intent; loadArticles sends a request through the engine plugin, and
 * the answer arrives later on the event bus as event 140 or 141. Answers that match the current
 * busiId are appended to the articles list, which backs the adapter and drives the loading and
 * footer views. The fields busiId, page and reachedEnd are shared by the request method, the event
 * handler and the load-more and retry listeners. Every event registered in initData is
 * unregistered in releaseResources.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.ArticleAdapter;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListActivity extends BaseCustomToolBarActivity implements EventListener {

    private EventApi eventManager;
    private EngineApi engineManager;

    private ListFooterView footerView;
    private LoadMoreListView articleListView;
    private ArticleAdapter articleAdapter;


    /**
     * Id of the most recent request. Each load replaces it, so an answer to an older request no
     * longer matches and is dropped in EventNotify.
     */
    private int busiId;
    /**
     * One-based page to request next. It only advances when a full page arrives, so after a
     * failure the same page is asked for again.
     */
    private int page = 1;
    private int filmId = -1;
    /**
     * Set once a short page arrives; after that onLoadMore sends nothing.
     */
    private boolean reachedEnd = false;

    /**
     * Holds every page received, in arrival order, and is handed whole to the adapter on each
     * update.
     */
    private List<ArticleInfo> articles;

    private ListLoadingView loadingStateView;


    @Override
    protected void initData() {
        articles = new ArrayList<>();
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // 140: article list response, 141: article list request failed
        eventManager.registerEvent(140, this);
        eventManager.registerEvent(141, this);
        // A missing extra gives -1, and the activity closes without sending any request.
        filmId = getIntent().getIntExtra("filmid", -1);
        if (filmId == -1) {
            finish();
        } else {
            // loadArticles sets busiId, so events from this first request can be matched.
            loadArticles(filmId, page);
        }
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(140, this);
        eventManager.unregisterEvent(141, this);
    }

    @Override
    protected void initView() {
        super.initView();
        articleListView = (LoadMoreListView) findViewById(R.id.list_article);
        articleAdapter = new ArticleAdapter(this);
        articleListView.setAdapter(articleAdapter);

        FrameLayout listContain = (FrameLayout) findView(R.id.fl_list_contain);
        loadingStateView = new ListLoadingView(this, listContain, articleListView);
        // The full-screen loading state stays until the first answer or failure arrives.
        loadingStateView.setShowType(ListLoadingView.STATE_LOADING);
        footerView = new ListFooterView(this, articleListView);
        footerView.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerView.setShowType(ListFooterView.STATE_LOADING);
    }

    @Override
    protected void initListener() {
        super.initListener();
        articleListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does nothing until the first page has arrived, so it can't duplicate
                // the request sent from initData. It also does nothing once the end is reached.
                if (articles.size() != 0){
                    if (!reachedEnd) {
                        loadArticles(filmId, page);
                    }
                }
            }
        });

        loadingStateView.setRefreshListener(new ListLoadingView.RefreshListener() {

            @Override
            public void onRefresh() {
                // Retrying from the full-screen error asks for the current page, which is still
                // the page that failed because page only advances on success.
                loadingStateView.setShowType(ListLoadingView.STATE_LOADING);
                loadArticles(filmId, page);
            }
        });
        articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArticleInfo articleInfo = (ArticleInfo)articleAdapter.getItem(position);
                if (articleInfo != null){
                    // Opens the article detail screen through the Router, with the article id as
                    // "faid".
                    Intent intent = new Intent("com.welnolio.unitevideo.ui.article.details");
                    intent.putExtra("faid",articleInfo.id);
                    Router.getInstance().startIntercepted(ArticleListActivity.this, intent);
                }
            }
        });
        // This adapter-level listener is separate from the row click above and opens the author's
        // page using the article's user id.
        articleAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<ArticleInfo>() {
            @Override
            public void onItemClick(View v, ArticleInfo data, BaseListViewAdapter.ListViewHolder viewHolder) {
                if (data != null){
                    Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                    intent.putExtra("me_page_user_id",data.userInfo.userId);
                    Router.getInstance().startIntercepted(ArticleListActivity.this, intent);
                }
            }
        });
    }

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.yf_activity_common_aritcle_list, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {
        
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Both events are checked against busiId, so answers to superseded requests have no
        // effect.
        if (eventId == 140 && busiId == eventParams.busiId) {
            handleArticleEvent(eventParams);
        } else if (eventId == 141 && busiId == eventParams.busiId) {
            // If nothing is shown yet, the failure takes over the whole list area through UiHelper
            // with arg1. Otherwise only the footer switches to retry and the loaded rows stay.
            if (articles.isEmpty()) {
                UiHelper.showLoadError(loadingStateView, eventParams.arg1);
            } else {
                footerView.setShowType(ListFooterView.STATE_RETRY);
            }
        }
    }

    private void handleArticleEvent(EventParams eventParams) {
        // The payload is expected to be an ArrayList of ArticleInfo.
        ArrayList<ArticleInfo> articleList = (ArrayList<ArticleInfo>) eventParams.obj;
        // a page shorter than the limit means there is nothing more to load
        if (articleList.size() < 10) {
            footerView.setShowType(ListFooterView.STATE_NO_MORE);
            reachedEnd = true;
        } else {
            footerView.setShowType(ListFooterView.STATE_LOADING);
            // Example: page 1 returns 10 articles, so page becomes 2 and the next load-more asks
            // for page 2. If it returns 7 instead, reachedEnd is set and page stays at 1.
            page++;
        }
        articles.addAll(articleList);
        showArticles(articles);
    }

    private void showArticles(List<ArticleInfo> articles) {
        // The empty state appears only when no article has arrived over all pages.
        if (articles == null || articles.isEmpty()) {
           loadingStateView.setShowType(ListLoadingView.STATE_EMPTY); 
        }else {
            loadingStateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            articleAdapter.setData(articles);
            articleAdapter.notifyDataSetChanged();
        }
        // Tells the list view that the pending load has finished, in both branches.
        articleListView.loadComplete();
    }

    /**
     * Builds and sends one request for a page. The parameters go into busiJson[1] while
     * busiJson[0] is serialized, so the code relies on newBusiPacket linking the two. The limit of
     * 10 must match the size check in handleArticleEvent.
     */
    private void loadArticles(int fid, int page) {
        try {
            busiId = engineManager.nextBusiId();
            JSONObject[] busiJson = BusiProtocol.newBusiPacket(busiId, 39);
            busiJson[1].put("fid", fid);
            busiJson[1].put("page", page);
            busiJson[1].put("limit", 10);
            engineManager.startBusi(busiJson[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
