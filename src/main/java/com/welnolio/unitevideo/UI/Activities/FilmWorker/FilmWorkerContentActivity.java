/*
 * Shows the profile of one film worker, identified by the film_id intent extra. onRefresh sends
 * four engine business requests, and each request stores the fresh busi id it used. EventNotify
 * sends a success or failure event to the matching display method only when the event's busiId
 * equals the id stored for that request. The detail response fills the header, film strip and
 * picture strip, while the other three responses fill related workers, related information and
 * awards. Extra pictures are paged in while the browse dialog is open, using picPage and
 * picsEnded, which every refresh resets. handleLoadError counts failures across all requests, and
 * from five on it shows an error or custom state.
 */
package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.award.AwardList;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmImageListPage;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmWorkerDetail;
import com.welnolio.unitevideo.Data.Film.FilmWorkerInfo;
import com.welnolio.unitevideo.Data.Film.FilmWorkerPicInfo;
import com.welnolio.unitevideo.Data.Film.ResourceRecord;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.UI.Activities.Common.PictureBrowseDialogFragment;
import com.welnolio.unitevideo.UI.Utils.DialogHelper;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.StatusBarHelper;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.FilmWorkerHorzonItemAdapter;
import com.welnolio.unitevideo.UI.Views.Dialog.PromptDialog;
import com.welnolio.unitevideo.UI.Views.ScrollView.ScrollViewReactTopBottom;
import com.welnolio.unitevideo.UI.Views.TextView.ShowMoreTextView;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_Awards;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_ML.Model_ML001;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_ML.Model_ML021;
import com.welnolio.unitevideo.UI.Views.Widget.rotateimage.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.welnolio.unitevideo.App.constants.BusiProtocol.newBusiPacket;

/**
 * Acts as its own pull-to-refresh listener, click listener and engine event listener, so all three
 * callback paths end up in methods of this one class.
 */
public class FilmWorkerContentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,EventListener{

    private EventApi eventManager;
    private EngineApi engineManager;

    private View toolbarView;
    private SwipeRefreshLayout refreshLayout;
    private ScrollViewReactTopBottom scrollView;

    private ImageView bgImage;
    private ImageView posterImage;
    private TextView nameZhLabel;
    private TextView nameEnLabel;
    private TextView birthdayLabel;
    private TextView horoscopeLabel;
    private TextView hometownLabel;
    private TextView filmCountLabel;
    private TextView relateCountLabel;
    private TextView workLabel;
    private ShowMoreTextView introLabel;

    private View filmLayout;
    private View picLayout;
    private View infoLayout;

    private FilmWorkerHorzonItemAdapter filmAdapter;

    private FrameLayout remindLayout;
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleLabel;

    /**
     * Scroll offset in pixels at or above which the title text is shown; for example, yOffset 260
     * shows it and 249 hides it.
     */
    private int titleThreshold = 250;

    /**
     * Read from the film_id extra in initData, falling back to 100000 when the extra is absent,
     * and sent as fmid in every request.
     */
    private int filmId;
    private String filmWorkerName;
    private FilmWorkerDetail filmWorkerDetail;
    /**
     * After a detail response this becomes the very list returned by getImages, and showWorkerPics
     * appends later pages into it, so it is the list the picture dialog indexes into.
     */
    private List<FilmWorkerPicInfo> picInfos = new ArrayList<>();
    private ArrayList<FilmWorkerInfo> relateWorkers = new ArrayList<>();
    /**
     * Holds the busi id of the latest detail request; events carrying any other busiId are ignored
     * for detail handling.
     */
    private int filmInfoBusiId;

    private Model_ML021 picModel;
    private int picBusiId;
    /**
     * Paged picture requests start at 2 because the pictures first shown come from the detail
     * response; the value advances after each successful page and returns to 2 on refresh.
     */
    private int picPage = 2;
    /**
     * Set once a picture page reports that it is the last one; after that the dialog callback
     * stops asking for more.
     */
    private boolean picsEnded;
    private PictureBrowseDialogFragment pictureDialog;

    private ViewGroup relateWorkerLayout;
    private Model_ML001 relateModel;
    /**
     * These three ids start at -1 and are replaced with a fresh busi id each time their request is
     * sent.
     */
    private int relateBusiId = -1;
    private int filmCountBusiId = -1;
    private int relateCountBusiId = -1;

    private Model_Awards awardsView;

    private RelateWorkerAdapter relateWorkerAdapter;

    private ListLoadingView statusHelper;
    /**
     * Counts failed or empty results since the last refresh; handleLoadError compares it against
     * 5.
     */
    private int loadFailCount;

    private DisplayImageOptions imageOptions;

    /**
     * Lets the picture dialog pull in more pages when the user swipes to its last loaded picture.
     */
    private PictureBrowseDialogFragment.OnPictureBrowseListener picBrowseCallback
            = new PictureBrowseDialogFragment.OnPictureBrowseListener(){

        @Override
        public void onLastPageReached() {
            // Fetching only when some pictures are loaded and the server has not signalled the end
            // stops requests for a worker without pictures or past the final page.
            if (picInfos.size() != 0 && !picsEnded) {
                requestWorkerPics();
            }
        }

        @Override
        public void onDismiss(int pageIndex) {

        }
    };
    @Override
    protected void initData() {
        // Both managers are looked up by string key from the application; the ten event ids are
        // registered here and must match the list in releaseResources one for one.
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager.registerEvent(1791, this);
        eventManager.registerEvent(1792, this);
        eventManager.registerEvent(1795, this);
        eventManager.registerEvent(1796, this);
        eventManager.registerEvent(1797, this);
        eventManager.registerEvent(1798,this);
        eventManager.registerEvent(1799,this);
        eventManager.registerEvent(1800,this);
        eventManager.registerEvent(1801,this);
        eventManager.registerEvent(1802,this);

        // The name extra is shown in the header straight away in initView, before any detail
        // arrives.
        filmId = getIntent().getIntExtra("film_id",100000);
        filmWorkerName = getIntent().getStringExtra("film_worker_name");
        // The same placeholder drawable is used for empty uri, failure and loading; RGB_565 stores
        // two bytes per pixel instead of four, which halves bitmap memory for these large photos.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.article_background).showImageOnFail(R.drawable.article_background).showImageOnLoading(R.drawable.article_background).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void releaseResources() {
        // Unregisters exactly the ids registered in initData; an id left out here would keep this
        // activity receiving events after it is released.
        eventManager.unregisterEvent(1791, this);
        eventManager.unregisterEvent(1792, this);
        eventManager.unregisterEvent(1795, this);
        eventManager.unregisterEvent(1796, this);
        eventManager.unregisterEvent(1797, this);
        eventManager.unregisterEvent(1798,this);
        eventManager.unregisterEvent(1799,this);
        eventManager.unregisterEvent(1800,this);
        eventManager.unregisterEvent(1801,this);
        eventManager.unregisterEvent(1802,this);
        // The awards model is released only if initView managed to find it.
        if (awardsView != null) {
            awardsView.unInit();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_filmworker_content);
        toolbarView = findViewById(R.id.tv_system_toolbar);
        StatusBarHelper.applyStatusBarHeight(this, toolbarView);
        // The int 0xffffff has a zero alpha byte, so this background is fully transparent;
        // updateTitleAlpha restores the same value when the scroll offset returns to zero.
        toolbarView.setBackground(new ColorDrawable(0xffffff));

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefresh);
        scrollView = (ScrollViewReactTopBottom)findViewById(R.id.scrollView);
        bgImage = (ImageView)findViewById(R.id.imv_filmworker_bg);
        posterImage = (ImageView)findViewById(R.id.imv_filmworker);
        nameZhLabel = (TextView)findViewById(R.id.lbl_filmworker_name_zh);
        nameEnLabel = (TextView)findViewById(R.id.lbl_filmworker_name_en);
        birthdayLabel = (TextView)findViewById(R.id.lbl_filmworker_birthday);
        horoscopeLabel = (TextView)findViewById(R.id.lbl_filmworker_horoscope);
        hometownLabel = (TextView)findViewById(R.id.lbl_filmworker_hometown);
        workLabel = (TextView)findViewById(R.id.lbl_filmworker_work);
        filmCountLabel = (TextView)findViewById(R.id.lbl_filmworker_film_count);
        relateCountLabel = (TextView)findViewById(R.id.lbl_filmworker_relate_worker_count);
        introLabel = (ShowMoreTextView)findViewById(R.id.lbl_filmworker_worker_Introduction);
        filmLayout = findViewById(R.id.layout_filmworker_film);
        picLayout = findViewById(R.id.layout_filmworker_pic);
        infoLayout = findViewById(R.id.lbl_filmworker_info);
        remindLayout = (FrameLayout)findView(R.id.layoutShowRemind);
        backButton =(ImageView) findView(R.id.imv_title_back);
        titleLabel = (TextView)findView(R.id.lbl_title);
        titleLayout = (RelativeLayout)findView(R.id.layout_title);
        titleLayout.setBackground(new ColorDrawable(0xffffff));


        picModel = (Model_ML021)findViewById(R.id.model_ml021);
        relateModel = (Model_ML001)findViewById(R.id.model_ml001);
        awardsView = (Model_Awards)findViewById(R.id.model_awards);

        // The status view overlays remindLayout and starts in loading state; the inflated custom
        // view is what STATE_CUSTOM displays later.
        statusHelper = new ListLoadingView(this,remindLayout,null);
        statusHelper.setShowType(ListLoadingView.STATE_LOADING);
        statusHelper.setCustomView(LayoutInflater.from(this).inflate(R.layout.yf_custom_view_filmworker_empty, null));

        RecyclerView mList_filmworker_film = (RecyclerView)findViewById(R.id.list_filmworker_film);
        // Disabling nested scrolling keeps this horizontal list from consuming vertical scrolls
        // meant for the outer scroll view, and making it non-focusable stops it from taking focus
        // and jumping the page to it.
        mList_filmworker_film.setNestedScrollingEnabled(false);
        mList_filmworker_film.setFocusable(false);
        mList_filmworker_film.setFocusableInTouchMode(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mList_filmworker_film.setLayoutManager(linearLayoutManager);
        filmAdapter = new FilmWorkerHorzonItemAdapter(this);
        mList_filmworker_film.setAdapter(filmAdapter);
        // Adds first, middle and last item gaps through addItemSpacing.
        addItemSpacing(mList_filmworker_film,filmAdapter,true);
        filmAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                switch (view.getId()){
                    case R.id.item:
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Opens the film detail through a deep link carrying the clicked film's
                        // fid, routed through Router rather than startActivity.
                        intent.setData(Uri.parse("naifei://film/detail?filmid=" + data.fid));
                        Router.getInstance().startIntercepted(FilmWorkerContentActivity.this,intent);
                        break;
                }
            }
        });

        nameZhLabel.setText(filmWorkerName);

        relateWorkerLayout = (ViewGroup) findView(R.id.layout_filmworker_relate_worker);
        RecyclerView mRelateWorksList = ((RecyclerView)findView(R.id.list_filmworker_relate_worker));
        final int dip_16 = DensityUtils.dip2px(this,16.0F);
        // Every related worker item gets a 16 dp left gap; the pixel value is computed once and
        // captured by the decoration.
        mRelateWorksList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                outRect.left = dip_16;
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRelateWorksList.setLayoutManager(layoutManager);
        relateWorkerAdapter = new RelateWorkerAdapter(this);
        mRelateWorksList.setAdapter(relateWorkerAdapter);
    }

    @Override
    protected void initListener() {
        relateWorkerAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmWorkerInfo>() {
            @Override
            public void onItemClick(View view, FilmWorkerInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Opens another instance of this same screen by action string, passing the same
                // two extras that initData reads, so a related worker gets a full profile page.
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerContent");
                intent.putExtra("film_id", data.getFmid());
                intent.putExtra("film_worker_name", data.getName());
                Router.getInstance().startIntercepted(FilmWorkerContentActivity.this, intent);
            }
        });

        filmCountLabel.setOnClickListener(this);
        relateCountLabel.setOnClickListener(this);
        backButton.setOnClickListener(this);
        posterImage.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The retry action of the status view runs the same full reload as pull-to-refresh.
        statusHelper.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                FilmWorkerContentActivity.this.onRefresh();
            }
        });
        // Only the scroll offset is used, to fade the title bar; the top and bottom callbacks do
        // nothing.
        scrollView.setScrollTopBottomListener(new ScrollViewReactTopBottom.ScrollTopBottomListener() {
            @Override
            public void onScrollBottom(boolean isBottom) {
            }
            @Override
            public void onScrollOffset(int yOffset) {
                updateTitleAlpha(yOffset);
            }

            @Override
            public void onScrollTop(boolean isTop) {
            }
        });
        // Starts the first load once views and listeners are in place, since the responses write
        // into those views.
        onRefresh();
    }

    /**
     * Fades both title bars from transparent toward translucent black as the page scrolls. Alpha
     * grows linearly over the first 100 px up to 187 (0xBB). For example, yOffset 50 gives 0.5 ×
     * 187 = 93, so the colour is 93 << 24, which is 0x5D000000. From 100 px on, the colour is held
     * at 0xBB000000. The title text appears from titleThreshold on. At offset 0 both bars go back
     * to transparent and the title visibility is left as it was.
     */
    private void updateTitleAlpha(int yOffset){
        if(yOffset != 0){
            if(Math.abs(yOffset)/100F <= 1f){
                int shade = (int) (Math.abs(yOffset)/100F*187);
                // Shifting puts the computed value in the alpha byte, and OR with 0x000000 leaves
                // the red, green and blue bytes at zero, which is black.
                shade = (shade << 24 | 0x000000);
                int shade1 = (int) (Math.abs(yOffset)/100F*187);
                shade1 = (shade1 << 24 | 0x000000);
                titleLayout.setBackground(new ColorDrawable(shade));
                toolbarView.setBackground(new ColorDrawable(shade1));
            }else{
                titleLayout.setBackground(new ColorDrawable(0xBB000000));
                toolbarView.setBackground(new ColorDrawable(0xBB000000));
            }

            if(titleThreshold <= Math.abs(yOffset)){
                titleLabel.setVisibility(View.VISIBLE);
            }else{
                titleLabel.setVisibility(View.GONE);
            }

        }else{
            titleLayout.setBackground(new ColorDrawable(0xffffff));
            toolbarView.setBackground(new ColorDrawable(0xffffff));
        }
    }


    /**
     * 水平列表项之间留空隙
     */
    private void addItemSpacing(RecyclerView recyclerView, final BaseRecyclerViewAdapter adapter, final boolean isNeedTop){
        // Sets the gaps around horizontal list items. The first item gets 16 dp on the left and 4
        // dp on the right, the last item gets 4 dp on the left and 16 dp on the right, and the
        // others get 4 dp on each side, so neighbours sit 8 dp apart. Every item gets 16 dp at the
        // bottom. A single-item list matches the first branch, so its right gap is 4 dp.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The adapter position, not the child index, is what must be compared with
                // getItemCount so that recycled views are placed correctly.
                int position = parent.getChildAdapterPosition(view);
                int dip_16 = DensityUtils.dip2px(FilmWorkerContentActivity.this,16.0F);
                int dip_4 = DensityUtils.dip2px(FilmWorkerContentActivity.this,4.0F);
                if(position == 0){
                    outRect.left = dip_16;
                    outRect.right = dip_4;
                    outRect.bottom = dip_16;
                }else if(position+1 == adapter.getItemCount()){
                    outRect.right = dip_16;
                    outRect.left = dip_4;
                    outRect.bottom = dip_16;
                }else{
                    outRect.left = dip_4;
                    outRect.right = dip_4;
                    outRect.bottom = dip_16;
                }
            }
        });
    }


    private void requestFilmWorkerDetail(){
        try {
            // The busi id is stored before the request goes out so the matching response can be
            // recognised in EventNotify; parameters are put on jsStart[1] and jsStart[0] is what
            // gets sent.
            filmInfoBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = newBusiPacket(filmInfoBusiId, 1151);
            jsStart[1].put("fmid", filmId);
            jsStart[1].put("resd", "");
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestWorkerPics(){
        try {
            // Overwriting picBusiId means a response to an earlier, still pending page no longer
            // matches and is dropped.
            picBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = newBusiPacket(picBusiId,1153);
            jsStart[1].put("fmid",filmId);
            jsStart[1].put("resd","");
            jsStart[1].put("page",picPage);
            // Asks for page picPage with up to 10 pictures per page.
            jsStart[1].put("limit",10);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestWorkerFilms(){
        try {
            // This request uses relateBusiId, and its success event 1797 is handled by
            // showRelateWorkerList; cache false is passed as a parameter of the request.
            relateBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = newBusiPacket(relateBusiId,1155);
            jsStart[1].put("fmid",filmId);
            jsStart[1].put("resd","");
            jsStart[1].put("cache",false);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestAwards(){
        try {
            // This request is tracked with filmCountBusiId, and its result goes to showAwards;
            // limit 1 is sent with it.
            filmCountBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = newBusiPacket(filmCountBusiId,1156);
            jsStart[1].put("fmid",filmId);
            jsStart[1].put("resd","");
            jsStart[1].put("limit",1);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestRelateWorkers() {
        try {
            // Tracked with relateCountBusiId and handled by showRelateInfo; it always asks for
            // page 1.
            relateCountBusiId = engineManager.nextBusiId();
            JSONObject[] jsStart = newBusiPacket(relateCountBusiId,1157);
            jsStart[1].put("fmid",filmId);
            jsStart[1].put("page",1);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Each event id is acted on only when the event's busiId equals the id stored by the
        // request that expects it; other events fall through and only stop the refresh spinner.
        if(eventId == 1791 && filmInfoBusiId == eventParams.busiId){
            showFilmWorkerDetail(eventParams);
        }else if(eventId == 1792 && filmInfoBusiId == eventParams.busiId){
            filmLayout.setVisibility(View.GONE);
            picLayout.setVisibility(View.GONE);
            // An arg1 of 624 shows the custom empty view, and any other code goes through
            // UiHelper.showLoadError.
            if (eventParams.arg1 == 624) {
                statusHelper.setShowType(ListLoadingView.STATE_CUSTOM);
            } else {
                UiHelper.showLoadError(statusHelper, eventParams.arg1);
            }
            // These two calls count a failed detail load twice toward the threshold of five.
            handleLoadError(eventParams);
            handleLoadError(eventParams);
        }else if(eventId == 1795 && picBusiId == eventParams.busiId){
            showWorkerPics(eventParams);
        }else if(eventId == 1796 && picBusiId == eventParams.busiId){
            // Picture page errors are reported through showErrorCode instead of the status view,
            // so the content already shown stays visible.
            UiHelper.showErrorCode(this, eventParams.arg1);
            handleLoadError(eventParams);
        }else if(eventId == 1797 && relateBusiId == eventParams.busiId){
            showRelateWorkerList(eventParams);
        }else if(eventId == 1798 && relateBusiId == eventParams.busiId){
            UiHelper.showLoadError(statusHelper,eventParams.arg1);
            handleLoadError(eventParams);
        }else if(eventId == 1799 && filmCountBusiId == eventParams.busiId){
            showAwards(eventParams);
        }else if(eventId == 1800 && filmCountBusiId == eventParams.busiId){
            UiHelper.showLoadError(statusHelper,eventParams.arg1);
            handleLoadError(eventParams);
        }else if(eventId == 1801 && relateCountBusiId == eventParams.busiId){
            showRelateInfo(eventParams);
        }else if(eventId == 1802 && relateCountBusiId == eventParams.busiId){
            UiHelper.showLoadError(statusHelper,eventParams.arg1);
            handleLoadError(eventParams);
        }
        // Runs for every event, matched or not, so the pull-to-refresh spinner stops after any
        // response.
        refreshLayout.setRefreshing(false);
    }

    /**
     * Counts one failure. Below five it forces STATE_SHOW_DATA, so whatever loaded stays visible.
     * From five on, arg1 0 selects the custom empty view and any other code the standard error.
     * For example, a detail with no films and no images counts 2, and empty awards, related
     * information and related workers bring it to 5.
     */
    private void handleLoadError(EventParams eventParams) {
        ++loadFailCount;
        if (loadFailCount >= 5) {
            if (eventParams.arg1 == 0) {
                statusHelper.setShowType(ListLoadingView.STATE_CUSTOM);
            } else {
                UiHelper.showLoadError(statusHelper, eventParams.arg1);
            }
        } else {
            statusHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
        }
    }

    private void showAwards(EventParams eventParams) {
        // Binds only when the result is an AwardList with at least one item; a null, other-typed
        // or empty result counts as a failure.
        if (eventParams.obj != null && eventParams.obj instanceof AwardList && ((AwardList)eventParams.obj).items.size() != 0) {
            statusHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
            awardsView.bindFilmAwards(getString(R.string.str_awards_history), (BaseData)eventParams.obj, new Model_Awards.BottomClickListener() {
                @Override
                public void onMoreClick() {
                    // The more link needs the loaded detail for the worker's name and cover, so it
                    // does nothing until the detail has arrived.
                    if(filmWorkerDetail != null){
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.AwardsActivity");
                        intent.putExtra("filmworker_id", filmId);
                        intent.putExtra("filmworker_name", filmWorkerDetail.getName());
                        intent.putExtra("filmworker_pic", filmWorkerDetail.getCoverImage().getSmallVertical());
                        Router.getInstance().startIntercepted(FilmWorkerContentActivity.this, intent);
                    }
                }

                @Override
                public void onItemClick(View view, final BaseData data) {
                    // Only FilmInfo items open a film detail; other item types are ignored.
                    if (data instanceof FilmInfo) {
                        final FilmInfo info = (FilmInfo)data;
                        Uri uri = Uri.parse("naifei://film/detail?filmid=" + info.fid);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        Router.getInstance().startIntercepted(FilmWorkerContentActivity.this, intent);
                    }
                }
            });
        }
        else {
            this.handleLoadError(eventParams);
        }
    }

    private void showRelateInfo(EventParams eventParams) {
        // A non-empty list binds the related-information section; null or empty counts as a
        // failure.
        if (eventParams.obj != null && ((List)eventParams.obj).size() != 0) {
            statusHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
            relateModel.bindItems(getString(R.string.str_relate_information), (List) eventParams.obj, new Model_ML001.BottomClickListener() {
                @Override
                public void onMoreClick() {
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.RelateInfomationActivity");
                    intent.putExtra("filmworker_id", filmId);
                    Router.getInstance().startIntercepted(FilmWorkerContentActivity.this, intent);
                }

                @Override
                public void onItemClick(View view, BaseData data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                    // The condition holds only for a ResourceRecord whose resInfo is non-null.
                    if ((data instanceof ResourceRecord && (!(data instanceof ResourceRecord) || ((ResourceRecord) data).getResInfo() != null))) {
                        final ResourceRecord info = (ResourceRecord)data;
                        // Type 1 casts resInfo to ArticleInfo, type 4 to RecommendFilmList and
                        // type 5 builds a deep link from resId; any other type does nothing.
                        switch (info.getResType()) {
                            case 1: {
                                ArticleInfo article = (ArticleInfo)info.getResInfo();
                                Intent intent = new Intent("com.welnolio.unitevideo.ui.article.details");
                                intent.putExtra("faid", article.id);
                                Router.getInstance().startIntercepted(FilmWorkerContentActivity.this, intent);
                                return;
                            }
                            case 5: {
                                String path = "naifei://wemedia_video/detail?wid=" + info.getResId();
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(path));
                                Router.getInstance().startIntercepted(FilmWorkerContentActivity.this, intent);
                                return;
                            }
                            case 4: {
                                RecommendFilmList filmList = (RecommendFilmList)info.getResInfo();
                                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                                intent.putExtra("flid", filmList.id);
                                Router.getInstance().startIntercepted(FilmWorkerContentActivity.this, intent);
                                return;
                            }
                        }
                    }
                }
            });
        }
        else {
            this.handleLoadError(eventParams);
        }
    }

    private void showFilmWorkerDetail(EventParams eventParams) {
        // A null detail hides the info block and shows the standard empty resource in the status
        // view.
        filmWorkerDetail = (FilmWorkerDetail)eventParams.obj;
        if (filmWorkerDetail == null) {
            infoLayout.setVisibility(View.GONE);
            statusHelper.showStandardResources(R.drawable.record_empty,R.string.film_worker_content_empty, R.string.empty_string);
        }
        else {
            infoLayout.setVisibility(View.VISIBLE);
            final FilmWorkerDetail.CoverImage coverImage = filmWorkerDetail.getCoverImage();
            // The thumbVertical image fills the background and the smallVertical image the poster.
            ImageLoader.getInstance().displayImage(coverImage.getThumbVertical(), bgImage, imageOptions);
            ImageLoader.getInstance().displayImage(coverImage.getSmallVertical(), posterImage, imageOptions);
            // English aliases are joined with slashes and the trailing slash is cut, for example
            // ["A","B"] gives "A/B/" and then "A/B"; with no aliases the label keeps its previous
            // text.
            if (filmWorkerDetail.getAliasEn().size() > 0) {
                String enName = "";
                for (String str : filmWorkerDetail.getAliasEn()) {
                    enName = enName + str + "/";
                }
                nameEnLabel.setText(enName.substring(0,enName.length()-1));
            }

            if (filmWorkerDetail.getBirthplace().length() > 0) {
                hometownLabel.setVisibility(View.VISIBLE);
                hometownLabel.setText(getResources().getString(R.string.str_film_worker_hometown) + " " + filmWorkerDetail.getBirthplace());
            }else{
                hometownLabel.setVisibility(View.GONE);
            }

            // Occupations are joined the same way, and the label is hidden when the list is empty.
            List<String> occupation = filmWorkerDetail.getOccupation();
            if (occupation.size() > 0) {
                String work = "";
                for (String str : occupation) {
                    work += str + "/";
                }
                workLabel.setVisibility(View.VISIBLE);
                workLabel.setText(work.substring(0,work.length()-1));
            }else{
                workLabel.setVisibility(View.GONE);
            }

            // The birthday int is shown as a dashed date, for example 19800115 gives 1980-0115
            // after the first insert and 1980-01-15 after the second, since the first insert
            // shifts later positions by one. The value needs at least six digits, because
            // StringBuilder.insert throws for a shorter one.
            if (filmWorkerDetail.getBirthday() != 0) {
                StringBuilder birthday= new StringBuilder(String.valueOf(filmWorkerDetail.getBirthday()));
                if(birthday.length() > 0){
                    birthdayLabel.setVisibility(View.VISIBLE);
                    birthday.insert(4, '-');
                    birthday.insert(7, '-');
                    birthdayLabel.setText(getResources().getString(R.string.str_film_worker_birthday) + " " + birthday.toString());
                }else{
                    birthdayLabel.setVisibility(View.GONE);
                }
            }else{
                birthdayLabel.setVisibility(View.GONE);
            }

            // An empty horoscope only hides the label; this branch does not set it back to
            // visible.
            if(!StringUtils.isEmpty((filmWorkerDetail.getHoroscope()))) {
                horoscopeLabel.setText(getResources().getString(R.string.str_film_worker_horoscope) + " " + filmWorkerDetail.getHoroscope());
            }else{
                horoscopeLabel.setVisibility(View.GONE);
            }

            if (filmWorkerDetail.getDesc() != null && filmWorkerDetail.getDesc().length() > 0) {
                introLabel.setText(filmWorkerDetail.getDesc());
            }else{
                introLabel.setVisibility(View.GONE);
            }

            // An empty or null film list hides the film section and counts as a failure.
            List<FilmInfo> films = filmWorkerDetail.getFilms();
            if (films != null && films.size() > 0) {
                filmLayout.setVisibility(View.VISIBLE);
                filmAdapter.setData2(films);
                filmAdapter.notifyDataSetChanged();
                // The see-all label appears only when the total exceeds 10 and shows that total
                // through the format string.
                if (filmWorkerDetail.getFilmsTotal() > 10) {
                    filmCountLabel.setVisibility(View.VISIBLE);
                    filmCountLabel.setText(String.format(getString(R.string.str_film_worker_count), filmWorkerDetail.getFilmsTotal()));
                } else {
                    filmCountLabel.setVisibility(View.GONE);
                }
            }else{
                filmLayout.setVisibility(View.GONE);
                handleLoadError(eventParams);
            }

            List<FilmWorkerPicInfo> images = filmWorkerDetail.getImages();
            // picInfos is the same list object as images, so pages loaded later become part of
            // what the model was bound to.
            picInfos = filmWorkerDetail.getImages();
            if(images != null && images.size() > 0) {
                picLayout.setVisibility(View.VISIBLE);
                List<BaseData> list = new ArrayList<>();
                list.addAll(images);
                // The server total is passed along with the first loaded pictures so the model can
                // show a count larger than what is loaded.
                picModel.bindItems(getString(R.string.yf_article_pic), list, filmWorkerDetail.getImagesTotal(), new Model_ML021.BottomClickListener() {
                    @Override
                    public void onMoreClick() {
                        Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerPic");
                        intent.putExtra("film_id", filmId);
                        intent.putExtra("film_pic_count", filmWorkerDetail.getImagesTotal());
                        Router.getInstance().startIntercepted(FilmWorkerContentActivity.this, intent);
                    }

                    @Override
                    public void onItemClick(View view, BaseData data, int position, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                        switch (view.getId()) {
                            case R.id.item: {
                                // Finds the clicked picture's index by equals and collects every
                                // raw url. The dialog is told the larger of the server total and
                                // the loaded count, for example 35 rather than 10, which lets it
                                // page toward pictures not yet fetched. If nothing matches, it
                                // opens at index 0.
                                int page = 0;
                                String[] urls = new String[picInfos.size()];
                                for (int i = 0; i < picInfos.size(); ++i) {
                                    FilmWorkerPicInfo info = picInfos.get(i);
                                    if (info.equals(data)) {
                                        page = i;
                                    }
                                    urls[i] = info.getRaw();
                                }
                                pictureDialog = new PictureBrowseDialogFragment();
                                pictureDialog.setPictures(page, urls, filmWorkerDetail.getImagesTotal() > urls.length ? filmWorkerDetail.getImagesTotal() : urls.length);
                                pictureDialog.setPageListener(picBrowseCallback);
                                pictureDialog.showIn(FilmWorkerContentActivity.this);
                                break;
                            }
                        }
                    }
                });
            }else{
                handleLoadError(eventParams);
                picLayout.setVisibility(View.GONE);
            }
            titleLabel.setText(filmWorkerDetail.getName());
        }
    }

    /**
     * Copies the list into a new one before handing it to the adapter, so the adapter does not
     * hold the event's list object.
     */
    private void showRelateWorkers(EventParams eventParams) {
        List<FilmWorkerInfo> list = (List<FilmWorkerInfo>) eventParams.obj;
        if (list == null || list.isEmpty()) {
            relateWorkerLayout.setVisibility(View.GONE);
        } else {
            relateWorkerLayout.setVisibility(View.VISIBLE);
            List<FilmWorkerInfo> temp = new ArrayList<>();
            temp.addAll(list);
            relateWorkerAdapter.setData2(temp);
            relateWorkerAdapter.notifyDataSetChanged();
        }
    }

    private void showRelateWorkerList(EventParams eventParams) {
        if (eventParams.obj == null) {
            this.handleLoadError(eventParams);
        } else {
            statusHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
            // The list is kept in relateWorkers because the see-all click passes it on as a
            // parcelable list extra.
            relateWorkers = (ArrayList<FilmWorkerInfo>)eventParams.obj;
            if (relateWorkers == null || relateWorkers.isEmpty()) {
                relateWorkerLayout.setVisibility(View.GONE);
            }
            else {
                // The count label appears only with more than 10 workers and shows the loaded list
                // size.
                if (relateWorkers.size() > 10) {
                    relateCountLabel.setVisibility(View.VISIBLE);
                    relateCountLabel.setText(String.format(getString(R.string.str_film_worker_count), relateWorkers.size()));
                } else {
                    relateCountLabel.setVisibility(View.GONE);
                }
                relateWorkerLayout.setVisibility(View.VISIBLE);
                relateWorkerAdapter.setData2(relateWorkers);
                relateWorkerAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Appends a page of pictures and, when the browse dialog exists, gives it the whole url list
     * again. A null result is ignored without counting a failure.
     */
    private void showWorkerPics(EventParams eventParams) {
        if (eventParams.obj != null) {
            statusHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
            FilmImageListPage mFilmWorkerPicContent = (FilmImageListPage) eventParams.obj;
            List<FilmWorkerPicInfo> images = mFilmWorkerPicContent.getImages();
            // Once the server reports the end, picsEnded stays true until the next refresh, which
            // also resets picPage.
            if (mFilmWorkerPicContent.isEnded()) {
                picsEnded = true;
            }
            ++picPage;
            // picIndex is the last picture before this page, so the dialog stays where the user
            // reached the end; for example, with 10 loaded and 10 more arriving it stays at index
            // 9 of 20.
            int picIndex = picInfos.size() - 1;
            picInfos.addAll(images);
            if (pictureDialog != null) {
                String[] urls = new String[picInfos.size()];
                for (int i = 0; i < picInfos.size(); ++i) {
                    FilmWorkerPicInfo info = picInfos.get(i);
                    urls[i] = info.getRaw();
                }
                pictureDialog.setPictures(picIndex, urls, filmWorkerDetail.getImagesTotal() > urls.length ? filmWorkerDetail.getImagesTotal() : urls.length);
            }
        }
    }

    /**
     * Resets the failure count and picture paging, then sends four requests that are matched by
     * busi id, so the order in which they answer does not matter. Pictures are not requested here
     * because the first batch comes with the detail.
     */
    @Override
    public void onRefresh() {
        loadFailCount = 0;
        picPage = 2;
        picsEnded = false;
        requestFilmWorkerDetail();
        requestWorkerFilms();
        requestRelateWorkers();
        requestAwards();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.imv_title_back:
                finish();
                break;
            case R.id.imv_filmworker:
                // The cover opens only when the detail, its cover and the raw vertical url exist;
                // the dialog hides its bottom bar and shows that one picture.
                if(filmWorkerDetail != null && (filmWorkerDetail.getCoverImage() != null && filmWorkerDetail.getCoverImage().getRawVertical() != null)) {
                    final PictureBrowseDialogFragment pictureBrowseDialogFragment = new PictureBrowseDialogFragment();
                    pictureBrowseDialogFragment.disableBottomBar();
                    pictureBrowseDialogFragment.setLongClickCallback(new PhotoView.PhotoTapListener() {
                        @Override
                        public void onLongTap(MotionEvent e, View view) {
                            DialogHelper.showSaveImageDialog(FilmWorkerContentActivity.this, new PromptDialog.Callback2() {
                                @Override
                                public void onConfirm() {
                                    // Confirming the save prompt closes the picture fragment.
                                    pictureBrowseDialogFragment.removeFragment();
                                }
                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                    // The fragment is shown before the picture is set on it; this call order is
                    // kept here.
                    pictureBrowseDialogFragment.showIn(this);
                    pictureBrowseDialogFragment.showSinglePicture(filmWorkerDetail.getCoverImage().getRawVertical());
                }
                break;
            case R.id.lbl_filmworker_film_count:
                intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerFilm");
                intent.putExtra("film_id",filmId);
                Router.getInstance().startIntercepted(this,intent);
                break;

            case R.id.lbl_filmworker_relate_worker_count:
                Intent allWorkersIntent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkersAllActivity");
                // Passes the related workers loaded by the latest successful response; before any
                // response it is an empty list.
                allWorkersIntent.putParcelableArrayListExtra("list", relateWorkers);
                Router.getInstance().startIntercepted(this, allWorkersIntent);
                break;
        }
    }
}
