/*
 * Shows one film's content as a list of modules that can include inline video and picture strips.
 * The film id comes from the "sid" extra or from a "sid" query parameter on the launch uri.
 * onRefresh sends packet 1980, answered by events 3270 or 3271, and the returned members fill
 * ChaseFilmModelAdapter. Tapping a picture opens a full-screen browser. When the browser reaches
 * its last loaded page, packet 1981 fetches ten more pictures for the current module, answered by
 * 3272, and the longer list is pushed back into the open browser.
 */
package com.welnolio.unitevideo.UI.Activities.ChaseFilm;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.credit.CreditGroup;
import com.welnolio.unitevideo.Data.Film.FilmImageListPage;
import com.welnolio.unitevideo.Data.Film.FilmWorkerPicInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Widget.rotateimage.PhotoView;
import com.welnolio.unitevideo.UI.Activities.Common.PictureBrowseDialogFragment;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.StatusBarHelper;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.ChaseFilmModelAdapter;
import com.welnolio.unitevideo.UI.Views.Player.ListMonitor.RecViewPlayScrollMonitor;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.network.NetworkChangeMonitor;
import com.dravilix.base.utils.network.NetworkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 追片-影片内容详情
 */
public class ChaseFilmContentActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EventListener,
        NetworkChangeMonitor.NetworkChangeListener, PhotoView.PhotoTapListener {

    /** Media */
    private VideoPlayerPresenter playerHelper;
    private RecViewPlayScrollMonitor scrollMonitor;

    /** 组件 */
    private EventApi eventManager;
    private EngineApi engine;

    /** 待加载的影片ID */
    private int sid;

    /** 加载内容请求 */
    private int contentRequestId = -1;
    private CreditGroup contentData;
    private DisplayImageOptions imageOptions;
    private ChaseFilmModelAdapter modelAdapter;

    /**
     * Total picture count of the module last tapped. It is passed to the browser when it opens and
     * again after each extra page.
     */
    private int totalCount;

    /**
     * toolbar部分
     */
    private View toolbarView;
    private RelativeLayout titleLayout;
    private TextView titleLabel;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    private ListLoadingView stateLayout;
    private FrameLayout contentLayout;

    //一次性全部的截图
    private Map<Integer, List<FilmWorkerPicInfo>> picturesByMid = new HashMap<>();
    //管理cursor信息
    private Map<Integer, Integer> cursorByMid = new HashMap<>();
    //图片请求
    private int picRequestId = -1;
    private int loadThreshold = 250;

    /**
     * Becomes true once a reply marks the current mid's list as ended. It is cleared only when a
     * different mid is tapped.
     */
    private boolean lastPage;

    private int currentMid;

    @Override
    protected void initData() {

        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");

        eventManager.registerEvent(3270, this);
        eventManager.registerEvent(3271, this);

        eventManager.registerEvent(3272, this);
        eventManager.registerEvent(3273, this);


        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background).showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // -1 when the extra is missing.
        sid = getIntent().getIntExtra("sid", -1);
        Uri data = getIntent().getData();

        if(data != null)
        {
            // A data uri overrides the extra when its "sid" parameter is present and numeric;
            // otherwise the extra is kept.
            try {
                // A missing parameter passes null to parseInt, which also throws
                // NumberFormatException.
                sid = Integer.parseInt(data.getQueryParameter("sid"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(3270, this);
        eventManager.unregisterEvent(3271, this);

        eventManager.unregisterEvent(3272, this);
        eventManager.unregisterEvent(3273, this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.yf_activity_chase_film_content);
        initToolbar();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);

        // 获得内容布局，为视图初始化做准备
        contentLayout = (FrameLayout) findView(R.id.layout_content);

        // 初始化Player
        playerHelper = new VideoPlayerPresenter(this);

        scrollMonitor = new RecViewPlayScrollMonitor(this);
        playerHelper.setScrollMonitor(scrollMonitor);

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rec_film);

        // 设置layoutManager
        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearManager);

        // 添加ItemDecoration，留出Item之间的间隙
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only visible RelativeLayout items get a bottom gap of 8dp converted to pixels.
                // The first item gets none while the adapter reports playing.
                if (view instanceof RelativeLayout && view.getVisibility() == View.VISIBLE) {

                    int minDis = DensityUtils.dip2px(ChaseFilmContentActivity.this, 8.0F);
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0 && modelAdapter != null && modelAdapter.isPlaying()) {

                        outRect.bottom = 0;
                    } else {
                        outRect.bottom = minDis;
                    }
                }

            }
        });

        // The same monitor is registered as a scroll listener here and handed to playerHelper in
        // initView, which links list scrolling to the presenter.
        recyclerView.addOnScrollListener(scrollMonitor);

        // 设置adapter
        modelAdapter = new ChaseFilmModelAdapter(this);

        modelAdapter.setPicClickListener(new ChaseFilmModelAdapter.PicClickListener() {
            @Override
            public void onPicClick(int mid, List<BaseData> items, int totalPics, int position) {

                // Tapping another module clears lastPage so paging can resume for it; tapping the
                // same module again keeps the flag.
                if (mid != currentMid) lastPage = false;
                currentMid = mid;
                totalCount = totalPics;

                List<FilmWorkerPicInfo> images = new ArrayList<>();
                // urls is sized to all items; entries that are not FilmWorkerPicInfo leave null at
                // their index in urls and are left out of images.
                String[] urls = new String[items.size()];

                for (int i = 0; i < items.size(); i++) {
                    BaseData baseData = items.get(i);
                    if (baseData instanceof FilmWorkerPicInfo) {
                        FilmWorkerPicInfo picInfo = (FilmWorkerPicInfo) baseData;
                        urls[i] = picInfo.getRaw();
                        images.add(picInfo);
                    }
                }

                // This stores the list for the mid, replacing any earlier entry.
                picturesByMid.put(mid, images);

                browseDialog = new PictureBrowseDialogFragment();
                // The browser opens at the tapped position and is told totalPics, which can be
                // larger than urls.length; reaching the last loaded page then triggers
                // onLastPageReached.
                browseDialog.setPictures(position, urls, totalPics);
                browseDialog.setPageListener(browseListener);
                browseDialog.setLongClickCallback(ChaseFilmContentActivity.this);
                browseDialog.showIn(ChaseFilmContentActivity.this);
            }
        });

        modelAdapter.setVideoPresenter(playerHelper);
        recyclerView.setAdapter(modelAdapter);

        // 初始化页面加载控件
        stateLayout = new ListLoadingView(this, contentLayout, recyclerView);
        stateLayout.setShowType(1);
    }

    private PictureBrowseDialogFragment browseDialog;
    /**
     * 图片浏览器回调
     */
    private PictureBrowseDialogFragment.OnPictureBrowseListener browseListener = new PictureBrowseDialogFragment.OnPictureBrowseListener() {
        @Override
        public void onLastPageReached() {

            // Nothing is fetched before content has loaded or before any picture strip has been
            // opened.
            if (contentData == null || picturesByMid.size() == 0) {
                return;
            }

            // lastPage covers the current mid and is cleared when another mid is opened; once its
            // end is reported, no further pages are requested.
            if (picturesByMid.containsKey(currentMid) && !lastPage) {
                requestPictures();
            }
        }

        @Override
        public void onDismiss(int position) {

        }
    };

    @Override
    protected void initListener() {
        stateLayout.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                ChaseFilmContentActivity.this.onRefresh();
            }
        });
        findView(R.id.imv_title_back).setOnClickListener(this);
        onRefresh();
    }

    /** 设置Activity的Toolbar */
    private void initToolbar() {
        toolbarView = findViewById(R.id.tv_system_toolbar);
        StatusBarHelper.applyStatusBarHeight(this, toolbarView);
        titleLayout = (RelativeLayout) findView(R.id.layout_title);
        titleLabel = (TextView) findView(R.id.lbl_title);
    }

    /**
     * 请求剪影相关内容
     */
    private void requestContent() {

        try {
            contentRequestId = engine.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(contentRequestId, 1980);
            jsStart[1].put("sid", sid);
            engine.startBusi(jsStart[0].toString());
        } catch (JSONException e) { // 异常处理
            e.printStackTrace();
        }
    }

    private void requestPictures() {

        try {
            picRequestId = engine.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(picRequestId, 1981);
            // For a mid with no cursor yet, get returns null and JSONObject.put with null leaves
            // "fmid" out. The mid is sent under the "sid" key, with a page size of 10.
            jsStart[1].put("fmid", cursorByMid.get(currentMid));
            jsStart[1].put("sid", currentMid);
            jsStart[1].put("limit", 10);
            engine.startBusi(jsStart[0].toString());
        } catch (Exception e) { // 异常处理
            e.printStackTrace();
        }
    }

    /** 事件通知 */
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {


        // Content and picture requests have separate ids, so a reply is routed by both its event
        // id and a matching busiId.
        if (eventId == 3270 && contentRequestId == eventParams.busiId) {
            handleContentResult(eventParams);
        } else if (eventId == 3271 && contentRequestId == eventParams.busiId) {
            // 影片不存在的提示
            if (eventParams.arg1 == 624) {
                // Error code 624 gets state type 5, the not-found display; any other code goes
                // through UiHelper.showLoadError.
                stateLayout.setShowType(5);
            } else {
                UiHelper.showLoadError(stateLayout, eventParams.arg1);
            }
        } else if (eventId == 3272 && picRequestId == eventParams.busiId) {

            handlePictureResult(eventParams);

        } else if (eventId == 3273 && picRequestId == eventParams.busiId) {

        }
        // The spinner is stopped on every notification for the registered ids, matched or not.
        swipeRefresh.setRefreshing(false);
    }

    private void handlePictureResult(EventParams eventParams) {

        FilmImageListPage mFilmWorkerPicContent = (FilmImageListPage) eventParams.obj;
        List<FilmWorkerPicInfo> images = mFilmWorkerPicContent.getImages();

        if (mFilmWorkerPicContent.isListEnded()) {
            lastPage = true;
        }

        // The cursor is stored before merging, so the next onLastPageReached asks for the page
        // after this one.
        cursorByMid.put(currentMid, mFilmWorkerPicContent.getLastId());

        // picIndex is the last index before the new pictures are appended, the page the user had
        // reached. With 10 pictures loaded it is 9; after 10 more arrive the browser gets 20 URLs
        // and stays at page 9.
        int picIndex = picturesByMid.containsKey(currentMid) ? picturesByMid.get(currentMid).size() - 1 : -1;
        //把获得的图片加到之前请求到的图片后面,方便图片预览的显示
        if (picturesByMid.containsKey(currentMid)) {

            List<FilmWorkerPicInfo> tmPicList = picturesByMid.get(currentMid);

            tmPicList.addAll(images);
            picturesByMid.put(currentMid, tmPicList);

            // The URL array is rebuilt from the whole merged list, not just the new page, and only
            // if a browser has been created.
            if (browseDialog != null) {
                String[] urls = new String[tmPicList.size()];

                for (int i = 0; i < tmPicList.size(); i++) {
                    FilmWorkerPicInfo picInfo = tmPicList.get(i);
                    urls[i] = picInfo.getRaw();
                }

                browseDialog.setPictures(picIndex, urls, totalCount);
            }
        }
    }

    private void handleContentResult(EventParams eventParams) {

        // A null obj, another type, or no members shows the empty resources and leaves contentData
        // as it was.
        if (eventParams.obj == null || !(eventParams.obj instanceof CreditGroup) || ((CreditGroup) eventParams.obj).members.size() == 0) {
            stateLayout.showStandardResources(R.drawable.record_empty, R.string.content_empty1, R.string.empty_string);
        } else {
            stateLayout.setShowType(3);
            contentData = (CreditGroup) eventParams.obj;
            modelAdapter.setData2(contentData.members);

            modelAdapter.notifyDataSetChanged();
            // Called after the new data is bound so the list gets one small scroll.
            scheduleScrollToTop();
        }
    }

    /** 延迟200毫秒后让列表滚动一次 */
    private void scheduleScrollToTop() {
        // A new Handler is made on each call. After 200 ms it scrolls the list by one pixel, and
        // RecyclerView passes that scroll to its listeners, including scrollMonitor.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                recyclerView.scrollBy(0,1);
                // Drops any other pending message with code 100 on this handler.
                removeMessages(100);
                super.handleMessage(msg);
            }
        };
        handler.sendMessageDelayed(Message.obtain(handler, 100), 200);
    }

    @Override
    public void onRefresh() {
        requestContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_title_back:
            case R.id.exit:
                finish();
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        if (playerHelper != null)
            playerHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerHelper != null) {
            playerHelper.resume();
        }

        // The one-pixel scroll is also scheduled on every resume, as well as after content loads.
        scheduleScrollToTop();
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the case where initView never created the player or monitor.
        super.onDestroy();

        if (playerHelper != null) {
            playerHelper.release();
        }

        if (scrollMonitor != null) {
            scrollMonitor.release();
        }
    }

    @Override
    public void onNetworkChanged(NetworkType currNetwork) {

        // On 2G, 3G or 4G the player is released rather than just paused.
        if (currNetwork.equals(NetworkType.NETWORK_2G) || currNetwork.equals(NetworkType.NETWORK_3G)
                || currNetwork.equals(NetworkType.NETWORK_4G)) {

            if (playerHelper != null) {
                playerHelper.release();
            }
        }
    }
}
