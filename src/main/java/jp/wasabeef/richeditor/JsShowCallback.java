/*
 * Bridge that ArticleContent.loadArticle registers under the name android_cli. Page script calls
 * these methods, and each one passes its arguments unchanged to the ShowCallback supplied here.
 */
package jp.wasabeef.richeditor;

import android.webkit.JavascriptInterface;

public class JsShowCallback {
    private ShowCallback callback;

    public JsShowCallback(ShowCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void viewLargeImage(String images)
    {
        this.callback.onViewLargeImage(images);
    }

    @JavascriptInterface
    public void jumpToFilm(String filmId)
    {
        this.callback.onJumpToFilm(filmId);
    }

    @JavascriptInterface
    public void collectFilm(String filmId, int status)
    {
        this.callback.onCollectFilm(filmId, status);
    }
    

    /**
     * Despite the get prefix, this method receives a height pushed from script and returns nothing
     * to it.
     */
    @JavascriptInterface
    public void getDetailsLoadedHeight(int height)
    {
        this.callback.onDetailsLoadedHeight(height);
    }
}
