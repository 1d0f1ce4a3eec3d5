/*
 * Bridge whose @JavascriptInterface methods page script calls by name. Each call is forwarded
 * unchanged to the EditorCallback given to the constructor, except jumpToFilm, which does nothing.
 * Android invokes these methods on a WebView background thread, so the callback must not assume it
 * is running on the UI thread.
 */
package jp.wasabeef.richeditor;

import android.webkit.JavascriptInterface;

public class JsCallback {
    /**
     * Set only in the constructor. If it is null, every forwarding method throws
     * NullPointerException when script calls it.
     */
    private EditorCallback callback;

    public JsCallback(EditorCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void setTitle(String title)
    {
        this.callback.onTitle(title);
    }
    
    @JavascriptInterface
    public void setCover(String coverUrl)
    {
        this.callback.onCover(coverUrl);
    }

    @JavascriptInterface
    public void setSummary(String summary)
    {
        this.callback.onSummary(summary);
    }

    @JavascriptInterface
    public void setContent(String content)
    {
        this.callback.onContent(content);
    }

    @JavascriptInterface
    public void retry(int count)
    {
        this.callback.onRetry(count);
    }


    @JavascriptInterface
    public void setFocus(String order)
    {
        this.callback.onFocus(order);
    }

    
    @JavascriptInterface
    public void setResourcesIds(String resources)
    {
        this.callback.onResourcesIds(resources);
    }
    
    @JavascriptInterface
    public void setRelateFilmIds(String filmsIds)
    {
        this.callback.onRelateFilmIds(filmsIds);
    }
    
    @JavascriptInterface
    public void setContentJson(String contenJson)
    {
        this.callback.onContentJson(contenJson);
    }

    @JavascriptInterface
    public void onTitleChanged(String title)
    {
        this.callback.onTitleChanged(title);
    }


    /**
     * The body is empty, so script calls to jumpToFilm on this bridge are accepted and ignored;
     * film jumps are forwarded only through JsShowCallback.
     */
    @JavascriptInterface
    public void jumpToFilm(String filmId)
    {
    }
    
    @JavascriptInterface
    public void selectArticleBg()
    {
        this.callback.onArticleBgSelect();
    }
}
