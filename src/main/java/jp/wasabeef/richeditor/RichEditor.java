package jp.wasabeef.richeditor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The article editor: a WebView showing the editor page from the assets, driven through the
 * page's RE object. The page answers requests (title, content, ids...) through EditorCallback,
 * via JsCallback registered as "android_cli", and reports each edit by loading a
 * "re-callback://" URL carrying the page's HTML.
 */
public class RichEditor extends ArticleContent {

	public interface AfterInitialLoadListener {
		void onAfterInitialLoad(boolean isReady);
	}

	public interface OnTextChangeListener {
		void onTextChange(String text);
	}

	private static final String CALLBACK_SCHEME = "re-callback://";

	private AfterInitialLoadListener loadListener;
	private OnTextChangeListener textChangeListener;
	private String contents;

	public RichEditor(Context context) {
		super(context);
	}

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected ArticleWebViewClient createWebViewClient() {
		return new EditorWebViewClient();
	}

	/** Loads the editor page at url, its script answering through callback. */
	public void loadEditor(Context context, EditorCallback callback, String url) {
		addJavascriptInterface(new JsCallback(callback), "android_cli");
		currentUrl = url;
		loadUrl(url);
	}

	public void setOnInitialLoadListener(AfterInitialLoadListener listener) {
		loadListener = listener;
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		textChangeListener = listener;
	}

	public String getHtml() {
		return contents;
	}

	public void setHtml(String contents) {
		if (contents == null) {
			contents = "";
		}
		this.contents = contents;
		runScript("javascript:RE.setHtml('" + escapeJsString(contents) + "');");
	}

	public void setTitle(String title) {
		runScript("javascript:RE.setTitle('" + escapeJsString(title == null ? "" : title) + "');");
	}

	/** Inserts html at the caret. */
	public void insertHtml(String html) {
		if (html != null) {
			runScript("javascript:RE.insertHtml('" + escapeJsString(html) + "');");
		}
	}

	/**
	 * Shows an image being uploaded (id, progress text such as "43%", local path or, when done,
	 * its URL) at the caret, or updates the one with that id.
	 */
	public void updateImage(String id, String progress, String path, boolean done, int degree) {
		runScript("javascript:RE.updateImage('" + escapeJsString(id) + "','" + escapeJsString(progress) + "','" + escapeJsString(path) + "',"
				+ done + "," + degree + ");");
	}

	/** Marks the uploading image with that id as failed. */
	public void imageUploadFailed(String id) {
		runScript("javascript:RE.uploadFailed('" + escapeJsString(id) + "');");
	}

	/** Shows the video with that id: its html once done, else its path and preview image. */
	public void updateVideo(String id, String htmlOrPath, String preview, boolean done) {
		runScript("javascript:RE.updateVideo('" + escapeJsString(id) + "','" + escapeJsString(htmlOrPath) + "','" + escapeJsString(preview) + "',"
				+ done + ");");
	}

	public void videoUploadFailed(String id) {
		runScript("javascript:RE.uploadFailed('" + escapeJsString(id) + "');");
	}

	/** Inserts the card of a film, given as JSON (fid, name, director, actor ...). */
	public void insertFilmCard(String filmJson) {
		runScript("javascript:RE.insertFilm(" + filmJson + ");");
	}

	public void removeFilm(String fid) {
		runScript("javascript:RE.removeFilm('" + escapeJsString(fid) + "');");
	}

	/** The answers of the get* calls arrive through the EditorCallback. */
	public void getAritcleTitle() {
		runScript("javascript:RE.getTitle();");
	}

	public void getContent() {
		runScript("javascript:RE.getContent();");
	}

	public void getContentJson() {
		runScript("javascript:RE.getContentJson();");
	}

	public void getSummary() {
		runScript("javascript:RE.getSummary();");
	}

	public void getResourcesIds() {
		runScript("javascript:RE.getResourcesIds();");
	}

	public void getRelativeFilmIds() {
		runScript("javascript:RE.getRelateFilmIds();");
	}

	public void resumeEditor() {
		resumeContent();
	}

	public void pauseEditor() {
		pauseContent();
	}

	private void onTextChanged(String text) {
		contents = text;
		if (textChangeListener != null) {
			textChangeListener.onTextChange(text);
		}
	}

	protected class EditorWebViewClient extends ArticleWebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (loadListener != null) {
				loadListener.onAfterInitialLoad(url.equalsIgnoreCase(currentUrl));
			}
		}

		@Override
		@SuppressWarnings("deprecation")
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null && url.startsWith(CALLBACK_SCHEME)) {
				try {
					onTextChanged(URLDecoder.decode(url.substring(CALLBACK_SCHEME.length()), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					onTextChanged(url.substring(CALLBACK_SCHEME.length()));
				}
				return true;
			}
			return TextUtils.isEmpty(url);
		}
	}
}
