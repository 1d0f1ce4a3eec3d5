/*
 * Holds three alpha values and eight colors that are resolved from resources through the
 * application context when the class is first initialized.
 */
package com.welnolio.unitevideo.App.constants;

import com.welnolio.unitevideo.App.FilmtalentApplication;

// 常用颜色值
public class ThemeColors {
	/**
	 * 0x44, 0x4A and 0x59 are 68, 74 and 89 in decimal, as the names say. Used as an alpha byte
	 * out of 255, they give about 27%, 29% and 35% opacity.
	 */
	public static final int valueSixtyEight = 0x44;// 透明度
	public static final int valueSeventyFour = 0x4A;// 透明度
	public static final int valueEightyNine = 0x59;// 透明度

	/**
	 * Each color is fetched once, during static initialization, so the application context must
	 * already be available when the class is first used. The values then stay fixed for the life
	 * of the process.
	 */
	public static final int themeColor1 = android.support.v4.content.ContextCompat.getColor(FilmtalentApplication.getAppContext(), 2131558518);
	public static final int themeColor2 = android.support.v4.content.ContextCompat.getColor(FilmtalentApplication.getAppContext(), 2131558516);
	public static final int themeColor3 = android.support.v4.content.ContextCompat.getColor(FilmtalentApplication.getAppContext(), 2131558554);
	public static final int themeColor4 = android.support.v4.content.ContextCompat.getColor(FilmtalentApplication.getAppContext(), 2131558519);
	public static final int themeColor5 = android.support.v4.content.ContextCompat.getColor(FilmtalentApplication.getAppContext(), 2131558532);
	public static final int themeColor6 = android.support.v4.content.ContextCompat.getColor(FilmtalentApplication.getAppContext(), 2131558542);
	public static final int themeColor7 = android.support.v4.content.ContextCompat.getColor(FilmtalentApplication.getAppContext(), 2131558544);
	public static final int themeColor8 = android.support.v4.content.ContextCompat.getColor(FilmtalentApplication.getAppContext(), 2131558553);

}
