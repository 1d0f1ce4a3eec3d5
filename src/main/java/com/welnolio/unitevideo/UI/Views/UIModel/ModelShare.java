/*
 * A panel of six share buttons, all routed through one click listener to a ShareCallback. Five
 * buttons call onShare with a SHARE_MEDIA target, and the copy-URL button calls onCopyUrl. The
 * callback can be set at any time or left unset; while it is null, clicks do nothing.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welnolio.unitevideo.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ModelShare extends BaseModel {
    private View.OnClickListener clickListener;
    private ShareCallback callback;
    public ModelShare(Context context) {
        super(context);
    }

    public ModelShare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelShare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        inflate(context, R.layout.yf_model_share, this);
        getViews();
        return this;
    }

    @Override
    protected void initEvent() {

    }

    /**
     * createClickListener must run first. Otherwise every setOnClickListener call below would
     * register a null listener.
     */
    public void getViews() {
        createClickListener();

        View wechatBtn = findViewById(R.id.yf_share_3rd_wechat_btn);
        wechatBtn.setOnClickListener(clickListener);
        View weiboBtn = findViewById(R.id.yf_share_3rd_weibo_btn);
        weiboBtn.setOnClickListener(clickListener);
        View qqBtn = findViewById(R.id.yf_share_3rd_qq_btn);
        qqBtn.setOnClickListener(clickListener);
        View qqZoneBtn = findViewById(R.id.yf_share_3rd_qq_zone_btn);
        qqZoneBtn.setOnClickListener(clickListener);
        View weixinZone = findViewById(R.id.yf_share_3rd_wexin_zone_btn);
        weixinZone.setOnClickListener(clickListener);
        View copyUrl = findViewById(R.id.yf_share_copy_article_url);
        copyUrl.setOnClickListener(clickListener);
    }

    private void createClickListener() {
        // A single listener dispatches by view id. It reads callback at click time, so a
        // setCallback call made after initView still takes effect. Ids not listed fall through
        // without action.
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.yf_share_3rd_wechat_btn:
                        if (callback != null) {
                            callback.onShare(SHARE_MEDIA.WEIXIN);
                        }
                        break;
                    case R.id.yf_share_3rd_wexin_zone_btn:
                        if (callback != null) {
                            callback.onShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                        }
                        break;
                    case R.id.yf_share_3rd_weibo_btn:
                        if (callback != null) {
                            callback.onShare(SHARE_MEDIA.SINA);
                        }
                        break;
                    case R.id.yf_share_3rd_qq_btn:
                        if (callback != null) {
                            callback.onShare(SHARE_MEDIA.QQ);
                        }
                        break;
                    case R.id.yf_share_3rd_qq_zone_btn:
                        if (callback != null) {
                            callback.onShare(SHARE_MEDIA.QZONE);
                        }
                        break;
                    case R.id.yf_share_copy_article_url:
                        if (callback != null) {
                            callback.onCopyUrl();
                        }
                        break;
                }
            }
        };
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the host. onShare receives the chosen platform, and onCopyUrl is called by
     * the copy-URL button.
     */
    public interface ShareCallback {
        void onShare(SHARE_MEDIA shareMedia);
        void onCopyUrl();
    }
}
