/*
 * The Q&A section of a film page. initView builds a vertical list backed by
 * CuriousnessListAdapterInFilmDetail, an empty-state item with an ask button, and their click
 * listeners. initEvent gets the engine and event plugins and registers this view for eight event
 * ids. loadCuriousness sends request type 1351 under a new busiId kept in requestBusiId.
 * EventNotify takes 2401 and 2402 results only when their busiId matches, then replaces the list
 * and toggles the empty state. Events 2407 and 2403 reload using filmId, and four other ids only
 * redraw. release must be called to unregister all eight ids.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.CuriousnessListAdapterInFilmDetail;
import com.welnolio.unitevideo.UI.Utils.LoginUtils;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.Model_U012;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelSubTitle_W005;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问与答
 *
 */
public class ModelQA extends BaseModel implements EventListener {

    private LinearLayout rootLayout;
    private ModelSubTitle_W005 subTitle;
    /**
     * Set by setFilmInfo, and passed to the edit page when the ask button is tapped.
     */
    public FilmInfo film;

    private Model_U012 noCuriousnessItem;

    private RelativeLayout curiousnessContainer;
    private ImageView askButton;
    private RecyclerView recyclerView;

    private List<CuriousnessInfo> curiousnessList;
    private CuriousnessListAdapterInFilmDetail adapter;

    private EngineApi engine;
    private EventApi eventManager;
    private View.OnClickListener askClickListener;
    private BaseRecyclerViewAdapter.OnItemClickListener itemListener;
    private ShowAllListener callBack;

    /**
     * Holds arg2 from the last accepted 2401 or 2402 response.
     */
    private int totalCount = 0;
    /**
     * -1 until the first load. Responses whose busiId differs are ignored, so only the latest
     * request's result is shown.
     */
    private int requestBusiId = -1;
    /**
     * Reloads started by events 2407 and 2403 send this value, so setFilmId should be called
     * before they can fire.
     */
    private String filmId = "";

    public ModelQA(Context context) {
        super(context);
    }

    public ModelQA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelQA(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置回调函数
     *
     * @param modelQACallBack
     */
    public void setModelQACallBack(ShowAllListener modelQACallBack) {
        callBack = modelQACallBack;
    }

    @Override
    protected View initView(Context context) {

        // Inflating into this returns this view, which is then returned as the model's view.
        View view =  inflate(mContext, R.layout.yf_model_qa, this);

        rootLayout = (LinearLayout) findViewById(R.id.ymq_root);
        subTitle = (ModelSubTitle_W005) findViewById(R.id.ymq_curiousness_area_sub_title);
        noCuriousnessItem = (Model_U012) findViewById(R.id.ymq_no_curiousness_item);
        curiousnessContainer = (RelativeLayout) findViewById(R.id.ymq_curiousness_rcv_container);
        recyclerView = (RecyclerView) findViewById(R.id.ymq_rcv_curiousness);

        subTitle.setTitle("你问我答");
        subTitle.moreTv.setVisibility(GONE);

        adapter = new CuriousnessListAdapterInFilmDetail(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        /* 列表项点击侦听 */
        createItemListener();
        // createItemListener must run first, or the adapter would get a null listener.
        adapter.setOnItemClickListener(itemListener);

        /* 问啊按钮 */
        createAskListener();
        // The ask button is looked up inside the empty-state item, so it only exists while there
        // are no questions.
        askButton = (ImageView) noCuriousnessItem.findViewById(R.id.u012_btn);
        askButton.setOnClickListener(askClickListener);

        return view;
    }


    @Override
    protected void initEvent() {
        // loadCuriousness and unInit use engine and eventManager, so initEvent must run before
        // either of them.
        engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // Starts empty; it is replaced by the list that arrives in each accepted response.
        curiousnessList = new ArrayList<>();
        // Each id registered here is unregistered in unInit.
        eventManager.registerEvent(2401, this);
        eventManager.registerEvent(2402, this);
        eventManager.registerEvent(2407, this);
        eventManager.registerEvent(2403, this);

        eventManager.registerEvent(1901, this);
        eventManager.registerEvent(1907, this);
        eventManager.registerEvent(3101, this);
        eventManager.registerEvent(3103, this);
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 2401) {
            // Drops stale results. For example, if loadCuriousness ran twice with busiIds 5 and 6,
            // a late response carrying 5 is ignored.
            if (eventParams.busiId == requestBusiId) {
                totalCount = eventParams.arg2;
                // obj must be a non-null List of CuriousnessInfo, because updateEmptyView calls
                // size() on it.
                curiousnessList = (List<CuriousnessInfo>) eventParams.obj;
                adapter.setData2(curiousnessList);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        } else if (eventId == 2402) {

            // Same handling as 2401, with totalCount set after the redraw rather than before.
            if (eventParams.busiId == requestBusiId) {
                curiousnessList = (List<CuriousnessInfo>) eventParams.obj;
                adapter.setData2(curiousnessList);
                adapter.notifyDataSetChanged();
                totalCount  = eventParams.arg2;
                updateEmptyView();
            }
        } else if (eventId == 2407) {
            /* 重新拉取关于影片的质疑信息 */
            loadCuriousness(filmId);
        } else if (eventId ==  2403 ) {
            /* 评论完之后需要重新拉取列表 */
            loadCuriousness(filmId);
        }
        // Runs after the if-chain above; its ids do not overlap with that chain, so each event
        // takes only one path. These ids only redraw the rows with the current data.
        switch (eventId) {
            case 3101 :
            case 3103      :
            case 1907:
            case 1901 :
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 创建 提出质疑 监听器
     */
    private void createAskListener() {
        askClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.u012_btn:
                        // If checkLogin returns false, the edit page is not opened.
                        if (!LoginUtils.checkLogin(getContext())) {
                            return;
                        }
                        /* 启动编辑页 */
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.EditQuestionActivity");
                        // film is added only if setFilmInfo has given a non-null value; filmId is
                        // always added.
                        if (film != null) {
                            intent.putExtra("film_detail", film);
                        }
                        // String concatenation means a null filmId is sent as the text "null".
                        intent.putExtra("film_id", "" + filmId);
                        Router.getInstance().startIntercepted(getContext(), intent);
                        break;
                }
            }
        };
    }

    /**
     * 问答列表点击  创建侦听器
     */
    private void createItemListener() {
        itemListener = new BaseRecyclerViewAdapter.OnItemClickListener<CuriousnessInfo>() {
            @Override
            public void onItemClick(View v, CuriousnessInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {

                // Dispatches on the id of the clicked child view, so a single listener serves
                // several click areas in each row.
                switch (v.getId()) {
                    case R.id.ymqaai_question_item:
                        // The do-while(false) gives each case a scope where break ends the case
                        // early.
                        do {
                            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
                            intent.putExtra("curiousness_id", data.id);
                            intent.putExtra("like_count", data.likeCount);
                            Router.getInstance().startIntercepted(getContext(), intent);
                        } while (false);
                        break;
                    case R.id.ymqaai_answer_item:
                        do {
                            // The answer must be a ShortCommentDetail; otherwise a toast is shown
                            // and nothing is opened.
                            if (null == data.answer || !(data.answer instanceof ShortCommentDetail)) {
                                UiHelper.showToast(getContext(), "无回答数据");
                                break;
                            }
                            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity");
                            intent.putExtra("discuss_id", data.answer.id);
                            Router.getInstance().startIntercepted(getContext(), intent);
                        } while (false);
                        break;
                    case R.id.ylic_root:
                        do {
                            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
                            intent.putExtra("curiousness_id", data.id);
                            // Unlike the question-item case, this case also passes the filmId
                            // string under "film_detail".
                            intent.putExtra("film_detail", filmId);
                            intent.putExtra("like_count", data.likeCount);
                            Router.getInstance().startIntercepted(getContext(), intent);
                        } while (false);
                        break;
                    case R.id.ymqaa_show_all_tv :
                        if (callBack != null) {
                            callBack.onShowAll();
                        }
                        break;
                }
            }
        };
    }

    /**
     * 根据列表数据一些 空界面
     */
    private void updateEmptyView() {
        // curiousnessList must not be null here. An empty list shows the ask item and hides the
        // list container.
        if (curiousnessList.size() > 0) {
            noCuriousnessItem.setVisibility(GONE);
            curiousnessContainer.setVisibility(VISIBLE);
        } else {
            noCuriousnessItem.setVisibility(VISIBLE);
            curiousnessContainer.setVisibility(GONE);
        }
    }

    /**
     * 加载问题列表
     *
     * @param filmId 影片id
     */
    public void loadCuriousness(String filmId) {
        try {
            // A new busiId here makes any earlier, still-pending response fail the match in
            // EventNotify.
            requestBusiId = engine.nextBusiId();
            JSONObject[] packet = BusiProtocol.newBusiPacket(requestBusiId, 1351);

            packet[1].put("film_id", filmId);
            // Requests the first page of hot questions with a page size of 2.
            packet[1].put("page_size", 2);
            packet[1].put("page", 1);
            packet[1].put("hot", 1);

            engine.startBusi(packet[0].toString());
        } catch (JSONException e) {
            // The JSON error is only printed, but requestBusiId has already changed, so earlier
            // pending responses will still be ignored.
            e.printStackTrace();
        }
    }

    /**
     * 设置了 filmid 之后   就可以拉取数据了
     * @param filmId
     */
    public void setFilmId(String filmId) {
        // Only stores the id; loadCuriousness must be called to fetch data.
        this.filmId = filmId;
    }

    /**
     * 回调接口
     */
    public interface ShowAllListener{
        void onShowAll();
    }

    /**
     * Public entry point to unInit, which the owner should call to stop event callbacks.
     */
    public void release() {
        unInit();
    }

    @Override
    protected void unInit() {
        // The base cleanup runs first, then all eight event ids are unregistered.
        super.unInit();
        eventManager.unregisterEvent(2401, this);
        eventManager.unregisterEvent(2402, this);
        eventManager.unregisterEvent(2407, this);
        eventManager.unregisterEvent(2403, this);
        eventManager.unregisterEvent(1901, this);
        eventManager.unregisterEvent(1907, this);
        eventManager.unregisterEvent(3101, this);
        eventManager.unregisterEvent(3103, this);
    }

    /**
     * 设置影片信息  影片图标需要
     * @param filmInfo
     */
    public void setFilmInfo(FilmInfo filmInfo) {
        this.film = filmInfo;
        if (film != null) {
            // A null filmInfo leaves the image unchanged; a non-null one must have simpleImage
            // set.
            noCuriousnessItem.loadImage(film.simpleImage.img_1_1);
        }
    }
}
