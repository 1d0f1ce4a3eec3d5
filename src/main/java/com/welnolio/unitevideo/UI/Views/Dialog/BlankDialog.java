/*
 * A full-screen dialog whose content and listener setup hooks do nothing, so it shows nothing.
 */
package com.welnolio.unitevideo.UI.Views.Dialog;

import android.content.Context;

public class BlankDialog extends FullScreenDialog {

	BlankDialog(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
	}

	@Override
	protected void setupListeners() {
	}
}
