/*
 * Shows a paged, pull-to-refresh list of short videos that autoplay as they scroll into view, and
 * handles likes, sharing and opening details from the list rows. Each request (list page, like,
 * unlike, like status, counts, heartbeat) takes a fresh busi id from the engine, stores it in a
 * field and sends a JSON packet. The reply arrives later through EventNotify, which matches the
 * reply to the request by that id. A list reply goes to handleVideoList, which merges the page,
 * refreshes the adapter, sends a heartbeat and then asks for like status and counts. The heartbeat
 * reply starts the centered video at the saved position. Events are registered in initData and
 * must be unregistered in releaseData with the same ids.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.AppConfig;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Login.LoginInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.ResLikeBean;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareDialog;
import com.welnolio.unitevideo.UI.Activities.Main.Community.TabPage;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.Player.ListMonitor.ListMonitor;
import com.welnolio.unitevideo.UI.Views.Player.ListMonitor.ListMonitorUtils;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.welnolio.unitevideo.UI.Views.Player.widget.OutlookMeMediaWrapper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dravilix.base.utils.ClipboardUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.network.NetworkChangeMonitor;
import com.dravilix.base.utils.network.NetworkType;
import com.dravilix.base.utils.network.NetworkUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives engine replies as an EventListener, tab reselects as a TabPage, and connectivity
 * changes from NetworkChangeMonitor, all on this one instance.
 */
public class TabMeMediaFragment extends BaseFragment implements EventListener, TabPage, NetworkChangeMonitor.NetworkChangeListener {
    private final String tag = "TabMeMediaFragment";
    private SwipeRefreshLayout swipeRefresh;
    private ListLoadingView listState;
    private ListFooterView loadMoreFooter;
    private ListMonitor listMonitor;
    private LoadMoreListView listView;
    private ShortVideoAdapter adapter;
    private View rootView;
    private EventApi eventManager;
    private EngineApi engineManager;
    protected LocalStore resStateManager;
    private LoginService loginManager;
    /**
     * Each busi id starts at -1 and is overwritten on every request, so only the newest request of
     * each kind is matched in EventNotify.
     */
    private int listBusiId = -1;
    private int likeBusiId = -1;
    private int unlikeBusiId = -1;
    private int commentBusiId = -1;
    private int heartbeatBusiId = -1;
    /**
     * Decides whether the next list reply is appended (true) or replaces the current rows (false).
     */
    private boolean loadingMore = false;
    private VideoPlayerPresenter presenter;
    private PublishBundle selectedVideo;
    private NetworkChangeMonitor networkMonitor;
    /**
     * Playback offset saved by pauseAutoPlay and applied to the centered video when the next
     * heartbeat reply arrives.
     */
    private int playPosition = 0;
    /**
     * Gates resuming playback on heartbeat replies and on network changes; cleared by
     * pauseAutoPlay.
     */
    private boolean autoPlay = true;
    private List<PublishBundle> videoList;
    /**
     * Holds posts keyed by id; a post with a repeated id replaces the earlier entry.
     */
    private Map<String, PublishBundle> videoMap;
    /**
     * Starts at 1, is reset to 1 by every refresh path and is increased before a load-more
     * request, so a retry resends the same number.
     */
    private int page = 1;
    private int pageSize = 10;
    // true while no further page may be requested by scrolling
    private boolean hasMore = true;
    /**
     * Id of the latest like and comment count query, checked for events 280 and 281.
     */
    private int queryBusiId = -1;
    /**
     * Share sheet whose callbacks read selectedVideo, which the share button sets on each click.
     */
    private ShareDialog shareHelper;

    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void initData() {
        videoList = new ArrayList<PublishBundle>();
        videoMap = new HashMap<String, PublishBundle>();
        presenter = new VideoPlayerPresenter(getActivity());
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        loginManager = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        resStateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");

        // Each id registered here has a matching unregister call in releaseData; adding one here
        // needs the same change there.
        eventManager.registerEvent(921, this);
        eventManager.registerEvent(922, this);
        eventManager.registerEvent(206, this);
        eventManager.registerEvent(207, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(201, this);
        eventManager.registerEvent(202, this);
        eventManager.registerEvent(203, this);
        eventManager.registerEvent(5, this);
        eventManager.registerEvent(230, this);
        eventManager.registerEvent(246, this);
        eventManager.registerEvent(280, this);
        eventManager.registerEvent(281, this);

        networkMonitor = new NetworkChangeMonitor(getContext());
        networkMonitor.setListener(this);
        // Requests page 1; loadingMore is false, so the reply replaces any rows.
        requestPage(page);
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(921, this);
        eventManager.unregisterEvent(922, this);
        eventManager.unregisterEvent(206, this);
        eventManager.unregisterEvent(207, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(201, this);
        eventManager.unregisterEvent(202, this);
        eventManager.unregisterEvent(203, this);
        eventManager.unregisterEvent(5, this);
        eventManager.unregisterEvent(230, this);
        eventManager.unregisterEvent(246, this);
        eventManager.unregisterEvent(280, this);
        eventManager.unregisterEvent(281, this);

        networkMonitor.unregister();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_outlook_wemedia, null);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);
        adapter = new ShortVideoAdapter(getActivity());
        adapter.setPresenter(presenter);
        listView = (LoadMoreListView) rootView.findViewById(R.id.lv_memedia);
        listView.setAdapter(adapter);
        FrameLayout flListContent = (FrameLayout) rootView.findViewById(R.id.fl_parent);
        listState = new ListLoadingView(getContext(), flListContent, swipeRefresh);
        listState.setShowType(ListLoadingView.STATE_LOADING);

        loadMoreFooter = new ListFooterView(getContext(), listView);
        loadMoreFooter.setEndText(getResources().getString(R.string.yf_common_list_end));
        loadMoreFooter.setShowType(ListFooterView.STATE_HIDDEN);
        shareHelper = new ShareDialog(getContext());

        // The same monitor is given to the presenter here and becomes the list's scroll listener
        // at the end of initViews.
        listMonitor = new ListMonitor(getContext());
        presenter.setScrollMonitor(listMonitor);

        return rootView;
    }

    @Override
    protected void initViews() {
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Scrolling to the end raises page before requesting it, so a failed request
                // leaves page pointing at the page that failed.
                if (!hasMore) {
                    loadingMore = true;
                    page = page + 1;
                    requestPage(page);
                }
            }
        });

        // Refresh from the full-screen error or empty view: shows loading again and requests page
        // 1 with loadingMore false, so the reply replaces the rows.
        listState.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                listState.setShowType(ListLoadingView.STATE_LOADING);
                loadingMore = false;
                page = 1;
                requestPage(page);
            }
        });

        // Resends the current page without raising it; page was already raised when the failed
        // load-more was sent.
        loadMoreFooter.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (!hasMore) {
                    loadingMore = true;
                    requestPage(page);
                }
            }
        });

        // Unlike the scroll trigger, this always raises page and requests it.
        loadMoreFooter.setShowMoreListener(new ListFooterView.OnShowMoreListener() {
            @Override
            public void onShowMore() {
                loadingMore = true;
                page = page + 1;
                requestPage(page);
            }
        });

        // Routes clicks inside a row by the clicked view's id; rows with null data or holder are
        // ignored.
        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<PublishBundle>() {
            @Override
            public void onItemClick(View v, PublishBundle data, BaseListViewAdapter.ListViewHolder holder) {
                if (data != null && holder != null) {
                    switch (v.getId()) {
                        // No break here, so a click on the video area falls through and opens the
                        // same detail screen as the comment count, passing the post id as wid.
                        case R.id.video_wrapper:
                            //点击视频区域
                        case R.id.ymicl_tv_comment_count: {
                            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
                            intent.putExtra("wid", data.id);
                            Router.getInstance().startIntercepted(getContext(), intent);
                            break;
                        }
                        case R.id.fl_share_layout: {
                            // The dialog's callbacks read selectedVideo only after the user picks
                            // a target, so setting it after show still takes effect.
                            shareHelper.show();
                            selectedVideo = data;
                            break;
                        }
                        case R.id.ymicl_user_avatar: {
                            if (data.author != null) {
                                Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.mepage.mepageactivity");
                                intent.putExtra("me_page_user_id", data.author.userId);
                                Router.getInstance().startIntercepted(getContext(), intent);
                            }
                            break;
                        }
                        case R.id.ymsv_short_video_content_container: {
                            //点击描述内容信息区域
                            Intent intent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
                            intent.putExtra("wid", data.id);
                            Router.getInstance().startIntercepted(getContext(), intent);
                            break;
                        }
                        // The checkbox has already toggled when this runs; on failed login or no
                        // network it is toggled back, e.g. unchecked goes to checked by the click
                        // and then back to unchecked.
                        case R.id.ymicl_ck_like: {
                            CheckBox ck_like = (CheckBox) v;
                            if (!LoginChecker.checkLogin(getActivity())) {
                                ck_like.setChecked(!ck_like.isChecked());
                                return;
                            }

                            boolean bResult = NetworkUtils.isConnected(getContext());
                            if (!bResult) {
                                ck_like.setChecked(!ck_like.isChecked());
                                return;
                            }

                            // The state after the click chooses the request: checked sends a like,
                            // unchecked sends an unlike.
                            boolean isLike = ck_like.isChecked();
                            if (isLike) {
                                requestLike(data.id);
                            } else {
                                requestUnlike(data.id);
                            }
                            // A count of zero or less shows no text instead of 0.
                            if (data.likeCount <= 0) {
                                ck_like.setText("");
                            } else {
                                ck_like.setText(UiHelper.formatCount(data.likeCount));
                            }
                            break;
                        }
                    }
                }
            }
        });

        // Pull-to-refresh: resets to page 1 with loadingMore false so the reply clears and
        // replaces the list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadingMore = false;
                page = 1;
                requestPage(page);
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean bIsCanLoad) {
                // Pull-to-refresh is enabled only while the list reports it can load at the top.
                swipeRefresh.setEnabled(bIsCanLoad);
            }
        });
        // Builds the share content for the picked target from selectedVideo.
        shareHelper.setShareTargetCallback(new ShareDialog.ShareTargetCallback() {
            @Override
            public void onShareTarget(SHARE_MEDIA type) {
                ShareAction shareAction = new ShareAction(getActivity());
                String shareTitle = new String(selectedVideo.title);
                // For Sina the text is the title followed by a bracketed label and the share link,
                // plus the cover image; every other target gets a web card with link, title, cover
                // thumb and description.
                if (type == SHARE_MEDIA.SINA) {
                    shareTitle += "【";
                    shareTitle += getResources().getString(R.string.yf_media_details_share_sina);
                    shareTitle += selectedVideo.shareUrl;
                    shareTitle += "】";
                    shareAction.withText(shareTitle);
                    shareAction.withMedia(new UMImage(getContext(), selectedVideo.coverUrl));
                } else {
                    UMWeb web = new UMWeb(selectedVideo.shareUrl);
                    web.setTitle(shareTitle);
                    web.setThumb(new UMImage(getContext(), selectedVideo.coverUrl));
                    // An empty intro is replaced by a default description string.
                    web.setDescription(selectedVideo.intro.isEmpty() ? getString(R.string.yf_common_share_null) : selectedVideo.intro);

                    shareAction.withMedia(web);
                }

                shareAction.setPlatform(type).setCallback(shareListener).share();
            }

            @Override
            public void onCopyUrl() {
                // Copies the share link and confirms with a toast.
                ClipboardUtils.copyText(getContext(), selectedVideo.shareUrl);
                UiHelper.showToastRes(getContext(), R.string.yf_article_details_copy_success);
            }
        });

        listView.setOnScrollListener(listMonitor);
    }

    /**
     * Shows a different toast for WEIXIN_FAVORITE than for other platforms on success; errors with
     * a throwable are posted as event 2301 with -1 and the message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);

            if (platform.name().equals("WEIXIN_FAVORITE")) {
                UiHelper.showToast(getContext(), "收藏成功啦");
            } else {
                UiHelper.showToast(getContext(), "分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                eventManager.postEvent(2301, EventParams.setEventParams(-1, t.getMessage()));
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    public void onTabShown() {

    }

    @Override
    public void onTabRefresh() {
        if (listView != null && listView.getFirstVisiblePosition() != 0) {
            listView.smoothScrollToPositionFromTop(0, 0);
        } else if (listView != null && listView.getFirstVisiblePosition() == 0) {
            if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                listView.smoothScrollToPositionFromTop(0, 0);
                swipeRefresh.setRefreshing(true);
                loadingMore = false;
                page = 1;
                requestPage(page);
            }
        }
    }

    /**
     * Sending a heartbeat is what resumes playback: its reply in EventNotify starts the centered
     * video at playPosition.
     */
    public void resumeAutoPlay() {
        autoPlay = true;
        sendHeartbeat();
    }

    /**
     * Saves the playing offset and releases the player only when autoplay was on, so a second call
     * does not overwrite the saved position.
     */
    public void pauseAutoPlay() {
        if (presenter != null) {
            if (autoPlay) {
                if (listMonitor != null) {
                    OutlookMeMediaWrapper videoWrapper = (OutlookMeMediaWrapper) listMonitor.getPlayingWrapper();
                    if (videoWrapper != null) {
                        playPosition = videoWrapper.getPlayDuration();
                    }
                }
                presenter.release();
            }
        }

        autoPlay = false;
    }

    /**
     * Replaces only this field; the adapter and scroll monitor keep the presenter they were given
     * in createContentView.
     */
    public void setPresenter(VideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void EventNotify(int eventId, EventParams param) {
        // Responses are matched by busi id. Each request call takes a fresh id from
        // nextBusiId and overwrites the field, so a reply to an earlier, superseded request
        // fails the id check and is ignored.
        if (eventId == 921 && param.busiId == listBusiId) {
            // a page of the short video list arrived
            if (!loadingMore) {
                // A refresh reply clears the old rows first, so page 1 replaces them rather than
                // being appended.
                videoList.clear();
            }
            handleVideoList(param);
            swipeRefresh.setRefreshing(false);
            if (listMonitor != null) {
                // Turns autoplay checking back on, which requestPage switched off for the time the
                // request was pending.
                listMonitor.setCheckAutoPlay(true);
            }
        } else if (eventId == 922
                && param.busiId == listBusiId) {
            // loading the short video list failed
            if (videoList.size() == 0) {
                // With no rows loaded the whole list shows the error state; with rows loaded only
                // the footer offers a retry.
                UiHelper.showLoadError(listState, param.arg1);
            } else {
                loadMoreFooter.setShowType(ListFooterView.STATE_RETRY);
            }
            if (listMonitor != null) {
                listMonitor.setCheckAutoPlay(true);
            }
            swipeRefresh.setRefreshing(false);
            UiHelper.showErrorCode(getContext(), param.arg1);
        } else if (eventId == 206) {
            adapter.notifyDataSetChanged();
        } else if (eventId == 207) {
        } else if (eventId == 200) {
            // The toast appears only for this fragment's own like request, but the rows refresh
            // for any like event.
            if (likeBusiId == param.busiId) {
                UiHelper.showToastRes(getContext(), R.string.yf_common_has_like);
            }
            adapter.notifyDataSetChanged();
        } else if (eventId == 201 && likeBusiId == param.busiId) {
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_like_failt, param.arg1);
            adapter.notifyDataSetChanged();
        } else if (eventId == 202) {
            UiHelper.showToastRes(getContext(), R.string.yf_common_has_no_like);
            adapter.notifyDataSetChanged();
        } else if (eventId == 203 && unlikeBusiId == param.busiId) {
            UiHelper.showErrorOrDescRes(getContext(), R.string.yf_article_details_no_like, param.arg1);
            adapter.notifyDataSetChanged();
        } else if (eventId == 5
                && heartbeatBusiId == param.busiId) {
            // the heartbeat came back: resume the visible video
            View itemView = ListMonitorUtils.findCenterItemView(listView);
            // The centered row's video wrapper is found by its tag; playback starts only if
            // autoplay is still on when the reply arrives.
            if (itemView != null && autoPlay) {
                OutlookMeMediaWrapper view = (OutlookMeMediaWrapper) itemView.findViewWithTag("BaseVideoViewWrapper");
                if (view != null) {
                    view.startPlayback();
                    // The saved offset is applied after the start call.
                    view.setPlayDuration(playPosition);
                }
            }
        } else if (eventId == 230) {
            CommentInfo comment = (CommentInfo) param.obj;
            adapter.notifyDataSetChanged();
        } else if (eventId == 246) {
            Bundle data = param.getData();
            String res = data.getString("res_id");
            adapter.notifyDataSetChanged();
        } else if (eventId == 280 && param.busiId == queryBusiId) {
            UiLogger.error(tag, "查询列表资源喜欢数和评论数成功");
            adapter.notifyDataSetChanged();
        } else if (eventId == 281 && param.busiId == queryBusiId) {
            UiLogger.error(tag, "查询列表资源喜欢数和评论数失败");
        }
    }

    /**
     * Collects post ids in list order into a JSON array for the like status request.
     */
    private JSONArray toJsonIds(List<PublishBundle> videoList) {
        JSONArray ids = new JSONArray();
        for (PublishBundle video : videoList) {
            ids.put(video.id);
        }
        return ids;
    }

    @Override
    public void onNetworkChanged(NetworkType currNetwork) {
        if (currNetwork.equals(NetworkType.NETWORK_WIFI)) {
            if (autoPlay) {
                sendHeartbeat();
            }
        } else {
            if (presenter != null && autoPlay) {
                presenter.release();
            }
        }
    }

    /**
     * Merges one page reply into the list and updates the loading view and footer.
     */
    private void handleVideoList(EventParams param) {
        List<PublishBundle> postList = (List<PublishBundle>) param.obj;
        // With nothing loaded yet, an empty page shows the empty state, notifies the adapter and
        // returns. With rows already loaded, an empty page only changes the footer
        // state.
        if (videoList.size() == 0) {
            if (postList.size() == 0) {
                listState.setShowType(ListLoadingView.STATE_EMPTY);
                adapter.notifyDataSetChanged();
                return;
            } else {
                loadMoreFooter.setShowType(ListFooterView.STATE_LOADING);
                listState.setShowType(ListLoadingView.STATE_SHOW_DATA);
                listView.loadComplete();

                // param.arg1 equal to 1 sets hasMore and shows the no-more footer; any other value
                // clears hasMore.
                if (param.arg1 == 1) {
                    hasMore = true;
                    loadMoreFooter.setShowType(ListFooterView.STATE_NO_MORE);

                } else {
                    hasMore = false;
                }
            }
        } else {
            if (postList.size() == 0) {
                loadMoreFooter.setShowType(ListFooterView.STATE_NO_MORE);
                return;
            } else {
                loadMoreFooter.setShowType(ListFooterView.STATE_LOADING);
                listView.loadComplete();
            }
        }

        // Indexes the new posts by id before they are appended.
        for (PublishBundle post : postList) {
            videoMap.put(post.id, post);
        }

        videoList.addAll(postList);
        // The adapter always gets the whole accumulated list, not only the new page.
        adapter.setData(videoList);
        adapter.notifyDataSetChanged();
        // Each merged page sends a heartbeat, so playback of the centered row restarts after every
        // load.
        sendHeartbeat();
        // Like status is requested only for a logged-in user and only for the ids of the page just
        // received.
        if (loginManager.isLogin()) {
            LoginInfo user = loginManager.getLoginInfo();
            if (user != null) {
                if (!postList.isEmpty()) {
                    requestLikeStatus(user.userId, toJsonIds(postList));
                }
            }
        }

        // Counts are queried for every loaded post, e.g. 30 ids after three pages of 10, not only
        // for the new page.
        queryCounts();
    }

    /**
     * Sends one query for query types 1 and 2 covering every loaded post as resource type 5;
     * nothing is sent when the list is empty.
     */
    private void queryCounts() {
        if (videoList.size() > 0) {
            int[] queryType = new int[]{1, 2};
            List<ResLikeBean> resTypeBeanList = new ArrayList<ResLikeBean>();
            for (int i = 0; i < videoList.size(); i++) {
                PublishBundle userVideoInfo = videoList.get(i);
                ResLikeBean resTypeBean = new ResLikeBean();
                resTypeBean.resType = 5;
                resTypeBean.resId = userVideoInfo.id;
                resTypeBeanList.add(resTypeBean);
            }
            queryBusiId = BusiRequests.queryTypeResourcesByType(resTypeBeanList, queryType);
        }
    }

    /**
     * Turns off autoplay checking until the reply arrives, then sends request 531 with page and
     * page size; the fields set on busiParams[1] reach the engine only through busiParams[0],
     * which is what gets serialized.
     */
    private void requestPage(int page) {
        try {
            if (listMonitor != null) {
                listMonitor.setCheckAutoPlay(false);
            }
            listBusiId = engineManager.nextBusiId();
            JSONObject[] busiParams = AppConfig.BusiProtocol.newBusiPacket(listBusiId, 531);
            busiParams[1].put("page", page);
            busiParams[1].put("page_size", pageSize);
            engineManager.startBusi(busiParams[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends request 80 for resource type 5; the reply is matched through likeBusiId.
     */
    private void requestLike(String id) {
        try {
            likeBusiId = engineManager.nextBusiId();
            JSONObject[] busiParams = AppConfig.BusiProtocol.newBusiPacket(likeBusiId, 80);
            busiParams[1].put("type", 5);
            busiParams[1].put("res_id", id);
            engineManager.startBusi(busiParams[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same packet shape as requestLike with request 81, matched through unlikeBusiId.
     */
    private void requestUnlike(String id) {
        try {
            unlikeBusiId = engineManager.nextBusiId();
            JSONObject[] busiParams = AppConfig.BusiProtocol.newBusiPacket(unlikeBusiId, 81);
            busiParams[1].put("type", 5);
            busiParams[1].put("res_id", id);
            engineManager.startBusi(busiParams[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends request 83 with the user id and the array of resource ids; its busi id is stored in
     * commentBusiId.
     */
    private void requestLikeStatus(String userId, JSONArray resIds) {
        try {
            commentBusiId = engineManager.nextBusiId();
            JSONObject[] busiParams = AppConfig.BusiProtocol.newBusiPacket(commentBusiId, 83);
            busiParams[1].put("type", 5);
            busiParams[1].put("user_id", userId);
            busiParams[1].put("res_ids", resIds);
            engineManager.startBusi(busiParams[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the packet by string formatting rather than through newBusiPacket, quoting every
     * number as a string; the fixed locale keeps the digits the same on every device, e.g.
     * busi_type "4" and millisecond "500".
     */
    private void sendHeartbeat() {
        heartbeatBusiId = engineManager.nextBusiId();
        String busiParam = String.format(Locale.CHINA, "{\"busi_type\":\"%d\",\"busi_id\":\"%d\",\"busi_data\":{\"millisecond\":\"%d\"}}",
                4, heartbeatBusiId, 500);
        engineManager.startBusi(busiParam);
    }
}
