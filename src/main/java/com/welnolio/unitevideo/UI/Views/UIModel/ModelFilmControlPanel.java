/*
 * A row of film actions (comment, like, collect, share, download) that turns taps into integer
 * codes for one ClickCallback and keeps the like and collect icons in step with boolean state.
 * initView stores the context, looks up the statistics plugin, and finds the icon and counter
 * views; initEvent makes this class the listener for the five tap areas. The host sets state with
 * setLikeStatus, setCollectStatus and setLikeIcon, each of which redraws its icon at once, and
 * reads it back with the getters. Taps are dropped until a callback is set, and like taps reach it
 * only after a login check passes.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;

public class ModelFilmControlPanel extends BaseModel implements View.OnClickListener {
    /**
     * Codes passed to ClickCallback.onAction; each matches one tap area in onClick.
     */
    public static final int CLICK_COMMENT = 0;
    public static final int CLICK_LIKE = 1;
    public static final int CLICK_COLLECT = 2;
    public static final int CLICK_SHARE = 3;
    public static final int CLICK_DOWNLOAD = 4;

    /**
     * Kept from initView because onClick needs it for the login check.
     */
    private Context context;
    private ImageView collectIcon;
    private ImageView likeIcon;
    private ViewGroup collectContainer;
    private ViewGroup downloadContainer;
    private TextView commentCountView;
    private TextView likeCountView;

    private boolean collected = false;
    private boolean liked = false;
    /**
     * True selects the heart drawables and false the like drawables; it only changes which image
     * set updateLikeIcon picks, never the liked state.
     */
    private boolean heartMode = false;
    private ClickCallback callback;

    private StatisticsEvents statisticsManager;

    public ModelFilmControlPanel(Context context) {
        super(context);
    }

    public ModelFilmControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModelFilmControlPanel(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmOnclickCallback(ClickCallback mOnclickCallback) {
        this.callback = mOnclickCallback;
    }

    @Override
    protected View initView(Context context) {
        this.context = context;
        // The plugin lookup may yield null, which onClick checks before reporting a download.
        statisticsManager = (StatisticsEvents) FilmtalentApplication.queryPlugin("STATISTICS_MGR");
        inflate(context, R.layout.yf_model_film_control_panel, this);
        collectIcon = (ImageView) findViewById(R.id.collect);
        likeIcon = (ImageView) findViewById(R.id.like);
        collectContainer = (ViewGroup) findViewById(R.id.container_collect);
        downloadContainer = (ViewGroup) findViewById(R.id.container_download);
        commentCountView = (TextView) findViewById(R.id.tv_cmt_count);
        likeCountView = (TextView) findViewById(R.id.tv_like_cnt);
        return this;
    }

    /**
     * Changing the mode redraws at once with the current liked value, so it can be called before
     * or after setLikeStatus with the same result.
     */
    public void setLikeIcon(boolean mode) {
        heartMode = mode;
        updateLikeIcon();
    }

    public void setLikeStatus(boolean liked) {
        this.liked = liked;
        updateLikeIcon();
    }

    public void setCollectStatus(boolean collected) {
        this.collected = collected;
        updateCollectIcon();
    }

    public boolean getCollectStatus() {
        return collected;
    }

    public boolean getLikeStatus() {
        return liked;
    }

    public void setCollectVisible(boolean visible) {
        // The null checks turn these setters into no-ops if the views have not been looked up yet.
        if (collectContainer != null) {
            collectContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setDownloadVisible(boolean visible) {
        if (downloadContainer != null) {
            downloadContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setCommentNumber(String count) {
        if (commentCountView != null) {
            // A null or empty count shows "0" rather than a blank label.
            if (TextUtils.isEmpty(count)) {
                commentCountView.setText("0");
            } else {
                commentCountView.setText(count);
            }
        }
    }

    public void setLikeNumber(String count) {
        if (likeCountView != null) {
            if (TextUtils.isEmpty(count)) {
                likeCountView.setText("0");
            } else {
                likeCountView.setText(count);
            }
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.click_comment).setOnClickListener(this);
        findViewById(R.id.click_share).setOnClickListener(this);
        findViewById(R.id.click_download).setOnClickListener(this);
        findViewById(R.id.click_like).setOnClickListener(this);
        findViewById(R.id.click_collect).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a callback every tap is dropped, including the download statistics report.
        if (callback != null) {
            switch (v.getId()) {
                case R.id.click_comment:
                    callback.onAction(CLICK_COMMENT);
                    break;
                case R.id.click_like:
                    // The boolean from LoginChecker.checkLogin decides; when it is false the
                    // callback is never told of the like. onClick never changes liked itself, so
                    // the icon changes only when setLikeStatus is called.
                    boolean isLogin = LoginChecker.checkLogin(context);
                    if (isLogin) {
                        callback.onAction(CLICK_LIKE);
                    }
                    break;
                case R.id.click_collect:
                    callback.onAction(CLICK_COLLECT);
                    break;
                case R.id.click_download:
                    // The statistics report is sent before the callback runs.
                    if (null != statisticsManager) {
                        statisticsManager.reportFlagS();
                    }
                    callback.onAction(CLICK_DOWNLOAD);
                    break;
                case R.id.click_share:
                    callback.onAction(CLICK_SHARE);
                    break;
            }
        }
    }

    private void updateCollectIcon() {
        if (collectIcon != null) {
            collectIcon.setImageResource(collected ? R.drawable.panel_collect_active
                    : R.drawable.panel_collect);
        }
    }

    /**
     * Four drawables cover two modes times two states; for example, heartMode true with liked
     * false shows panel_heart.
     */
    private void updateLikeIcon() {
        if (likeIcon != null) {
            if (heartMode) {
                likeIcon.setImageResource(liked ? R.drawable.panel_heart_active
                        : R.drawable.panel_heart);
            } else {
                likeIcon.setImageResource(liked ? R.drawable.panel_like_active
                        : R.drawable.panel_like);
            }
        }
    }

    /**
     * Implemented by the host; which is always one of the CLICK_ constants above, as onClick
     * passes only those.
     */
    public interface ClickCallback {
        void onAction(int which);
    }

}
