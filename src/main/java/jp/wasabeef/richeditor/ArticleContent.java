package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * JavaScript is switched on in the constructor, which is why this lint warning is suppressed.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ArticleContent extends WebView {

    private OnInitialLoadListener listener;

    /**
     * Stays false until a page finishes loading after loadArticle. runScript waits on this flag.
     */
    private boolean pageLoaded = false;

    public String currentUrl = "";

    public ArticleContent(Context context) {
        this(context, null);
    }

    public ArticleContent(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public ArticleContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        getSettings().setDefaultTextEncodingName("utf-8");
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(createWebViewClient());
    }

    /**
     * WebView timers are shared by every WebView in the process, so resuming or pausing them here
     * affects all of them.
     */
    public void resumeContent() {
        super.onResume();
        resumeTimers();
    }

    public void pauseContent() {
        pauseTimers();
        super.onPause();
    }

    /**
     * Detaches from the parent before destroy. Failures, such as having no parent, are swallowed
     * so that destroy always runs. The view is unusable afterwards.
     */
    public void release() {
        try {
            ((ViewGroup) ArticleContent.this.getParent()).removeView(ArticleContent.this);
        } catch (Exception e) {
        }
        try {
            ArticleContent.this.removeAllViews();
        } catch (Exception e) {
        }
        ArticleContent.this.destroy();
    }

    public void loadArticle(Context context, ShowCallback callback, String url) {
        // Page script reaches the callback under the name "android_cli".
        addJavascriptInterface(new JsShowCallback(callback), "android_cli");
        currentUrl = url;
        pageLoaded = false;
        loadUrl(url);
    }

    public interface OnInitialLoadListener {
        void onInitialLoad(boolean isReady);
    }

    public void setOnInitialLoadListener(OnInitialLoadListener listener) {
        this.listener = listener;
    }

    /**
     * 设置编辑内容
     *
     * @param content
     * @param ids
     */
    public void setContent(String content, String ids) {
        // A null content does nothing. content is URL-encoded so it cannot close the quoted JS
        // literal, and page script must decode it.
        if (content != null) {
            try {
                String script = "javascript:RE.setContent('" + URLEncoder.encode(content, "UTF-8") + "' , '" + escapeJsString(String.valueOf(ids)) + "');";
                        runScript(script);
            } catch (UnsupportedEncodingException e) {
            }
        }
    }


    public void clearContent() {
        runScript("javascript:RE.clearContent();");
    }

    /**
     * 设置影单状态
     */

    public void setFilmStatus(String status) {
        if (status != null) {
            String filmStatus = "javascript:RE.setFilmStatus('" + escapeJsString(status) + "');";
            runScript(filmStatus);
        }
    }

    static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                sb.append(String.format("\\u%04X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Until the page has loaded, the script is reposted every 100 ms with no retry limit.
     */
    protected void runScript(final String trigger) {
        if (pageLoaded) {
            evaluateScript(trigger);
        } else {
            // content will be loaded into script later once page is finished loading.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    runScript(trigger);
                }
            }, 100);
        }
    }

    /**
     * Version-dependent way of executing a Javascript string in the context of the currently displayed page.
     *
     * @param trigger Javascript content to execute.
     */
    private void evaluateScript(String trigger) {
        // evaluateJavascript exists from API 19. Older versions run the javascript: URL through
        // loadUrl instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(trigger, null);
        } else {
            // fallback for Android < 4.4
            loadUrl(trigger);
        }
    }

    protected ArticleWebViewClient createWebViewClient() {
        return new ArticleWebViewClient();
    }

    protected class ArticleWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String urlFinished) {
            // The flag becomes true once a page finishes, even if redirects or normalisation
            // changed its URL from currentUrl.
            pageLoaded = true;
            if (listener != null) {
                listener.onInitialLoad(pageLoaded);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // Page script reaches android_cli, so only the page loadArticle loaded (and its
            // anchors) loads here; any other address is refused.
            if (!urlString.startsWith(currentUrl)) {
                return true;
            }
            // Stays false if decoding throws. Otherwise the default WebViewClient decision is
            // returned.
            boolean result = false;
            try {
                URLDecoder.decode(urlString, "UTF-8");
                result = super.shouldOverrideUrlLoading(view, urlString);
            } catch (UnsupportedEncodingException mE) {
            }

            return result;
        }
    }
}
