/*
 * Mutable public record of kind, index, count, text and a BlockPage target, where text starts
 * empty and target starts null.
 */
package com.welnolio.unitevideo.Data.Film;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.resstate.BlockPage;

public class ExtraInfo extends BaseData {

	public int kind;
	public int index;
	public String text = "";
	public int count;

	public BlockPage target;

}
