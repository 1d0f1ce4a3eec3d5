package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The article editor: a WebView showing the editor page from the assets, driven through the
 * page's RE object. The page answers requests (title, content, ids...) through EditorCallback,
 * via JsCallback registered as "android_cli", and reports each edit by loading a
 * "re-callback://" URL carrying the page's HTML.
 */
@SuppressLint("SetJavaScriptEnabled")
public class RichEditor extends WebView {

	public interface AfterInitialLoadListener {
		void onAfterInitialLoad(boolean isReady);
	}

	public interface OnTextChangeListener {
		void onTextChange(String text);
	}

	private static final String CALLBACK_SCHEME = "re-callback://";

	private boolean isReady = false;
	private String editorUrl = "";
	private AfterInitialLoadListener loadListener;
	private OnTextChangeListener textChangeListener;
	private String contents;

	public RichEditor(Context context) {
		this(context, null);
	}

	public RichEditor(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.webViewStyle);
	}

	public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		getSettings().setDefaultTextEncodingName("utf-8");
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new EditorWebViewClient());
	}

	/** Loads the editor page at url, its script answering through callback. */
	public void loadEditor(Context context, EditorCallback callback, String url) {
		addJavascriptInterface(new JsCallback(callback), "android_cli");
		editorUrl = url;
		isReady = false;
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
		exec("javascript:RE.setHtml('" + escape(contents) + "');");
	}

	public void setTitle(String title) {
		exec("javascript:RE.setTitle('" + escape(title == null ? "" : title) + "');");
	}

	/** Inserts html at the caret. */
	public void insertHtml(String html) {
		if (html != null) {
			exec("javascript:RE.insertHtml('" + escape(html) + "');");
		}
	}

	/**
	 * Shows an image being uploaded (id, progress text such as "43%", local path or, when done,
	 * its URL) at the caret, or updates the one with that id.
	 */
	public void updateImage(String id, String progress, String path, boolean done, int degree) {
		exec("javascript:RE.updateImage('" + escape(id) + "','" + escape(progress) + "','" + escape(path) + "',"
				+ done + "," + degree + ");");
	}

	/** Marks the uploading image with that id as failed. */
	public void imageUploadFailed(String id) {
		exec("javascript:RE.uploadFailed('" + escape(id) + "');");
	}

	/** Shows the video with that id: its html once done, else its path and preview image. */
	public void updateVideo(String id, String htmlOrPath, String preview, boolean done) {
		exec("javascript:RE.updateVideo('" + escape(id) + "','" + escape(htmlOrPath) + "','" + escape(preview) + "',"
				+ done + ");");
	}

	public void videoUploadFailed(String id) {
		exec("javascript:RE.uploadFailed('" + escape(id) + "');");
	}

	/** Inserts the card of a film, given as JSON (fid, name, director, actor ...). */
	public void insertFilmCard(String filmJson) {
		exec("javascript:RE.insertFilm(" + filmJson + ");");
	}

	public void removeFilm(String fid) {
		exec("javascript:RE.removeFilm('" + escape(fid) + "');");
	}

	/** The answers of the get* calls arrive through the EditorCallback. */
	public void getAritcleTitle() {
		exec("javascript:RE.getTitle();");
	}

	public void getContent() {
		exec("javascript:RE.getContent();");
	}

	public void getContentJson() {
		exec("javascript:RE.getContentJson();");
	}

	public void getSummary() {
		exec("javascript:RE.getSummary();");
	}

	public void getResourcesIds() {
		exec("javascript:RE.getResourcesIds();");
	}

	public void getRelativeFilmIds() {
		exec("javascript:RE.getRelateFilmIds();");
	}

	public void resumeEditor() {
		onResume();
		resumeTimers();
	}

	public void pauseEditor() {
		pauseTimers();
		onPause();
	}

	/** Detaches and destroys the view; it is unusable afterwards. */
	public void release() {
		try {
			((ViewGroup) getParent()).removeView(this);
		} catch (Exception e) {
		}
		removeAllViews();
		destroy();
	}

	private static String escape(String value) {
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

	/** Runs the script once the page has loaded; until then it is retried every 100 ms. */
	protected void exec(final String trigger) {
		if (isReady) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				evaluateJavascript(trigger, null);
			} else {
				loadUrl(trigger);
			}
		} else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					exec(trigger);
				}
			}, 100);
		}
	}

	private void onTextChanged(String text) {
		contents = text;
		if (textChangeListener != null) {
			textChangeListener.onTextChange(text);
		}
	}

	protected class EditorWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			isReady = url != null && url.equalsIgnoreCase(editorUrl);
			if (loadListener != null) {
				loadListener.onAfterInitialLoad(isReady);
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
			return TextUtils.isEmpty(url) || super.shouldOverrideUrlLoading(view, url);
		}
	}
}
