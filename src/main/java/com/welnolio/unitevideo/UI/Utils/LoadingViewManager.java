package com.welnolio.unitevideo.UI.Utils;

/**
 * A list's loading area as UiHelper's error handling drives it: a state (see ListLoadingView's
 * show types) or an empty view with a picture and two lines of text.
 */
public interface LoadingViewManager {
    void showState(int state);

    void showEmpty(int drawableRes, String text, String textBelow);
}
