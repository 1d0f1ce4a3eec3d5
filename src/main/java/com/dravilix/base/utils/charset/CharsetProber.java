/*
 * Adapts DetectorBase to the Prober interface. feed passes bytes to handleData, finish calls
 * dataEnd, and notifyResult forwards a found charset to the one observer set by setObserver.
 */
package com.dravilix.base.utils.charset;

public class CharsetProber extends DetectorBase implements Prober{
	CharsetObserver observer = null;

	public CharsetProber() {
	    super();
    }
	
	public CharsetProber(int langID) {
	    super(langID);
    }

	@Override
	public void setObserver(CharsetObserver aObserver) {
		observer = aObserver;
	}
	
	@Override
	public boolean feed(byte[] aBuf, int aLen, boolean oDontFeedMe) {
		// A null buffer or a set stop flag ignores the data and returns false.
		if (null == aBuf || oDontFeedMe) {
			return false;  
		}
		super.handleData(aBuf, aLen);
		return done;
	}

	@Override
	public void finish() {
		super.dataEnd();
	}

	@Override
	public void notifyResult(String charset) {
		if (observer != null) {
			observer.onCharsetFound(charset);
		}
	}

	/**
	 * Tests only the first aLen bytes for a set high bit. Any such byte gives false, and aLen 0
	 * gives true.
	 */
	public boolean isAscii(byte[] aBuf, int aLen) {
		for (int i = 0; i < aLen; i++) {
			if ((aBuf[i] & 0x80) != 0)
				return false;
		}
		return true;
	}
}
