/*
 * Base frame for a player slot: subclasses supply a content view and hooks for starting playback,
 * pause, resume, network changes and building the first VideoPlayBean, while a
 * VideoPlayerPresenter set from outside does the playing. The content view is created during
 * construction and fills the frame. hideContent and showContent toggle only that child, and the
 * frame itself stays visible.
 */
package com.welnolio.unitevideo.UI.Views.Player.widget;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerPresenter;
import com.dravilix.base.utils.network.NetworkType;

public abstract class BaseVideoViewWrapper extends FrameLayout{

    public static final String TAG = "BaseVideoViewWrapper";

    private View contentView;

    protected VideoPlayerPresenter presenter;

    public BaseVideoViewWrapper(Context context) {
        super(context);
        initView(context);
    }

    public BaseVideoViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseVideoViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setTag(TAG);
        // createContentView runs inside the base constructor, before the subclass's own field
        // initializers. Any field it assigns must have no initializer in the subclass, or that
        // initializer would overwrite the value afterwards. A null result adds no child.
        contentView = createContentView(context,this);
        if(contentView!=null) {
            addView(contentView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 如果有需要请覆盖
     */
    public void setVideoPlayerPresenter(VideoPlayerPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 如果有需要请覆盖
     */
    @CallSuper
    public void hideContent() {
        if(contentView!=null) {
            contentView.setVisibility(GONE);
        }
    }

    /**
     * 如果有需要请覆盖
     */
    @CallSuper
    public void showContent() {
        if(contentView!=null) {
            contentView.setVisibility(VISIBLE);
        }
    }

    /**
     * 注销事件监听
     */
    public abstract void unregisterEvents();

    /**
     * 当前播放任务的key，没有则为null
     */
    public String getPlayTaskKey() {
        // Reads the task id from the presenter's current bean, not from any data held by this
        // wrapper.
        String playTaskKey =null;
        if(presenter!=null) {
            VideoPlayBean bean = presenter.getCurrentPlayBean();
            if(bean!=null)
                playTaskKey = bean.taskId;
        }
        return playTaskKey;
    }

    /**
     * 创建内容视图
     */
    protected abstract View createContentView(Context context,ViewGroup viewParent);

    /**
     * 网络状态变化响应
     */
    public abstract void onNetworkChanged(NetworkType currNetwork);

    /**
     * 开始播放
     */
    public abstract void startPlayback();

    /**
     * 暂停处理
     */
    public abstract void onPause();

    /**
     * 恢复处理
     */
    public abstract void onResume();

    /**
     * 构成获取的初始化数据
     */
    public abstract VideoPlayBean getInitVideoPlayBean();

}
