/*
 * Shows a horizontally scrolling row of related films and hides itself whenever it has nothing to
 * show. Films arrive in one of two ways: directly through setData, or as events 175 and 176 from
 * the event manager. init registers this view for both ids. unInit, which release also reaches,
 * unregisters them, so release has to be called to drop the registration. An event is used only
 * when its busiId equals requestBusiId, which ties each reply to this view's own last request.
 * Tapping a film routes a detail URI through the app Router, and the title's show-more click goes
 * to the OnShowMoreListener.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.FilmLib.RelateFilmlistByKeyword;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_W.Model_W005;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：猜你喜欢电影summarylist
 */
public class ModelRelateMovies extends BaseModel implements EventListener {
    private Model_W005 guessTitle;
    private RelateFilmlistByKeyword relateAdapter;
    private List<FilmInfo> films;
    private EngineApi engineManager;
    private EventApi eventManager;
    /**
     * Starts at -1 and gets a new value from the engine on each request. EventNotify compares
     * incoming busi ids against it.
     */
    private int requestBusiId = -1;
    /**
     * Starts at -1 and is set only through setFid.
     */
    private int filmId = -1;  //电影id
    private ModelRelateMovies.OnShowMoreListener showMoreListener;

    public interface OnShowMoreListener {
        void onShowMore();
    }

    public void setFid(int fid) {
        filmId = fid;
    }

    public void setmCallback(OnShowMoreListener mCallback) {
        this.showMoreListener = mCallback;
    }

    public ModelRelateMovies(Context context) {
        super(context);
    }

    public ModelRelateMovies(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelRelateMovies(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        films = new ArrayList<FilmInfo>();
        // Both managers are plugins looked up by name. They are fetched here, before registration,
        // because registerEvent needs eventManager.
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // This registration pairs with the unregistration in unInit for the same two ids.
        eventManager.registerEvent(175, this);
        eventManager.registerEvent(176, this);
    }

    @Override
    protected void unInit() {
        super.unInit();
        eventManager.unregisterEvent(175, this);
        eventManager.unregisterEvent(176, this);
    }

    @Override
    protected View initView(Context context) {
        relateAdapter = new RelateFilmlistByKeyword(context);
        View.inflate(context, R.layout.model_relate_movies, this);
        // The view starts hidden. Only showFilms or setData, given a non-empty list, make it
        // visible.
        setVisibility(View.GONE);
        guessTitle = (Model_W005) findViewById(R.id.guessTittle);
        guessTitle.setTitle(context.getString(R.string.yf_relate_films_title));
        // These pixel sizes are computed once here and captured by the item decoration below.
        final int dip_16 = DensityUtils.dip2px(context, 16.0F);
        final int dip_4 = DensityUtils.dip2px(context, 4.0F);
        RecyclerView rv_relate_movies_guess_you_like = (RecyclerView) findViewById(R.id.rv_relate_movies_guess_you_like);
        // Turning off focus and nested scrolling means the row does not take focus and does not
        // join nested scrolling with its parent.
        rv_relate_movies_guess_you_like.setFocusable(false);
        rv_relate_movies_guess_you_like.setFocusableInTouchMode(false);
        rv_relate_movies_guess_you_like.setNestedScrollingEnabled(false);

        // The first item gets 16dp on the left and 4dp on the right, and the last item gets 4dp on
        // the left and 16dp on the right. Middle items get 4dp on each side, so neighbours sit 8dp
        // apart inside 16dp outer margins. With a single item, position 0 is also the last, and
        // the first branch wins: 16dp left and 4dp right.
        rv_relate_movies_guess_you_like.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                int lastposition = state.getItemCount() - 1;
                if (position == 0) {
                    // 设置左边距
                    outRect.left = dip_16;
                    outRect.right = dip_4;
                } else if (lastposition == position) {
                    // 设置右边距
                    outRect.right = dip_16;
                    outRect.left = dip_4;
                } else {
                    outRect.left = dip_4;
                    outRect.right = dip_4;
                }
            }
        });


        // A horizontal LinearLayoutManager makes the list scroll sideways.
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(context);
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_relate_movies_guess_you_like.setLayoutManager(linearLayoutManager3);


        rv_relate_movies_guess_you_like.setAdapter(relateAdapter);

        return this;
    }

    @Override
    protected void initEvent() {
        guessTitle.setShowMoreClick(new Model_W005.ShowMoreCallback() {
            @Override
            public void onShowMoreClick() {
                if (showMoreListener != null) {
                    showMoreListener.onShowMore();
                }
            }
        });
        relateAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                try {
                    Uri uri = Uri.parse("naifei://film/detail?filmid=" + data.fid);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    Router.getInstance().startIntercepted(mContext, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 请求相关电影
     *
     * @param film_id 影片id
     * @param page    当前页面 ，从1开始
     * @param limit   每页显示几个
     */
    private void requestRelateFilms(int film_id, int page, int limit) {
        // 初始化网络数据
        try {
            // The new busi id is stored before the request starts, so the reply event can be
            // matched against it.
            requestBusiId = engineManager.nextBusiId();
            // Parameters are put into element 1 of the packet array, while element 0 is the one
            // serialized and sent to the engine.
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(requestBusiId, 76);
            jsonBusi[1].put("film_id", film_id); //电影的id;
            jsonBusi[1].put("page", 1); //当前页面,从1开始
            jsonBusi[1].put("limit", 10); //每页显示几个
            engineManager.startBusi(jsonBusi[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Both event ids are handled the same way. Events carrying any other busi id, such as replies
     * to another view's request, are ignored.
     */
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if (eventId == 175 && eventParams.busiId == requestBusiId) {
            showFilms(eventParams);
        } else if (eventId == 176 && eventParams.busiId == requestBusiId) {
            showFilms(eventParams);
        }
    }

    /**
     * eventParams.obj is cast to a list of films without a check. Null or empty hides the view.
     * Otherwise the films are copied into a new list, so the adapter does not share the event's
     * list object.
     */
    private void showFilms(EventParams eventParams) {
        List<FilmInfo> list = (List<FilmInfo>) eventParams.obj;
        if (list == null || list.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            List<FilmInfo> temp = new ArrayList<>();
            temp.addAll(list);
            relateAdapter.setData2(temp);
            relateAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Follows the same visibility rule as showFilms. films is cleared and refilled in place, so
     * the adapter receives the same films instance on every call.
     */
    public void setData(List<FilmInfo> list) {
        if (list == null || list.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        if (films == null) {
            films = new ArrayList<>();
        }
        setVisibility(View.VISIBLE);
        films.clear();
        films.addAll(list);
        relateAdapter.setData2(films);
        relateAdapter.notifyDataSetChanged();
    }

    /**
     * Unregisters both events through unInit.
     */
    public void release() {
        unInit();
    }

}
