/*
 * Shows one channel page, film or TV depending on setType, built from a banner carousel and a tag
 * row in a list header, followed by a paged list of content blocks. Data is requested by building
 * busi packets and passing them to the engine. Replies arrive asynchronously through EventNotify,
 * keyed by event id, and are applied only when their busiId matches the id saved for the latest
 * request of that kind. setType has to run before initViews, because initViews starts the first
 * onRefresh, which reads the banner name, category and type that setType derives. Pull to refresh
 * and the loading view's retry both restart from page 1, while reaching the last item or tapping
 * the footer retry requests the next page; page, reachedEnd and itemList are shared between the
 * request side and showItems.
 */
package com.welnolio.unitevideo.UI.Activities.Channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.ads.AdsInfo;
import com.welnolio.unitevideo.Data.block.BlockInfo;
import com.welnolio.unitevideo.Data.block.LayoutItem;
import com.welnolio.unitevideo.Data.Film.BannerInfo;
import com.welnolio.unitevideo.Data.meta.MetaTag;
import com.welnolio.unitevideo.Data.resstate.RecommendItem;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Adapter.ChannelModelAdapter;
import com.welnolio.unitevideo.UI.Views.Banner.Banner;
import com.welnolio.unitevideo.UI.Views.Banner.listener.BannerClickListener;
import com.welnolio.unitevideo.UI.Views.Banner.loader.ImageLoader;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Q.Model_Q008;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.welnolio.unitevideo.util.ImageHelper;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the swipe layout's refresh listener and as the receiver of the engine reply events
 * registered in initData.
 */
public class ChannelFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, EventListener {

    /**
     * Passed to setType; selects the film banner, category 1 and the 1621 page request.
     */
    public static final int TYPE_FILM = 1;

    /**
     * Passed to setType; selects the TV banner, category 2 and the 1622 page request.
     */
    public static final int TYPE_TV = 2;

    /**
     * Returned as the page name and used as the log tag.
     */
    private final String tag = "ChannelFragment";
    private EventApi eventManager;
    private EngineApi engine;
    private View rootView;

    private SwipeRefreshLayout refreshLayout;
    private ChannelModelAdapter channelAdapter;
    private ListLoadingView statusHelper;
    private ListFooterView loadMoreHelper;

    private Banner banner;
    private Model_Q008 filterModel;

    /**
     * Zero until setType runs; any value other than TYPE_FILM or TYPE_TV makes loadNextPage send
     * nothing.
     */
    private int type;

    private String bannerName;
    private int category;
    private String channelKey;
    /**
     * Page number sent with the next page request; onRefresh resets it to 1, and it advances only
     * when a reply carries at least one item.
     */
    private int page = 1;
    // 是否已经加载完了
    private boolean reachedEnd;

    /**
     * Each stays -1 until its first request. After that it holds the id returned by
     * engine.nextBusiId() for the latest request of that kind. EventNotify drops any reply
     * whose busiId differs, so only the newest banner, category or page request is shown.
     */
    private int bannerBusiId = -1;
    private int categoryBusiId = -1;
    private int pageBusiId = -1;


    /**
     * Replaced by each accepted banner reply; banner clicks index into it by position.
     */
    private List<BannerInfo> bannerList = new ArrayList<>();
    /**
     * Holds all pages loaded since the last refresh that returned items, in arrival order, and is
     * handed whole to the adapter after each append.
     */
    private List<BaseData> itemList = new ArrayList<>();

    @Override
    protected String getPageName() {
        return tag;
    }

    /**
     * Looks up the event and engine plugins and subscribes to the eight reply ids that EventNotify
     * handles; releaseData unsubscribes the same eight, so an id added here must be added there
     * too.
     */
    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engine = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");

        eventManager.registerEvent(316, this);
        eventManager.registerEvent(317, this);
        eventManager.registerEvent(1002, this);
        eventManager.registerEvent(1003, this);
        eventManager.registerEvent(2711, this);
        eventManager.registerEvent(2712, this);
        eventManager.registerEvent(2713, this);
        eventManager.registerEvent(2714, this);
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(316, this);
        eventManager.unregisterEvent(317, this);
        eventManager.unregisterEvent(1002, this);
        eventManager.unregisterEvent(1003, this);
        eventManager.unregisterEvent(2711, this);
        eventManager.unregisterEvent(2712, this);
        eventManager.unregisterEvent(2713, this);
        eventManager.unregisterEvent(2714, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_channel, null);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        RecyclerView pullRecyclerView = (RecyclerView) rootView.findViewById(R.id.rec_film);

        pullRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds an 8 dp gap below each visible item view whose root is a RelativeLayout; every
        // other view keeps the offsets set by super.
        pullRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                if (view instanceof RelativeLayout && view.getVisibility() == View.VISIBLE) {
                    int dip = DensityUtils.dip2px(getContext(), 8.0F);
                    outRect.bottom = dip;
                }
            }
        });
        channelAdapter = new ChannelModelAdapter(getContext());
        pullRecyclerView.setAdapter(channelAdapter);

        FrameLayout flContaint = (FrameLayout) rootView.findViewById(R.id.fl_parent);
        statusHelper = new ListLoadingView(getContext(), flContaint, pullRecyclerView);
        statusHelper.setShowType(1);

        loadMoreHelper = new ListFooterView(getContext(), channelAdapter);
        loadMoreHelper.setEndText(getResources().getString(R.string.yf_common_list_end));
        loadMoreHelper.setShowType(1);

        // The header holds both the banner and the tag row, so both scroll with the list.
        View headview = View.inflate(getContext(), R.layout.headview_channel, null);
        banner = (Banner) headview.findViewById(R.id.banner);
        banner.setBannerStyle(6);
        banner.setImageLoader(new GlideImageLoader());

        // 添加轮播
        channelAdapter.setHeaderView(headview, RecyclerView.LayoutParams.WRAP_CONTENT);

        filterModel = (Model_Q008) headview.findViewById(R.id.modle_q008);

        adjustBannerHeight();
        return rootView;
    }

    @Override
    protected void initViews() {
        refreshLayout.setOnRefreshListener(this);
        statusHelper.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                ChannelFragment.this.onRefresh();
            }
        });

        // Returns early while the list is empty, leaving the first page to onRefresh, and stops
        // once reachedEnd is set. There is no in-flight check: each trigger sends a new request
        // and replaces pageBusiId, so only the newest reply for that page is applied.
        channelAdapter.setOnLastItemVisibleListener(new BaseRecyclerViewAdapter.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (itemList.size() == 0) {
                    return;
                }
                if (!reachedEnd) {
                    loadNextPage();
                }
            }
        });

        channelAdapter.setOnItemClickListener(itemClickListener);

        banner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                if (CollectionUtils.isEmpty(bannerList)) {
                    return;
                }
                // The bounds check keeps a stale position from indexing past a shorter banner
                // list.
                if (position >= 0 && bannerList.size() > position) {
                    BannerInfo bannerInfo = bannerList.get(position);
                    String url = bannerInfo.getLinkUrl();
                    openUrl(url);
                    statisticsManager.reportEndNamePair(channelKey, bannerInfo.getId());
                }
            }
        });

        // Footer retry calls loadNextPage directly, without the reachedEnd check, so it resends
        // the current page number.
        loadMoreHelper.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadNextPage();
            }
        });
        onRefresh();
    }

    /**
     * The path must be a String, which holds because showBanners passes image URL strings.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            String abpath = (String) path;
            ImageHelper.loadImage(context, abpath, imageView);
        }
    }

    /**
     * Routes by prefix: naifei links containing filmlist go to openFilmList, other naifei links go
     * to openUri, and links starting with http (which includes https) open the banner web page
     * activity with the URL as an extra. Any other prefix does nothing, and url must be non-null
     * because startsWith is called on it.
     */
    private void openUrl(String url) {
        if (url.startsWith("naifei")) {
            if (url.contains("filmlist")) {
                openFilmList(Uri.parse(url));
            } else {
                openUri(Uri.parse(url));
            }
        } else if (url.startsWith("http")) {
            Intent intent = new Intent();
            intent.setAction("com.welnolio.unitevideo.UI.Activities.Main.ActivityBannerH5");
            intent.putExtra("url", url);
            Router.getInstance().startIntercepted(getContext(), intent);
        }
    }

    /**
     * Sends an ACTION_VIEW intent carrying the URI through the router's intercepted start;
     * openFilmList builds the same intent.
     */
    private void openUri(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        Router.getInstance().startIntercepted(getContext(), intent);
    }

    private void openFilmList(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        Router.getInstance().startIntercepted(getContext(), intent);
    }

    /**
     * 通过 Handler 消息把 banner 的高度设为屏幕宽度的 2/5
     */
    private void adjustBannerHeight() {
        // The no-argument Handler binds to the calling thread's looper, so the height change runs
        // after createContentView has returned. Integer math multiplies first: a 1080 px wide
        // screen gives 2160 / 5 = 432 px. removeMessages drops any other pending message with what
        // 100.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                banner.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels * 2 / 5;
                removeMessages(100);
            }
        };
        handler.sendMessage(Message.obtain(handler, 100));
    }

    private void requestBanners() {
        try {
            // A fresh id is taken before the packet is built, so a reply to any earlier banner
            // request no longer matches bannerBusiId. If a put throws, the id has still advanced
            // and nothing is sent.
            bannerBusiId = engine.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(bannerBusiId, 135);
            // Page type 3 is sent unless bannerName is the TV banner literal assigned in
            // applyTypeConfig, which switches it to 4.
            int pageType = 3;

            if (bannerName == "channel_TV_banner") {
                pageType = 4;
            }

            // Parameters are put into element 1, and element 0 is what gets serialized and sent,
            // so every put must come before toString.
            jsonBusi[1].put("page_type", pageType);
            jsonBusi[1].put("banner_name", bannerName);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            UiLogger.debug(tag, e.toString());
        }
    }

    private void requestCategories() {
        try {
            categoryBusiId = engine.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(categoryBusiId, 651);
            // category comes from applyTypeConfig, 1 for film and 2 for TV, while type is always 3
            // here.
            jsonBusi[1].put("category", category);
            jsonBusi[1].put("type", 3);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestFilmPage() {
        try {
            pageBusiId = engine.nextBusiId();
            // Sends the current page number; showItems advances page, not this method, so
            // resending before a reply asks for the same page again.
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(pageBusiId, 1621);
            jsonBusi[1].put("page", page);
            engine.startBusi(jsonBusi[0].toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestTvPage() {
        try {
            pageBusiId = engine.nextBusiId();
            // Both page requests write pageBusiId, so only the last page request of either kind is
            // applied.
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(pageBusiId, 1622);
            jsonBusi[1].put("page", page);
            engine.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by event id and drops replies whose busiId is not the latest of their kind; 317
     * and 1003 are matched but do nothing. 2711 and 2713 treat the reply as network data and 2712
     * does not, while 2714 shows the error code from arg1 before handling the reply as non-network
     * data.
     */
    @Override
    public void EventNotify(int eventID, EventParams params) {
        if (eventID == 316) {
            if (params.busiId == bannerBusiId) {
                showBanners(params);
            }
        } else if (eventID == 317) {
            if (params.busiId == bannerBusiId) {
            }
        } else if (eventID == 1002) {
            if (params.busiId == categoryBusiId) {
                showCategories(params);
            }
        } else if (eventID == 1003) {
            if (params.busiId == categoryBusiId) {
            }
        } else if (eventID == 2711) {
            if (params.busiId == pageBusiId) {
                showItems(params, true);
            }
        } else if (eventID == 2712) {
            if (params.busiId == pageBusiId) {
                showItems(params, false);
            }
        } else if (eventID == 2713) {
            if (params.busiId == pageBusiId) {
                showItems(params, true);
            }
        } else if (eventID == 2714) {
            if (params.busiId == pageBusiId) {
                UiHelper.showErrorCode(getActivity(), params.arg1);
                showItems(params, false);
            }
        }
        // Runs for every received event, including dropped ones, so the refresh spinner stops at
        // the first reply of any kind.
        refreshLayout.setRefreshing(false);
    }

    private void showCategories(EventParams params) {
        List<String> stringList = new ArrayList<>();
        // A null list is treated as empty. fillData still runs so the tag row is refilled, but the
        // row is made visible only when there is at least one tag.
        List<MetaTag> list = (List<MetaTag>) params.obj;
        for (MetaTag info : list == null ? new ArrayList<MetaTag>() : list) {
            stringList.add(info.getName());
        }
        filterModel.fillData(stringList);
        if (list == null || list.size() == 0) {
            return;
        }
        filterModel.setVisibility(View.VISIBLE);

        LinearLayout layout = filterModel.getLayoutTag();
        // Child i is paired with tag i, so the row must not hold more children than the list has
        // tags.
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView textView = (TextView) layout.getChildAt(i);
            final MetaTag info = list.get(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.setAction("com.welnolio.unitevideo.UI.Activities.Main.Home.FiltrateFilm");
                    // The all tag opens the filter screen with only the category, while any other
                    // tag also passes its id and type id. The result is requested with code 200,
                    // which needs the context to be an Activity.
                    if (!info.isAllTag()) {
                        intent.putExtra("SELECTED_TAG_ID", info.getId());
                        intent.putExtra("SELECTED_TAG_TYPE_ID", info.getMetaTypeId());
                    }
                    intent.putExtra("type", category);
                    Router.getInstance().startActivityForResult((Activity) getContext(), intent, 200);

                    statisticsManager.reportFlagCName(channelKey);
                }
            });
        }
        // The image opens the same filter screen with just the category and without requesting a
        // result.
        filterModel.getImg_q008_1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.welnolio.unitevideo.UI.Activities.Main.Home.FiltrateFilm");
                intent.putExtra("type", category);
                Router.getInstance().startIntercepted(getContext(),intent);
                statisticsManager.reportFlagCName(channelKey);
            }
        });
    }

    private void showBanners(EventParams params) {
        // Replies with arg1 equal to 3 are ignored and leave the current banners in place.
        // Otherwise obj must be a non-null list; the title and description lists get one blank
        // entry per image so all three lists line up.
        if (params.arg1 != 3) {
            bannerList = (List<BannerInfo>) params.obj;
            ArrayList<String> titleList = new ArrayList<>();
            ArrayList<String> descList = new ArrayList<>();
            ArrayList<String> imageUrl = new ArrayList<String>();
            for (BannerInfo bannerInfo : bannerList) {
                imageUrl.add(bannerInfo.getImageUrl());
                titleList.add(" ");
                descList.add(" ");
            }
            banner.setImagesTitlesDescs(imageUrl, titleList, descList);
            banner.start();
            statusHelper.setShowType(3);
        }
    }

    /**
     * Handles clicks on child views inside block items; the tag on the clicked view is the key of
     * the entry it shows.
     */
    BaseRecyclerViewAdapter.OnItemClickListener itemClickListener = new BaseRecyclerViewAdapter.OnItemClickListener<BaseData>() {
        @Override
        public void onItemClick(View view, BaseData data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
            switch (view.getId()) {
                case R.id.layout_b008_1:
                case R.id.layout_b008_2:
                case R.id.layout_b008_3:
                case R.id.layout_b013_1:
                case R.id.layout_b013_2:
                case R.id.layout_f007_1: {
                    // An empty tag means the view shows no entry, so nothing opens.
                    String tag = (String) view.getTag();
                    if (StringUtils.isEmpty(tag)) {
                        break;
                    }
                    LayoutItem info = (LayoutItem) data;
                    BlockInfo res_info = (BlockInfo) info.getResInfo();
                    List<BaseData> list = res_info.getResInfos();
                    for (BaseData filmInfo : list) {
                        if (filmInfo instanceof FilmInfo) {
                            FilmInfo film = (FilmInfo) filmInfo;
                            // Film keys are name + recommend + vertical thumb URL; for example,
                            // name A, recommend B and thumb C give ABC. A match opens the film
                            // detail URI and the loop continues, so every entry with an equal key
                            // is opened.
                            if (tag.equals(film.name + film.recommend + film.thumb_url_vertical)) {
                                if (data != null) {
                                    openUri(Uri.parse("naifei://film/detail?filmid="
                                            + film.fid + "&vid=" + film.vid + "&videotype=" + film.type));
                                    continue;
                                }
                                break;
                            }
                        } else if (filmInfo instanceof RecommendItem) {
                            RecommendItem film = (RecommendItem) filmInfo;
                            // Recommend items use resName + recommend as their key and open their
                            // own URL through openUrl.
                            if (tag.equals(film.getResName() + film.getRecommend())) {
                                if (data != null) {
                                    openUrl(film.getUrl());
                                    continue;
                                }
                                break;
                            }
                        }
                    }
                    break;
                }
                case R.id.img_f001: {
                    LayoutItem layoutItem = (LayoutItem) data;
                    BlockInfo block = (BlockInfo) layoutItem.getResInfo();
                    List<BaseData> list = block.getResInfos();
                    // The first entry of the block is taken as the ad, so the block must start
                    // with an AdsInfo entry.
                    AdsInfo ads = (AdsInfo) list.get(0);
                    openUrl(ads.getUrl());
                    break;
                }
            }
        }
    };

    /**
     * arg2 of 0 marks the last page: reachedEnd is set, an error code is shown for non-network
     * replies, and the footer switches to type 3. arg2 of 1 resets the footer to type 1, and any
     * other value leaves it alone.
     */
    private void showItems(EventParams params, boolean isNetData) {
        if (params.arg2 == 0) {
            reachedEnd = true;
            if (!isNetData) {
                UiHelper.showErrorCode(getContext(), params.arg1);
            }
            loadMoreHelper.setShowType(3);
        } else if (params.arg2 == 1) {
            loadMoreHelper.setShowType(1);
        }

        // Trace: after onRefresh, page is 1, and a reply with 10 items clears the old list,
        // appends the 10 and sets page to 2. An empty or null reply changes neither the list nor
        // page, so the old items stay and the next request asks for the same page.
        List<BaseData> list = (List<BaseData>) params.obj;
        if (list != null && list.size() > 0) {
            if (page == 1) {
                itemList.clear();
            }
            page++;
            itemList.addAll(list);
            channelAdapter.setData2(itemList);
            channelAdapter.notifyDataSetChanged();
        }
        if (itemList.size() == 0) {
            statusHelper.setShowType(0);
        } else {
            statusHelper.setShowType(3);
        }
    }

    /**
     * Must be called before initViews; the stored type picks the page request, and applyTypeConfig
     * derives the rest.
     */
    public void setType(int mType) {
        type = mType;
        applyTypeConfig();
    }

    private void applyTypeConfig() {
        // Any type other than the two constants leaves bannerName, category and channelKey
        // unchanged.
        switch (type) {
            case TYPE_FILM: {
                bannerName = "channel_film_banner";
                category = 1;
                channelKey = "movie";
                break;
            }
            case TYPE_TV: {
                bannerName = "channel_TV_banner";
                category = 2;
                channelKey = "TV_play";
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // itemList is not cleared here, so the old items stay until a page 1 reply brings new
        // ones. All three requests get fresh busi ids, so replies to earlier requests are dropped.
        page = 1;
        reachedEnd = false;
        requestBanners();
        requestCategories();
        loadNextPage();
    }

    private void loadNextPage() {
        // Any other type value sends nothing, which leaves the list empty.
        switch (type) {
            case TYPE_FILM: {
                requestFilmPage();
                break;
            }
            case TYPE_TV: {
                requestTvPage();
                break;
            }
        }
    }
}
