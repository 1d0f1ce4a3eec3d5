/*
 * Shows a titled vertical list of a user's works, with a button that opens the full list. initView
 * creates the adapter, inflates the layout and sets up a RecyclerView that does not scroll on its
 * own, with a 16dp gap above each item. initEvent uses views bound there, so it relies on initView
 * having run first. An item click opens a detail route chosen by the item's pageIndex. The
 * all-works button starts UserAllWorksActiviy with the film id from setmFilmId, and setData copies
 * the list into the adapter and shows or hides that button.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.AdapterUserCreator;
import com.welnolio.unitevideo.UI.Activities.FilmLib.UserAllWorksActiviy;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W002;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W007;
import com.welnolio.unitevideo.util.CollectionUtils;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户创作 - 控件
 */

public class ModelUserWorks extends BaseModel implements View.OnClickListener {

    private final String userWorksTitle = "\u7528\u6237\u521b\u4f5c";

    private Model_W002 titleBar;
    private Model_W007 allWorksButton;
    private AdapterUserCreator worksAdapter;
    /**
     * Stays -1 until setmFilmId is called, and that value is sent if the button is pressed first.
     */
    private int filmId = -1;

    public ModelUserWorks(Context context) {
        super(context);
    }

    public ModelUserWorks(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelUserWorks(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmFilmId(int mFilmId) {
        this.filmId = mFilmId;
    }

    @Override
    protected View initView(Context context) {
        worksAdapter = new AdapterUserCreator(context);
        inflate(mContext, R.layout.yf_model_userworks, this);
        allWorksButton = (Model_W007) findViewById(R.id.userCreateAll);
        RecyclerView rvUserCreate = (RecyclerView) findViewById(R.id.rvUserCreate);
        titleBar = (Model_W002) findViewById(R.id.userCreateTitle);
        // The list takes no focus, and with nested scrolling off it does not scroll by itself
        // inside a scrolling parent.
        rvUserCreate.setFocusable(false);
        rvUserCreate.setFocusableInTouchMode(false);
        rvUserCreate.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rvUserCreate.setLayoutManager(linearLayoutManager);
        rvUserCreate.setAdapter(worksAdapter);

        // Computed once and captured by the decoration below; at density 3 it is 48px.
        final int dip_16 = DensityUtils.dp2px(context, 16.0F);

        rvUserCreate.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The top offset applies to every item, the first one included, so the list starts
                // 16dp below the title.
                outRect.top = dip_16;
            }
        });

        return this;
    }

    @Override
    protected void initEvent() {
        // Sets the default title; a later setTitle with non-empty text replaces it.
        titleBar.setTitle(userWorksTitle);
        allWorksButton.setOnClickListener(this);
        worksAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<ReplyInfo>() {
            @Override
            public void onItemClick(View itemView, ReplyInfo replyInfo, BaseRecyclerViewAdapter.BaseViewHolder holder) {
                // Clicks that come without item data or without a holder are dropped.
                if(replyInfo == null || holder == null){
                    return;
                }
                // 按作品类型跳转到对应详情页
                switch (replyInfo.pageIndex) {
                    case 1:
                        Router.getInstance().openUrl(ModelUserWorks.this.mContext,
                                "naifei://filmarticle/detail?faid=" + replyInfo.replyCount);
                        break;
                    case 4:
                        Router.getInstance().openUrl(ModelUserWorks.this.mContext,
                                "naifei://filmlist/detail?flid=" + replyInfo.replyCount);
                        break;
                    case 5:
                        Router.getInstance().openUrl(ModelUserWorks.this.mContext,
                                "naifei://wemedia_video/detail?wid=" + replyInfo.replyCount);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the all-works button is registered with this listener, so its id is the only one
        // handled.
        switch (v.getId()){
            case R.id.userCreateAll:
                Intent intent = new Intent();
                intent.setClass(mContext,UserAllWorksActiviy.class);
                // The target activity reads the film id under the key fid.
                intent.putExtra("fid", filmId);
                Router.getInstance().startIntercepted(mContext, intent);
                break;
            default:
                break;
        }
    }

    public void setTitle(String title) {
        // A null or empty title is ignored, so the current title stays.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    public void setAllBtnVisible(boolean isVisible) {
        allWorksButton.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Null or empty input only hides the all-works button; the adapter is not cleared, so earlier
     * rows stay. Non-empty input is first copied into a new ArrayList, so later adds or removes on
     * the caller's list do not reach the adapter.
     */
    public void setData(List<ReplyInfo> list) {
        if (CollectionUtils.isEmpty(list)) {
            allWorksButton.setVisibility(GONE);
        } else {
            List<ReplyInfo> temp = new ArrayList<>();
            temp.addAll(list);
            allWorksButton.setVisibility(VISIBLE);
            worksAdapter.setData2(temp);
            worksAdapter.notifyDataSetChanged();
        }
    }
}
