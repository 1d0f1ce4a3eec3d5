/*
 * Shows the screen drawn over the player when playback ends: a barrage layer fed with comments, a
 * title bar with a back button and a battery/time view, reply and more-comment buttons, and up to
 * two related-resource cards. Construction inflates the layout, routes every click to this view's
 * onClick and starts a one-minute periodic task. That task refreshes the battery/time view through
 * onTask until stopTimer or release cancels it. Callers fill the page with setTitle,
 * setCommentList and setRelatedRes, then apply setFullScreenLayout or setSmallScreenLayout, which
 * resize the buttons and decide whether the top bar and card area show. Clicks leave through the
 * back listener, FinishPageCallback and ScreenStateListener, and card clicks open the matching
 * detail page.
 */
package com.welnolio.unitevideo.UI.Views.Player.FinishPage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Barrage.BarrBaseView;
import com.welnolio.unitevideo.Barrage.BarrController;
import com.welnolio.unitevideo.Barrage.BarrData;
import com.welnolio.unitevideo.Data.Article.ArticleInfo;
import com.welnolio.unitevideo.Data.filmcard.RecommendFilmList;
import com.welnolio.unitevideo.Data.reply.ReplyInfo;
import com.welnolio.unitevideo.Data.resstate.CommentInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Player.ScreenStateListener;
import com.welnolio.unitevideo.UI.Views.Player.controller.ScheduleTaskHelper;
import com.welnolio.unitevideo.UI.Views.Player.controller.widget.BatteryTimeView;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放结束页面
 *
 */
public class DetailsFinishPageView extends RelativeLayout implements View.OnClickListener, ScheduleTaskHelper.TaskCallback {
    public interface OnBackClickListener {
        void onBackClick();
    }

    /**
     * 60000 ms, so the battery/time view is refreshed once a minute; it is used as a repeat
     * period, not as a one-shot delay.
     */
    private static final int TIME_PERIOD_MS = 60000; // 定时任务时间间隔
    /**
     * Task id handed to the helper and matched in onTask; any further task needs its own distinct
     * id there.
     */
    private static final int MSG_TIME_TICK = 1; // 定时任务——更新时间

    private Context context;
    private ScreenStateListener switchScreenController;
    /**
     * Built in init with this view as its TaskCallback, so every task it fires comes back through
     * onTask.
     */
    private ScheduleTaskHelper timerHandler;
    private OnBackClickListener backClickListener;
    private View rootView;
    private LinearLayout topBarArea;
    private TextView titleText, replyText, moreCommentText;
    private LinearLayout replyLayout;
    private LinearLayout relatedResArea;
    private Model_RelateRes relatedRes1, relatedRes2;
    /**
     * Holds only the entries setRelatedRes kept, in card order; openRelatedRes indexes it and
     * setRelatedVisible tests whether it is empty.
     */
    private List<ReplyInfo> relatedResList = new ArrayList<>();
    private BarrController barrageController;
    private BarrBaseView barrageView;
    private BatteryTimeView batteryView;
    private FinishPageCallback finishPageCallback;

    public DetailsFinishPageView(Context context) {
        this(context, null);
    }

    public DetailsFinishPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailsFinishPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The helper is created before setUpViews, because setUpViews starts the periodic task on
        // it.
        timerHandler = new ScheduleTaskHelper(this);
        rootView = LayoutInflater.from(this.context).inflate(R.layout.yf_play_control_finish_view, null);
        setUpViews(rootView);
        addView(rootView);
    }

    private void setUpViews(View rootView) {
        barrageView = (BarrBaseView) rootView.findViewById(R.id.barrage_danmaku);
        barrageView.showFps(false);

        // The controller is initialised with the event plugin looked up by name from the
        // application and with the barrage view found just above, so that lookup must come first.
        EventApi event = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        barrageController = new BarrController(context);
        barrageController.init(event, barrageView);

        topBarArea = (LinearLayout) rootView.findViewById(R.id.yf_video_top_bar_area);
        titleText = (TextView) rootView.findViewById(R.id.yf_mp_txt_title);

        relatedResArea = (LinearLayout) rootView.findViewById(R.id.ll_relate_res_area);
        relatedRes1 = (Model_RelateRes) rootView.findViewById(R.id.model_u001_1);
        relatedRes2 = (Model_RelateRes) rootView.findViewById(R.id.model_u001_2);
        // Both cards get white titles and an ARGB body colour of white with a 0x99 alpha, so the
        // body text is fainter than the title.
        relatedRes1.setTitleTextColor(Color.WHITE);
        relatedRes1.setContentColor(0x99ffffff);
        relatedRes2.setTitleTextColor(Color.WHITE);
        relatedRes2.setContentColor(0x99ffffff);

        replyLayout = (LinearLayout) rootView.findViewById(R.id.ll_click_reply);
        replyText = (TextView) rootView.findViewById(R.id.tv_reply_play);
        moreCommentText = (TextView) rootView.findViewById(R.id.tv_click_more_comment);

        replyLayout.setOnClickListener(this);
        moreCommentText.setOnClickListener(this);

        // Registering the top bar makes it clickable, so taps on it reach onClick, which has no
        // case for its id and does nothing.
        topBarArea.setOnClickListener(this);
        rootView.findViewById(R.id.yf_img_btn_back).setOnClickListener(this);

        relatedRes1.setOnClickListener(this);
        relatedRes2.setOnClickListener(this);

        batteryView = (BatteryTimeView) rootView.findViewById(R.id.battery_time_view);
        // Starts the one-minute task during construction; it keeps running until stopTimer or
        // release cancels it.
        scheduleTimer(MSG_TIME_TICK, TIME_PERIOD_MS);
    }

    /**
     * 释放弹幕、Handler资源
     */
    public void release() {
        // Releases the barrage controller and then cancels every pending task of the helper;
        // pauseBarrage only pauses the controller and leaves the task running.
        if (barrageController != null) {
            barrageController.release();
        }
        stopTimer();
    }

    public void stopTimer() {
        timerHandler.cancelAll();
    }

    /**
     * One-shot counterpart of scheduleTimer; the id sent here is also delivered to onTask, which
     * acts only on MSG_TIME_TICK.
     */
    protected void startTimer(int msg, int delayMs) {
        timerHandler.sendDelayed(msg, delayMs);
    }

    protected void scheduleTimer(int msg, int periodMs) {
        timerHandler.sendPeriodic(msg, periodMs);
    }

    protected void cancelTimer(int msg) {
        timerHandler.cancel(msg);
    }

    /***
     * 暂停弹幕
     */
    public void pauseBarrage() {
        if (barrageController != null) {
            barrageController.pause();
        }
    }

    /**
     * 隐藏弹幕
     */
    public void hideBarrage() {
        // Differs from showBarrage only in the false passed to resume.
        if (barrageController != null) {
            barrageController.resume(false);
        }
    }

    /**
     * 显示弹幕
     */
    public void showBarrage() {
        if (barrageController != null) {
            barrageController.resume(true);
        }
    }

    /**
     * 暂停弹幕
     */
    public void pauseDanmaku() {
        if (barrageController != null) {
            barrageController.pause();
        }
    }

    public void setFullScreenLayout() {
        // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set to its
        // minimum size first; without them the icon would have empty bounds.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bp_c);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        replyText.setCompoundDrawables(drawable, null, null, null);

        // Buttons grow to 156x51 dp here against 108x32 dp in the small layout; setViewSize only
        // writes the new sizes into the existing layout params.
        setViewSize(replyLayout, 156, 51);
        setViewSize(moreCommentText, 156, 51);

        // The top bar is shown, while the card area shows only if setRelatedRes kept at least one
        // entry, as setRelatedVisible decides.
        topBarArea.setVisibility(VISIBLE);
        setRelatedVisible(true);

        replyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        moreCommentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    public void setSmallScreenLayout() {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bp_cc);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        replyText.setCompoundDrawables(drawable, null, null, null);
        setViewSize(replyLayout, 108, 32);
        setViewSize(moreCommentText, 108, 32);

        // INVISIBLE rather than GONE, so the bar keeps its space in the layout while hidden.
        topBarArea.setVisibility(INVISIBLE);
        // In the small layout the card area is hidden whatever the list holds.
        setRelatedVisible(false);

        replyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        moreCommentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    }

    public void setSwitchScreenController(ScreenStateListener switchScreenController) {
        this.switchScreenController = switchScreenController;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and every outgoing call is null-checked, so a click that comes
        // before its listener or callback is set does nothing.
        switch (v.getId()) {
            case R.id.yf_img_btn_back:
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
                break;
            case R.id.ll_click_reply:
                if(finishPageCallback != null){
                    finishPageCallback.onReplyClick();
                }
                break;
            // The more-comment button is reported as onShareClick, not through a separate comment
            // callback.
            case R.id.tv_click_more_comment:
                if(finishPageCallback != null){
                    finishPageCallback.onShareClick();
                }
                break;
            // Full screen is exited first, and then the page for the card's entry opens. Card 1
            // maps to list index 0 and card 2 to the last kept entry.
            case R.id.model_u001_1:
                if (switchScreenController != null) {
                    switchScreenController.onExitFullScreen();
                }
                openRelatedRes(0);
                break;
            case R.id.model_u001_2:
                if (switchScreenController != null) {
                    switchScreenController.onExitFullScreen();
                }
                openRelatedRes(relatedResList.size() - 1);
                break;
        }
    }

    public void setFinishPageCallbak(FinishPageCallback callbak){
        this.finishPageCallback = callbak;
    }

    public void setClickBackCallback(OnBackClickListener clickBackCallback) {
        this.backClickListener = clickBackCallback;
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setCommentList(List<CommentInfo> mListComment) {
        // time serves as both the initial lead and the running offset. With the barrage clock at
        // T, the controller starts at T+1000, the first comment is stamped T+2000, the second
        // T+3200 and the third T+4400.
        long time = 1000;
        long beginTime = barrageView.getCurrentTime() + time;
        barrageController.setStartTime(beginTime);

        List<BarrData> initBarrData = new ArrayList<>();

        // A null or empty list still sets the start time and passes an empty list to the
        // controller.
        if (mListComment != null && !mListComment.isEmpty()) {
            for (CommentInfo info : mListComment) {
                BarrData barData = new BarrData();
                // Each comment reads info.user and info.content directly, and its text is trimmed
                // of surrounding whitespace.
                barData.avatar = info.user.avatarUrl;
                barData.comment = info.content.trim();
                barData.time = beginTime + time;
                initBarrData.add(barData);
                // 弹幕依次间隔1.2秒出现
                time += 1200;
            }
        }
        barrageController.addDanmakuList(initBarrData);

    }

    /**
     * relatedResList is cleared first, so each call replaces the previous set. Only the first two
     * entries are read, and null entries are skipped and not kept. Both cards are hidden first and
     * shown only for kept entries. The area's visibility is decided in setRelatedVisible, so apply
     * a screen layout after this call for the area to follow the new list.
     */
    public void setRelatedRes(List<ReplyInfo> listRelatedRes) {
        relatedResList.clear();
        relatedRes1.setVisibility(View.GONE);
        relatedRes2.setVisibility(View.GONE);
        if (listRelatedRes != null && !listRelatedRes.isEmpty()) {
            if (listRelatedRes.size() >= 1) {
                ReplyInfo relateResInfo1 = listRelatedRes.get(0);
                if (relateResInfo1 != null) {
                    bindRelatedRes(relatedRes1, relateResInfo1);
                    relatedRes1.setVisibility(View.VISIBLE);
                    relatedResList.add(relateResInfo1);
                }
            }
            if (listRelatedRes.size() >= 2) {
                ReplyInfo relateResInfo2 = listRelatedRes.get(1);
                if (relateResInfo2 != null) {
                    bindRelatedRes(relatedRes2, relateResInfo2);
                    relatedRes2.setVisibility(View.VISIBLE);
                    relatedResList.add(relateResInfo2);
                }
            }
        }
    }

    @Override
    public void onTask(int taskId) {
        // Ids other than MSG_TIME_TICK fall through the switch and are ignored.
        switch (taskId) {
            case MSG_TIME_TICK:
                batteryView.updateBatteryAndTime();
                break;
        }
    }

    /**
     * pageIndex picks the kind, and the cast of author must match it: 1 is read as ArticleInfo, 5
     * as PublishBundle and 4 as RecommendFilmList. A null author leaves the title and content
     * blank and passes an empty cover URL. Any other pageIndex changes nothing on the card, which
     * setRelatedRes still makes visible.
     */
    private void bindRelatedRes(Model_RelateRes model, ReplyInfo relateResInfo) {
        if (relateResInfo.pageIndex == 1) { // 文章
            ArticleInfo articleInfo = (ArticleInfo) relateResInfo.author;
            model.setTitle(articleInfo == null ? "" : articleInfo.title);
            model.setContent(articleInfo == null ? "" : articleInfo.content);
            model.loadCover(articleInfo == null ? "" : articleInfo.cover);
            // Articles hide both the play button and the film-count area; user videos show only
            // the play button, and film lists show only the count area.
            model.setPlayBtnVisible(false);
            model.setFilmCardFilmNumAreaVisible(false);
        } else if (relateResInfo.pageIndex == 5) { // 用户视频
            PublishBundle userVideoInfo = (PublishBundle) relateResInfo.author;
            model.setTitle(userVideoInfo == null ? "" : userVideoInfo.title);
            model.setContent(userVideoInfo == null ? "" : userVideoInfo.content);
            model.loadCover(userVideoInfo == null ? "" : userVideoInfo.coverUrl);
            model.setPlayBtnVisible(true);
            model.setFilmCardFilmNumAreaVisible(false);
        } else if (relateResInfo.pageIndex == 4) { // 影单
            RecommendFilmList filmCardInfo = (RecommendFilmList) relateResInfo.author;
            model.setTitle(filmCardInfo == null ? "" : filmCardInfo.title);
            model.setContent(filmCardInfo == null ? "" : filmCardInfo.description);
            model.loadCover(filmCardInfo == null ? "" : filmCardInfo.coverUrl);
            // The film count is set as text even when it is 0; the count area's visibility comes
            // from the next lines, not from the count.
            model.setFilmNum(filmCardInfo == null ? 0 : filmCardInfo.filmNum);
            model.setPlayBtnVisible(false);
            model.setFilmCardFilmNumAreaVisible(true);
        }
    }

    /**
     * position indexes relatedResList, which holds only the non-null entries kept by
     * setRelatedRes, so an empty list makes get throw. An entry with a null author (an empty card)
     * opens nothing. Each kind sends its author's id under its own extra key ("faid", "wid",
     * "flid") and is started through Router.
     */
    private void openRelatedRes(int position) {
        ReplyInfo relateResInfo = relatedResList.get(position);
        if (relateResInfo != null && relateResInfo.author != null) {
            if (relateResInfo.pageIndex == 1) {
                ArticleInfo articleInfo = (ArticleInfo) relateResInfo.author;
                // The target page is named only by an action string and is started through Router
                // with this view's context.
                Intent intent = new Intent("com.welnolio.unitevideo.ui.article.details");
                intent.putExtra("faid", articleInfo.id);
                Router.getInstance().startIntercepted(getContext(), intent);
            } else if (relateResInfo.pageIndex == 5) {
                PublishBundle userVideoInfo = (PublishBundle) relateResInfo.author;
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activity.WeMedia");
                intent.putExtra("wid", userVideoInfo.id);
                Router.getInstance().startIntercepted(getContext(), intent);
            } else if (relateResInfo.pageIndex == 4) {
                RecommendFilmList filmCardInfo = (RecommendFilmList) relateResInfo.author;
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmCard.FilmCardDetailsActivity");
                intent.putExtra("flid", filmCardInfo.id);
                Router.getInstance().startIntercepted(getContext(), intent);
            }
        }
    }

    /**
     * w and h are in dp, converted with DensityUtils against this view's context and written into
     * the params the view already has, so the view must already carry layout params.
     */
    private void setViewSize(View view, int w, int h) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = DensityUtils.dpToPx(context, h);
        layoutParams.width = DensityUtils.dpToPx(context, w);
    }

    /**
     * The card area shows only when the list is non-empty and isFullScreen is true; the other
     * three combinations give GONE.
     */
    private void setRelatedVisible(boolean isFullScreen) {
        if (relatedResList.isEmpty()) {
            relatedResArea.setVisibility(GONE);
        } else {
            if (isFullScreen) {
                relatedResArea.setVisibility(VISIBLE);
            } else {
                relatedResArea.setVisibility(GONE);
            }
        }
    }
}
