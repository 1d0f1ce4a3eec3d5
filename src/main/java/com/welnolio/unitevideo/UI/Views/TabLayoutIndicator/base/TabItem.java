package com.welnolio.unitevideo.UI.Views.TabLayoutIndicator.base;

import android.support.annotation.DrawableRes;

/**
 * A tab supplies one icon per selection state, plus its title.
 */
public interface TabItem {
    /**
     * @return the icon res when the tab item selected
     */
    @DrawableRes
    int getSelectedIconRes();

    /**
     * @return the icon res when the tab item unselected
     */
    @DrawableRes
    int getUnselectedIconRes();

    /**
     * @return the title of the tab item
     */
    String getTitle();
}
