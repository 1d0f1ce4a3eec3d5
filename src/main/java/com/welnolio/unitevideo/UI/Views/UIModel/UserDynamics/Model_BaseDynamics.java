/*
 * Shared base for feed-entry views. It owns the header (author, time) and the footer (like
 * checkbox, comment count), and routes every registered click to the adapter callback with the
 * bound item, type and position. It listens for three event ids to refresh like and favorite
 * state. stateManager is set only in registerEvents, so that call must come before any subclass
 * fillData, which reads the store; unInit undoes the registration. Subclasses set dynamicType in
 * init, inflate their layout and call getViews in initView, and fill their own parts in fillData,
 * overriding updateLike, updateFavorite and getFilmInfo as needed.
 */
package com.welnolio.unitevideo.UI.Views.UIModel.UserDynamics;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Data.videoinfo.ResourceItem;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.UIModel.BaseModel;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_H.Model_H004;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_X.Model_X003;

/**
 * 功能描述：个人动态中所有扩展Model的父View，其中实现了大部分动态都包含的事件绑定，数据绑定，
 * 事件监听接受处理等操作
 */

public class Model_BaseDynamics extends BaseModel implements View.OnClickListener, EventListener {
    protected Model_H004  headerView;
    protected Model_X003  footerView;

    protected UserInfo userInfo;

    /**
     * Adapter position of the bound item; set to -1 here in initView and to the real value in
     * fillData, then passed to the click callback.
     */
    private int  position;
    /**
     * The bound item; EventNotify reads it directly, so events must not arrive before the first
     * fillData.
     */
    protected ResourceItem dynamicData;
    /**
     * Each subclass's init sets this to its own constant; it is sent with every click so the
     * callback can tell card kinds apart.
     */
    protected int dynamicType;

    // 事件管理
    protected EventApi eventManager;
    // 持久状态管理类
    protected LocalStore stateManager;

    public Model_BaseDynamics(Context context) {
        super(context);
    }

    public Model_BaseDynamics(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_BaseDynamics(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        position = -1;
        dynamicData = null;
        return this;
    }

    @Override
    @CallSuper
    protected void initEvent() {
        // headerView and footerView must already be found by getViews, which the subclasses call
        // from initView.
        setViewClickListener(headerView.getHeadImageView());
        setViewClickListener(footerView.getLikeCntCb());
        setViewClickListener(footerView.getCommentCnt());
    }

    @Override
    @CallSuper
    public void unInit() {
        super.unInit();
        if (eventManager != null) {
            // Removes the same three ids that registerEvents added; this is skipped when
            // registerEvents never ran.
            eventManager.unregisterEvent(3000, this);
            eventManager.unregisterEvent(3001, this);
            eventManager.unregisterEvent(3002, this);
        }
    }

    @CallSuper
    protected void getViews() {
        headerView = (Model_H004)findViewById(R.id.mode_h004);
        footerView = (Model_X003)findViewById(R.id.mode_x003);
    }

    @Override
    @CallSuper
    public void fillData(Object data, int pos) {
        super.fillData(data, pos);
        // data must be a ResourceItem or null; any other type throws ClassCastException here,
        // before the subclasses' own instanceof checks run.
        dynamicData = (ResourceItem)data;
        position = pos;
        footerView.getLikeCntCb().setEnabled(true);
    }

    @CallSuper
    public void handleEvent(int eventId, BaseData data) {
       // 3000 refreshes both like and favorite, 3001 only like, and 3002 only favorite; when
       // getFilmInfo returns null, the shown updateFavorite overrides do nothing.
       if (eventId == 3000) {
            updateLike(data);

           // 关注本电影的话，需要更新对应的电影信息
           FilmInfo fInfo = getFilmInfo(data);
           updateFavorite(fInfo);
        } else if (eventId == 3001) {
            updateLike(data);
        } else if (eventId == 3002) {
            FilmInfo fInfo = getFilmInfo(data);
            updateFavorite(fInfo);
        }
    }

    protected void updateLike(BaseData data) {
    }

    protected void updateFavorite(BaseData data) {
    }

    protected FilmInfo getFilmInfo(BaseData data) {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (mAdapterCallback != null) {
            mAdapterCallback.onItemClick(dynamicData, dynamicType, v, position);
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // Ignores eventParams and refreshes from the currently bound item's data, so each
        // registered card re-reads the store for its own item whichever item changed.
        handleEvent(eventId, dynamicData.getData());
    }

    public void registerEvents(EventApi event) {
        eventManager = event;
        // Looked up by plugin name on each registration.
        this.stateManager = (LocalStore) FilmtalentApplication.queryPlugin("ResStateMgr");
        if (eventManager != null) {
            eventManager.registerEvent(3000, this);
            eventManager.registerEvent(3001, this);
            eventManager.registerEvent(3002, this);
        }
    }

    /**
     * 添加View点击监听
     * @param view
     */
    public void setViewClickListener(View view) {
        view.setOnClickListener(this);
    }

    /**
     * 设置用户信息
     * @param userInfo
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
