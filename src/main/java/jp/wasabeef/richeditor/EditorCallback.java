/*
 * Receiver for the editor events that JsCallback forwards from page script; most of JsCallback's
 * entry points map to exactly one method here. JsCallback calls these methods without a null
 * check, so an implementation must always be supplied.
 */
package jp.wasabeef.richeditor;

public interface EditorCallback {

    public static final String ORDER_ONE = "1";
    public static final String ORDER_TWO = "2";
    public static final String ORDER_THREE = "3";

    void onTitle(String title);

    /**
     * 设置封面图url
     * @param coverUrl
     */
    void onCover(String coverUrl);
    void onSummary(String summary);
    void onContent(String content);
    void onRetry(int count);
    void onFocus(String order);
    void onResourcesIds(String resources);
    void onRelateFilmIds(String filmIds);
    void onContentJson(String contenJson);
    void onTitleChanged(String title);

    void onArticleBgSelect();
}
