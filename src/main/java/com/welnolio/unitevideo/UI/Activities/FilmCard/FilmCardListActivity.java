/*
 * Shows a two-column, paged list of film cards for one film, whose id arrives in the "filmid"
 * intent extra. Pages of 10 are requested from the engine, and the replies come back through
 * EventNotify. Each page is appended to filmCards, and the whole list is handed to the adapter
 * again. The page counter advances only on a full page; a short page marks the end, after which
 * reaching the bottom requests nothing more.
 */
package com.welnolio.unitevideo.UI.Activities.FilmCard;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.Fragment.FilmCardAdapter;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilmCardListActivity extends BaseCustomToolBarActivity implements EventListener {


    private EventApi eventManager;
    private EngineApi engineManager;

    /**
     * Business id of the latest request; replies carrying any other id are ignored.
     */
    private int busiId;
    private RecyclerView recyclerView;
    private FilmCardAdapter adapter;
    private ListLoadingView statusView;
    private ListFooterView footerView;
    private List<RecommendFilmList> filmCards;
    /**
     * Next page to request, starting at 1. It advances only after a full page arrives, so a retry
     * after an error asks for the same page again.
     */
    private int page = 1;
    private int filmId = -1;
    private boolean isLastPage = false;

    @Override
    protected void initData() {
        filmCards = new ArrayList<>();
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager.registerEvent(184, this);
        eventManager.registerEvent(185, this);
        // Without a film id the screen closes at once and no request is sent.
        filmId = getIntent().getIntExtra("filmid", -1);
        if (filmId == -1) {
            finish();
        } else {
            requestFilmCards(filmId, page);
        }
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(184, this);
        eventManager.unregisterEvent(185, this);
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = (RecyclerView) findView(R.id.rec_film_card);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Header and footer span both columns
            @Override
            public int getSpanSize(int position) {
                // Relies on the adapter keeping its header first and its footer last; every other
                // position holds one card in one column.
                if (position == 0 || position == adapter.getItemCount() - 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FilmCardAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setHeaderView(new View(this),
                DensityUtils.dp2px(this, 16.0F));
        FrameLayout listContain = (FrameLayout) findView(R.id.fl_contain);
        statusView = new ListLoadingView(this, listContain, recyclerView);
        statusView.setShowType(1);
        footerView = new ListFooterView(this, adapter);
        footerView.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerView.setShowType(1);
    }

    @Override
    protected void initListener() {
        super.initListener();
        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Nothing is requested while no card has loaded yet, or after the last page.
                if (filmCards.size() == 0 || isLastPage) {
                    return;
                }
                requestFilmCards(filmId, page);
            }
        });
        statusView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Retries with the current page value, which a failed request leaves unchanged.
                statusView.setShowType(1);
                requestFilmCards(filmId, page);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<RecommendFilmList>() {
            @Override
            public void onItemClick(View rowView, RecommendFilmList data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if (data != null) {
                    // Opens the card's details through an implicit action, passing the card id as
                    // "flid".
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                    intent.putExtra("flid", data.id);
                    Router.getInstance().startIntercepted(FilmCardListActivity.this, intent);
                }
            }
        });
    }

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.yf_activity_common_film_card_list, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    public void EventNotify(int msgId, EventParams params) {
        if (msgId == 184 && busiId == params.busiId) {
            handleListResult(params);
        } else if (msgId == 185 && busiId == params.busiId) {
            // An error before any card has loaded goes to the status view. A later error only
            // changes the footer, so the cards already loaded stay shown.
            if (filmCards.isEmpty()) {
                UiHelper.showLoadError(statusView, params.arg1);
            } else {
                footerView.setShowType(2);
            }
        }
    }

    private void handleListResult(EventParams params) {
        ArrayList<RecommendFilmList> pageCards = (ArrayList<RecommendFilmList>) params.obj;
        // Fewer than 10 cards means the last page. For example, 25 cards arrive as 10, 10 and 5:
        // page goes 1, 2, 3, and the 5-card reply ends paging. With exactly 20 cards, the third
        // request returns 0, which also ends paging.
        if (pageCards.size() < 10) {
            footerView.setShowType(3);
            isLastPage = true;
        } else {
            footerView.setShowType(1);
            page++;
        }
        filmCards.addAll(pageCards);
        showFilmCards(filmCards);
    }


    private void showFilmCards(List<RecommendFilmList> cards) {
        // An empty list sets the status view to type 0. Otherwise it is set to type 3, and the
        // adapter receives the full accumulated list.
        if (cards == null || cards.isEmpty()) {
            statusView.setShowType(0);
        } else {
            statusView.setShowType(3);
            adapter.setData2(cards);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends business 202 with the film id, the page and a page size of 10, which is the same 10
     * that handleListResult uses to detect the last page. Each call replaces busiId, so only the
     * newest request's reply is handled.
     */
    private void requestFilmCards(int fid, int page) {
        try {
            busiId = engineManager.nextBusiId();
            JSONObject[] packet = BusiProtocol.newBusiPacket(busiId, 202);
            packet[1].put("film_id", fid);
            packet[1].put("page", page);
            packet[1].put("page_size", 10);
            engineManager.startBusi(packet[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
