/*
 * Callbacks that the finish page fires when its reply or share buttons are clicked.
 */
package com.welnolio.unitevideo.UI.Views.Player.FinishPage;

public interface FinishPageCallback {
	public void onReplyClick();

	public void onShareClick();

};
