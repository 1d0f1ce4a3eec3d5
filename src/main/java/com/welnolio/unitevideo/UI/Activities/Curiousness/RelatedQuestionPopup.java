/*
 * A popup that fetches questions related to a film and a question text, then lists them. The
 * constructor registers this object for events 3610 and 3611 and builds the view. requestQuestions
 * starts a business request and remembers its id, and EventNotify passes a 3610 result to
 * updateQuestions only when its busiId matches that id. updateQuestions swaps the adapter data
 * and, if the popup is hidden, asks the owner to show it through OnShowCallback; if it is showing,
 * it resizes the popup to fit the row count. The event registration lasts until unregisterEvents
 * is called.
 */
package com.welnolio.unitevideo.UI.Activities.Curiousness;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RelatedQuestionPopup extends PopupWindow implements View.OnClickListener, EventListener {

    private List<CuriousnessInfo> questions = new ArrayList<>();

    /**
     * Holds the id returned by the most recent requestQuestions call, or -1 before any request;
     * each new request replaces it, so results of earlier requests no longer match.
     */
    private int requestId = -1;

    private Context context;

    private EventApi eventManager;
    private EngineApi engineManager;

    private View contentView;

    private RecyclerView recyclerView;
    private RelatedQuestionListAdapter adapter;

    /**
     * Full popup size, computed once in initView; the height is used as is only when more than two
     * questions are shown.
     */
    private int popupWidth;
    private int popupHeight;

    public RelatedQuestionPopup(Context context) {
        this.context = context;
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        registerEvents();
        initView();
    }

    public interface OnShowCallback {
        void onShow();
    }

    private OnShowCallback showCallback;

    public void setShowCallback(OnShowCallback handleCallBack) {
        this.showCallback = handleCallBack;
    }

    protected void registerEvents() {
        eventManager.registerEvent(3610, this);
        eventManager.registerEvent(3611, this);
    }

    protected View initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.yf_related_question_list, null);
        setContentView(contentView);
        // The width is the screen width less 32dp and the height is a fixed 185dp; for example, a
        // 1080 px screen at density 3 gives 1080 - 96 = 984 px wide and 555 px tall.
        popupWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 32f);
        popupHeight = DensityUtils.dip2px(context, 185f);
        setWidth(popupWidth);
        setHeight(popupHeight);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.yrql_rcv);
        if (adapter == null) {
            adapter = new RelatedQuestionListAdapter(context);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // itemClickListener is a field initializer, so it is already set when the constructor
        // calls initView.
        adapter.setOnItemClickListener(itemClickListener);
        return contentView;
    }

    protected void unregisterEvents() {
        eventManager.unregisterEvent(3610, this);
        eventManager.unregisterEvent(3611, this);
    }

    private void refreshAdapter() {
        adapter.setData2(questions);
        adapter.notifyDataSetChanged();
    }

    private BaseRecyclerViewAdapter.OnItemClickListener<CuriousnessInfo> itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener<CuriousnessInfo>() {
        @Override
        public void onItemClick(View view, CuriousnessInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
            // Opens the detail screen through an action-string intent carrying the tapped
            // question's id and like count; Router decides how the launch proceeds.
            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
            intent.putExtra("curiousness_id", data.id);
            intent.putExtra("like_count", data.likeCount);
            Router.getInstance().startIntercepted(context, intent);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void EventNotify(int what, EventParams arg) {
        switch (what) {
            case 3610:
                // only accept the result of our own request
                if (arg.busiId == requestId) {
                    updateQuestions(arg);
                }
                break;
            case 3611:
                break;
        }
    }

    private void updateQuestions(EventParams arg) {
        // The unchecked cast trusts that the event object is a list of CuriousnessInfo. A null or
        // empty result returns at the next check, so the adapter keeps its previous rows and the
        // popup is neither shown nor resized.
        questions = (List<CuriousnessInfo>) arg.obj;
        if (questions == null || questions.size() == 0) {
            return;
        }

        if (adapter != null) {
            adapter.setData2(questions);
            adapter.notifyDataSetChanged();
        }

        // The owner is asked to show the popup only when it is hidden. isShowing is read again
        // below, so if the callback shows the popup at once, the resize still runs in this same
        // call.
        if (showCallback != null && !isShowing()) {
            showCallback.onShow();
        }

        if (isShowing()) {
            // shrink the popup when there are fewer than three questions
            if (questions.size() > 2) {
                update(popupWidth, popupHeight);
            } else if (questions.size() == 2) {
                update(popupWidth, DensityUtils.dip2px(context, 162f));
            } else {
                update(popupWidth, DensityUtils.dip2px(context, 86f));
            }

            // Jumps back to the first row so a new result set does not open partway down the list.
            recyclerView.scrollToPosition(0);
        }
    }


    public void requestQuestions(String question, String fid, int pageSize) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("question", question);
            jsonObject.put("page_size", pageSize);
            jsonObject.put("film_id", fid);
            // If building the JSON throws, requestId is not updated and the id of the previous
            // request stays active.
            requestId = BusiRequests.startBusiWithParams(2040, jsonObject);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

}
