/*
 * Paged news-flash list with pull-to-refresh, load-more and sharing. Each request goes to the
 * engine as a 1521 business packet carrying a cursor (preId) and the page size. Replies arrive
 * later as event 2631 with data or 2632 with an error, and only the one whose busiId matches the
 * latest request is used. A reply with an empty cursor replaces the list, any other reply appends
 * to it, and the cursor then moves to the last id received. Tapping a row's share control stores
 * that item in currentNews, which every share and copy callback reads.
 */
package com.welnolio.unitevideo.UI.Activities.Common;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.resstate.MessageItem;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareDialog;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.NewsFlashAdapter;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dravilix.base.utils.ClipboardUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFlashActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, EventListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ListLoadingView pageStateLayout;
    private ListFooterView loadMoreFooter;
    private NewsFlashAdapter adapter;
    /**
     * Backing list handed to the adapter. It grows page by page and is cleared only when a
     * first-page result arrives.
     */
    private List<MessageItem> newsList = new ArrayList<>();
    private int page;
    private int pageSize = 10;
    /**
     * Empty means the next result is a first page. Otherwise it holds the id of the last item
     * received, sent as pre_id for the next page.
     */
    private String preId = "";

    private EngineApi engine;
    private EventApi eventManager;
    /**
     * Id of the most recent request. Replies with any other busiId are ignored, so a late answer
     * to an older request cannot overwrite newer data.
     */
    private int requestBusiId;
    private MessageItem currentNews;
    /**
     * Set when a reply has arg1 == 1, which stops load-more requests; only onRefresh clears it.
     */
    private boolean loading;
    private ShareDialog shareHelper;
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Share start, success and failure are reported as events 2300, 2302 and 2301. The
            // item id is sent as a string, or empty when no item is selected.
            eventManager.sendEvent(2300,
                    EventParams.setEventParams(-1,
                            VideoStatsJson.buildShareJson(platform, 17,
                                    currentNews != null ? ("" + currentNews.getId()) : "")));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            UiHelper.showToast(NewsFlashActivity.this, "分享成功啦");
            eventManager.sendEvent(2302,
                    EventParams.setEventParams(-1,
                            VideoStatsJson.buildShareJson(platform, 17,
                                    currentNews != null ? ("" + currentNews.getId()) : "")));
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure is reported only when a throwable is present, and its message is the
            // payload.
            if (t != null) {
                eventManager.sendEvent(2301,
                        EventParams.setEventParams(-1,
                                t.getMessage()));
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_news_flash, null);
    }

    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // Both registrations are paired with unregisterEvent calls in releaseResources.
        eventManager.registerEvent(2631, this);
        eventManager.registerEvent(2632, this);
    }

    @Override
    protected void releaseResources() {

        eventManager.unregisterEvent(2631, this);
        eventManager.unregisterEvent(2632, this);
    }

    @Override
    protected void initView() {
        super.initView();
        shareHelper = new ShareDialog(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) findViewById(R.id.rec_film);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsFlashAdapter(this);
        recyclerView.setAdapter(adapter);
        FrameLayout flContaint = (FrameLayout) this.findViewById(R.id.fl_parent);
        // Page-state view placed in the frame layout around the RecyclerView. Its retry callback,
        // set in initListener, reruns onRefresh.
        pageStateLayout = new ListLoadingView(this, flContaint, recyclerView);
        pageStateLayout.setShowType(1);
        loadMoreFooter = new ListFooterView(this, adapter);
        loadMoreFooter.setEndText(getResources().getString(R.string.yf_common_list_end));
        loadMoreFooter.setShowType(1);
    }

    @Override
    protected void initListener() {
        super.initListener();

        refreshLayout.setOnRefreshListener(this);
        pageStateLayout.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                NewsFlashActivity.this.onRefresh();
            }
        });
        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more asks for a page only once the list has items and loading is false, so
                // it never sends the first page itself.
                if(newsList.size() == 0 || loading){
                    return;
                }
                requestNews();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<MessageItem>() {
            @Override
            public void onItemClick(View view, MessageItem data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                int id = view.getId();
                switch (id) {
                    // Only the row's lbl_x001 control reacts, and it records the item before the
                    // dialog opens, so currentNews is set when the share callbacks run.
                    case R.id.lbl_x001:
                        currentNews = data;
                        shareHelper.show();
                        break;
                }
            }
        });
        shareHelper.setShareTargetCallback(new ShareDialog.ShareTargetCallback() {
            @Override
            public void onShareTarget(SHARE_MEDIA type) {
                ShareAction shareAction = new ShareAction(NewsFlashActivity.this);
                // Sina gets plain text: the title, a localized string and the link, wrapped in 【】.
                // Every other platform gets a web card.
                String shareTitle = new String(currentNews.getTitle());
                if (type == SHARE_MEDIA.SINA) {
                    shareTitle += "【";
                    shareTitle += getResources().getString(R.string.yf_media_details_share_sina);
                    shareTitle += currentNews.getShareLink();
                    shareTitle += "】";
                    shareAction.withText(shareTitle);
                } else {
                    UMWeb web = new UMWeb(currentNews.getShareLink());
                    web.setTitle(shareTitle);
                    // A thumbnail is attached only when an image URL exists. An empty content
                    // falls back to a placeholder description.
                    if(StringUtils.isNotEmpty(currentNews.getImages())){
                        web.setThumb(new UMImage(NewsFlashActivity.this,currentNews.getImages()));
                    }
                    web.setDescription(currentNews.getContent().isEmpty() ? getString(R.string.yf_common_share_null_1) : currentNews.getContent());
                    shareAction.withMedia(web);
                }
                shareAction.setPlatform(type)
                        .setCallback(shareListener)
                        .share();
            }

            @Override
            public void onCopyUrl() {
                // Copies the link, confirms with a toast and reports event 2303.
                ClipboardUtils.copy(NewsFlashActivity.this, currentNews.getShareLink());
                UiHelper.showToastRes(NewsFlashActivity.this,R.string.yf_article_details_copy_success);
                eventManager.sendEvent(2303,
                        EventParams.setEventParams(-1,
                                VideoStatsJson.buildCopyLinkJson(17,
                                        currentNews != null ? ("" + currentNews.getId()) : "")));
            }
        });
        // The first page is requested as soon as the listeners are attached.
        onRefresh();
    }

    private void resetPage() {
        page = 0;
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    public void onRefresh() {
        // Clearing preId makes the next result replace the list instead of appending to it.
        preId = "";
        loading = false;
        requestNews();
    }

    private void requestNews() {
        try {
            requestBusiId = engine.nextBusiId();
            // The parameters are written into busiObjs[1], but busiObjs[0] is what gets serialized
            // and sent, so both puts must happen before toString.
            JSONObject[] busiObjs = BusiProtocol.newBusiPacket(requestBusiId, 1521);
            busiObjs[1].put("pre_id", preId);
            busiObjs[1].put("page_size", pageSize);
            engine.startBusi(busiObjs[0].toString());

        } catch (JSONException ex) {
            // A JSON failure is only logged. No request goes out and no event arrives, so the
            // refresh spinner stays on.
            ex.printStackTrace();
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams params) {
        if (eventId == 2631) {
            // A reply for any other request is dropped.
            if (requestBusiId == params.busiId) {
                handleNewsResult(params);
            }
        }

        if (eventId == 2632) {
            if (requestBusiId == params.busiId) {
                UiHelper.showLoadError(pageStateLayout, params.arg1);
            }
        }

        // The spinner is stopped for every event this method receives, whether or not its busiId
        // matches.
        refreshLayout.setRefreshing(false);
    }

    private void handleNewsResult(EventParams params) {
        // arg1 == 1 switches the footer to state 3 and sets loading, which stops load-more until
        // the next refresh.
        if (params.arg1 == 1) {
            loadMoreFooter.setShowType(3);
            loading = true;
        } else {
            loadMoreFooter.setShowType(1);
        }

        List<MessageItem> list = (List<MessageItem>) params.obj;
        if (null != list && list.size() > 0) {
            // A first-page reply clears the old items before the new ones are added.
            if (preId.length() == 0) {
                newsList.clear();
            }
            newsList.addAll(list);
            adapter.setData2(newsList);
            adapter.notifyDataSetChanged();
            if (preId.length() == 0) {
                resetPage();
            }
            // The cursor moves only when the reply has items. For example, ids 41 down to 32 leave
            // preId as "32". An empty reply leaves the cursor as it was.
            preId = "" + list.get(list.size() - 1).getId();
        }

        // The page state depends on the total loaded so far, not on the size of this reply.
        if (newsList.size() == 0) {
            pageStateLayout.setShowType(0);
        } else {
            pageStateLayout.setShowType(3);
        }
    }
}
