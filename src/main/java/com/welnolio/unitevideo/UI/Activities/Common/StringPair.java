/*
 * Mutable holder for two public strings, both starting empty.
 */
package com.welnolio.unitevideo.UI.Activities.Common;

public class StringPair
{
	public String first = "";
	public String second = "";
}
