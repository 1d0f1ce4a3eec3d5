package com.dravilix.base.utils.pinyin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Hanzi become lower-case pinyin and Latin text passes; the index letter of a name is its first
 * pinyin letter, '#' for anything not a letter or hanzi.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinyinHelperTest {

	@Test
	public void pinyinAndFirstLetter() {
		assertEquals("zhongguoabc", PinyinHelper.toPinyin("中国abc"));
		assertEquals('z', PinyinHelper.getFirstLetter("张艺谋"));
		assertEquals('b', PinyinHelper.getFirstLetter("Bob"));
		assertEquals('#', PinyinHelper.getFirstLetter("7号"));
		assertEquals('#', PinyinHelper.getFirstLetter(""));
	}
}
