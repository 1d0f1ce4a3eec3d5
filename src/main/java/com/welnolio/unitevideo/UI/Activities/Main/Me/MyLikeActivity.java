package com.welnolio.unitevideo.UI.Activities.Main.Me;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.resstate.LikeItem;
import com.welnolio.unitevideo.Data.resstate.LikeList;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.MyLikeListAdapter;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 -- 喜欢与关注
 */
public class MyLikeActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, EventListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MyLikeListAdapter adapter;

    private ListLoadingView stateView;
    private ListFooterView footerView;

    private int page;
    private int requestId;
    private boolean noMoreData;

    private EngineApi engineManager;
    private EventApi eventManager;

    private List<LikeItem> likeList = new ArrayList<>();

    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // Keep this set in step with unregisterEvents so the activity is not left registered after
        // it closes.
        eventManager.registerEvent(208, this);
        eventManager.registerEvent(209, this);
        eventManager.registerEvent(200, this);
        eventManager.registerEvent(202, this);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(208, this);
        eventManager.unregisterEvent(209, this);
        eventManager.unregisterEvent(200, this);
        eventManager.unregisterEvent(202, this);
    }

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_my_like, null);
    }

    @Override
    protected void initView() {
        super.initView();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        recyclerView = (RecyclerView) findView(R.id.rec_list);
        //init recycle
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // The first item gets 12dp on top and the others 8dp; each gets 8dp below.
                int dip_top1 = DensityUtils.dip2px(MyLikeActivity.this, 12f);
                int dip_top2 = DensityUtils.dip2px(MyLikeActivity.this, 8f);
                int dip_bottom = DensityUtils.dip2px(MyLikeActivity.this, 8f);

                if (position == 0) {
                    outRect.top = dip_top1;
                    outRect.bottom = dip_bottom;
                } else {
                    outRect.top = dip_top2;
                    outRect.bottom = dip_bottom;
                }
                if (position == state.getItemCount() - 1) {
                    outRect.bottom = 0;
                }
            }
        });
        adapter = new MyLikeListAdapter(this);
        recyclerView.setAdapter(adapter);

        FrameLayout flContaint = (FrameLayout) findView(R.id.fl_contain);
        stateView = new ListLoadingView(this, flContaint, recyclerView);
        stateView.setShowType(ListLoadingView.STATE_LOADING);
        //info footer view
        footerView = new ListFooterView(this, adapter);
        footerView.setRootBackgroundResource(R.color.activity_content_background);
        footerView.setEndText(getResources().getString(R.string.yf_common_list_end));
        footerView.setShowType(ListFooterView.STATE_LOADING);
    }

    @Override
    protected void initListener() {
        super.initListener();
        refreshLayout.setOnRefreshListener(this);
        stateView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                MyLikeActivity.this.onRefresh();
            }
        });
        adapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadNextPage();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<LikeItem>() {
            @Override
            public void onItemClick(View view, LikeItem data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Only types 1, 4 and 5 open a screen, and only when resInfo is non-null; any
                // other type does nothing on click.
                if (data.getResInfo() != null) {
                    switch (data.getType()) {
                        case 1://1:文章，
                            // A payload whose class does not match the type is ignored rather than
                            // cast.
                            if (data.resInfo instanceof ArticleInfo) {
                                ArticleInfo info = (ArticleInfo) data.getResInfo();
                                Intent intent = new Intent("com.welnolio.unitevideo.ui.article.details");
                                intent.putExtra("faid", info.id);
                                Router.getInstance().startIntercepted(MyLikeActivity.this, intent);
                            }
                            break;
                        case 4://4:电影卡片
                            if (data.resInfo instanceof RecommendFilmList) {
                                RecommendFilmList info = (RecommendFilmList) data.getResInfo();
                                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                                intent.putExtra("flid", info.id);
                                Router.getInstance().startIntercepted(MyLikeActivity.this, intent);
                            }
                            break;
                        case 5://娱乐-> 主播详情
                            if (!StringUtils.isEmpty(data.getResId())) {
                                String str = "naifei://wemedia_video" + "/detail?wid=" + data.getResId();
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(str));
                                Router.getInstance().startIntercepted(MyLikeActivity.this, intent);
                            }
                            break;
                    }
                }
            }
        });

        // The first load goes through onRefresh, so the first load, pull-to-refresh and the retry
        // on the state view all share one path.
        onRefresh();
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {
    }

    protected void onResumeHook() {

    }

    private void requestLikeList() {
        try {
            // The first page sends -1. Later pages send the id of the last item already held, e.g.
            // page=2 with pre_id=57 when the last loaded item has id 57.
            int pre_id = -1;
            if (page > 1 && likeList.size() > 0) {
                pre_id = likeList.get(likeList.size() - 1).getItemId();
            }
            // This value is stamped into the packet and kept, so EventNotify can tell the reply to
            // the latest request from older ones.
            requestId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(requestId, 84);
            jsStart[1].put("page", page);
            jsStart[1].put("pre_id", pre_id);// 前一页的最后一条记录id
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void EventNotify(int eventId, com.welnolio.unitevideo.Event.EventParams eventParams) {
        // Replies are accepted only when busiId equals the latest requestId; replies to earlier
        // requests are dropped.
        if (eventId == 208 && requestId == eventParams.busiId) {
            handleLikeList(eventParams);
        }
        if (eventId == 209 && requestId == eventParams.busiId) {
            UiHelper.showLoadError(stateView, eventParams.arg1);
        }

        //收到删除通知
        if (eventId == 202) {
            removeLikeItem(eventParams);
        }

        // This runs for every event received, including ignored ones, so any of them stops the
        // refresh spinner.
        refreshLayout.setRefreshing(false);
    }

    private void removeLikeItem(EventParams eventParams) {
        // Only the first item with this resId is removed. The break right after the removal keeps
        // the for-each loop from stepping on after the list changed.
        String resId = (String) eventParams.obj;
        for (LikeItem info : likeList) {
            if (info.getResId().equals(resId)) {
                likeList.remove(info);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void handleLikeList(EventParams eventParams) {
        LikeList likeInfo = (LikeList) eventParams.obj;
        List<LikeItem> lists = likeInfo.getItems();
        // Page 1 means a refresh, so earlier items are replaced instead of appended.
        if (page == 1) {
            likeList.clear();
        }
        // The page advances with each accepted reply. For example, a refresh sets 1, the reply
        // makes it 2, and the next loadNextPage asks for page 2.
        page++;
        likeList.addAll(lists);
        adapter.setData2(likeList);
        adapter.notifyDataSetChanged();
        // After the list has ended, noMoreData blocks loadNextPage until onRefresh clears it.
        if (likeInfo.isListEnded()) {
            footerView.setShowType(ListFooterView.STATE_NO_MORE);
            noMoreData = true;
        } else {
            footerView.setShowType(ListFooterView.STATE_LOADING);
        }

        // The empty state is judged on the merged list, so an empty later page keeps the earlier
        // items showing.
        if(likeList.size() == 0) {
            stateView.showStandardResources(R.drawable.like_empty, R.string.empty_like, R.string.empty_like1);
        } else {
            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        noMoreData = false;
        requestLikeList();
    }

    private void loadNextPage() {
        // No paging happens before the first page has items or after the list has ended.
        if (likeList.size() == 0 || noMoreData) {
            return;
        }
        requestLikeList();
    }
}
