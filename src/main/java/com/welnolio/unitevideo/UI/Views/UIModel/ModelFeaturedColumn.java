/*
 * Renders the featured-column section: a subtitle row titled 专栏 (columns) above a horizontal
 * RecyclerView of MediaInfo items. Tapping an item routes to the column content screen with the
 * item's height value as the "id" extra. Tapping the subtitle's more text routes to the column
 * list screen. Both go through Router.startIntercepted with an action-string intent. Data arrives
 * only through setColumnList, which replaces the adapter's whole list.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.media.MediaInfo;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Main.Community.Adapter.ColumnListAdapter;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.ModelSubTitle_W005;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

public class ModelFeaturedColumn extends BaseModel {
    public ModelSubTitle_W005 subTitle;
    private RecyclerView recyclerView;
    private ColumnListAdapter adapter;
    private List<MediaInfo> columnList;
    private boolean enabled=true;


    public ModelFeaturedColumn(Context context) {
        super(context);
    }

    public ModelFeaturedColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelFeaturedColumn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_list_item_column_module, this);

        subTitle= (ModelSubTitle_W005) findViewById(R.id.ylicm_sub_title);
        recyclerView = (RecyclerView) findViewById(R.id.ylicm_rcv);
        adapter = new ColumnListAdapter(mContext);
        // The final false keeps items in normal left-to-right order instead of reversing them.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // The listener is set once here, before any data arrives, so every list later given to
        // setColumnList shares it.
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<MediaInfo>() {
            @Override
            public void onItemClick(View itemView, MediaInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                Intent destIntent = new Intent("com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnContentActivity");
                destIntent.putExtra("id",data.height);
                Router.getInstance().startIntercepted(mContext, destIntent);
            }
        });
        subTitle.setTitle("专栏");
        subTitle.moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent destIntent = new Intent("com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnListActivity");
                Router.getInstance().startIntercepted(mContext, destIntent);
            }
        });

        return this;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * The whole set is redrawn with notifyDataSetChanged rather than item-level notifications; the
     * list is kept in columnList as well as handed to the adapter.
     */
    public void setColumnList(List<MediaInfo> list){
        columnList=list;
        adapter.setData2(columnList);
        adapter.notifyDataSetChanged();
    }

}
