/*
 * One barrage item: avatar image URL, comment text and display time.
 */
package com.welnolio.unitevideo.Barrage;

public class BarrData {

	public String avatar;
	public String comment;
	public long time;
}
