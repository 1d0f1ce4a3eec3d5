/*
 * Shows a share card for a short comment (film cover, the logged-in user's avatar and name, the
 * film name and the comment text) and shares that card as an image. initData must run before
 * initView, because initView reads the image options, the user-info plugin and the intent values
 * that initData stores. On a share tap, the card container is rendered to a bitmap and handed to a
 * UMeng ShareAction. The share listener then posts statistics events carrying the comment id.
 * EventNotify accepts engine replies only when their busiId matches the one saved by
 * requestComment.
 */
package com.welnolio.unitevideo.UI.Activities.Common.Share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.shortcomment.ShortCommentDetail;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Data.UserInfo.UserInfo;
import com.welnolio.unitevideo.Data.UserInfo.UserInfoMgr;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.welnolio.unitevideo.UI.Views.TextView.ShowTitleAndNumTextView;
import com.welnolio.unitevideo.UI.Views.UIModel.ModelShare;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements EventListener {
    private ImageView filmCoverView;
    private ImageView avatarView;
    private ImageView qrCodeView;
    private TextView userNameView;
    private TextView filmNameView;
    private ShowTitleAndNumTextView commentTextView;

    private ListLoadingView listLoadingView;
    private TextView completeView;
    private ModelShare shareView;
    private LinearLayout cardContainer;
    private RelativeLayout cardTopImageContainer;
    private RelativeLayout filmCoverContainer;

    private LoginService loginService;
    private UserInfoMgr userInfoMgr;
    private EngineApi engineApi;
    private EventApi eventApi;

    private DisplayImageOptions coverOptions;
    private DisplayImageOptions avatarOptions;

    /**
     * Stays -1 until requestComment gets an id from the engine; EventNotify drops any event whose
     * busiId differs.
     */
    private int busiId = -1;
    private String filmCover16x9Url = "";
    private String commentText = "";
    private String filmName = "";
    /**
     * Starts out holding only the id from the intent. A matching 1905 event replaces it with the
     * object carried by the event, and the share listener reads its id for statistics.
     */
    private ShortCommentDetail shortCommentDetail;

    @Override
    protected void initData() {
        engineApi = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventApi = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");

        // Gray placeholder for empty, failed and loading states, cached in memory and on disk,
        // decoded as RGB_565 (2 bytes per pixel, no alpha); the displayer gets 16 and 9 to match
        // the cover's aspect.
        coverOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnFail(R.drawable.yf_shape_rectange_bg_gray)
                .showImageOnLoading(R.drawable.yf_shape_rectange_bg_gray).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(0, 0, 16, 9)).build();

        // A corner radius of 360 px turns any avatar up to 720 px across into a full circle.
        avatarOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.dm_a).showImageOnFail(R.drawable.dm_a)
                .showImageOnLoading(R.drawable.dm_a).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(360)).build();

        loginService = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        userInfoMgr = (UserInfoMgr) FilmtalentApplication.queryPlugin("USER_INFO_MGR");
        // getStringExtra returns null for a missing extra, so these assignments can replace the
        // empty-string defaults with null.
        Intent intent = getIntent();
        String commentId = intent.getStringExtra("resId");
        filmName = intent.getStringExtra("film_name");
        filmCover16x9Url = intent.getStringExtra("film_cover_16_9");
        commentText = intent.getStringExtra("comment_text");
        // A detail holding only the id, so the share statistics have an id even before any event
        // arrives.
        shortCommentDetail = new ShortCommentDetail();
        shortCommentDetail.id = commentId;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share);
        filmCoverView = (ImageView) findViewById(R.id.as_iv_film_cover);
        avatarView = (ImageView) findViewById(R.id.as_iv_user_avatar);
        qrCodeView = (ImageView) findViewById(R.id.as_iv_qr_code);
        shareView = (ModelShare) findViewById(R.id.as_model_share);
        cardContainer = (LinearLayout) findViewById(R.id.as_card_container);
        cardTopImageContainer = (RelativeLayout) findViewById(R.id.as_card_top_image_container);
        filmCoverContainer = (RelativeLayout) findViewById(R.id.as_film_cover_container);
        completeView = (TextView) findViewById(R.id.as_complete_tv);
        filmNameView = (TextView) findViewById(R.id.as_tv_film_name);
        userNameView = (TextView) findViewById(R.id.as_tv_user_name);
        commentTextView = (ShowTitleAndNumTextView) findViewById(R.id.as_tv_comment_text);

        completeView.setOnClickListener(clickListener);
        shareView.setCallback(shareCallback);

        // Sets the card and cover sizes in code before the images are requested, so the layout
        // pass uses the computed sizes.
        adjustCardSize();

        ImageLoader.getInstance().displayImage(filmCover16x9Url, filmCoverView, coverOptions);

        UserInfo userInfo = userInfoMgr.getLoginUserInfo();
        // With no logged-in user info, a "failed to get logged-in user info" toast is shown and
        // the avatar and name keep their layout defaults.
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.avatarUrl, avatarView, avatarOptions);
            userNameView.setText(userInfo.nickName);
        } else {
            UiHelper.showToast(ShareActivity.this, "获取登录用户信息失败");
        }

        filmNameView.setText(filmName);
        commentTextView.setTextCenter(commentText);
    }

    // 卡片宽度为屏幕宽度减去72dp，封面高度按16:9比例计算
    private void adjustCardSize() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardTopImageContainer.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth(ShareActivity.this) - DensityUtils.dip2px(ShareActivity.this, 72);
        // The top container is the 16:9 cover height plus 22.5dp. On a 1080 px screen at density
        // 3, the width is 1080 - 216 = 864, the cover is 486, and the container is about 486 + 67.
        layoutParams.height = (int) (layoutParams.width * 9.0f / 16.0f + DensityUtils.dip2px(ShareActivity.this, 45.0f / 2.0f));
        cardTopImageContainer.setLayoutParams(layoutParams);

        // Same width as the top container but a pure 16:9 height, so the extra 22.5dp of the
        // parent lies outside the cover.
        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) filmCoverContainer.getLayoutParams();
        coverParams.width = DensityUtils.getScreenWidth(ShareActivity.this) - DensityUtils.dip2px(ShareActivity.this, 72);
        coverParams.height = (int) (coverParams.width * 9.0f / 16.0f);
        filmCoverContainer.setLayoutParams(coverParams);
    }

    @Override
    protected void initListener() {
        // Must stay paired with the unregister calls in releaseResources, or the activity remains
        // a listener after release.
        eventApi.registerEvent(1905, this);
        eventApi.registerEvent(1906, this);
    }

    @Override
    protected void releaseResources() {
        eventApi.unregisterEvent(1905, this);
        eventApi.unregisterEvent(1906, this);
    }

    @Override
    public void EventNotify(int eventCode, EventParams args) {
        if (eventCode == 1905) {
            // Replies for other requests carry other busiIds and are skipped.
            if (args.busiId == busiId) {
                listLoadingView.setShowType(3);
                shortCommentDetail = ((ShortCommentDetail) args.obj);
            }
        } else if (eventCode == 1906) {
            if (args.busiId == busiId) {
                // An error code of 625 gets show type 5 and the resource-deleted toast; every
                // other code goes to showLoadError.
                if (args.arg1 == 625) {
                    listLoadingView.setShowType(5);
                    UiHelper.showToastRes(this, R.string.yf_resources_has_delete);
                } else {
                    UiHelper.showLoadError(listLoadingView, args.arg1);
                }
            }
        }
    }

    /**
     * Takes a fresh busiId, builds a packet with request code 1103, puts the comment id into
     * element 1, and starts the request by serializing element 0.
     */
    private void requestComment(String commentId) {
        JSONObject busiJson[] = null;
        try {
            // busiId is stored before the request starts, so EventNotify can match the reply to
            // it.
            busiId = engineApi.nextBusiId();
            busiJson = BusiProtocol.newBusiPacket(busiId, 1103);
            busiJson[1].put("id", commentId);
            engineApi.startBusi(busiJson[0].toString());
        } catch (JSONException e) {
            // A JSON failure is only printed, and busiId keeps the new value even though nothing
            // was sent.
            e.printStackTrace();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.as_complete_tv:
                    finish();
                    break;
            }
        }
    };

    /**
     * Receives the platform picked in the ModelShare view and shares a snapshot of the card, not a
     * link.
     */
    private ModelShare.ShareCallback shareCallback = new ModelShare.ShareCallback() {
        @Override
        public void onShare(SHARE_MEDIA share_media) {

            ShareAction shareAction = new ShareAction(ShareActivity.this);
            // Enabling the drawing cache lets getDrawingCache return a bitmap of the card as
            // currently drawn.
            cardContainer.setDrawingCacheEnabled(true);
            Bitmap bitmap = cardContainer.getDrawingCache();
            if (bitmap != null) {
                shareAction.withMedia(new UMImage(ShareActivity.this, bitmap));
                shareAction.setPlatform(share_media).setCallback(umShareListener).share();
            } else {
                UiHelper.showToast(ShareActivity.this, "图片生成出错");
            }
        }

        @Override
        public void onCopyUrl() {

        }
    };

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Posts event 2300 with statistics JSON built from the platform, the value 11 and the
            // comment id.
            eventApi.postEvent(2300, EventParams.setEventParams(-1,
                    VideoStatsJson.buildShareJson(share_media, 11, shortCommentDetail.id)));
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            eventApi.postEvent(2302, EventParams.setEventParams(-1,
                    VideoStatsJson.buildShareJson(platform, 11, shortCommentDetail.id)));
            // Compared by enum name; a WeChat favorite gets a "saved successfully" toast, any
            // other platform gets "shared successfully".
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                UiHelper.showToast(ShareActivity.this, platform + " 收藏成功啦");
            } else {
                UiHelper.showToast(ShareActivity.this, platform + " 分享成功啦");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // An error with a null throwable posts nothing; otherwise event 2301 carries only the
            // message.
            if (t != null) {
                eventApi.postEvent(2301, EventParams.setEventParams(-1, t.getMessage()));
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
