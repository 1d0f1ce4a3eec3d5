/*
 * Receiver for the four calls that JsShowCallback forwards from article page script, one method
 * for each bridge method.
 */
package jp.wasabeef.richeditor;

public interface ShowCallback {
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;


    void onViewLargeImage(String urls);

    void onJumpToFilm(String filmId);

    void onCollectFilm(String fileId, int status);

    void onDetailsLoadedHeight(int px);

}
