/*
 * Shows up to three related resources as rows under a fixed subtitle. A show-all TextView appears
 * only when there are more than three. setDatas rebuilds the rows on each non-null call and wires
 * every row's click to OnResourceItemClickListener with that row's BaseData.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelSubTitle_W005;
import com.dravilix.base.utils.DensityUtils;

import java.util.List;

/**
 * @Description 相关资源
 */
public class ModelRelatedResources extends BaseModel {
    private LinearLayout container;
    public TextView showAllTv;
    private ModelSubTitle_W005 subTitle;

    private ModelRelatedResources.OnResourceItemClickListener onResourceItemClickListener;

    public ModelRelatedResources(Context context) {
        super(context);
    }

    public ModelRelatedResources(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelRelatedResources(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        View view = View.inflate(context, R.layout.model_related_resources, this);
        container = (LinearLayout) findViewById(R.id.mrr_container);
        showAllTv = (TextView) findViewById(R.id.mrr_show_all_tv);
        subTitle = (ModelSubTitle_W005) findViewById(R.id.mrr_sub_title);
        // The subtitle's own "more" text is hidden, which leaves showAllTv as the only "more"
        // control here.
        subTitle.moreTv.setVisibility(GONE);
        subTitle.setTitle("相关内容");
        return view;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * A null list hides the subtitle and show-all text but returns without touching rows already
     * in container. An empty list hides both and also removes the rows.
     */
    public void setDatas(List<BaseData> resources) {

        if(resources ==null){
            subTitle.setVisibility(View.GONE);
            showAllTv.setVisibility(View.GONE);
        } else {
            if(resources.size()==0){
                subTitle.setVisibility(View.GONE);
                showAllTv.setVisibility(View.GONE);
            } else {
                subTitle.setVisibility(View.VISIBLE);
                // With 5 resources, the subtitle and show-all both show and 3 rows are built. With
                // 3 resources, show-all is hidden and all 3 rows are built.
                if(resources.size()>3){
                    showAllTv.setVisibility(View.VISIBLE);
                } else {
                    showAllTv.setVisibility(View.GONE);
                }
            }

            container.removeAllViews();
            final int dp16 = DensityUtils.dip2px(mContext, 16.0F);
            // 最多展示3个
            for (int i = 0; i < (resources.size() > 3 ? 3 : resources.size()); i++) {
                final BaseData data = resources.get(i);
                final ModelRelatedResourcesItem modelRelatedResourcesItem = new ModelRelatedResourcesItem(mContext);
                modelRelatedResourcesItem.setData(data);
                // Each row gets 16dp of top padding only.
                modelRelatedResourcesItem.setPadding(0, dp16, 0, 0);

                // data is final, so each listener reports the resource of its own row.
                modelRelatedResourcesItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onResourceItemClickListener != null) {
                            onResourceItemClickListener.onResourceItemClick(data, v);
                        }
                    }
                });
                container.addView(modelRelatedResourcesItem);
            }
        }
    }





    public void setOnResourceItemClick(ModelRelatedResources.OnResourceItemClickListener onResourceItemClick) {
        this.onResourceItemClickListener = onResourceItemClick;
    }

    public interface OnResourceItemClickListener {
        void onResourceItemClick(BaseData resourceInfo, View view);
    }

}
