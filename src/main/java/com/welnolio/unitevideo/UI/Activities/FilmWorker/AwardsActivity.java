/*
 * Shows the award and nomination history of one film worker, whose id, name and picture come from
 * the launching intent. initData registers this activity for events 1799 and 1800 and builds the
 * image options. initView creates the list with a header row and a loading-state view.
 * initListener sets the title and header picture, installs the scroll listener and sends the first
 * request. Each request goes out through the engine under a fresh busi id, and EventNotify acts
 * only on replies carrying that id. A panel pinned above the list shows the category of the first
 * visible row and is pushed upward as the next row reaches it.
 */
package com.welnolio.unitevideo.UI.Activities.FilmWorker;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.award.AwardCategory;
import com.welnolio.unitevideo.Data.award.AwardList;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseCustomToolBarActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.AwardsAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提名、获奖历史
 */
public class AwardsActivity extends BaseCustomToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, EventListener{

    private int filmWorkerId;
    private String filmWorkerName;
    private String filmWorkerPic;

    private LinearLayoutManager layoutManager;
    private AwardsAdapter awardsAdapter;
    private RecyclerView recyclerView;
    private ListLoadingView stateView;

    private View floatLayout;
    private ImageView headerImage;
    private TextView headerLabel;
    private ImageView awardsImage;
    private TextView titleLabel;
    private TextView subtitleLabel;
    private TextView countLabel;

    /**
     * This is the id of the latest request. Replies with any other busiId are ignored, so only the
     * newest request's answer is handled.
     */
    private int requestId;
    /**
     * Rows behind the adapter. Adapter position p maps to index p-1, because position 0 is the
     * header view.
     */
    private List<AwardCategory> awardsList = new ArrayList<>();
    private DisplayImageOptions imageOptions;

    private com.welnolio.unitevideo.Event.EventApi mEventManager;
    private EngineApi mEngineManager;

    @Override
    protected View createCustomView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_awards, null);
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onConfirmClicked() {

    }

    @Override
    protected void initData() {
        mEventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        mEngineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");

        // Both events are registered here and unregistered in releaseResources, with this activity
        // as the listener.
        mEventManager.registerEvent(1799, this);
        mEventManager.registerEvent(1800, this);

        filmWorkerId = this.getIntent().getIntExtra("filmworker_id", 0);
        filmWorkerName = this.getIntent().getStringExtra("filmworker_name");
        filmWorkerPic = this.getIntent().getStringExtra("filmworker_pic");

        // Empty, failing and loading images all show article_background. RGB_565 with EXACTLY
        // scaling keeps the decoded bitmaps smaller.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background).showImageOnLoading(R.drawable.article_background).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    protected void releaseResources() {
        mEventManager.unregisterEvent(1799, this);
        mEventManager.unregisterEvent(1800, this);
    }

    @Override
    protected void initView() {
        super.initView();

        floatLayout = findView(R.id.layout_frame);

        recyclerView = (RecyclerView) findView(R.id.rec_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        awardsAdapter = new AwardsAdapter(this);
        recyclerView.setAdapter(awardsAdapter);
        addSpacingDecoration(recyclerView);

        FrameLayout flContaint = (FrameLayout) findView(R.id.fl_contain);
        stateView = new ListLoadingView(this, flContaint, recyclerView);
        // The list starts in the loading state until the first reply replaces it with data, empty
        // or error.
        stateView.setShowType(ListLoadingView.STATE_LOADING);

        View headview = LayoutInflater.from(this).inflate(R.layout.headview_awards, null);
        headerImage = (ImageView) headview.findViewById(R.id.imv_filmworker);
        headerLabel = (TextView) headview.findViewById(R.id.lbl_awards);

        // The header occupies adapter position 0. The spacing decoration, the scroll listener and
        // updateHeader all offset by one to account for it.
        awardsAdapter.setHeaderView(headview, ViewGroup.LayoutParams.WRAP_CONTENT);

        awardsImage = (ImageView) findView(R.id.img_1);
        titleLabel = (TextView) findView(R.id.lbl_1);
        subtitleLabel = (TextView) findView(R.id.lbl_2);
        countLabel = (TextView) findView(R.id.lbl_3);

        // Setting even a null listener marks floatLayout clickable, so taps on the panel are
        // consumed rather than reaching the list underneath.
        floatLayout.setOnClickListener(null);
    }

    @Override
    protected void initListener() {
        super.initListener();

        setTitleText(filmWorkerName + "-" + getString(R.string.str_awards_history));
        ImageLoader.getInstance().displayImage(filmWorkerPic, headerImage, imageOptions);

        stateView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                AwardsActivity.this.onRefresh();
            }
        });

        awardsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<AwardCategory>() {
            @Override
            public void onItemClick(View view, AwardCategory data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                if (data instanceof AwardCategory) {

                }
            }
        });

        setupScrollListener();
        // The first request is sent only after the views and listeners exist, since the reply
        // writes to headerLabel, the adapter and stateView.
        onRefresh();
    }

    private void requestAwards() {
        try {
            // A new busi id is stored before the packet is built, so EventNotify can match the
            // reply to this request.
            requestId = mEngineManager.nextBusiId();
            JSONObject[] busiData = BusiProtocol.newBusiPacket(requestId, 1156);

            // Request parameters go into element 1 of the packet, while element 0 is what gets
            // serialized and sent.
            busiData[1].put("fmid", filmWorkerId);
            busiData[1].put("resd", "");

            mEngineManager.startBusi(busiData[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void EventNotify(int eventID, EventParams param) {
        // Event 1799 with a matching id is handed to handleAwardsResult. Event 1800 with a
        // matching id shows a load error using param.arg1.
        if ((eventID == 1799) && (requestId == param.busiId)) {
            handleAwardsResult(param);
        }else if ((eventID == 1800) && (requestId == param.busiId)){
            UiHelper.showLoadError(stateView, param.arg1);
        }
    }

    private void handleAwardsResult(EventParams param) {
        // A missing payload, or one that is not an AwardList, shows the empty state and leaves
        // both the list and the header text unchanged.
        if (param.obj == null || !(param.obj instanceof AwardList)){
            stateView.setShowType(ListLoadingView.STATE_EMPTY);
        }else {
            AwardList contentInfo = (AwardList) param.obj;
            // Received items are appended to awardsList, and the whole list is then handed to the
            // adapter.
            awardsList.addAll(contentInfo.items);
            awardsAdapter.setData2(awardsList);
            awardsAdapter.notifyDataSetChanged();

            if (awardsList.size() == 0) {
                stateView.showStandard(R.drawable.like_empty, "", "");
            }else {
                stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            }

            // Example: total 3 and count 5 give 获奖3次，提名5次; total 2 and count 0 give 获奖2次. Both
            // zero, or any negative value, leaves the label blank.
            if (contentInfo.total > 0 && contentInfo.count > 0){
                headerLabel.setText("获奖" + contentInfo.total + "次，提名" + contentInfo.count + "次");
            }else if (contentInfo.total > 0 && contentInfo.count == 0){
                headerLabel.setText("获奖" + contentInfo.total + "次");
            }else if (contentInfo.total == 0 && contentInfo.count > 0){
                headerLabel.setText("提名" + contentInfo.count + "次");
            }else{
                headerLabel.setText("");
            }
        }
    }


    private void addSpacingDecoration(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Position 0 is the header, so only the category rows get the 8dp bottom spacing.
                int pos = parent.getChildAdapterPosition(view);

                int spacing = DensityUtils.dip2px(AwardsActivity.this, 8);
                if (pos != 0) {
                    outRect.bottom = spacing;
                }
            }
        });
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // State kept across callbacks: measured is floatLayout's height (measured once),
            // headerHeight is the window y of the bar area above the list, and lastPosition is the
            // last first-visible position.
            int measured = 0;
            int headerHeight = 0;
            int lastPosition = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int current = layoutManager.findFirstVisibleItemPosition();
                // While the header row is first visible, the panel is hidden. The one-time
                // measurement happens only here, so measured and headerHeight stay 0 until a
                // scroll callback sees position 0.
                if (current == 0) {
                    if (measured == 0) {
                        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0,
                                        View.MeasureSpec.UNSPECIFIED));

                        int statusBar = -1;
                        // If the status bar dimension is not found, statusBar stays -1, so
                        // headerHeight becomes 48dp minus one pixel.
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusBar = getResources().getDimensionPixelSize(resourceId);
                        }
                        //Actionbar height
                        headerHeight = statusBar + DensityUtils.dip2px(AwardsActivity.this, 48);

                        measured = floatLayout.getMeasuredHeight();
                    }

                    floatLayout.setVisibility(View.GONE);

                } else {
                    floatLayout.setVisibility(View.VISIBLE);
                    // This compares the adapter position of the next row with the list size before
                    // looking up that row's view.
                    if (current +1 < awardsList.size()){
                        View child = layoutManager.findViewByPosition(current + 1);
                        int[] position = new int[2];
                        if (child != null) {
                            child.getLocationInWindow(position);

                            // When the next row's top, measured from headerHeight, lies in [0,
                            // measured), the panel moves up by the overlap. For example, measured
                            // 120, headerHeight 200 and a row top of 260 give 60, so setY(-60).
                            // Outside that band the panel sits at 0.
                            if (position[1] - headerHeight < measured && position[1] - headerHeight >= 0) {
                                floatLayout.setY(-(measured - (position[1] - headerHeight)));
                            } else {
                                floatLayout.setY(0);
                            }
                        }
                    }

                    //滑动、刷新标题
                    if (lastPosition != current){
                        // When the first visible position changes, the offset is reset and the
                        // panel switches to that row's category.
                        lastPosition = current;
                        floatLayout.setY(0);
                        updateHeader(current);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void updateHeaderAlpha(int yOffset){
        // Alpha is |yOffset|/100. For example, -50 gives 0.5, while -150 gives 1.5, which is above
        // 1 and so sets 0. An offset of 0 also sets 0.
        if (yOffset != 0){
            float alpha = Math.abs(yOffset)/100f;
            if (alpha <= 1){
                floatLayout.setAlpha(alpha);
            }else{
                floatLayout.setAlpha(0);
            }
        }else{
            floatLayout.setAlpha(0);
        }
    }

    private void updateHeader(int postion){
        // Converts an adapter position to a list index: position 3 becomes index 2. Position 0, or
        // a position past the end of the list, returns without changing the panel.
        int index = postion - 1;
        if (index < 0 || awardsList.size() <= index){
            return;
        }

        AwardCategory info = awardsList.get(index);

        // The panel is rewritten only when titleLabel's text does not equal info.image. When it
        // is, the title comes from info.image, the subtitle from info.name, and the picture loads
        // from the info.description URL.
        if (!titleLabel.getText().equals(info.image)){
            ImageLoader.getInstance().displayImage(info.description, awardsImage, imageOptions);
            titleLabel.setText(info.image);
            subtitleLabel.setText(info.name);

            // Here info.id is shown as the award count and info.count as the nomination count. For
            // example, id 1 and count 2 give 获奖1次，提名2次, and both zero gives a blank label.
            if (info.id > 0 && info.count > 0){
                countLabel.setText("获奖" + info.id + "次，提名" + info.count + "次");
            }else if (info.id > 0 && info.count == 0){
                countLabel.setText("获奖" + info.id + "次");
            }else if (info.id == 0 && info.count > 0){
                countLabel.setText("提名" + info.count + "次");
            }else{
                countLabel.setText("");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Both the swipe refresh and the state view's retry call this. Each call takes a new
        // request id, so replies to earlier requests are then ignored.
        requestAwards();
    }
}
