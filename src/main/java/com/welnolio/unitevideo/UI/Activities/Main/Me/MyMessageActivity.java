package com.welnolio.unitevideo.UI.Activities.Main.Me;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.usermessage.UserMessageStore;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.DataTranslateUtil;
import com.welnolio.unitevideo.UI.Utils.UiLogger;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.dravilix.base.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 「我的」消息中心
 */
public class MyMessageActivity extends BaseActivity implements View.OnClickListener, EventListener {

    private int unusedCount;


    protected ViewPager viewPager;

    private List<Fragment> fragments;

    private CommentReplyFragment commentReplyFragment;
    private LikeMeFragment likeMeFragment;
    private MyNotifyFragment notifyFragment;

    private RelativeLayout replyTab;
    private RelativeLayout likeTab;
    private RelativeLayout notifyTab;
    private RelativeLayout[] tabs = new RelativeLayout[]{replyTab,
            likeTab, notifyTab};
    private View markerView;

    private TextView notifyTitleView;
    private TextView likeTitleView;
    private TextView replyTitleView;

    protected TextView notifyCountView;
    protected TextView likeCountView;
    protected TextView replyCountView;

    private ImageView backButton;

    private int initialPage = 0; // 最初显示的页面
    private int basePosition = -1;
    private boolean pageScrolling = false;
    private float oldPositionOffset = 0.0F;

    private UserMessageStore userMessageManager;

    protected int notifyCount;
    protected int replyCount;
    protected int likeCount;
    private EventApi eventManager;

    @Override
    protected void initData() {
        userMessageManager = (UserMessageStore) FilmtalentApplication
                .queryPlugin("USERMESSAGEMGR");
        // Counts are read once here; after that they change only through event 700 in EventNotify.
        loadCounts();

        eventManager = (EventApi) FilmtalentApplication
                .queryPlugin("EVENT_MGR");
    }

    protected void loadCounts() {
        // The store types are 7 for notify, 1 for reply and 2 for like, as event 700 uses 7, 1,
        // and 2 or 3 for the same counts.
        notifyCount = userMessageManager
                .getCount(7);
        replyCount = userMessageManager
                .getCount(1);
        likeCount = userMessageManager
                .getCount(2);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.yf_activity_my_message);
        replyTab = (RelativeLayout) findViewById(R.id.yamm_tab1);
        replyTitleView = (TextView) replyTab.findViewById(R.id.yitt_title_tv);
        replyCountView = (TextView) replyTab.findViewById(R.id.yitt_count_tv);
        replyTitleView.setText("评论回复");

        likeTab = (RelativeLayout) findViewById(R.id.yamm_tab2);
        likeTitleView = (TextView) likeTab.findViewById(R.id.yitt_title_tv);
        likeCountView = (TextView) likeTab.findViewById(R.id.yitt_count_tv);
        likeTitleView.setText("喜欢与关注");

        notifyTab = (RelativeLayout) findViewById(R.id.yamm_tab3);
        notifyTitleView = (TextView) notifyTab.findViewById(R.id.yitt_title_tv);
        notifyCountView = (TextView) notifyTab.findViewById(R.id.yitt_count_tv);
        notifyTitleView.setText("通知");
        markerView = findViewById(R.id.yamm_location_mark);

        updateCountViews();

        viewPager = (ViewPager) findViewById(R.id.yamm_viewpager);

        backButton = (ImageView) findViewById(R.id.yamm_back_iv);

        notifyTab.setOnClickListener(this);
        replyTab.setOnClickListener(this);
        likeTab.setOnClickListener(this);

        backButton.setOnClickListener(this);

        createFragments();
        setupViewPager();

        chooseInitialPage();
    }

    private void onFocusHook() {
    }

    protected void updateCountViews() {
        // EventNotify writes each count to the same view as here, so change both places together.
        // notifyCount holds the notifications (type 7), replyCount the replies (type 1) and
        // likeCount the likes (type 2).
        showCount(notifyCountView, notifyCount);
        showCount(replyCountView, replyCount);
        showCount(likeCountView, likeCount);
    }

    /**
     * 优先显示新的数据，
     */
    private void chooseInitialPage() {
        // Counts are checked in the order notify, reply, like, and the first nonzero one decides;
        // with all zero, page 0 is used. The page is applied later, in onWindowFocusChanged.
        if (notifyCount > 0){
            initialPage = 2;
        }else if (replyCount>0) {
            initialPage = 0;
        }else if (likeCount > 0) {
            initialPage = 1;
        }else {
            initialPage = 0;
        }
    }

    private void setupViewPager() {
        viewPager.setAdapter(new MessagePagerAdapter(getSupportFragmentManager(), fragments));
        // With three pages, a limit of 2 keeps every fragment alive, so the reloads triggered by
        // events reach fragments that exist.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private static final String POSITION_TAG = "VPposition";
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int movedPosition) {
            updateTabSelection(movedPosition);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            UiLogger.debug(POSITION_TAG, "position = " + position
                    + ",positionOffset = " + positionOffset
                    + ",positionOffsetPixels = " + positionOffsetPixels
            );
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) markerView
                    .getLayoutParams();
            // The marker follows the swipe as page index plus offset, times one tab width. For
            // example, position 1, offset 0.5 and a 360px tab give 540px. notifyTab's width stands
            // for every tab, so the tabs are taken to be equally wide.
            layoutParams
                    .leftMargin = (int)((position + positionOffset) * notifyTab.getWidth());
            markerView.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                pageScrolling = false;
            }
        }
    };


    private void onPageScrolledHook(int position, float positionOffset) {
    }

    private void onPageScrolled(int position, float positionOffset) {
        if (basePosition >= 0 && !pageScrolling) {
            UiLogger.verbose("BaseActivity", "basePosition = " + basePosition + ",position = " + position);
            if (position < basePosition) {// 往左滑
                UiLogger.info("BaseActivity", "左");
                scrollDirection = -1;
                pageScrolling = true;
            } else if (position > basePosition) {// 往右滑
                UiLogger.info("BaseActivity", "     右");
                scrollDirection = 1;
                pageScrolling = true;
            } else { // positon没变化，看偏移量
                UiLogger.debug("xx", "oldPositionOffect = " + oldPositionOffset + "， positionOffset = " + positionOffset);
                if (oldPositionOffset != 0) {
                    if (positionOffset < oldPositionOffset) {
                        scrollDirection = -1;
                    } else if (positionOffset > oldPositionOffset) {
                        scrollDirection = 1;
                    } else {
                        scrollDirection = 0;
                    }

                    pageScrolling = true;
                }
            }
        }
    }

    private void createFragments() {

        commentReplyFragment = new CommentReplyFragment();
        likeMeFragment = new LikeMeFragment();
        notifyFragment = new MyNotifyFragment();

        // The order of this list fixes the page indexes (0 reply, 1 like, 2 notify). switchTab,
        // updateTabSelection and the getCurrentItem checks in EventNotify all depend on it.
        fragments = new ArrayList<Fragment>();
        fragments.add(commentReplyFragment);
        fragments.add(likeMeFragment);
        fragments.add(notifyFragment);
    }

    boolean initialized = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on the first focus only, once layout has given the tabs their sizes;
        // initialized stops it repeating on later focus changes.
        if (hasFocus && !initialized) {
            markerOffset = (int) ((notifyTab.getLeft() + notifyTab.getWidth() * 0.5) - DensityUtils.dip2px(this, 60f) * 0.5 );
            // The selection is also set directly below, because moving to the page that is already
            // current raises no selection callback.
            viewPager.setCurrentItem(initialPage);
            onFocusHook();
            updateTabSelection(initialPage);
            LinearLayout.LayoutParams lpMarker = (LinearLayout.LayoutParams) markerView.getLayoutParams();
            // There is one marker per three tabs, so its width is a third of the screen, e.g.
            // 1080px gives 360px.
            lpMarker.width = (int) (DensityUtils.getScreenWidth(this) / 3f);
            markerView.setLayoutParams(lpMarker);
            initialized = true;
        }
    }

    private int markerOffset;

    private float measureTextWidth(TextView tv) {
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.px2sp(this, tv.getTextSize()));
        float textWidth = paint.measureText(tv.getText().toString());
        return textWidth;
    }

    private class MessagePagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public MessagePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            fragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    protected void initListener() {

        eventManager.registerEvent(700,
                this);

        // update lists on data change
        eventManager
                .registerEvent(138, this);
        eventManager
                .registerEvent(1314, this);
        eventManager
                .registerEvent(246, this);
        eventManager.registerEvent(864, this);
        eventManager
                .registerEvent(1907, this);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(
                700, this);
        eventManager.unregisterEvent(
                138, this);
        eventManager.unregisterEvent(1314,
                this);
        eventManager.unregisterEvent(246, this);
        eventManager.unregisterEvent(864, this);
        eventManager.unregisterEvent(1907,
                this);
    }

    private int scrollDirection = 0;

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        // arg1 holds the message type and arg2 the new count. The stored count always updates, but
        // the reply badge is left alone while page 0 shows and the like badge while page 1 shows.
        if (eventId == 700) {

            if (eventParams.arg1 == 1) {
                replyCount = eventParams.arg2;
                if (viewPager.getCurrentItem() != 0){
                    showCount(replyCountView, replyCount);
                }
            } else if (eventParams.arg1 == 2 || eventParams.arg1 == 3) {
                likeCount = eventParams.arg2;
                if (viewPager.getCurrentItem() != 1) {
                    showCount(likeCountView, likeCount);
                }
            } else if (eventParams.arg1 == 7) {
                notifyCount = eventParams.arg2;
                Log.v("CALongLink",
                        "recv TYPE_USERMSG  notifyCount = " + notifyCount);
                showCount(notifyCountView, notifyCount);
            }

        } else if (eventId == 138
                || eventId == 1314
                || eventId == 246
                || eventId == 864
                || eventId == 1907) {

            if (likeMeFragment != null) {
                likeMeFragment.loadPage("");
            }
            if (commentReplyFragment != null){
                commentReplyFragment.requestReplyList("");
            }
        }
    }

    protected void showCount(final TextView tv, int count) {
        // A zero or negative count hides the badge instead of showing 0.
        if (count > 0) {
            final String countStr = DataTranslateUtil
                    .formatCountCapped99(count);
            tv.setVisibility(View.VISIBLE);
            tv.setText(countStr);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yamm_back_iv: {
                finish();
                break;
            }
            case R.id.yamm_tab1: {
                switchTab(0);
                break;
            }

            case R.id.yamm_tab2: {
                switchTab(1);
                break;
            }
            case R.id.yamm_tab3: {
                switchTab(2);
                break;
            }
        }
    }

    private void switchTab(int currentItem) {
        // A negative index is ignored; the tabs map to 0, 1 and 2 in the order tab1, tab2, tab3.
        if (currentItem >= 0) {
            viewPager.setCurrentItem(currentItem);
        }
    }

    private void updateTabSelection(int movedPosition) {
        if (movedPosition <= 3) {
            // Exactly one title is marked selected, following the fragment order.
            boolean[] selected = new boolean[]{false, false, false};
            selected[movedPosition] = true;

            notifyTitleView.setSelected(selected[2]);
            replyTitleView.setSelected(selected[0]);
            likeTitleView.setSelected(selected[1]);
        }
    }
}
