/*
 * Shows a web page in a WebView and links it to the app. The page can ask for login, request the
 * user's token, and publish a title and share details through a JavaScript object. initData reads
 * the intent extras and registers for event type 12. initView then builds the share dialog and the
 * WebView and loads the start url, and releaseResources unregisters the event. Calls from the page
 * arrive off the main thread, so UI changes are posted to mainHandler, while the share fields they
 * write are read later by the share dialog callback.
 */
package com.welnolio.unitevideo.UI.Activities.Main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Activities.Common.Share.ShareDialog;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseWebViewActivity;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dravilix.base.utils.ClipboardUtils;
import com.dravilix.base.utils.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Receives event type 12 through EventNotify and pushes the login token into the page each time it
 * fires.
 */
public class ActivityBannerH5  extends  BaseWebViewActivity implements EventListener  {

    final private String logTag = "H5";
    private VideoEnabledWebView webView;
    private FrameLayout container;

    /**
     * share
     */
    private String shareTitle = "";
    /**
     * Filled only by setActivityInfo from the page; an empty value is still used as the share link
     * and the copied text.
     */
    private String shareUrl = "";
    private String shareDesc = "";
    private String shareType = "";
    private String shareCover = "";
    /**
     * Stays -1 until the page sends shareInfo, and optInt also falls back to -1 when the id is
     * absent, so reports can carry -1.
     */
    private int shareId = -1;
    private EventApi eventManager;
    private ShareDialog shareHelper;


    private String url;
    /**
     * The JavaScript bridge runs on a thread owned by the WebView, so its calls post title and
     * icon changes here instead of touching views directly.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private String pageTitle = "";
    // 非0时，非http链接不再交给Router跳转
    private int thirdPartyMode = 0;


    @Override
    protected void initData() {
        super.initData();
        // Defaults to 0 when the extra is absent, which keeps non-http links routed through
        // Router.
        thirdPartyMode = getIntent().getIntExtra("ACTIVITY_H5_FILMS_THIRD_RESOURSE",0);
        pageTitle = getIntent().getStringExtra("WEBVIEW_TITLE");
        if(pageTitle == null)
            pageTitle = "";
        // The plugin may be missing, so registration is skipped on null; releaseResources applies
        // the same null check before unregistering.
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        if(eventManager != null) {
            eventManager.registerEvent(12,this);
        }
        // This start url is loaded in initView, reloaded on retry, and its host is the reference
        // isOriginPage compares against.
        url = getIntent().getStringExtra("url");
        // initView installs its callback on this dialog, so this method has to run before
        // initView.
        shareHelper = new ShareDialog(ActivityBannerH5.this);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_h5);

        // The close icon stays hidden; leaving goes through back navigation, which ends in
        // onCloseClicked.
        setCloseVisible(false);

        setTitleText(pageTitle);

        shareHelper.setShareTargetCallback(new ShareDialog.ShareTargetCallback() {
            @Override
            public void onShareTarget(SHARE_MEDIA media) {
                ShareAction shareAction = new ShareAction(ActivityBannerH5.this);
                String title;
                // Without a title from the page a fixed default title is used. For example,
                // shareTitle "Summer" on SINA becomes "Summer【", then the resource string, then
                // shareUrl, then "】", all sent as plain text.
                if (TextUtils.isEmpty(shareTitle)){
                    title = "发现一个有趣的活动";
                }else{
                    title = shareTitle;
                }
                if (media == SHARE_MEDIA.SINA){
                    title = title + "【";
                    title = title + getResources().getString(R.string.yf_share_activity_sina);
                    title = title + shareUrl;
                    title = title + "】";
                    shareAction.withText(title);
                    shareAction.withMedia(new UMImage(ActivityBannerH5.this, shareCover));

                }else {
                    // Platforms other than SINA get a web link card, and an empty shareDesc falls
                    // back to a fixed description.
                    UMWeb umWeb = new UMWeb(shareUrl);
                    umWeb.setTitle(title);
                    umWeb.setThumb(new UMImage(ActivityBannerH5.this, shareCover));
                    umWeb.setDescription(shareDesc.isEmpty() ? "示例应用,发现电影新世界" : shareDesc);
                    shareAction.withMedia(umWeb);
                }
                shareAction.setPlatform(media)
                        .setCallback(shareListener)
                        .share();
            }

            @Override
            public void onCopyUrl() {
                ClipboardUtils.copyText(ActivityBannerH5.this,shareUrl);
                UiHelper.showToastRes(ActivityBannerH5.this,R.string.yf_article_details_copy_success);
                // A copy counts as a share and is reported with the platform name "uri".
                reportShare(shareUrl,"uri",shareId);
            }
        });

        // The loading view starts hidden; onPageStarted switches it to loading once the first page
        // begins.
        webContentHelper.setShowType(ListLoadingView.STATE_HIDDEN);
        webContentHelper.setRefreshListener(reloadCallback);
        container = (FrameLayout) findView(R.id.container);
       webView = (VideoEnabledWebView)findView(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true); //开启JavaScript支持
        // Pages reach JsBridge as window.android_cli, and every page this WebView loads gets the
        // same object.
        webView.addJavascriptInterface(new JsBridge(), "android_cli");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        RelativeLayout nonVideoLayout = (RelativeLayout) findView(R.id.nonVideoLayout);
        RelativeLayout videoLayout = (RelativeLayout) findView(R.id.videoLayout);
        // The chrome client swaps between the normal and video layouts for full-screen video, and
        // its progress callbacks also drive the base class progress bar.
        VideoChromeClient webChromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, null, webView)
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                super.onProgressChanged(view,progress);
                setLoadingProgress(progress);
            }
        };
        webChromeClient.setFullscreenListener(new VideoChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean show) {
                // Entering full screen sets the fullscreen and keep-screen-on flags, forces
                // landscape and hides the toolbar. Leaving clears both flags, forces portrait and
                // shows the toolbar again.
                if (show) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    hideToolbar();
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    showToolbar();
                }            }
        });

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(webChromeClient);
        // The page loads only after both clients are installed, so the first page start and any
        // errors reach webClient.
        webView.loadUrl(url);

    }

    /**
     * 加载失败后点击重新加载页面
     */
    ListLoadingView.RefreshListener reloadCallback = new ListLoadingView.RefreshListener() {
        @Override
        public void onRefresh() {
            // Retry reloads the start url, not the page that failed, so navigation made after the
            // first page is lost.
            webView.loadUrl(url);
        }
    };

    private class JsBridge {
        @JavascriptInterface
        public void appToLogin(){
            // The login screen is opened through Router with this action string; any failure is
            // printed and the page gets no answer.
            Intent intent = new Intent("com.welnolio.unitevideo.ui.activities.me.login");
            try{
                Router.getInstance().startIntercepted(ActivityBannerH5.this,intent);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getAppToken(){
            // Does not return the token: it is delivered later by calling RE.getAppToken in the
            // page.
            injectLoginToken();
        }

        @JavascriptInterface
        public void setActivityInfo(String json){

            try {
                JSONObject jsonObject = new JSONObject(json);
                String title = jsonObject.optString("title","");
                // An absent title becomes "", which blanks the toolbar title.
                mainHandler.post(new SetTitleTask(title));
                JSONObject shareInfo = jsonObject.optJSONObject("shareInfo");
                if(shareInfo != null){
                    shareTitle = shareInfo.optString("title","");
                    shareUrl = shareInfo.optString("url","");
                    shareDesc = shareInfo.optString("desc","");
                    shareCover = shareInfo.optString("cover","");
                    shareType = shareInfo.optString("type","");
                    // All six share fields are overwritten on each call that has shareInfo, and
                    // optString turns each missing key into "".
                    shareId = shareInfo.optInt("id",-1);
                    mainHandler.post(new ToggleHeaderTask(true));
                }else{
                    // Without shareInfo the share icon is hidden, but values from an earlier call
                    // stay in the fields.
                    mainHandler.post(new ToggleHeaderTask(false));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON shows the exception text as a toast and leaves the title and
                // share fields unchanged.
                final String msg = e.toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityBannerH5.this,msg,Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }


    WebViewClient webClient = new WebViewClient() {
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24+ the request overload forwards to the string overload, so one rule
                // handles both.
                return shouldOverrideUrlLoading(view, req.getUrl().toString());
            }
            return false;
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean didIntercept = false;
            // The check on "http" also matches "https". Any other scheme is sent to Router as an
            // ACTION_VIEW intent and returns true, even when routing throws. With thirdPartyMode
            // set it returns false, so the WebView tries the link itself.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                if (thirdPartyMode == 0) {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        Router.getInstance().startIntercepted(ActivityBannerH5.this,intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    didIntercept = true;
                }
            } else {
                // http and https links are loaded by this WebView and reported as handled.
                view.loadUrl(url);
                didIntercept = true;
            }
            return didIntercept;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the request, so such a page fails to load.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e(logTag,"onPageStarted");
            showProgressBar();
            // Each page start, including in-page navigations, puts the loading view back into its
            // loading state.
            webContentHelper.setShowType(ListLoadingView.STATE_LOADING);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e(logTag,"onPageFinished");
            hideProgressBar();
            webContentHelper.setShowType(ListLoadingView.STATE_SHOW_DATA);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            super.onReceivedError(view, req, rerr);
            Log.e(logTag,"onReceivedError");
            // Any failed resource, not only the main page, switches to the network failure view
            // with its retry.
            hideProgressBar();
            webContentHelper.setShowType(ListLoadingView.STATE_NET_FAIL);
        }

    };

    private class ToggleHeaderTask implements Runnable {
        boolean show = false;
        public ToggleHeaderTask(boolean show) {
            this.show = show;
        }
        @Override
        public void run() {
            // The right icon opens the share dialog, so this shows or hides sharing for the
            // current page.
            setRightIconVisible(show);
        }
    }

    private class SetTitleTask implements Runnable {
        private String title;

        public SetTitleTask(String title) {
            this.title = title;
        }

        @Override
        public void run() {
            setTitleText(title);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // resumeTimers and pauseTimers act on all WebViews in the process, not only this one.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if(eventManager != null) {
            // Pairs with the registration in initData so this activity stops receiving event 12
            // after release.
            eventManager.unregisterEvent(12, this);
        }
    }


    @Override
    protected void onRightIconClicked() {
        shareHelper.show();
    }

    @Override
    protected void onCloseClicked() {
        finish();
    }

    @Override
    protected void onBackClicked() {
       // Back first walks the WebView history and finishes the activity only when no history is
       // left; the hardware back key below follows the same rule.
       if(webView.canGoBack()){
           webView.goBack();
       }else{
           onCloseClicked();
       }
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            onCloseClicked();
        }
    }


    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {


            Log.d("plat", "platform" + platform);
            // The platform is matched by enum name, so only WEIXIN_FAVORITE gets the
            // favourite-saved toast and every other platform gets the share toast.
            if(platform.name().equals("WEIXIN_FAVORITE")){
                UiHelper.showToast(ActivityBannerH5.this,"收藏成功啦");
            }else{
                UiHelper.showToast(ActivityBannerH5.this,"分享成功啦");
            }
            // Reported with the share fields current at result time, which setActivityInfo may
            // have changed since the dialog opened.
            reportShare(shareUrl,VideoStatsJson.getSharePlatformName(platform),shareId);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                // Posts event 2301 with code -1 and the error message; a null Throwable posts
                // nothing.
                eventManager.postEvent(
                        2301,
                        EventParams.setEventParams(
                                -1,
                                t.getMessage()
                        )
                );
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK, which delivers share outcomes to shareListener
        // through this path.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait removes the fullscreen flag and forces non-fullscreen, and landscape does the
        // reverse; other orientations change nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    public void EventNotify(int eventType, EventParams param) {
        switch (eventType) {
            case 12:
                injectLoginToken();
                break;
        }
    }

    /**
     * 向页面注入用户TOKEN
     */
    private void injectLoginToken() {
        LoginService loginService = (LoginService) FilmtalentApplication.queryPlugin("LOGIN_INFO");
        // A logged-out user or a missing login plugin still triggers the call, with an empty
        // string as the token.
        String token = "";
        if(loginService != null && loginService.isLogin()){
            token = loginService.getToken();
        }
        try{
            // URL-encoding turns a quote in the token into %27, so it cannot close the
            // single-quoted literal; the page receives the encoded form.
            String trigger = "javascript:RE.getAppToken('"+ URLEncoder.encode(token,"UTF-8")+"');";
            runJavaScript(trigger);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    private void runJavaScript(final String trigger) {
        if(webView != null){
            // Posting moves the call onto the WebView's thread, since both callers of
            // injectLoginToken may run elsewhere.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // The host is checked when the task runs, not when it is queued, so a page
                    // that has moved to another host in between gets nothing.
                    if (!isOriginPage()) {
                        return;
                    }
                    // API 19 and newer evaluate the script directly; older versions load it as a
                    // javascript: url.
                    if (Build.VERSION.SDK_INT >= 19) {
                        webView.evaluateJavascript(trigger, null);
                    }else{
                        webView.loadUrl(trigger);
                    }
                }
            });
        }
    }


    private boolean isOriginPage() {
        String current = webView.getUrl();
        // Returns false before any page is committed or without a start url, so no script runs
        // then.
        if (current == null || url == null) {
            return false;
        }
        String originHost = Uri.parse(url).getHost();
        // Only the hosts are compared, ignoring case, scheme, port and path. For example, start
        // host "A.example" matches a current host "a.example" on any path.
        return originHost != null && originHost.equalsIgnoreCase(Uri.parse(current).getHost());
    }

    /**
     * 上报分享信息
     */
    private void reportShare(String share_url,String share_platform,int id){
        try{
            JSONObject data = new JSONObject();
            // The request is sent with type 16 and identifier 1950 and carries the link, the
            // platform name and the resource id; a JSON or send failure is only printed.
            data.put("type",16);
            data.put("share_url",share_url);
            data.put("share_platform",share_platform);
            data.put("res_id",id);
            BusiRequests.startBusiWithParams(1950,data);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
