/*
 * Shows two error codes through the app's error display and checks that each one raised a toast
 * with its own message text.
 */
package com.welnolio.unitevideo.App.constants;

import static org.junit.Assert.assertTrue;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.UI.Activities.FilmLib.Screens;
import com.welnolio.unitevideo.UI.Utils.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An error code shows its own text (UiHelper.showErrorCode). */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodesTest {

	@Test
	public void parameterErrorAndTooFrequentShowTheirOwnTexts() throws Exception {
		// Each code is shown and checked before the next, so a code that showed another code's
		// text fails its own assert.
		UiHelper.showErrorCode(FilmtalentApplication.getAppContext(), ErrorCodes.errParamError);
		assertTrue(Screens.toasted("参数错误"));
		UiHelper.showErrorCode(FilmtalentApplication.getAppContext(), ErrorCodes.errHandleTimeLimit);
		assertTrue(Screens.toasted("操作太频繁，请稍后再试"));
	}
}
