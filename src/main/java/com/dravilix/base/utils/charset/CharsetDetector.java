/*
 * Guesses the charset of a byte buffer by running a CharsetProber with this object registered as
 * its observer. detect resets state, feeds the whole buffer, then finishes the prober. If the
 * prober called onCharsetFound during that run, that name is returned. Otherwise the first
 * probable charset is returned, or null.
 */
package com.dravilix.base.utils.charset;

import com.dravilix.base.utils.Log;

/**
 * Detects the charset of the content.
 */
public class CharsetDetector implements CharsetObserver {
	private static final String TAG = "CharsetDetector";
	private CharsetProber prober;
	private String detectedCharset;
	
	/**
	 * This constructor is private, so instances come from detectCharset, which builds a fresh
	 * detector for each call.
	 */
	private CharsetDetector() {
		prober = new CharsetProber(2);
		prober.setObserver(this);
	}
	
	private void reset() {
		detectedCharset = null;
		prober.reset();
	}
	
	public String detect(byte[] buffer, int len) {
		Log.d(TAG, "getCharstByDet begain");
		// Clears any earlier result before feeding, so a name from a previous run cannot be
		// returned.
		reset();
		prober.feed(buffer, len, false);
		prober.finish();
		Log.d(TAG, "getCharstByDet mResult: " + detectedCharset);
		String result = detectedCharset;
		// With no callback result, falls back to the first entry of getProbableCharsets. A null or
		// empty array leaves the result null.
		if (detectedCharset == null) {
			String results[] = prober.getProbableCharsets();
			if (results != null && results.length > 0) {
				for (String item : results) {
					Log.d(TAG, "result item: " + item);
				}
				result = results[0];
			}
		}
		return result;
	}
	
	@Override
	public void onCharsetFound(String charset) {
		Log.d(TAG, "Notify result: " + charset);
		detectedCharset = charset;
	}
	
	public static String detectCharset(byte[] buffer, int len) {
		return new CharsetDetector().detect(buffer, len);
	}
}
