/*
 * Builds a titled block with a vertical RecyclerView backed by a FeaturedContentsAdapter, which is
 * created once during construction. The subtitle's more link opens a featured-content screen
 * through the router, using an intent identified only by its action string. The adapter and
 * subtitle are public so the owning view can feed items and adjust the title.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community.View;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.FeaturedContentsAdapter;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelSubTitle_W005;

import java.util.ArrayList;
import java.util.List;

public class FeaturedTop3Model extends LinearLayout {
    public ModelSubTitle_W005 subTitle;
    private LinearLayout root;
    private RecyclerView recyclerView;
    public FeaturedContentsAdapter adapter;
    private Context context;

    private List<ResourceItem> dataList;

    public FeaturedTop3Model(Context context) {
        super(context);
        initView(context);
    }

    public FeaturedTop3Model(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FeaturedTop3Model(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all constructors. Inflating must come before the lookups, and because the adapter
     * is created here, each view instance gets its own adapter.
     */
    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.yf_list_item_featured_top3, this);

        subTitle = ((ModelSubTitle_W005) findViewById(R.id.ylift_sub_title));
        root = ((LinearLayout) findViewById(R.id.ylift_root));
        recyclerView = ((RecyclerView) findViewById(R.id.ylift_recycler_view));
        subTitle.setTitle("精选推荐");

        dataList = new ArrayList<>();
        // The click builds an intent from an action string alone and hands it, with this view's
        // context, to the router's startIntercepted instead of starting an activity directly.
        subTitle.moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().startIntercepted(
                        FeaturedTop3Model.this.getContext(), new Intent(
                                "com.welnolio.unitevideo.UI.Activities.Main.Community.FeaturedContentActivity"));
            }
        });
        // The layout is vertical and not reversed, so items render top to bottom in adapter order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        adapter = new FeaturedContentsAdapter(getContext());
        recyclerView.setAdapter(adapter);


    }

    /**
     * Stores the given reference as is, without copying, so later changes to the caller's list are
     * visible through this field.
     */
    public void setDataList(List<ResourceItem> dataList) {
        this.dataList = dataList;
    }
}
