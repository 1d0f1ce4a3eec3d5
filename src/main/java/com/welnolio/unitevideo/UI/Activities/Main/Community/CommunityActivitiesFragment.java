/*
 * Shows a paged, pull-to-refresh feed of mixed resources (articles, films, film cards, user
 * videos, short comments and curiousness items) and turns taps on its rows into screen launches or
 * like and save requests. Every request is a JSON packet built by BusiProtocol and sent through
 * the engine plugin, and the busi id it was given is kept in a field. Replies come back later
 * through EventNotify, which checks the event id and often that busi id before it changes the
 * list, the footer or the state view, or redraws the adapter. A list reply either replaces or
 * extends communityDataList, depending on replaceOnLoad. It then moves pageCursor to the last
 * item's priority, sets the footer from arg1 and asks for the like and save states of the new
 * items. The plugins fetched in initData must be present before any request is built or any event
 * arrives.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmBundle;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.curiousness.CuriousnessInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.shortcomment.UserWork;
import com.welnolio.unitevideo.Data.topic.TopicInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.CommentReplyListAdapter;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.Fragment.TabFragment;
import com.welnolio.unitevideo.UI.Views.SwipeRefreshLayout.VerticalSwipeRefreshLayout;
import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter.ListViewHolder;
import com.dravilix.base.widget.list.BaseListViewAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The refresh, load-more, top-reached, tab and event callbacks all land on this one object, so the
 * swipe layout, the list, the state view and the event plugin share the fields below without any
 * other coordination.
 */
public class CommunityActivitiesFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, EventListener, TabPage, ListLoadingView.RefreshListener, TabFragment, LoadMoreListView.OnLoadMoreListener, LoadMoreListView.OnTopCanLoadListener {

    /**
     * Serves both as the log tag and as the value returned by getPageName.
     */
    public static final String TAG = "CommunityActivitiesFragment";

    /**
     * Inflated in createContentView but attached to the list only on the first updateFooter call,
     * which uses footerAdded to do it once.
     */
    private View footerView = null;

    /**
     * The four footer states. updateFooter makes exactly one of the four footer child views
     * visible for each of them.
     */
    private int STATE_LOADING = 0;
    private int STATE_NO_MORE = 1;
    private int STATE_SHOW_MORE = 2;
    private int STATE_ERROR = 3;
    /**
     * onLoadMore only sends a request while this is STATE_LOADING. After NO_MORE, SHOW_MORE or
     * ERROR, scrolling to the end sends nothing until a later reply sets LOADING again.
     */
    private int footerState = STATE_LOADING;

    /**
     * Compared with the busi id of events 123 and 124 in EventNotify.
     */
    private int discoverBusiId = -1;
    /**
     * Overwritten by every requestDiscoverList call. An 850 or 851 reply to an earlier list
     * request therefore no longer matches and is ignored.
     */
    private int listBusiId = -1;
    /**
     * Sent as "priority" in list requests. An empty string asks for the first page, and after each
     * reply it holds the priority of the last item in the list.
     */
    private String pageCursor = "";
    private boolean footerAdded = false;
    /**
     * Starts true, so the first reply replaces the list. initViews sends refresh state 0, which
     * leaves this flag unchanged. For example, the first request (state 0) keeps it true, and its
     * reply clears the still-empty list before appending.
     */
    private boolean replaceOnLoad = true;

    /**
     * Replaced wholesale by event 1109. It is read only by the 124 handler, to decide whether to
     * show a full-page error.
     */
    private List<TopicInfo> topicList = new ArrayList<>();
    /**
     * Failure events 261 and 263 are acted on only when they carry the busi id of the latest
     * collect or cancel request. Success events 260 and 262 are handled whatever their busi id.
     */
    private int collectBusiId = -1;
    private int cancelCollectBusiId = -1;
    /**
     * Both the 268 success and the 269 failure of a save-status query must carry this id to be
     * handled.
     */
    private int saveStatusBusiId = -1;

    /**
     * queryStatuses can send up to four like-status requests back to back, and each one overwrites
     * this field. As a result, only a 207 failure for the last one sent is matched. The 206
     * success is handled with no busi id check.
     */
    private int likeStatusBusiId = -1;

    /**
     * Event 200 is handled whatever its busi id, but its toast shows only when the id matches.
     * Event 201 is handled only on a match.
     */
    private int likeBusiId = -1;
    private int cancelLikeBusiId = -1;

    private int reservedBusiId = -1;


    // 首页资讯列表数据
    private List<ResourceItem> communityDataList;

    /**
     * Tags passed to updateCount to choose which counter to overwrite. They are only compared with
     * each other, so their values only need to differ.
     */
    private final int commentCountType = 1347;
    private final int likeCountType = 1348;

    /**
     * Set from arg1 of each list reply. A value of 1 means the server has no further page.
     */
    private int pageFlag = 0;
    private int listMode = 1;

    /**
     * All three are set in initData from plugins looked up by string key. The casts assume those
     * keys were registered with these types.
     */
    private LoginService loginManager;
    private EngineApi engineManager;
    private EventApi eventManager;


    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListView listView;
    private CommentReplyListAdapter adapter;

    private LinearLayout topBackground;
    private ListLoadingView stateView;

    private LinearLayout showMoreArea;
    private View retryButton;
    private View loadMoreNoneView;
    private View footerLoadingView;


    @Override
    protected void initData() {
        // Looked up before any event registration or request. EventNotify and every send method
        // dereference these fields without null checks.
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");

        // Each event registered here has a matching unregister in releaseData. A new event handled
        // in EventNotify needs both lines: without the register it is never delivered, and without
        // the unregister the fragment stays registered after release.
        eventManager.registerEvent(123, this);
        eventManager.registerEvent(124, this);
        eventManager.registerEvent(850, this);
        eventManager.registerEvent(851, this);
        eventManager.registerEvent(1109, this);
        eventManager.registerEvent(1108, this);

        eventManager.registerEvent(260, this);
        eventManager.registerEvent(261, this);
        eventManager.registerEvent(262, this);
        eventManager.registerEvent(263, this);
        eventManager.registerEvent(268, this);
        eventManager.registerEvent(269, this);

        eventManager.registerEvent(206, this);
        eventManager.registerEvent(207, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(201, this);
        eventManager.registerEvent(202, this);
        eventManager.registerEvent(203, this);

        eventManager.registerEvent(1200, this);
        eventManager.registerEvent(1312, this);
        eventManager.registerEvent(127, this);
        eventManager.registerEvent(1909, this);
        eventManager.registerEvent(2407, this);
        eventManager.registerEvent(864, this);
        eventManager.registerEvent(1314, this);
        eventManager.registerEvent(138, this);

        eventManager.registerEvent(230, this);
        eventManager.registerEvent(246, this);
        eventManager.registerEvent(220, this);
        eventManager.registerEvent(204, this);
        eventManager.registerEvent(129, this);

        eventManager.registerEvent(12, this);
        eventManager.registerEvent(20, this);

        // Created here rather than at the field, so it exists only after initData. appendData,
        // updateCount and the status queries all read it without null checks.
        communityDataList = new ArrayList<>();
    }

    @Override
    protected void releaseData() {
        // Mirrors the registration list in initData one for one. An event left out here stays
        // registered with the event plugin after this fragment releases its data.
        eventManager.unregisterEvent(123, this);
        eventManager.unregisterEvent(124, this);
        eventManager.unregisterEvent(850, this);
        eventManager.unregisterEvent(851, this);
        eventManager.unregisterEvent(1109, this);
        eventManager.unregisterEvent(1108, this);

        eventManager.unregisterEvent(260, this);
        eventManager.unregisterEvent(261, this);
        eventManager.unregisterEvent(262, this);
        eventManager.unregisterEvent(263, this);
        eventManager.unregisterEvent(268, this);
        eventManager.unregisterEvent(269, this);

        eventManager.unregisterEvent(206, this);
        eventManager.unregisterEvent(207, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(201, this);
        eventManager.unregisterEvent(202, this);
        eventManager.unregisterEvent(203, this);

        eventManager.unregisterEvent(1200, this);
        eventManager.unregisterEvent(1312, this);
        eventManager.unregisterEvent(127, this);
        eventManager.unregisterEvent(1909, this);
        eventManager.unregisterEvent(2407, this);
        eventManager.unregisterEvent(864, this);
        eventManager.unregisterEvent(1314, this);
        eventManager.unregisterEvent(138, this);

        eventManager.unregisterEvent(230, this);
        eventManager.unregisterEvent(246, this);
        eventManager.unregisterEvent(220, this);
        eventManager.unregisterEvent(204, this);
        eventManager.unregisterEvent(129, this);

        eventManager.unregisterEvent(12, this);
        eventManager.unregisterEvent(20, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated with no parent; the caller attaches the returned view.
        View convertView = inflater.inflate(R.layout.fragment_main_materials, null);

        topBackground = (LinearLayout) convertView.findViewById(R.id.ll_top_background);
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) convertView.findViewById(R.id.fmm_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);

        adapter = new CommentReplyListAdapter(getActivity());
        listView = (LoadMoreListView) convertView.findViewById(R.id.list_materials);


        FrameLayout flLoadingContain = (FrameLayout) convertView.findViewById(R.id.fl_list_contain);
        // Wraps the list inside the frame and starts in the loading state. It stays there until
        // the first list reply or error switches it to empty, data or error.
        stateView = new ListLoadingView(getContext(), flLoadingContain, listView);
        stateView.setShowType(ListLoadingView.STATE_LOADING);

        // Inflated with no parent and not added yet. The list has no footer until the first reply
        // or error calls updateFooter.
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.yf_view_footer_loading, null);

        retryButton = footerView.findViewById(R.id.tv_list_footer_retry_btn);
        showMoreArea = (LinearLayout) footerView.findViewById(R.id.ll_list_footer_show_more_area);
        loadMoreNoneView = footerView.findViewById(R.id.tv_list_footer_load_more_none);
        footerLoadingView = footerView.findViewById(R.id.ll_list_footer_loding);

        return convertView;
    }

    private void openCommentPage(int id) {

        Intent i = new Intent("com.welnolio.unitevideo.ui.commonactivity");

        i.putExtra("comment_type", 3);
        // The numeric id is turned into a string by concatenation, so the extra is always a
        // String.
        i.putExtra("res_id", "" + id);
        Router.getInstance().startIntercepted(getContext(), i);
    }

    @Override
    protected void initViews() {
        // The listeners are wired before the first request is sent, so a reply arriving quickly
        // already finds the adapter and the refresh listener in place.
        retryButton.setOnClickListener(retryClickListener);

        listView.setOnTopCanLoadListener(this);
        listView.setAdapter(adapter);
        listView.setOnLoadMoreListener(this);

        adapter.setOnItemClickListener(itemClickListener);

        stateView.setRefreshListener(this);

        // Starts from the top with refresh state 0. Because replaceOnLoad starts true, the reply
        // replaces the list.
        requestDiscoverList("", 0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * Called back by stateView through setRefreshListener(this). It resends with the current
     * cursor and state 0, so replaceOnLoad keeps its last value. After a failed pull refresh the
     * reply replaces the list; after a failed load-more it appends.
     */
    public void onReload() {
        stateView.setShowType(ListLoadingView.STATE_LOADING);
        requestDiscoverList(pageCursor, 0);
    }

    @Override
    public void onRefresh() {
        // 下拉刷新，从头开始
        pageCursor = "";

        // State 1 sets replaceOnLoad, so the first page replaces everything shown.
        requestDiscoverList(pageCursor, 1);
    }

    @Override
    public void onLoadMore() {
        // State 2 clears replaceOnLoad, so the next page is appended after the current cursor.
        if (footerState == STATE_LOADING) {
            requestDiscoverList(pageCursor, 2);
        }
    }

    @Override
    public void onTopCanLoad(boolean bIsCanLoad) {
        // The list reports whether it is scrolled to the top. Swipe refresh is enabled only then,
        // so a downward drag in the middle of the list scrolls instead of refreshing.
        swipeRefreshLayout.setEnabled(bIsCanLoad);
    }

    /**
     * Appends to the shared list and hands that same list object to the adapter. The footer state
     * here comes from pageFlag as it stood before this reply; onDiscoverLoaded sets it again
     * afterwards.
     */
    private void appendData(List<ResourceItem> articleList) {
        communityDataList.addAll(articleList);
        adapter.setData(communityDataList);
        adapter.notifyDataSetChanged();
        if (pageFlag == 1) {
            footerState = STATE_NO_MORE;
        } else {
            footerState = STATE_LOADING;
        }

        // Tells the list the load has finished, then shows the footer for the state just chosen.
        listView.loadComplete();
        updateFooter(footerState);
    }

    /**
     * Writes one debug line per item of types 1, 3, 4 and 5. Items of any other type are passed
     * over.
     */
    private void logItems() {

        for (int i = 0; i < communityDataList.size(); i++) {
            ResourceItem shiJieInfo = communityDataList.get(i);

            int type = shiJieInfo.getType();
            switch (type) {
                case 1:
                    ArticleInfo articleInfo = (ArticleInfo) shiJieInfo.getBaseData();
                    Log.d(TAG, "article  id:" + articleInfo.id + ", title:" + articleInfo.title + ",likeCount:" + articleInfo.likeCount);
                    break;
                case 3:
                    FilmInfo filmInfo = ((FilmBundle) shiJieInfo.getBaseData()).filmInfo;
                    Log.d(TAG, "film  id:" + filmInfo.fid + ", title:" + filmInfo.name);
                    break;
                case 4:
                    RecommendFilmList filmCardInfo = (RecommendFilmList) shiJieInfo.getBaseData();
                    Log.d(TAG, "filmCard  id:" + filmCardInfo.id + ", title:" + filmCardInfo.title + ",likeCount:");
                    break;
                case 5:
                    PublishBundle userVideoInfo = (PublishBundle) shiJieInfo.getBaseData();
                    Log.d(TAG, "media  id:" + userVideoInfo.id + ", title:" + userVideoInfo.title + ",likeCount:" + userVideoInfo.likeCount);
                    break;
            }
        }
    }

    /**
     * Chooses between the empty view and the data view from the list size alone. A list holding
     * only items of types that the adapter may not draw still counts as data.
     */
    public void updateLoadingState() {
        if (communityDataList.isEmpty()) {
            stateView.setShowType(ListLoadingView.STATE_EMPTY);
        } else {
            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
        }

    }

    /**
     * Stores the state first and then shows one footer child per state. An unknown state leaves
     * the visibilities as they were but still attaches the footer.
     */
    private void updateFooter(int state) {
        // the state shown is the one onLoadMore reads
        footerState = state;
        if (state == STATE_ERROR) {
            footerLoadingView.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            loadMoreNoneView.setVisibility(View.GONE);
            showMoreArea.setVisibility(View.GONE);
        } else if (state == STATE_NO_MORE) {
            footerLoadingView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            loadMoreNoneView.setVisibility(View.VISIBLE);
            showMoreArea.setVisibility(View.GONE);
        } else if (state == STATE_LOADING) {
            footerLoadingView.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
            loadMoreNoneView.setVisibility(View.GONE);
            showMoreArea.setVisibility(View.GONE);
        } else if (state == STATE_SHOW_MORE) {
            footerLoadingView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            loadMoreNoneView.setVisibility(View.GONE);
            showMoreArea.setVisibility(View.VISIBLE);
        }

        // addFooterView is called at most once, because footerAdded stays true for the life of
        // this fragment instance.
        if (!footerAdded) {
            listView.addFooterView(footerView);
            footerAdded = true;
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // A 123 that matches discoverBusiId ends the chain here with no change.
        if (eventId == 123 && (discoverBusiId == eventParams.busiId)) {

        } else if (eventId == 124 && (discoverBusiId == eventParams.busiId)) {

            // Shows the error code, stops the spinner and sets the footer to SHOW_MORE, which
            // stops onLoadMore. The full-page error appears only when both the feed and the topic
            // list are empty.
            UiHelper.showErrorCode(getContext(), eventParams.arg1);
            swipeRefreshLayout.setRefreshing(false);

            footerState = STATE_SHOW_MORE;

            // When either list holds data, the state view is left as it is and only the footer
            // changes.
            if (communityDataList.isEmpty() && topicList.isEmpty()) {
                UiHelper.showLoadError(stateView, eventParams.arg1);
            }

            updateFooter(footerState);

        } else if (eventId == 850 && (listBusiId == eventParams.busiId)) {
            // Handles the reply to the latest list request. The empty-or-data decision runs after
            // the list has been replaced or extended, so it sees the final size.
            onDiscoverLoaded(eventParams);
            updateLoadingState();

        } else if (eventId == 851 && (listBusiId == eventParams.busiId)) {
            // A failed list request sets the footer to ERROR, which shows the retry button and
            // stops scroll-triggered loads until the retry or a refresh succeeds.
            UiHelper.showErrorCode(getContext(), eventParams.arg1);
            swipeRefreshLayout.setRefreshing(false);

            footerState = STATE_ERROR;

            // With data already shown, the rows stay visible and only the footer reports the
            // error. A full-page error replaces the list only when it is empty.
            if (communityDataList.isEmpty()) {
                UiHelper.showLoadError(stateView, eventParams.arg1);
            } else {
                stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            }

            updateFooter(footerState);

        } else if (eventId == 1109) {
            // The whole topic list is replaced by the event object, with no busi id check.
            topicList = (List<TopicInfo>) eventParams.obj;

            Log.i(TAG, "获取推荐话题列表成功  item count:" + topicList.size());

        } else if (eventId == 1108) {
            Log.e(TAG, "获取推荐话题列表失败");
        } else if (eventId == 260) {

            // Handled for any event 260 that reaches this fragment, not only replies to
            // sendCollect. The toast shows and the rows redraw.
            UiHelper.showToastRes(getContext(), R.string.yf_discover_already_saved);
            String checkedResourceId = (String) eventParams.obj;

            UiLogger.verbose(TAG, "收藏成功 checkedResourceId = " + checkedResourceId);

            adapter.notifyDataSetChanged();
        } else if (eventId == 261 && (eventParams.busiId == collectBusiId)) {
            // Shown only for the latest collect request. The redraw lets the adapter repaint the
            // checkbox that onSaveClick disabled.
            UiHelper.showToastRes(getContext(), R.string.yf_film_details_collect_failt);

            adapter.notifyDataSetChanged();
        } else if (eventId == 262) {
            // Like 260, this is handled whatever its busi id.
            UiHelper.showToastRes(getContext(), R.string.yf_discover_cancel_save);
            String resourceId = (String) eventParams.obj;

            adapter.notifyDataSetChanged();
        } else if (eventId == 263 && (eventParams.busiId == cancelCollectBusiId)) {
            UiHelper.showToast(getContext(), "取消收藏失败");

            adapter.notifyDataSetChanged();
        } else if (eventId == 268 && (eventParams.busiId == saveStatusBusiId)) {
            // On a matching save-status reply the rows redraw; the adapter reads the state itself.
            Map<String, Boolean> map = (Map<String, Boolean>) eventParams.obj;
            adapter.notifyDataSetChanged();
        } else if (eventId == 269 && (eventParams.busiId == saveStatusBusiId)) {
            UiLogger.error(TAG, "获取列表资源收藏状态失败");
        } else if (eventId == 206) {

            // Redraws only when the reply carries a list.
            List<LikeItem> likeInfoList = (List<LikeItem>) eventParams.obj;
            if (likeInfoList != null) {
                adapter.notifyDataSetChanged();
            }

        } else if (eventId == 207 && (eventParams.busiId == likeStatusBusiId)) {
            UiLogger.error(TAG, "获取列表资源喜欢状态失败");
        } else if (eventId == 200) {

            // Likes made elsewhere redraw the rows without the toast. The toast is kept for this
            // fragment's own request.
            if (eventParams.busiId == likeBusiId) {
                UiHelper.showToastRes(getContext(), R.string.yf_common_has_like);
            }
            LikeItem likeInfo = (LikeItem) eventParams.obj;

            Log.v(TAG, "点赞成功 resId = " + likeInfo.resId);

            adapter.notifyDataSetChanged();
        } else if (eventId == 201 && (eventParams.busiId == likeBusiId)) {
            // Logs and shows the error for this fragment's own like request, then redraws so the
            // row can show its state again.
            Log.e(TAG, "点赞失败 resId = " + eventParams.arg1);

            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_like_failt, eventParams.arg1);
            adapter.notifyDataSetChanged();
        } else if (eventId == 202) {
            // Handled whatever its busi id: the cancel toast and a redraw follow any event 202.
            UiHelper.showToastRes(getContext(), R.string.yf_common_has_no_like);
            String resId = (String) eventParams.obj;

            adapter.notifyDataSetChanged();
        } else if (eventId == 203 && (eventParams.busiId == cancelLikeBusiId)) {
            // Matched to the latest cancel-like request. The object is read through toString, so
            // this branch expects a non-null obj.
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_no_like, eventParams.arg1);
            Log.e(TAG, "取消点赞失败 resId = " + eventParams.obj.toString());
            adapter.notifyDataSetChanged();
        } else if (eventId == 1200 || eventId == 1312 || eventId == 127) {
            // Each of these three events reloads from the top with state 1, so the reply replaces
            // the list straight away.
            requestDiscoverList("", 1);
        } else if (eventId == 1909 || eventId == 2407 || eventId == 864 || eventId == 1314 || eventId == 138) {
            // These five events reload after a short delay instead; see reloadDelayed.
            reloadDelayed();
        } else if (eventId == 230) {

            // Only redraws the rows.
            CommentInfo commentInfo = (CommentInfo) eventParams.obj;

            adapter.notifyDataSetChanged();
        } else if (eventId == 246) {
            // The resource id is read from the event's bundle, and then the rows redraw.
            Bundle bundle = eventParams.getData();
            String resId = bundle.getString("res_id");
            adapter.notifyDataSetChanged();
        } else if (eventId == 220) {
            String resId = (String) eventParams.obj;
            int type = eventParams.arg1;
            // obj is the resource id and arg1 the new comment count. updateCount writes that count
            // into each matching item, clamped at zero, before the redraw.
            updateCount(resId, type, commentCountType);
            adapter.notifyDataSetChanged();

        } else if (eventId == 204) {
            String resId = (String) eventParams.obj;
            int type = eventParams.arg1;
            // Same as 220 but for the like count. For example, an arg1 of -1 for a listed article
            // leaves its likeCount at 0.
            updateCount(resId, type, likeCountType);
            adapter.notifyDataSetChanged();

        } else if (eventId == 129) {

            // The log tag here is the literal "23". The membership check runs once for the log
            // line and again for the test below.
            String id = (String) eventParams.obj;
            UiLogger.debug("23", "articleId = " + id + ",  isResourcesInList(articleId) = " + isResourceInList(id));

            // Only a resource currently in the list triggers a full reload from the top with state
            // 1. Ids not shown are ignored.
            if (isResourceInList(id)) {
                pageCursor = "";

                requestDiscoverList(pageCursor, 1);
            }


        } else if (eventId == 12) {
            // Asks again for the like and save states of every item in the list, not just the last
            // page.
            queryStatuses(communityDataList);
        } else if (eventId == 20 && eventParams.arg1 == 1) {
            // Other arg1 values of event 20 do nothing.
            adapter.notifyDataSetChanged();
        }
    }

    private void reloadDelayed() {
        // The 300 ms wait runs on a new background thread, and the list request is then posted to
        // the UI thread. Its refresh state 1 sets replaceOnLoad, so the reply replaces the list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            requestDiscoverList("", 1);
                        }
                    });
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, the stack trace is printed and no list request
                    // is posted.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Walks the whole list without stopping at a match, so every item with that id gets the value,
     * including one repeated across pages. Only types 1, 5, 4 and 11 have counters here; types 4
     * and 11 pass their id through String.valueOf before the string comparison.
     */
    private void updateCount(String resId, int newData, int countType) {

        for (int i = 0; i < communityDataList.size(); i++) {
            ResourceItem shiJieInfo = communityDataList.get(i);

            int type = shiJieInfo.getType();
            switch (type) {
                case 1:
                    ArticleInfo articleInfo = (ArticleInfo) shiJieInfo.getBaseData();
                    if (resId.equals(articleInfo.id)) {
                        if (countType == likeCountType) {
                            articleInfo.likeCount = newData;
                            // Negative counts are clamped to zero, so a value of -3 is stored as
                            // 0.
                            articleInfo.likeCount = articleInfo.likeCount < 0 ? 0 : articleInfo.likeCount;
                        } else if (countType == commentCountType) {
                            articleInfo.commentCount = newData;
                            articleInfo.commentCount = articleInfo.commentCount < 0 ? 0 : articleInfo.commentCount;
                        }
                    }
                    break;
                case 5:
                    PublishBundle userVideoInfo = (PublishBundle) shiJieInfo.getBaseData();
                    if (resId.equals(userVideoInfo.id)) {
                        if (countType == likeCountType) {
                            userVideoInfo.likeCount = newData;
                            userVideoInfo.likeCount = userVideoInfo.likeCount < 0 ? 0 : userVideoInfo.likeCount;
                        } else if (countType == commentCountType) {
                            userVideoInfo.commentCount = newData;
                            userVideoInfo.commentCount = userVideoInfo.commentCount < 0 ? 0 : userVideoInfo.commentCount;
                        }
                    }
                    break;
                case 4:
                    RecommendFilmList filmCardInfo = (RecommendFilmList) shiJieInfo.getBaseData();
                    if (resId.equals(String.valueOf(filmCardInfo.id))) {
                        if (countType == likeCountType) {
                            filmCardInfo.likeCount = newData;
                            filmCardInfo.likeCount = filmCardInfo.likeCount < 0 ? 0 : filmCardInfo.likeCount;
                        } else if (countType == commentCountType) {
                            filmCardInfo.commentCount = newData;
                            filmCardInfo.commentCount = filmCardInfo.commentCount < 0 ? 0 : filmCardInfo.commentCount;
                        }
                    }
                    break;
                case 11:
                    ShortCommentDetail shortCommentDetail = (ShortCommentDetail) shiJieInfo.getBaseData();
                    if (resId.equals(String.valueOf(shortCommentDetail.id))) {
                        if (countType == likeCountType) {
                            shortCommentDetail.likeCount = newData;
                            shortCommentDetail.likeCount = shortCommentDetail.likeCount < 0 ? 0 : shortCommentDetail.likeCount;
                        } else if (countType == commentCountType) {
                            shortCommentDetail.commentCount = newData;
                            shortCommentDetail.commentCount = shortCommentDetail.commentCount < 0 ? 0 : shortCommentDetail.commentCount;
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Returns at the first item whose id equals resId. It checks the same four types as
     * updateCount, so a type 3 film never matches and event 129 for a film id does not reload.
     */
    private boolean isResourceInList(String resId) {
        for (int i = 0; i < communityDataList.size(); i++) {
            ResourceItem shiJieInfo = communityDataList.get(i);

            int type = shiJieInfo.getType();
            switch (type) {
                case 1:
                    ArticleInfo articleInfo = (ArticleInfo) shiJieInfo.getBaseData();
                    if (resId.equals(articleInfo.id)) {
                        return true;
                    }
                    break;
                case 5:
                    PublishBundle userVideoInfo = (PublishBundle) shiJieInfo.getBaseData();
                    if (resId.equals(userVideoInfo.id)) {
                        return true;
                    }
                    break;
                case 4:
                    RecommendFilmList filmCardInfo = (RecommendFilmList) shiJieInfo.getBaseData();
                    if (resId.equals(String.valueOf(filmCardInfo.id))) {
                        return true;
                    }
                    break;
                case 11:
                    ShortCommentDetail shortCommentDetail = (ShortCommentDetail) shiJieInfo.getBaseData();
                    if (resId.equals(String.valueOf(shortCommentDetail.id))) {
                        return true;
                    }
                    break;
            }

        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies each item's status into the map under its resId. A resId that appears twice keeps the
     * status of the later item, because Map.put overwrites.
     */
    private void fillLikeState(Map<String, Boolean> mMapState, List<LikeItem> likeInfoList) {
        for (int i = 0; i < likeInfoList.size(); i++) {
            LikeItem likeInfo = likeInfoList.get(i);
            mMapState.put(likeInfo.resId, likeInfo.status);
        }
    }

    private void onDiscoverLoaded(EventParams eventParams) {
        // Unchecked cast: the reply object is assumed to be a list of ResourceItem.
        List<ResourceItem> newDiscoverDataList = (List<ResourceItem>) eventParams.obj;

        // A pull refresh or a tap on the current tab sets replaceOnLoad, so the reply replaces the
        // whole list. Load-more and retry clear it, so their page is appended. The reload from
        // event 129 sets it too, as do the requests sent from events 1200, 1312 and 127 and the
        // delayed reload.
        if (replaceOnLoad) {
            communityDataList.clear();
        }

        appendData(newDiscoverDataList);

        // 更新状态
        swipeRefreshLayout.setRefreshing(false);

        // An empty list resets the cursor, so the next load-more asks for the first page.
        // Otherwise the cursor is the priority of the last item: with three items it is
        // getPriority() of index 2.
        if (communityDataList.isEmpty()) {
            pageCursor = "";
        } else {
            ResourceItem communityBaseData = communityDataList.get(communityDataList.size() - 1);
            pageCursor = communityBaseData.getPriority();
        }

        // appendData ran while pageFlag still held the previous page's flag. The footer state is set
        // again here from the flag this reply carries in arg1: 1 means no further page.
        pageFlag = eventParams.arg1;
        if (pageFlag == 1) {
            updateFooter(STATE_NO_MORE);
        } else {
            updateFooter(STATE_LOADING);
        }


        // Only the items of this reply are queried. Rows from earlier pages keep the states their
        // own queries returned.
        queryStatuses(newDiscoverDataList);

    }

    /**
     * Sorts the ids of the given items by type. Articles, user videos, film cards and short
     * comments each get their own like-status request, tagged with the type number. Film ids
     * gathered from type 3 items, from the first user work of type 11 items when it is a FilmInfo,
     * and from the first related film of type 15 items all go into one save-status request.
     */
    public void queryStatuses(List<ResourceItem> newDiscoverDataList) {
        List<String> saveIdList = new ArrayList<>();
        List<String> articleIdList = new ArrayList<>();
        List<String> meMediaIdList = new ArrayList<>();
        List<String> filmCardIdList = new ArrayList<>();
        List<String> curiousnessIdList = new ArrayList<>();
        List<String> shortCommentIdList = new ArrayList<>();

        for (int i = 0; i < newDiscoverDataList.size(); i++) {
            ResourceItem shiJieInfo = newDiscoverDataList.get(i);

            int type = shiJieInfo.getType();
            switch (type) {
                case 1:
                    ArticleInfo articleInfo = (ArticleInfo) shiJieInfo.getBaseData();
                    articleIdList.add(articleInfo.id);
                    break;
                case 3:
                    FilmInfo filmInfo = ((FilmBundle) shiJieInfo.getBaseData()).filmInfo;
                    saveIdList.add("" + filmInfo.fid);
                    break;
                case 11:
                    ShortCommentDetail shortCommentDetail = (ShortCommentDetail) shiJieInfo.getBaseData();

                    shortCommentIdList.add(shortCommentDetail.id);

                    // The save id is taken only when there is at least one user work and the first
                    // one's resource is a FilmInfo. Later works are not looked at.
                    List<UserWork> userWorks = shortCommentDetail.userWorks;
                    if (userWorks != null) {
                        if (userWorks.size() > 0) {
                            if (userWorks.get(0).resource != null) {
                                if (userWorks.get(0).resource instanceof FilmInfo) {
                                    FilmInfo filmInfo1 = (FilmInfo) userWorks.get(0).resource;
                                    saveIdList.add("" + filmInfo1.fid);
                                }
                            }
                        }
                    }

                    break;
                case 4:
                    RecommendFilmList filmCardInfo = (RecommendFilmList) shiJieInfo.getBaseData();
                    filmCardIdList.add("" + filmCardInfo.id);
                    break;
                case 5:
                    PublishBundle userVideoInfo = (PublishBundle) shiJieInfo.getBaseData();
                    meMediaIdList.add(userVideoInfo.id);
                    break;
                case 15:
                    CuriousnessInfo curiousnessInfo = (CuriousnessInfo) shiJieInfo.getBaseData();
                    curiousnessIdList.add(curiousnessInfo.id);
                    // Only the first related film counts toward the save query.
                    if (curiousnessInfo.relatedFilms != null) {
                        if (curiousnessInfo.relatedFilms.size() > 0) {
                            FilmInfo filmInfo1 = (FilmInfo) curiousnessInfo.relatedFilms.get(0);
                            saveIdList.add("" + filmInfo1.fid);
                        }
                    }
                    break;
            }
        }


        // Each like-status request is skipped when its list is empty, so a page of articles only
        // sends one request.
        if (!articleIdList.isEmpty()) {
            queryLikeStatus(articleIdList, 1);
        }
        if (!meMediaIdList.isEmpty()) {
            queryLikeStatus(meMediaIdList, 5);
        }
        if (!filmCardIdList.isEmpty()) {
            queryLikeStatus(filmCardIdList, 4);
        }

        if (!shortCommentIdList.isEmpty()) {
            queryLikeStatus(shortCommentIdList, 11);
        }

        // Sent even when no film ids were found, with an empty res_ids array.
        querySaveStatus(saveIdList);

    }

    private void queryLikeStatus(List<String> idList, int type) {
        // No login info means no like-status request. Rows then keep whatever state the adapter
        // already has.
        LoginInfo loginInfo = loginManager.getLoginInfo();
        if (loginInfo != null) {
            sendLikeStatusRequest(loginInfo.userId, DataTranslateUtil.toJsonArray(idList), type);
        }
    }

    /**
     * The fields are put into element 1 of the packet pair while element 0 is the one serialized
     * and sent. The type is fixed at 3 for every save-status request.
     */
    private void querySaveStatus(List<String> ids) {

        try {
            // A fresh busi id is stored before sending, so the 268 and 269 replies can be matched
            // against it.
            saveStatusBusiId = engineManager.nextBusiId();

            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(saveStatusBusiId, 114);

            jsonBusi[1].put("type", 3);

            JSONArray arrIds = new JSONArray();
            for (String id : ids) {
                arrIds.put(id);
            }

            jsonBusi[1].put("res_ids", arrIds);

            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other senders, this one checks the packet pair for null and sends nothing when it
     * is missing.
     */
    private void sendLikeStatusRequest(String userId, JSONArray cmts, int type) {
        try {
            likeStatusBusiId = engineManager.nextBusiId();

            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeStatusBusiId, 83);
            if (jsonBusi != null) {
                jsonBusi[1].put("type", type);
                jsonBusi[1].put("user_id", userId);
                jsonBusi[1].put("res_ids", cmts);
                engineManager.startBusi(jsonBusi[0].toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void sendLike(String id, int type) {
        Log.v(TAG, "点赞  id:" + id);
        try {
            // Storing the id lets EventNotify show the success toast and the failure message only
            // for this request.
            likeBusiId = engineManager.nextBusiId();

            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(likeBusiId, 80);

            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", id);
            engineManager.startBusi(jsonBusi[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendCancelLike(String id, int type) {
        Log.v(TAG, "取消赞  id:" + id);
        try {
            // Events 203 are matched against this field, so only the latest cancel-like request
            // reports its failure.
            cancelLikeBusiId = engineManager.nextBusiId();

            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(cancelLikeBusiId, 81);

            jsonBusi[1].put("type", type);
            jsonBusi[1].put("res_id", id);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after the CheckBox has already toggled itself. When the user is not logged in, the
     * toggle is undone. When logged in, the new checked state decides the call: checked sends a
     * like, unchecked sends a cancel. The box is then disabled so it cannot be tapped again while
     * the request is pending.
     */
    public void onLikeClick(CheckBox checkBox, String id, int type) {
        boolean isLogin = LoginChecker.checkLogin(getContext());

        if (!isLogin) {
            checkBox.setChecked(!checkBox.isChecked());
        } else {
            boolean isChecked = checkBox.isChecked();

            if (isChecked) {
                sendLike(id, type);
            } else {
                sendCancelLike(id, type);
            }
            checkBox.setEnabled(false);
        }
    }

    /**
     * Same pattern as onLikeClick for saving. The int resource id is turned into a string for the
     * packet.
     */
    private void onSaveClick(View v, int resId, int type) {
        CheckBox mCkCollect = (CheckBox) v;
        boolean isLogin = LoginChecker.checkLogin(getContext());

        if (!isLogin) {
            // Restores the state from before the tap when the login check fails.
            if (mCkCollect.isChecked()) {
                mCkCollect.setChecked(false);
            } else {
                mCkCollect.setChecked(true);
            }
        } else {
            mCkCollect.setEnabled(false);

            if (mCkCollect.isChecked()) {
                sendCollect("" + resId, type);
            } else {
                sendCancelCollect("" + resId, type);
            }

        }
    }

    private void sendCollect(String rid, int type) {
        try {
            collectBusiId = engineManager.nextBusiId();

            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(collectBusiId, 110);

            jsonBusi[1].put("res_id", rid);
            jsonBusi[1].put("type", type);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendCancelCollect(String rid, int type) {
        try {
            cancelCollectBusiId = engineManager.nextBusiId();

            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(cancelCollectBusiId, 111);
            jsonBusi[1].put("res_id", rid);
            jsonBusi[1].put("type", type);
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * refreshState 1 makes the reply replace the list, 2 makes it append, and 0 leaves
     * replaceOnLoad as it was. The cursor and the state are sent as "priority" and
     * "refresh_state".
     */
    private void requestDiscoverList(String mLastId, int refreshState) {
        if (refreshState == 1) {
            replaceOnLoad = true;
        } else if (refreshState == 2) {
            replaceOnLoad = false;
        }

        try {

            // Overwriting listBusiId here means only the reply to this newest request is acted on.
            listBusiId = engineManager.nextBusiId();

            JSONObject[] jsStart = BusiProtocol.newBusiPacket(listBusiId, 32);

            jsStart[1].put("priority", mLastId);
            jsStart[1].put("refresh_state", refreshState);

            engineManager.startBusi(jsStart[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onTabShown() {

    }

    /**
     * A tab tap while scrolled down only scrolls to the top. A second tap at the top, with no
     * refresh running, shows the spinner and refreshes. The isRefreshing check stops a tap during
     * a refresh from sending a second request.
     */
    @Override
    public void onTabRefresh() {
        if (null != listView && listView.getFirstVisiblePosition() != 0) {
            listView.smoothScrollToPositionFromTop(0, 0);

        } else if (null != listView && listView.getFirstVisiblePosition() == 0 && swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            listView.smoothScrollToPositionFromTop(0, 0);
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }


    /**
     * Retries the next page from the current cursor with state 2, so the result is appended rather
     * than replacing the list.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_list_footer_retry_btn:
                    requestDiscoverList(pageCursor, 2);
                    break;
            }
        }
    };

    /**
     * The first switch handles the jump text for every row, whatever its data. The second
     * dispatches on the row's type and then on the tapped view id, mostly launching screens
     * through Router or forwarding to onLikeClick and onSaveClick.
     */
    private OnItemClickListener<ResourceItem> itemClickListener = new OnItemClickListener<ResourceItem>() {

        @Override
        public void onItemClick(View view, ResourceItem data, ListViewHolder viewHolder) {
            switch (view.getId()) {
                case R.id.yit_jump_to_tv:

                    String strText = ((TextView) view).getText().toString();

                    // The topic list opens only when the tapped text equals this literal label.
                    if ("全部话题".equals(strText)) {

                        Intent i = new Intent("com.welnolio.unitevideo.UI.Activities.Topic.TopicListActivity");
                        Router.getInstance().startIntercepted(getContext(), i);
                    }

                    break;
            }

            if (data != null) {
                switch (data.getType()) {

                    case 15: {
                        CuriousnessInfo curiousnessInfo = (CuriousnessInfo) data.getBaseData();

                        // When there are no related films, the default FilmInfo stays in place,
                        // and the save and film taps below use its fid.
                        FilmInfo filmInfo = new FilmInfo();

                        if (curiousnessInfo.relatedFilms.size() > 0) {
                            filmInfo = (FilmInfo) curiousnessInfo.relatedFilms.get(0);
                        }

                        if (data != null) {
                            switch (view.getId()) {
                                case R.id.ymaq_w013:
                                case R.id.x006_answer_cnt:
                                case R.id.x006_ask_cnt:
                                case R.id.ymicl_tv_comment_count: {
                                    Intent i = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
                                    i.putExtra("curiousness_id", curiousnessInfo.id);
                                    i.putExtra("like_count", curiousnessInfo.likeCount);

                                    Router.getInstance().startIntercepted(getContext(), i);

                                }
                                break;
                                case R.id.ymirf_save: {
                                    // Saving is always sent with type 3 and the id of the first
                                    // related film.
                                    onSaveClick(view, filmInfo.fid, 3);
                                }
                                break;

                                case R.id.ymicl_ck_like: {
                                    onLikeClick((CheckBox) view, curiousnessInfo.id, 11);
                                }
                                break;

                                case R.id.ymui_user_avatar:
                                case R.id.ymui_user_name: {
                                    Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                    intent.putExtra("me_page_user_id", curiousnessInfo.userInfo.userId);
                                    Router.getInstance().startIntercepted(getContext(), intent);
                                }

                                break;

                                case R.id.ymaq_relate_film: {
                                    Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                                    intent.putExtra("filmid", filmInfo.fid);
                                    Router.getInstance().startIntercepted(getContext(), intent);
                                }
                                break;
                            }
                        }
                    }
                    break;
                    case 11: {

                        ShortCommentDetail shortCommentDetal = (ShortCommentDetail) data.getBaseData();

                        // Short comments of type 15 have their own view ids and return after their
                        // switch, so the plain short-comment switch below never sees them.
                        if (shortCommentDetal.type == 15) {

                            switch (view.getId()) {
                                case R.id.ymaoq_w011:
                                case R.id.tv_ask_cnt: {
                                    Intent i;

                                    if (shortCommentDetal.extra instanceof CuriousnessInfo) {
                                        CuriousnessInfo curousnessInfo = (CuriousnessInfo) shortCommentDetal.extra;

                                        i = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousnessDetailActivity");
                                        i.putExtra("curiousness_id", curousnessInfo.id);

                                        Router.getInstance().startIntercepted(getContext(), i);
                                    }

                                    break;
                                }
                                case R.id.tv_answer_cnt: {
                                    Intent i = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity");
                                    i.putExtra("discuss_id", shortCommentDetal.id);
                                    Router.getInstance().startIntercepted(getContext(), i);

                                    break;
                                }

                                case R.id.ymicl_tv_comment_count:
                                case R.id.ymaoq_answer: {
                                    Intent i = new Intent("com.welnolio.unitevideo.UI.Activities.Curiousness.CuriousAnswerDetailActivity");
                                    i.putExtra("discuss_id", shortCommentDetal.id);

                                    Router.getInstance().startIntercepted(getContext(), i);
                                }
                                break;

                                case R.id.ymaoq_related_film_tv_container: {//跳电影详情

                                    if (shortCommentDetal.extra instanceof CuriousnessInfo) {
                                        CuriousnessInfo curousnessInfo = (CuriousnessInfo) shortCommentDetal.extra;

                                        if (curousnessInfo.relatedFilms.size() > 0) {
                                            BaseData baseData = curousnessInfo.relatedFilms.get(0);
                                            if (baseData instanceof FilmInfo) {

                                                FilmInfo filmInfo = (FilmInfo) baseData;

                                                Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                                                intent.putExtra("filmid", filmInfo.fid);
                                                Router.getInstance().startIntercepted(getContext(), intent);
                                                // Returning here skips the error toast. The toast
                                                // shows when extra is not a CuriousnessInfo, when it
                                                // has no related films, or when the first one is not
                                                // a FilmInfo.
                                                return;
                                            }
                                        }
                                    }

                                    UiHelper.showToast(getContext(), "数据错误");
                                }
                                break;

                                case R.id.ymicl_ck_like: {
                                    onLikeClick((CheckBox) view, shortCommentDetal.id, 11);
                                    break;
                                }

                                case R.id.ymui_user_avatar:
                                case R.id.ymui_user_name: {
                                    Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                    intent.putExtra("me_page_user_id", shortCommentDetal.userInfo.userId);
                                    Router.getInstance().startIntercepted(getContext(), intent);
                                }

                                break;
                            }
                            return;
                        }
                        switch (view.getId()) {
                            case R.id.ymirf_save:

                                // Saving needs the first user work to be a film. Any other
                                // resource shows an error toast instead.
                                if (shortCommentDetal.userWorks.get(0).resource instanceof FilmInfo) {
                                    FilmInfo filmInfo = (FilmInfo) shortCommentDetal.userWorks.get(0).resource;
                                    onSaveClick(view, filmInfo.fid, 3);
                                } else {
                                    UiHelper.showToast(view.getContext(), "数据出错");
                                }

                                break;
                            case R.id.ymicl_tv_comment_count:
                            case R.id.ymsc_content_container: {
                                Intent i = new Intent("com.welnolio.unitevideo.UI.Activities.ShortComment.ShortCommentDetailActivity");
                                i.putExtra("scid", shortCommentDetal.id);
                                Router.getInstance().startIntercepted(getContext(), i);
                            }

                            break;

                            case R.id.ymui_user_avatar: {
                                Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                intent.putExtra("me_page_user_id", shortCommentDetal.userInfo.userId);
                                Router.getInstance().startIntercepted(getContext(), intent);
                            }

                            break;

                            case R.id.ymsc_relate_film: {
                                Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                                // The film id stays 0 when the first user work is not a FilmInfo,
                                // and the details screen is opened with that 0.
                                int filmId = 0;
                                if (shortCommentDetal.userWorks.get(0).resource instanceof FilmInfo) {
                                    filmId = ((FilmInfo) shortCommentDetal.userWorks.get(0).resource).fid;
                                }
                                intent.putExtra("filmid", filmId);
                                Router.getInstance().startIntercepted(getContext(), intent);
                            }
                            break;
                            case R.id.ymicl_ck_like:
                                CheckBox checkBox = (CheckBox) view;
                                onLikeClick(checkBox, shortCommentDetal.id, 11);
                                break;
                        }
                    }
                    break;

                    case 5: {

                        PublishBundle userVideoInfo = (PublishBundle) data.getBaseData();

                        if (userVideoInfo != null) {

                            switch (view.getId()) {
                                case R.id.ymicl_ck_like:
                                    CheckBox checkBox = (CheckBox) view;
                                    onLikeClick(checkBox, userVideoInfo.id, 5);
                                    break;

                                case R.id.ymicl_tv_comment_count://评论

                                case R.id.ymsv_short_video_content_container: {
                                    // The deep link uses the row's own resource id from getResId,
                                    // not userVideoInfo.id. Tapping the comment count falls
                                    // through to this same case.
                                    String uriStr = "naifei://wemedia_video/detail?wid=" + data.getResId();

                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(uriStr));

                                    Router.getInstance().startIntercepted(getContext(), intent);
                                    return;
                                }

                                case R.id.ymui_user_avatar:
                                case R.id.ymui_user_name: {
                                    Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                    intent.putExtra("me_page_user_id", userVideoInfo.author.userId);
                                    Router.getInstance().startIntercepted(getContext(), intent);
                                }
                                break;
                            }

                            return;

                        }

                    }
                    break;

                    case 4: {
                        RecommendFilmList filmCardInfo = (RecommendFilmList) data.getBaseData();
                        if (data != null) {
                            switch (view.getId()) {
                                case R.id.ymfc_model_film_card_image_item:
                                case R.id.ymicl_tv_comment_count: {
                                    Intent i = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                                    // The film card screen receives the id as it is stored on the
                                    // card, without converting it to a string.
                                    i.putExtra("flid", filmCardInfo.id);

                                    Router.getInstance().startIntercepted(getContext(), i);

                                }
                                break;
                                case R.id.ymicl_ck_like: {
                                    CheckBox checkBox = (CheckBox) view;
                                    // The card id is turned into a string here because onLikeClick
                                    // takes a String id.
                                    onLikeClick(checkBox, "" + filmCardInfo.id, 4);
                                }
                                break;

                                case R.id.ymui_user_avatar:
                                case R.id.ymui_user_name: {
                                    Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                    intent.putExtra("me_page_user_id", filmCardInfo.userInfo.userId);
                                    Router.getInstance().startIntercepted(getContext(), intent);
                                }
                                break;
                            }
                        }
                    }
                    break;

                    case 1: {
                        ArticleInfo articleInfo = (ArticleInfo) data.getBaseData();

                        if (articleInfo != null) {
                            switch (view.getId()) {
                                case R.id.yma_article_content_container: {
                                    // The content area and the comment count open the same article
                                    // details screen with the same extra.
                                    Intent i = new Intent("com.welnolio.unitevideo.ui.article.details");
                                    i.putExtra("faid", articleInfo.id);

                                    Router.getInstance().startIntercepted(getContext(), i);

                                }
                                break;
                                case R.id.ymicl_tv_comment_count: {
                                    Intent i = new Intent("com.welnolio.unitevideo.ui.article.details");
                                    i.putExtra("faid", articleInfo.id);

                                    Router.getInstance().startIntercepted(getContext(), i);

                                }
                                break;
                                case R.id.ymicl_ck_like: {
                                    CheckBox checkBox = (CheckBox) view;

                                    onLikeClick(checkBox, articleInfo.id, 1);

                                }
                                break;

                                case R.id.ymui_user_avatar:
                                case R.id.ymui_user_name: {
                                    Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                    intent.putExtra("me_page_user_id", articleInfo.userInfo.userId);
                                    Router.getInstance().startIntercepted(getContext(), intent);
                                }
                                break;
                            }
                        }
                    }
                    break;
                    case 3: {
                        FilmBundle fcInfo = (FilmBundle) data.getBaseData();

                        switch (view.getId()) {
                            case R.id.flim_info_container: {
                                Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
                                intent.putExtra("filmid", fcInfo.filmInfo.fid);
                                Router.getInstance().startIntercepted(getContext(), intent);
                            }
                            break;

                            case R.id.ylimmf_save:
                                onSaveClick(view, fcInfo.filmInfo.fid, 3);
                                break;

                            case R.id.ylifc_user_avatar: {
                                // The avatar view's tag holds the index of the guest within
                                // fcInfo.guests, so the tag must be set to that index as an
                                // Integer.
                                int position = (Integer) view.getTag();
                                CommentInfo commentInfo = fcInfo.guests.get(position);

                                Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                intent.putExtra("me_page_user_id", commentInfo.user.userId);
                                Router.getInstance().startIntercepted(getContext(), intent);
                            }
                            break;
                            case R.id.ylimmf_view_all_comment:
                                // Both the view-all link and the comment container open the
                                // comment page for the film id.
                                openCommentPage(fcInfo.filmInfo.fid);
                                break;

                            case R.id.ylimmf_comment_container:
                                openCommentPage(fcInfo.filmInfo.fid);
                                break;

                        }

                    }
                    break;

                }
            }
        }
    };

}
