/*
 * Shows the contents of one column: the column id from the launching intent is sent as a content
 * request, and the reply fills a header card plus one stacked card view per article, film card or
 * short video item. Requests go out through the engine plugin, and answers come back
 * asynchronously through EventNotify, which matches each event against the busi id saved when the
 * request was sent. While building cards, the activity records each item's like key in feedKeys
 * and its view in modelsByKey; it then asks for like states, and event 210 syncs the like
 * checkboxes from the local store. Like and unlike clicks disable the checkbox until the next
 * event arrives, adjust the counts held in dataList and rebind every card. Scrolling fades the
 * title bar from transparent to translucent black.
 */
package com.welnolio.unitevideo.UI.Activities.SpecilColumn;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.StatusBarHelper;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.ScrollView.ScrollViewReactTopBottom;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelArticle;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelFilmCard;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShortVideo;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_F.Model_F003;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecilColumnContentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,EventListener {

    /**
     * Spacer sized to the status bar height; its background fades together with titleLayout in
     * updateTitleBackground.
     */
    private View systemToolbar;
    private RelativeLayout titleLayout;
    private TextView titleLabel;
    private ScrollViewReactTopBottom scrollView;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout contentLayout;

    /**
     * Header card filled in showContent with the column's title, description and image.
     */
    private Model_F003 headerModel;


    /**
     * Switches the page between loading, empty, error and data states around contentLayout; its
     * retry action calls onRefresh.
     */
    private ListLoadingView pageStateHelper;
    /**
     * Read from the intent extra "id" with default 0 and sent as "pre_id" in the content request.
     */
    private int columnId;
    /**
     * After showContent it holds only the items that got a card, in the same order as
     * contentLayout's children; updateCount and refillModels use index i for both, so the two must
     * stay aligned.
     */
    private List<BaseData> dataList;

    private EventApi eventMgr;
    private EngineApi engineMgr;
    /**
     * Busi id of the latest content request, or -1 before the first one; success and failure
     * events with any other busi id are ignored, so replies to older requests cannot overwrite the
     * page.
     */
    private int feedBusiId = -1;
    /**
     * Each of these holds only the id of the most recent request of its kind; a new request
     * replaces the old id.
     */
    private int likeBusiId = -1;
    private int cancelLikeBusiId = -1;

    // 滑动超过此距离标题才显示
    private int titleShowOffset = 250;

    protected LocalStore resStateMgr;
    /**
     * Used only as selectors in updateCount, where countType is compared to them to pick the like
     * counter or the comment counter.
     */
    private final int likeCountType = 1348;
    private final int commentCountType = 1347;
    /**
     * Like checkbox from the most recent toggleLike call that sent a request; it is re-enabled at
     * the end of EventNotify and flipped back when the like or unlike request fails.
     */
    private CheckBox pendingCheckBox;
    private int collectBusiId = -1;
    private int cancelCollectBusiId = -1;

    /**
     * Type and id pairs added by the create*Model methods and sent as one batch by
     * queryLikeStates.
     */
    private List<ResLikeBean> feedKeys = new ArrayList<ResLikeBean>();
    /**
     * Card views keyed by resStateMgr.getString(type, id), so refreshLikeStates can find a card
     * from its data item.
     */
    private Map<String, BaseModel> modelsByKey = new HashMap<String, BaseModel>();

    /**
     * Plugins are fetched before registering listeners because registration goes through eventMgr;
     * the column id must be read here, before initListener triggers the first request.
     */
    @Override
    protected void initData() {

        eventMgr =(EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineMgr = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        resStateMgr = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");


        // Each id registered here is unregistered in releaseResources; EventNotify only reacts to
        // 2813, 2814, 200 to 203 and 210.
        eventMgr.registerEvent(2813, this);
        eventMgr.registerEvent(2814, this);
        eventMgr.registerEvent(200, this);
        eventMgr.registerEvent(201, this);
        eventMgr.registerEvent(202, this);
        eventMgr.registerEvent(203, this);

        eventMgr.registerEvent(260, this);
        eventMgr.registerEvent(261, this);
        eventMgr.registerEvent(262, this);
        eventMgr.registerEvent(263, this);

        eventMgr.registerEvent(210, this);


        // With no "id" extra the request is sent for column 0.
        columnId = getIntent().getIntExtra("id",0);
        PageTracker.track("column","" + columnId);
    }

    @Override
    protected void releaseResources() {

        // Unregisters exactly the eleven ids registered in initData.
        eventMgr.unregisterEvent(2813, this);
        eventMgr.unregisterEvent(2814, this);
        eventMgr.unregisterEvent(200, this);
        eventMgr.unregisterEvent(201, this);
        eventMgr.unregisterEvent(202, this);
        eventMgr.unregisterEvent(203, this);

        eventMgr.unregisterEvent(260, this);
        eventMgr.unregisterEvent(261, this);
        eventMgr.unregisterEvent(262, this);
        eventMgr.unregisterEvent(263, this);


        eventMgr.unregisterEvent(210, this);

    }

    @Override
    protected void initView() {
        // Ini layout
        setContentView(R.layout.acitivity_specil_column_content);

        //透明状态栏
        systemToolbar = findViewById(R.id.tv_system_toolbar);
        // Gives the spacer the status bar's height, so the title bar sits just below the status
        // bar.
        StatusBarHelper.applyStatusBarHeight(this, systemToolbar);
        // Alpha 0, so the header card shows through until the user scrolls.
        systemToolbar.setBackground(new ColorDrawable(0x00ffffff));

        titleLayout =(RelativeLayout) findView(R.id.layout_title);
        titleLayout.setBackground(new ColorDrawable(0x00ffffff));

        titleLabel =(TextView) findView(R.id.lbl_title);

        scrollView = (ScrollViewReactTopBottom) findView(R.id.scrollView);
        swipeRefresh =(SwipeRefreshLayout) findView(R.id.swipeRefresh);
        contentLayout = (LinearLayout) findView(R.id.layout);
        headerModel = (Model_F003) findView(R.id.view_f003);

        LinearLayout flContaint = (LinearLayout) findViewById(R.id.fl_parent);
        // The helper is built around fl_parent and contentLayout and starts in the loading state
        // until the first reply arrives.
        pageStateHelper = new ListLoadingView(this, flContaint, contentLayout);
        pageStateHelper.setShowType(ListLoadingView.STATE_LOADING);
    }

    /**
     * Listeners are attached before the final onRefresh call, so the first load can already be
     * retried from the loading view or by swiping.
     */
    @Override
    protected void initListener() {
        // Ini layout data
        findView(R.id.imv_title_back).setOnClickListener(this);
        scrollView.setScrollTopBottomListener(new ScrollViewReactTopBottom.ScrollTopBottomListener() {
            @Override
            public void onScrollBottom(boolean b) {

            }

            @Override
            public void onScrollChanged(int vy) {

                // Passes the value reported by the scroll view to drive the title bar's fade and
                // title visibility.
                SpecilColumnContentActivity.this.updateTitleBackground(vy);


            }

            @Override
            public void onScrollTop(boolean b) {

            }
        });

        pageStateHelper.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // The retry button on the error or empty state runs the same path as a swipe
                // refresh.
                SpecilColumnContentActivity.this.onRefresh();
            }
        });


        swipeRefresh.setOnRefreshListener(this);
        // Starts the first content load; the result comes back through EventNotify, which also
        // stops the swipe spinner.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh, the retry button and the first load all come through here.
        requestColumnContent();
    }


    /**
     * Sends every recorded key in one call; the handler for event 210 then syncs checkboxes
     * through refreshLikeStates.
     */
    private void queryLikeStates() {
        BusiRequests.queryTypeResources(feedKeys);
    }

    /**
     * Each call takes a fresh busi id and stores it before sending, so EventNotify will only
     * accept the reply to the newest request.
     */
    private void requestColumnContent() {

        try {
            feedBusiId = engineMgr.nextBusiId();

            // Fields go into datas[1] while datas[0] is serialized and sent, so the packet must be
            // built before "pre_id" is added.
            JSONObject[] datas = BusiProtocol.newBusiPacket(feedBusiId, 1722);
            datas[1].put("pre_id",  String.valueOf(columnId));


            engineMgr.startBusi(datas[0].toString());
        } catch (JSONException e) {
            // On a JSON error nothing is sent and the page keeps its current loading or data
            // state.
            UiLogger.debug("BaseActivity", e.toString());
        }

    }



    /**
     * The 201 failure branch checks likeBusiId, so only the newest like request can trigger the
     * error toast and the checkbox rollback.
     */
    private void requestLike(String resID, int resType) {

        UiLogger.verbose("BaseActivity", "点赞  id:" + resID);

        try {
            likeBusiId = engineMgr.nextBusiId();
            JSONObject[] datas = BusiProtocol.newBusiPacket(likeBusiId, 80);
            datas[1].put("type",resType);
            datas[1].put("res_id", resID);

            engineMgr.startBusi(datas[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors requestLike with a different request code; replies are matched against
     * cancelLikeBusiId in the 202 and 203 branches.
     */
    private void requestCancelLike(String resID, int resType) {

        UiLogger.verbose("BaseActivity", "取消赞  id:" + resID);

        try {
            cancelLikeBusiId = engineMgr.nextBusiId();
            JSONObject[] datas = BusiProtocol.newBusiPacket(cancelLikeBusiId, 81);
            datas[1].put("type",resType);
            datas[1].put("res_id", resID);

            engineMgr.startBusi(datas[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same kind of packet as the like requests but with a different request code, and
     * stores the busi id in collectBusiId.
     */
    private void requestCollect(String resId, int resType) {

        try {
            collectBusiId = engineMgr.nextBusiId();
            JSONObject[] datas = BusiProtocol.newBusiPacket(collectBusiId, 110);
            datas[1].put("res_id", resId);
            datas[1].put("type",resType);
            engineMgr.startBusi(datas[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of requestCollect, storing its busi id in cancelCollectBusiId.
     */
    private void requestCancelCollect(String resId, int resType) {
        try {
            cancelCollectBusiId = engineMgr.nextBusiId();
            JSONObject[] datas = BusiProtocol.newBusiPacket(cancelCollectBusiId, 111);
            datas[1].put("res_id", resId);
            datas[1].put("type",resType);
            engineMgr.startBusi(datas[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches run on the event id, and some also need a matching busi id; after any branch,
     * including for events that match none, the pending checkbox is re-enabled and the swipe
     * spinner stopped.
     */
    @Override
    public void EventNotify(int id, EventParams param) {

        if (id == 2813 && feedBusiId == param.busiId) {

            // Content only replaces the page when the reply belongs to the newest content request.
            showContent(param);

        } else if (id == 2814 && feedBusiId == param.busiId) {
            // arg1 carries the error code that UiHelper turns into the error state.
            UiHelper.showLoadError(pageStateHelper, param.arg1);

        } else if (id == 200) {

            // A like that succeeded, either from this screen or not.
            LikeItem likeItem = (LikeItem) param.obj;
            // For this screen's own like the user already checked the box, so change is false; for
            // any other like the box is checked as well. Example: a like from another screen on
            // the same resource raises the count by 1 and checks the box here.
            if (param.busiId == likeBusiId) {
                UiHelper.showToastRes(this, R.string.yf_common_has_like);
                updateCount(dataList, likeItem.resId, 1,likeCountType, false);
            } else {
                updateCount(dataList, likeItem.resId, 1,likeCountType, true);
            }

        } else if (id == 201 && param.busiId == likeBusiId) {
            // Only the newest like request is handled; the optimistic check is undone.
            UiLogger.error("BaseActivity", "点赞失败 resId = " + param.arg1);
            UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_like_failt, param.arg1);
            if (pendingCheckBox.isChecked()) {
                pendingCheckBox.setChecked(false);
            }
        } else if (id == 202) {
            // For unlike success, param.obj carries the resource id as a String rather than a
            // LikeItem.
            String resId = (String) param.obj;
            if (param.busiId == cancelLikeBusiId) {
                UiHelper.showToastRes(this, R.string.yf_common_has_no_like);
                updateCount(dataList, resId, -1, likeCountType,false);
            } else {
                updateCount(dataList, resId, -1, likeCountType,true);
            }


        } else if (id == 203 && param.busiId == cancelLikeBusiId) {
            // Undoes the optimistic uncheck after a failed unlike of the newest request.
            UiHelper.showErrorOrDescRes(this, R.string.yf_article_details_no_like, param.arg1);
            UiLogger.error("BaseActivity", "取消点赞失败 resId = " + param.obj.toString());
            if (!pendingCheckBox.isChecked()) {
                pendingCheckBox.setChecked(true);
            }


        }
        else if (id == 210) {

            // Syncs the like checkboxes with the local store.
            refreshLikeStates();

        }


        // Runs for every event, so the disabled checkbox is unlocked even by unrelated events.
        if (pendingCheckBox != null) {
            pendingCheckBox.setEnabled(true);
        }
        swipeRefresh.setRefreshing(false);


    }

    /**
     *   数据加载完成，显示内容
     *   @param param
     */
    private void showContent(EventParams param){


        // A null payload shows the empty state and leaves the header and old cards untouched.
        if (param.obj == null) {
            pageStateHelper.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            com.welnolio.unitevideo.Data.collection.CollectionDetail collectionDetail = (com.welnolio.unitevideo.Data.collection.CollectionDetail) param.obj;

            // Ini title info
            titleLabel.setText(collectionDetail.getTitle());


            // CardInfo is an inner class of Model_F003, so it is created through the headerModel
            // instance.
            Model_F003.CardInfo filmInfo = headerModel.new CardInfo();
            filmInfo.label1 = collectionDetail.getTitle();
            filmInfo.label2 = collectionDetail.getDescription();
            filmInfo.imagePath = collectionDetail.getImagePath();
            headerModel.fillData(filmInfo);


            // Replaced by the filtered list below once the cards are built.
            dataList = collectionDetail.getContent().getResInfos();


            // Ini Model
            if (dataList != null && dataList.size() > 0) {

                // Old cards are removed before rebuilding so that child indexes start again at 0
                // and match the new list.
                contentLayout.removeAllViews();

                // Item types without a card are dropped, so that dataList index i is always the
                // card at child index i.
                List<BaseData> shown = new ArrayList<BaseData>();
                for (BaseData data : dataList) {
                    if (data instanceof ArticleInfo) {
                        addModelView(createArticleModel(data));
                        shown.add(data);
                    } else if (data instanceof RecommendFilmList) {
                        addModelView(createFilmCardModel(data));
                        shown.add(data);
                    } else if (data instanceof PublishBundle) {
                        addModelView(createShortVideoModel(data));
                        shown.add(data);
                    }
                }
                dataList = shown;
                // Sent once, after every card has added its key to feedKeys.
                queryLikeStates();
            }
            // Decided from the number of cards rather than the list size, so a list made only of
            // unsupported items still shows the empty state.
            if (contentLayout.getChildCount() == 0) {
                pageStateHelper.setShowType(ListLoadingView.STATE_EMPTY);
            } else {
                pageStateHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
            }
        }


    }


   /**
    *   新建资源Model
    *   @param data
    */
    private ModelArticle createArticleModel(final BaseData data) {
        // Hides the gray strip, user row and related film row, and sends clicks on the like box,
        // avatar, comment count and content area to onModelClick, which dispatches on the clicked
        // view's id.
        ModelArticle model = new ModelArticle(this);
        model.fillData(data);
        model.getLayout_gray().setVisibility(View.GONE);
        model.getModelUserItem().setVisibility(View.GONE);
        model.getRelatedFilmItem().setVisibility(View.GONE);

        setModelClickListener(model.getModelCommentAndLike().getLikeCntCb(), data);
        setModelClickListener(model.getModelCommentAndLike().avatarView, data);
        setModelClickListener(model.getModelCommentAndLike().getmCommentCntTv(), data);
        setModelClickListener(model.contentContainer, data);


        ArticleInfo item = (ArticleInfo) data;
        // Articles use type 1 with res_id, both in the like query and in the modelsByKey key.
        feedKeys.add(new ResLikeBean(1, "" + item.res_id));
        modelsByKey.put(resStateMgr.getString(1, "" + item.res_id), model);

        return model;
    }


    /**
     * Like the article card, but without a related film row to hide and with the image area as the
     * click target that opens details; film cards use type 4 with resId.
     */
    private ModelFilmCard createFilmCardModel(final BaseData data) {

        ModelFilmCard model = new ModelFilmCard(this);
        model.fillData(data);
        model.getLayout_gray().setVisibility(View.GONE);
        model.getModelUserItem().setVisibility(View.GONE);
        setModelClickListener(model.getModelCommentAndLike().getLikeCntCb(), data);
        setModelClickListener(model.getModelCommentAndLike().avatarView, data);
        setModelClickListener(model.getModelCommentAndLike().getmCommentCntTv(), data);

        setModelClickListener(model.imageItem, data);

        RecommendFilmList item = (RecommendFilmList) data;
        feedKeys.add(new ResLikeBean(4, "" + item.resId));
        modelsByKey.put(resStateMgr.getString(4, "" + item.resId), model);

        return model;
    }


    /**
     * Builds a short video card with the same hidden rows and click wiring as an article card.
     */
    private ModelShortVideo createShortVideoModel(final BaseData data) {

        ModelShortVideo model = new ModelShortVideo(this);
        model.fillData(data);
        model.getLayout_gray().setVisibility(View.GONE);
        model.getModelUserItem().setVisibility(View.GONE);
        model.getRelatedFilmItem().setVisibility(View.GONE);
        setModelClickListener(model.getModelCommentAndLike().getLikeCntCb(), data);
        setModelClickListener(model.getModelCommentAndLike().avatarView, data);
        setModelClickListener(model.getModelCommentAndLike().getmCommentCntTv(), data);
        setModelClickListener(model.contentContainer, data);


        // Short videos use type 5 with id as the key, and refreshLikeStates looks them up the
        // same way.
        PublishBundle item = (PublishBundle) data;
        feedKeys.add(new ResLikeBean(5, "" + item.id));
        modelsByKey.put(resStateMgr.getString(5, "" + item.id), model);

        return model;
    }

    /**
     * data is captured in the listener, so each click knows which item its card shows.
     */
    private void setModelClickListener(View view, final BaseData data) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecilColumnContentActivity.this.onModelClick(v, data);
            }
        });

    }


    private void addModelView(View modelView){

        // Each model gets an 8 dp gap below it.
        LinearLayout.LayoutParams layoutParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // dip2px converts the 8 dp gap to pixels for the screen density.
        layoutParams.setMargins(0, 0, 0, DensityUtils.dip2px(this,8));
        contentLayout.addView(modelView,layoutParams);
    }


    /**
     * Alpha grows linearly over the first 100 units of scroll from 0 to 187 (0xBB). Example: vy =
     * 50 gives 0.5 * 187 = 93.5, cut to 93, so the color is 0x5D000000; any |vy| above 100 uses
     * 0xBB000000. The title text appears once |vy| reaches titleShowOffset (250).
     */
    private void updateTitleBackground(int vy) {


        if (vy != 0) {
            if (Math.abs(vy) / 100f <= 1) {

                int top_color = (int) ((Math.abs(vy) / 100f) * 187f);

                // The alpha is shifted into the top byte over black, so only the transparency
                // changes.
                titleLayout.setBackground(new ColorDrawable(0x00000000 | (top_color << 24)));
                int system_top_color = (int) ((Math.abs(vy) / 100f) * 187f);

                systemToolbar.setBackground(new ColorDrawable(0x00000000 | (system_top_color << 24)));
            } else {
                titleLayout.setBackground(new ColorDrawable(0xBB000000));
                systemToolbar.setBackground(new ColorDrawable(0xBB000000));
            }

            if (titleShowOffset <= Math.abs(vy) ) {
                titleLabel.setVisibility(View.VISIBLE);
            } else {
                titleLabel.setVisibility(View.GONE);
            }
        } else {
            // At vy 0 both bars go fully transparent, but the title label keeps whatever
            // visibility it had.
            titleLayout.setBackground(new ColorDrawable(0x00ffffff));
            systemToolbar.setBackground(new ColorDrawable(0x00ffffff));
        }
    }


    /**
     * For each shown item, the key stored in modelsByKey is rebuilt from the same type and id
     * field used when the card was created; the box is checked when the local store has that key.
     */
    private void refreshLikeStates(){

        // Before any content has loaded there are no cards to update.
        if(CollectionUtils.isEmpty(dataList))
            return;

        for (int i= 0; i < dataList.size();i++) {
            BaseData baseData = dataList.get(i);

            if (baseData instanceof ArticleInfo) {
                ArticleInfo info = (ArticleInfo) baseData;
                String resKey = resStateMgr.getString(1, "" + info.res_id);
                boolean isLiked = resStateMgr.hasKey(1, "" + info.res_id);
                ModelArticle mode = (ModelArticle) modelsByKey.get(resKey);
                mode.getModelCommentAndLike().getLikeCntCb().setChecked(isLiked);

            } else if (baseData instanceof RecommendFilmList) {
                RecommendFilmList info = (RecommendFilmList) baseData;
                String resKey = resStateMgr.getString(4, "" + info.resId);
                boolean isLiked = resStateMgr.hasKey(4, "" + info.resId);
                ModelFilmCard mode = (ModelFilmCard)modelsByKey.get(resKey);
                mode.getModelCommentAndLike().getLikeCntCb().setChecked(isLiked);

            } else if (baseData instanceof PublishBundle) {
                PublishBundle info = (PublishBundle) baseData;
                String resKey = resStateMgr.getString(5, "" + info.id);
                boolean isLiked = resStateMgr.hasKey(5, "" + info.id);
                ModelShortVideo mode = (ModelShortVideo)modelsByKey.get(resKey);
                mode.getModelCommentAndLike().getLikeCntCb().setChecked(isLiked);
            }

        }
    }

    /**
     * countType selects which counter to change, countChange is +1 or -1 in the calls shown, and
     * change says whether the checkbox must also be set.
     */
    private void updateCount(List<BaseData> dataList, String resId, int countChange,int countType,boolean change) {

        // no content loaded yet
        if (dataList == null) {
            return;
        }

        // Scans every item; a matching id updates that item's counter and, when change is true,
        // also sets its checkbox.
        for (int i=0;i<dataList.size();i++) {
            BaseData modelData = dataList.get(i);
            boolean isChanged = false;
            if (modelData instanceof ArticleInfo) {

                ArticleInfo item = (ArticleInfo) modelData;
                // Articles and short videos compare resId to the id field directly, while film
                // cards compare it to String.valueOf(item.id).
                if (resId.equals(item.id)) {
                    if(countType == likeCountType) {
                        // Counts are clamped at zero, e.g. likeCount 0 with countChange -1 ends at
                        // 0, not -1.
                        item.likeCount += countChange;
                        item.likeCount = item.likeCount < 0 ? 0 : item.likeCount;
                        isChanged = true;

                    }
                    else if(countType == commentCountType) {

                        item.commentCount += countChange;
                        item.commentCount = item.commentCount < 0 ? 0 : item.commentCount;

                    }

                    if(change) {
                        // Relies on dataList index i being the card at child index i, as built in
                        // showContent.
                        ModelArticle modelArticle = (ModelArticle) contentLayout.getChildAt(i);
                        // A positive change checks the box and a negative one clears it.
                        modelArticle.getModelCommentAndLike().getLikeCntCb().setChecked(countChange > 0 ? true : false);
                    }
                }

            } else if (modelData instanceof RecommendFilmList) {

                RecommendFilmList item = (RecommendFilmList) modelData;
                if (resId.equals(String.valueOf(item.id))) {
                    if(countType == likeCountType) {

                        item.likeCount += countChange;
                        item.likeCount = item.likeCount < 0 ? 0 : item.likeCount;
                        isChanged = true;
                    }
                    else if(countType == commentCountType) {

                        item.commentCount += countChange;
                        item.commentCount = item.commentCount < 0 ? 0 : item.commentCount;
                    }
                    if(change) {

                        ModelFilmCard modelFilmCard = (ModelFilmCard) contentLayout.getChildAt(i);
                        modelFilmCard.getModelCommentAndLike().getLikeCntCb().setChecked(countChange > 0 ? true : false);
                    }
                }

            } else if (modelData instanceof PublishBundle) {


                PublishBundle item = (PublishBundle) modelData;
                if (resId.equals(item.id)) {
                    if(countType == likeCountType) {

                        // For short videos the like count is kept in likeCount and the comment count
                        // in commentCount.
                        item.likeCount += countChange;
                        item.likeCount = item.likeCount < 0 ? 0 : item.likeCount;
                        isChanged = true;

                    }
                    else if(countType == commentCountType) {

                        item.commentCount += countChange;
                        item.commentCount = item.commentCount < 0 ? 0 : item.commentCount;

                    }

                    if(change) {
                        ModelShortVideo modelShortVideo = (ModelShortVideo) contentLayout.getChildAt(i);
                        modelShortVideo.getModelCommentAndLike().getLikeCntCb().setChecked(countChange > 0 ? true : false);
                    }
                }

            }

            // Only like changes trigger a rebind; comment changes update the data but not the
            // shown cards.
            if(isChanged) {
                refillModels();
            }

        }
    }

    /**
     * Rebinds every card from the item at the same index, which shows the new counts; this needs
     * contentLayout and dataList to have the same size and order.
     */
    private void refillModels() {

        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            BaseModel mode = (BaseModel) contentLayout.getChildAt(i);
            mode.fillData(dataList.get(i));
        }
    }





    @Override
    public void onClick(View view){

        // Only the back button is wired to this listener; card views use setModelClickListener
        // instead.
        switch (view.getId()){

            case R.id.imv_title_back:
                finish();
                break;
        }

    }

    /**
     * Dispatches on the id of the view inside the card that was clicked; each card type wires its
     * own like box, avatar, comment count and content or image area here.
     */
    private void onModelClick(View view, BaseData data) {

        switch (view.getId()) {


        case R.id.ymicl_user_avatar:
           String userId = null;
            if (data instanceof ArticleInfo) {

                // Articles and film cards carry the author in userInfo, short videos in author.
                userId = ((ArticleInfo) data).userInfo.userId;
            } else if (data instanceof RecommendFilmList) {

                userId = ((RecommendFilmList) data).userInfo.userId;
            } else if (data instanceof PublishBundle) {

                userId = ((PublishBundle) data).author.userId;
            }

            // Opens the user's page through the router only when an id was found.
            if (userId != null) {
                Intent mepage = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                mepage.putExtra("me_page_user_id", userId);
                Router.getInstance().startIntercepted(SpecilColumnContentActivity.this, mepage);
            }


            break;
        case R.id.ymsv_short_video_content_container:
        case R.id.ymicl_tv_comment_count:
        case R.id.ymfc_model_film_card_image_item:
        // Clicking the content area, the image or the comment count all open the item's details.
        case R.id.yma_article_content_container:

            openDetails(data);
            break;
        case R.id.ymicl_ck_like:


            if (data instanceof ArticleInfo){

                CheckBox likeCb = (CheckBox) view;
                // The type passed matches the type used for the item's like key: 1 for articles, 4
                // for film cards, 5 for short videos.
                toggleLike(likeCb, ((ArticleInfo) data).id, 1);
            }
            else if (data instanceof RecommendFilmList){

                CheckBox likeCb = (CheckBox) view;
                toggleLike(likeCb, ((RecommendFilmList) data).id + "", 4);
            }
            else if (data instanceof PublishBundle){


                CheckBox likeCb = (CheckBox) view;
                toggleLike(likeCb, ((PublishBundle) data).id, 5);
            }


            break;
        case R.id.ymirf_save:


            int resId = 0;
            if (!(data instanceof ArticleInfo) && data instanceof PublishBundle) {

                String ownerId = ((PublishBundle) data).author.userId;
            }
            toggleCollect(view, resId);
            break;

        }

    }

    /**
     * 打开资源详情
     * @param data
     */
    private void openDetails(BaseData data ) {



        // Articles and film cards are opened with named intent actions and their id as an extra;
        // short videos use a view intent on a custom-scheme URI that carries the video id.
        if (data instanceof ArticleInfo){

            ArticleInfo item = (ArticleInfo) data;
            Intent articleIntent = new Intent("com.welnolio.unitevideo.ui.article.details");
            articleIntent.putExtra("faid", item.id);
            com.welnolio.unitevideo.App.Router.Router.getInstance().startIntercepted(this, articleIntent);
        }
        else if (data instanceof RecommendFilmList){
            com.welnolio.unitevideo.Data.filmcard.RecommendFilmList item = (com.welnolio.unitevideo.Data.filmcard.RecommendFilmList) data;

            Intent filmcard = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
            filmcard.putExtra("flid", item.id);
            Router.getInstance().startIntercepted(this, filmcard);
        }
        else if (data instanceof PublishBundle){

            PublishBundle item = (PublishBundle) data;

            String schemeUrl = "naifei://wemedia_video/detail?wid=" + item.id;


            Intent videoIntent = new Intent();
            videoIntent.setAction(Intent.ACTION_VIEW);
            videoIntent.setData(Uri.parse(schemeUrl));
            Router.getInstance().startIntercepted(this, videoIntent);
        }


    }

    /**
     * When this runs the CheckBox has already toggled itself as part of the click. If the user is
     * not logged in the toggle is undone; otherwise the new state decides between like and unlike.
     */
    public void toggleLike(CheckBox ck, String id, int Type) {

        boolean isLogged = LoginChecker.checkLogin(this);
        if (!isLogged) {
            if (ck.isChecked()) {
                ck.setChecked(false);
            } else {
                ck.setChecked(true);
            }

        } else {
            boolean like = ck.isChecked();
            if (like) {
                requestLike(id, Type);
            } else {
                requestCancelLike(id, Type);
            }

            // Stays disabled until the next event reaches EventNotify, which blocks a second
            // request while this one is in flight.
            ck.setEnabled(false);
            pendingCheckBox = ck;
        }


    }



    /**
     * Follows the same pattern as toggleLike: the state is restored if not logged in, and
     * otherwise the new checked state picks collect or uncollect with type 3.
     */
    private void toggleCollect(final View v, final int resId) {
        final CheckBox mCkCollect = (CheckBox) v;
        boolean is_login = LoginChecker.checkLogin(this);
        if (!is_login) {
            if (mCkCollect.isChecked()) {
                mCkCollect.setChecked(false);
            } else {
                mCkCollect.setChecked(true);
            }

        } else {

            mCkCollect.setEnabled(false);
            if (mCkCollect.isChecked()) {
                requestCollect(resId + "", 3);

            } else {
                requestCancelCollect(resId + "", 3);
            }

        }

    }






}
