/*
 * Shows a paged list of notification conversations, fetched through the engine with business code
 * 751 at ten per page, and opens a message list for a tapped row. initData registers three events
 * and asks for page 1. loadPage stamps each request with a fresh busiId and records requestPage,
 * and EventNotify accepts results and failures only when their busiId matches the latest request.
 * handleListResult then replaces or extends dataList, sets listEnded and switches the empty-state
 * view and the footer. Pull to refresh, the empty-state retry and event 754 restart at page 1,
 * while load-more and the footer retry ask for pageNum + 1.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Me;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.resstate.NotifyInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Utils.DateFormatUtil;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心的通知页：分页显示通知会话（busi 751），点击进入会话消息列表
 */
public class MyNotifyFragment extends BaseFragment implements EventListener {
    private final String tag = "MyNotifyFragment";
    /**
     * Sent as page_size, and a result shorter than this ends the list. With 20 conversations, page
     * 2 returns 10 and leaves listEnded false, so the end is only reached when page 3 returns 0
     * rows.
     */
    private final int pageSize = 10;

    private EventApi eventManager;
    private EngineApi engineManager;
    private View rootView;
    private LoadMoreListView listView;
    private NotifyAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListLoadingView emptyStateView;
    private ListFooterView loadMoreFooter;

    /**
     * Id of the latest request only; a reply carrying an earlier id is ignored in EventNotify.
     */
    private int busiId = -1;
    /**
     * Last page whose result was applied; it changes only in handleListResult, so a failed request
     * leaves it at the last good page.
     */
    private int pageNum = 1;
    /**
     * Page of the latest request, copied into pageNum once its result arrives.
     */
    private int requestPage = 1;
    /**
     * True once a page came back shorter than pageSize; it stops load-more until a later result
     * resets it.
     */
    private boolean listEnded = false;
    private List<NotifyInfo> dataList;

    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void initData() {
        // Both managers are looked up by name and cast, and every request and event below goes
        // through them.
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // 1503：通知列表请求成功，1502：请求失败，754：会话已读
        eventManager.registerEvent(1503, this);
        eventManager.registerEvent(1502, this);
        eventManager.registerEvent(754, this);
        // Created before the first request, so the size checks in EventNotify and onLoadMore read
        // a list rather than null.
        dataList = new ArrayList<NotifyInfo>();
        loadPage(1);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.yf_fragment_my_notify, null);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fmm_swipe_container);
        listView = (LoadMoreListView) rootView.findViewById(R.id.lv_notify);
        adapter = new NotifyAdapter(getContext());
        listView.setAdapter(adapter);

        FrameLayout flListContent = (FrameLayout) rootView.findViewById(R.id.fl_content);
        View llBrother = rootView.findViewById(R.id.ll_brother);
        emptyStateView = new ListLoadingView(getContext(), flListContent, llBrother);
        // The list area shows loading until the first result or failure replaces it.
        emptyStateView.setShowType(ListLoadingView.STATE_LOADING);

        loadMoreFooter = new ListFooterView(getContext(), listView);
        loadMoreFooter.setEndText(getResources().getString(R.string.yf_common_list_end));
        // The footer stays hidden until a non-empty page arrives.
        loadMoreFooter.setShowType(ListFooterView.STATE_HIDDEN);
        return rootView;
    }

    @Override
    protected void initViews() {
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skipped at the end of the list and when nothing is loaded, so an empty first
                // page never leads to a page 2 request.
                if (!listEnded && dataList.size() != 0) {
                    loadPage(pageNum + 1);
                }
            }
        });

        emptyStateView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Shows loading again before asking for page 1, so the failure view does not
                // linger during the retry.
                emptyStateView.setShowType(ListLoadingView.STATE_LOADING);
                loadPage(1);
            }
        });

        loadMoreFooter.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                // pageNum only advances on success, so this asks again for the page that failed.
                loadPage(pageNum + 1);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped in EventNotify on success or failure.
                loadPage(1);
            }
        });

        listView.setOnTopCanLoadListener(new LoadMoreListView.OnTopCanLoadListener() {
            @Override
            public void onTopCanLoad(boolean bIsCanLoad) {
                // Pull to refresh works only while the list reports that it can load from the top,
                // so the gesture does not fight list scrolling.
                swipeRefreshLayout.setEnabled(bIsCanLoad);
            }
        });

        adapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<NotifyInfo>() {
            @Override
            public void onItemClick(View v, NotifyInfo itemData, BaseListViewAdapter.ListViewHolder holder) {
                if (itemData != null) {
                    // Opens the message list by action through the Router, carrying the
                    // conversation id, reply status, type name, unread count and type.
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.Main.Me.MessageListActivity");
                    intent.putExtra("sid", itemData.sid);
                    intent.putExtra("reply_status", itemData.replyStatus);
                    intent.putExtra("type_name", itemData.typeName);
                    intent.putExtra("unread_cnt", itemData.unreadNum);
                    intent.putExtra("type", itemData.type);
                    Router.getInstance().startIntercepted(getContext(), intent);
                }
            }
        });
    }

    @Override
    protected void releaseData() {
        // Drops the same three events registered in initData.
        eventManager.unregisterEvent(1503, this);
        eventManager.unregisterEvent(1502, this);
        eventManager.unregisterEvent(754, this);
    }

    /**
     * 请求第page页的通知会话，page从1开始
     */
    public void loadPage(int page) {
        try {
            // A fresh busiId is taken before the packet is built, so any reply to an earlier
            // request no longer matches.
            busiId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(busiId, 751);
            // Page number and size go into the second object of the packet pair, and the first is
            // serialized and started.
            jsStart[1].put("start_page_num", page);
            jsStart[1].put("page_size", pageSize);
            engineManager.startBusi(jsStart[0].toString());
            // Recorded only after the request is started; on a JSONException nothing is sent and
            // the error is only printed.
            requestPage = page;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams args) {
        // The cast of args.obj assumes the engine delivers a List of NotifyInfo for this event.
        if (eventId == 1503 && args.busiId == busiId) {
            handleListResult((List<NotifyInfo>) args.obj);
            swipeRefreshLayout.setRefreshing(false);
        } else if (eventId == 1502 && args.busiId == busiId) {
            // Shows the error code, then picks a view by state. With nothing loaded, the whole
            // area shows the network failure view with its refresh. Otherwise the footer offers a
            // retry, so the loaded rows stay visible.
            UiHelper.showErrorCode(getContext(), args.arg1);
            if (dataList.size() == 0) {
                emptyStateView.setShowType(ListLoadingView.STATE_NET_FAIL);
            } else {
                loadMoreFooter.setShowType(ListFooterView.STATE_RETRY);
            }
            swipeRefreshLayout.setRefreshing(false);
        } else if (eventId == 754) {
            // 会话在消息列表页被读过，重新拉取第一页以刷新未读数
            loadPage(1);
        }
    }

    /**
     * 第1页替换列表，之后的页追加；不足一页说明已到末尾
     */
    private void handleListResult(List<NotifyInfo> resultList) {
        // A null result counts as an empty page: on page 1 it shows the empty picture, and on a
        // later page it ends the list.
        if (resultList == null) {
            resultList = new ArrayList<NotifyInfo>();
        }
        // The only place pageNum advances, so it always names a page whose data is on screen.
        pageNum = requestPage;
        if (pageNum == 1) {
            dataList.clear();
        }
        // For example, page 3 returning 4 rows sets listEnded, and the footer switches to its end
        // state below.
        listEnded = resultList.size() < pageSize;
        dataList.addAll(resultList);
        if (dataList.size() == 0) {
            emptyStateView.showStandardResources(R.drawable.msg_empty, R.string.msg_empty, R.string.msg_empty1);
            loadMoreFooter.setShowType(ListFooterView.STATE_HIDDEN);
        } else {
            emptyStateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            listView.loadComplete();
            // The footer takes show type 3 once the list has ended and 1 otherwise, while the
            // empty case above hides it instead.
            loadMoreFooter.setShowType(listEnded ? 3 : 1);
        }
        // The adapter gets a copy, so later changes to dataList reach it only through the next
        // setData.
        adapter.setData(new ArrayList<NotifyInfo>(dataList));
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds each row's type name, content and formatted send time, plus an unread badge.
     */
    private class NotifyAdapter extends BaseListViewAdapter<NotifyInfo> {

        public NotifyAdapter(Context context) {
            super(context);
        }

        @Override
        protected ListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.yf_item_my_notify, parent, false);
            return new NotifyViewHolder(view);
        }

        @Override
        protected void bindItemViewHolder(ListViewHolder viewHolder, NotifyInfo item, int position) {
            NotifyViewHolder holder = (NotifyViewHolder) viewHolder;
            holder.typeNameView.setText(item.typeName);
            holder.contentView.setText(item.content);
            holder.timeView.setText(DateFormatUtil.formatChineseDate(item.sendTime));
            if (item.unreadNum > 0) {
                // The badge caps at "99+". 150 unread shows 99+, 99 shows 99, and 0 or fewer hides
                // the badge.
                holder.unreadView.setText(item.unreadNum > 99 ? "99+" : String.valueOf(item.unreadNum));
                holder.unreadView.setVisibility(View.VISIBLE);
            } else {
                holder.unreadView.setVisibility(View.GONE);
            }
        }

        private class NotifyViewHolder extends ListViewHolder {
            /**
             * Field initializers run after super(view), so findView can already search the
             * inflated row.
             */
            TextView typeNameView = findView(R.id.tv_notify_type_name);
            TextView contentView = findView(R.id.tv_notify_content);
            TextView timeView = findView(R.id.tv_notify_time);
            TextView unreadView = findView(R.id.tv_notify_unread);

            public NotifyViewHolder(View view) {
                super(view);
                // The whole row is the click target.
                bindClickListener(view);
            }
        }
    }
}
