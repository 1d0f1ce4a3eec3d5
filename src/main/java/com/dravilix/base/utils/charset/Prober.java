package com.dravilix.base.utils.charset;

/**
 * Takes bytes and reports their charset to its observer.
 */
public interface Prober {
	void setObserver(CharsetObserver observer);

	/** Feeds len bytes; true once the charset is known. */
	boolean feed(byte[] buf, int len, boolean dontFeedMe);

	/** No more data: reports the charset if the data so far decide it. */
	void finish();

	void notifyResult(String charset);
}
