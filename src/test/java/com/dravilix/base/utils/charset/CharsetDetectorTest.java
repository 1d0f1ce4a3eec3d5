package com.dravilix.base.utils.charset;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Bytes are matched against the charsets' state machines: pure ASCII, UTF-8 and Big5 text are
 * told apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CharsetDetectorTest {

	private static String detect(byte[] b) {
		return CharsetDetector.detectCharset(b, b.length);
	}

	@Test
	public void detectsAsciiUtf8AndBig5() throws Exception {
		assertEquals("ASCII", detect("plain text 123".getBytes("US-ASCII")));
		assertEquals("UTF-8", detect("电影社区的中文字幕文件".getBytes("UTF-8")));
		assertEquals("Big5", detect("電影社區的中文字幕檔案".getBytes("Big5")));
	}
}
