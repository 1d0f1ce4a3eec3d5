/*
 * Loads the plot cards related to one film, identified by the "sid" intent extra, in pages. It
 * shows them in a vertical list with pull-to-refresh, a loading/empty/error state layer and a
 * load-more footer. Each request goes to the engine as business packet 1982 with the sid and a
 * page offset. The engine answers through event 3274 on success or 3275 on failure, and only
 * answers whose busiId equals the latest requestId are handled. requestId, pageId and loading are
 * the state shared by refresh, load-more and the result handler.
 */
package com.welnolio.unitevideo.UI.Activities.ChaseFilm;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.RecommendFilmCardAdapter;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 剧情卡片
 */
public class ChaseFilmCardListActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener,
        EventListener {

    /** 组件 */
    private EventApi eventManager;
    private EngineApi engine;

    /** 网络请求 */
    private int requestId = -1;

    private SwipeRefreshLayout swipeRefresh;
    private ListLoadingView stateLayout;
    private ListFooterView loadMoreHelper;
    private RecommendFilmCardAdapter adapter;

    /** 待加载的影片ID */
    private int sid;
    /**
     * Offset sent as "pre_id". 0 means first page, and a reply to it clears the old cards;
     * afterwards it holds arg1 from the last non-empty reply.
     */
    private int pageId;

    /**
     * Set to true only when a reply reports no further pages, and it then blocks load-more until
     * onRefresh resets it. It is not set while a request is in flight.
     */
    private boolean loading;

    private List<RecommendFilmList> cards = new ArrayList<RecommendFilmList>();

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_news_flash, null);
    }

    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");

        // The same ids and listener are unregistered in releaseResources; both pairs must be kept
        // in step.
        eventManager.registerEvent(3274, this);
        eventManager.registerEvent(3275, this);

        // -1 when the extra is missing, in which case onRefresh sends no request at all.
        sid = getIntent().getIntExtra("sid", -1);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(3274, this);
        eventManager.unregisterEvent(3275, this);
    }

    @Override
    protected void initView() {
        super.initView();

        if (!StringUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleText(getIntent().getStringExtra("title"));
        }


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // 初始化RecyclerView以及其adapter
        RecyclerView rec_film = (RecyclerView) findViewById(R.id.rec_film);

        // 设置layoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rec_film.setLayoutManager(linearLayoutManager);

        adapter = new RecommendFilmCardAdapter(this);

        adapter.setListType(-1);
        rec_film.setAdapter(adapter);

        // 初始化页面加载控件
        FrameLayout flContaint = (FrameLayout) findViewById(R.id.fl_parent);
        stateLayout = new ListLoadingView(this, flContaint, rec_film);
        stateLayout.setShowType(1);
        loadMoreHelper = new ListFooterView(this, adapter);
        loadMoreHelper.setEndText(getResources().getString(R.string.yf_common_list_end));

        loadMoreHelper.setShowType(1);
    }

    @Override
    protected void initListener() {
        super.initListener();
        swipeRefresh.setOnRefreshListener(this);

        stateLayout.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                ChaseFilmCardListActivity.this.onRefresh();
            }
        });

        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more is skipped before the first page has arrived (empty list) and after
                // the last page was reported.
                if (cards.size() == 0 || loading) {
                    return;
                }

                requestFilmCards();
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<RecommendFilmList>() {
            @Override
            public void onItemClick(View view, RecommendFilmList data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                intent.putExtra("flid", data.id);

                Router.getInstance().startIntercepted(ChaseFilmCardListActivity.this, intent);
            }
        });
        // The first load starts here, after every listener is in place, so its reply finds the
        // refresh and footer wiring ready.
        onRefresh();
    }


    @Override
    public void onRefresh() {

        // Resetting pageId to 0 makes handleCardList clear the old cards when the reply arrives,
        // and clearing loading re-enables load-more.
        if (sid != -1) {
            pageId = 0;
            loading = false;
            requestFilmCards();
        }
    }


    /**
     * 请求相关剧情卡片
     */
    private void requestFilmCards() {

        try {
            // A fresh id is taken for every request, so any reply still pending for an earlier one
            // fails the busiId check in EventNotify.
            requestId = engine.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(requestId, 1982);

            jsonBusi[1].put("sid", sid);
            // pageId is 0 on refresh and the server-given offset on load-more.
            jsonBusi[1].put("pre_id", pageId);	// 加载更多时用，下一页的偏移。默认为0。
            engine.startBusi(jsonBusi[0].toString());

        } catch (JSONException e) {    //异常处理
            e.printStackTrace();
        }

    }


    @Override
    public void EventNotify(int eventId, EventParams eventParams) {

        // Both event ids need a busiId match; a failure shows an error through UiHelper with the
        // code in arg1.
        if (eventId == 3274 && requestId == eventParams.busiId) {
            handleCardList(eventParams);
        } else if (eventId == 3275 && requestId == eventParams.busiId) {
            UiHelper.showLoadError(stateLayout, eventParams.arg1);
        }

        // The refresh spinner is stopped on every notification for the registered ids, whether or
        // not the busiId matched.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * 成功返回剧情卡片
     *
     * @param eventParams
     */
    private void handleCardList(EventParams eventParams) {

        // arg2 == 0 is treated as no further pages: the footer switches to type 3 and loading is
        // locked to true. Any other value keeps footer type 1.
        if (eventParams.arg2 == 0) {
            loadMoreHelper.setShowType(3);
            loading = true;
        } else {
            loadMoreHelper.setShowType(1);
        }

        List<RecommendFilmList> list = (List<RecommendFilmList>) eventParams.obj;

        // pageId is still the offset of the request being answered, so a first-page reply replaces
        // the list while later pages append to it.
        if (pageId == 0) {
            cards.clear();
        }

        // A null or empty page leaves pageId and the adapter untouched, but the footer and state
        // layer are still updated.
        if (list != null && list.size() > 0) {
            pageId = eventParams.arg1;
            cards.addAll(list);
            adapter.setData2(cards);
            adapter.notifyDataSetChanged();
        }

        // With no cards at all the state layer shows type 0; otherwise it shows type 3 over the
        // list.
        if (cards.size() == 0) {
            stateLayout.setShowType(0);
        } else {
            stateLayout.setShowType(3);
        }

    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {
    }
}
