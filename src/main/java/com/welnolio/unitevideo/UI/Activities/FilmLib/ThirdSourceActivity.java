/*
 * Lists third-party sources for the film passed as the "film" extra, plus two fixed search
 * entries, and lets the user send feedback about them. Clicks on a source try a native intent
 * built from its action and data, falling back to ThirdPlayWebActivity; clicks on a search entry
 * always open the web activity. The feedback popup calls back into this activity, which sends a
 * business request through the engine plugin. The result comes back as event 168 or 169 from the
 * event plugin, registered in initData and unregistered in releaseResources.
 */
package com.welnolio.unitevideo.UI.Activities.FilmLib;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Video.ThirdFile;
import com.welnolio.unitevideo.Data.Video.ThirdFileDetail;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.ThirdSourcesAdapter;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSourceActivity extends BaseCustomToolBarActivity implements EventListener,
        FeedbackPopupWindow.FeedbackCallback {

    private EngineApi engineManager;
    private EventApi eventManager;

    private RelativeLayout rootView;

    private TextView titleView;
    private RecyclerView filmRecycler;
    private ThirdSourcesAdapter filmAdapter;
    /**
     * Second adapter for the fixed search entries; it is set to hide the paid tip, unlike
     * filmAdapter.
     */
    private ThirdSourcesAdapter searchAdapter;

    //feedback window
    private FeedbackPopupWindow feedbackWindow;
    private int filmId;
    /**
     * Holds the business id of the most recent feedback request, replaced on each send.
     */
    private int lastRequestId = -1;

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.yf_activity_third_sources, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {
        showFeedback();
    }

    @Override
    protected void initData() {
        // Plugins are looked up by string key, and both must exist because later calls use them
        // without a null check.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        filmAdapter = new ThirdSourcesAdapter(this);
        searchAdapter = new ThirdSourcesAdapter(this);
        searchAdapter.setHidePaidTip(true);
        feedbackWindow = new FeedbackPopupWindow(this);
        feedbackWindow.setCallback(this);
        // Every registration here has a matching unregister in releaseResources, so the two lists
        // must be kept in step.
        eventManager.registerEvent(168, this);
        eventManager.registerEvent(169, this);
    }

    @Override
    protected void initView() {
        super.initView();
        setConfirmButtonText(getString(R.string.yf_third_source_feedback));
        setConfirmButtonVisible(true);
        setTitleRes(R.string.yf_third_source_title);

        rootView = (RelativeLayout) findView(R.id.rootview);
        titleView = (TextView) findView(R.id.tv_title_third_film);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        filmRecycler = (RecyclerView) findView(R.id.rl_third_film);
        filmRecycler.setLayoutManager(layoutManager);
        filmRecycler.setAdapter(filmAdapter);

        RecyclerView rl_third_search = (RecyclerView) findView(R.id.rl_third_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rl_third_search.setNestedScrollingEnabled(false);
        rl_third_search.setFocusable(false);
        rl_third_search.setLayoutManager(linearLayoutManager);
        rl_third_search.setAdapter(searchAdapter);
    }

    @Override
    protected void initListener() {
        super.initListener();
        Intent intent = getIntent();
        // The "film" extra is required: its film id, search URLs and detail list are read straight
        // away.
        ThirdFile thirdFile = intent.getParcelableExtra("film");
        filmId = thirdFile.getFilmId();
        String search_url_acn = thirdFile.getSearchAcn();
        String search_url_bili = thirdFile.getSearchBili();
        List<ThirdFileDetail> tlist = thirdFile.getDetailList();

        // The source section is made visible only when details exist; otherwise the title and list
        // keep their visibility from the layout.
        if (tlist.size() > 0) {
            titleView.setVisibility(View.VISIBLE);
            filmRecycler.setVisibility(View.VISIBLE);
            filmAdapter.setOnItemClickListener(onFilmItemClick);
            filmAdapter.setData2(tlist);
            filmAdapter.notifyDataSetChanged();
        }

        // Builds two fixed search entries whose site names and video URLs come from the
        // ThirdFile's search fields.
        ThirdFileDetail acfunSearch = new ThirdFileDetail();
        acfunSearch.setSitename("acfun");
        acfunSearch.setVideourl(search_url_acn);
        ThirdFileDetail biliSearch = new ThirdFileDetail();
        biliSearch.setSitename("bili");
        biliSearch.setVideourl(search_url_bili);
        List<ThirdFileDetail> list = new ArrayList<>();
        list.add(acfunSearch);
        list.add(biliSearch);

        searchAdapter.setOnItemClickListener(onSearchItemClick);
        searchAdapter.setData2(list);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(168, this);
        eventManager.unregisterEvent(169, this);
    }

    private void showFeedback() {
        if (feedbackWindow != null) {
            // Anchored to the root layout so the full-screen popup covers the activity.
            feedbackWindow.showPopup(rootView);
        }
    }

    @Override
    public void onUrlFeedback() {
        // Each option first dismisses the popup, then sends feedback with type 1 for the URL
        // option or 2 for the charge option.
        feedbackWindow.dismiss();
        sendFeedback(filmId, 1);
    }

    @Override
    public void onChargeFeedback() {
        feedbackWindow.dismiss();
        sendFeedback(filmId, 2);
    }

    private void sendFeedback(int filmId,int type) {
        try {
            // Each request takes a fresh business id. Fields go into element 1 of the packet,
            // while element 0 is what gets serialized and sent.
            lastRequestId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(lastRequestId, 205);
            jsonBusi[1].put("film_id", filmId);
            jsonBusi[1].put("type", type);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            // A JSON failure is only logged; no request is sent and the user is not told.
            e.printStackTrace();
        }
    }

    @Override
    public void EventNotify(int eventID, EventParams eventParams) {
        // 168 shows a success toast, and 169 shows the error code carried in arg1.
        if (eventID == 168) {
            Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
        } else if (eventID == 169) {
            UiHelper.showErrorCode(this, eventParams.arg1);
        }
    }

    private BaseRecyclerViewAdapter.OnItemClickListener<ThirdFileDetail> onFilmItemClick = new BaseRecyclerViewAdapter.OnItemClickListener<ThirdFileDetail>() {
        @Override
        public void onItemClick(View view, ThirdFileDetail data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
            try {
                String dat = data.getDat();
                // Data on this play scheme gets a source parameter: "…play/x" becomes
                // "…play/x?source=filmtalent", and "…play?id=1" becomes
                // "…play?source=filmtalent&id=1".
                if (dat.startsWith("youku://play")) {
                    StringBuilder sb;
                    sb = new StringBuilder(dat);
                    if (dat.indexOf("?") < 0) {
                        sb.append("?source=filmtalent");
                    } else {
                        sb.insert(dat.indexOf("?") + 1, "source=filmtalent&");
                    }
                    Intent intent = new Intent();
                    intent.setAction(data.getAct());
                    intent.setData(Uri.parse(sb.toString()));
                    Router.getInstance().startIntercepted(ThirdSourceActivity.this, intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction(data.getAct());
                    intent.setData(Uri.parse(dat));
                    Router.getInstance().startIntercepted(ThirdSourceActivity.this, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The action string names the web activity, so it is started as an implicit intent
                // through the Router.
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmLib.ThirdPlayWebActivity");
                intent.putExtra("url", data.getVideourl());
                Router.getInstance().startIntercepted(ThirdSourceActivity.this, intent);
            }

        }
    };

    private BaseRecyclerViewAdapter.OnItemClickListener<ThirdFileDetail> onSearchItemClick = new BaseRecyclerViewAdapter.OnItemClickListener<ThirdFileDetail>() {
        @Override
        public void onItemClick(View view, ThirdFileDetail data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
            // Search entries skip native intents and always open their search URL in the web
            // activity.
            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmLib.ThirdPlayWebActivity");
            intent.putExtra("url", data.getVideourl());
            Router.getInstance().startIntercepted(ThirdSourceActivity.this, intent);
        }
    };
}
