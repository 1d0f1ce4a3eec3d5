/*
 * Shows a titled, horizontally scrolling list of related columns for one resource. loadColumns
 * stores the resource type and id and sends a request through the engine plugin. The reply arrives
 * as event 2815, and EventNotify passes it on only when its busiId matches the id of the latest
 * request. showResults then fills the adapter, or hides the whole view when the list is empty. The
 * title's more link and item clicks open column screens through Router, using the stored type and
 * id or the clicked collection's id.
 */
package com.welnolio.unitevideo.UI.Activities.Common.RelatedColumns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.collection.CollectionInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W005;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedColunmnsModel extends BaseModel implements EventListener {
    private EngineApi engineManager;
    private EventApi eventManager;

    private LinearLayout specialContainer;
    private LinearLayout bottomSpaceLayout;
    private RelatedColumnsAdapter columnsAdapter;
    private Model_W005 relatedTitleModel;

    /**
     * Id of the most recent request. Each new request replaces it, so replies to earlier requests
     * are ignored.
     */
    private int requestId = -1;

    /**
     * Kept by loadColumns for the more link; before any load they are 0 and null.
     */
    private int resType;
    private String resId;

    public RelatedColunmnsModel(Context context) {
        super(context);
    }

    public RelatedColunmnsModel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelatedColunmnsModel(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        engineManager = (EngineApi) FilmtalentApplication
                .queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication
                .queryPlugin("EVENT_MGR");
        // The registration made here is paired with the unregister in unInit, which is what stops
        // this view receiving event 2815.
        eventManager.registerEvent(2815, this);
    }

    @Override
    public void unInit() {
        super.unInit();
        eventManager.unregisterEvent(2815, this);
    }

    protected void getViews() {
        specialContainer = (LinearLayout) findViewById(R.id.container_special);
        bottomSpaceLayout= (LinearLayout) findViewById(R.id.layout_space_bottom);

        relatedTitleModel = (Model_W005) findViewById(R.id.w005_special);
        relatedTitleModel.setTitle("相关专栏");
    }

    @Override
    protected View initView(Context context) {
        View.inflate(context, R.layout.yf_model_relatedcolunms, this);

        getViews();

        // 16 dp converted to pixels for the current screen density. The decoration below adds it
        // as left space before the first item only.
        final int dip_16= DensityUtils.dipToPx(mContext,16.0F);
        columnsAdapter = new RelatedColumnsAdapter(mContext);
        RecyclerView rv_headview = (RecyclerView) findViewById(R.id.rv_special);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_headview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.left = dip_16;
                }
            }

        });
        rv_headview.setLayoutManager(manager);
        rv_headview.setAdapter(columnsAdapter);


        return this;
    }

    @Override
    protected void initEvent() {
        // Uses relatedTitleModel and columnsAdapter, so it needs initView to have run first.
        relatedTitleModel.setShowMoreClick(new Model_W005.ShowMoreCallback() {
            @Override
            public void onShowMoreClick() {

                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnListActivity");
                // Passes the type and id stored by the last loadColumns call.
                intent.putExtra("type", resType);
                intent.putExtra("id", resId);
                Router.getInstance().startIntercepted(mContext, intent);


            }
        });
        //item 点击
        columnsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CollectionInfo>() {
            @Override
            public void onItemClick(View view, CollectionInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.SpecilColumn.SpecilColumnContentActivity");
                intent.putExtra("id", data.getCollectionId());
                Router.getInstance().startIntercepted(mContext, intent);
            }
        });
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        switch (eventId) {
            case 2815:
                // Replies from superseded requests, or from other senders of event 2815, carry
                // another busiId and are dropped.
                if (eventParams.busiId == requestId) {
                    showResults(eventParams);
                }
                break;
        }
    }


    /**
     * 请求专栏列表数据
     *
     * @param type     资源类别
     * @param resId    资源id
     * @param page     分页页码
     * @param pageSize 分页每页数量
     */
    private void requestSpecialColumns(int type, String resId, int page, int pageSize) {
        try {
            // requestId is updated before the packet is built. If a JSONException stops the send,
            // replies to the earlier request are no longer accepted either.
            requestId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(requestId, 1723);
            // Parameters are written into jsStart[1], while jsStart[0] is what gets serialized and
            // sent.
            jsStart[1].put("type", type);
            jsStart[1].put("res_id", resId);
            jsStart[1].put("page", page);
            jsStart[1].put("page_size", pageSize);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示数据结果
     */

    private void showResults(EventParams eventParams) {
        final List<CollectionInfo> list = (List<CollectionInfo>) eventParams.obj;

        // A null or empty list hides the model. Otherwise the more link shows only for three or
        // more columns; for example, two results hide it and three show it.
        if (list != null && !list.isEmpty()) {
            relatedTitleModel.setMoreLayoutVisible(list.size() >= 3);
            setVisibility(VISIBLE);
            // The list is copied, so the adapter holds its own list, separate from the event
            // object's.
            List<CollectionInfo> temp = new ArrayList<CollectionInfo>();
            temp.addAll(list);
            // setData2 runs before notifyDataSetChanged so that the adapter's item count is
            // current when holders are created and bound.
            columnsAdapter.setData2(temp);
            columnsAdapter.notifyDataSetChanged();
        }else{
            setVisibility(GONE);
        }
    }

    /**
     * 加载相关专栏
     *
     * @param resType 资源类别
     * @param resId   资源ID
     */
    public void loadColumns(int resType, String resId,int resSize) {
        this.resType = resType;
        this.resId = resId;

        // Always asks for page 1, with resSize as the page size.
        requestSpecialColumns(this.resType, this.resId, 1, resSize);
    }

    /**
     * 更改item的layout id
     */
    public  void  setListLayout(int  resouceId){
        // The call is ignored before initView creates the adapter. Afterwards it affects only item
        // views created later.
        if(columnsAdapter!=null)
            columnsAdapter.setItemLayoutId(resouceId);
    }



    public Model_W005 getmRelateColums_W005() {
        return relatedTitleModel;
    }

    public LinearLayout getmLayout_space_bottom() {
        return bottomSpaceLayout;
    }

}
