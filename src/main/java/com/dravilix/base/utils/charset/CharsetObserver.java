package com.dravilix.base.utils.charset;

/**
 * Told the charset once a prober has found it.
 */
public interface CharsetObserver {
	void onCharsetFound(String charset);
}
