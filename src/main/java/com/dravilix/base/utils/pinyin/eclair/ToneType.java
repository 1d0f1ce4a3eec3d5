/*
 * Output layouts selectable in PinyinConverter.toPinyinOfType and toPinyinOfTypeMarks.
 */
package com.dravilix.base.utils.pinyin.eclair;

public enum ToneType { 
	SHENG_MU,
	QUAN_PIN,
	CI_ZU,
	YU_JU
}
