/*
 * Callback through which a search tab reports its state and result count.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

public interface TabStateListener {
    int TAB_STATE_SCROLLED = 0x1;
    int TAB_STATE_TOP = 0x2;
    int TAB_STATE_EMPTY = 0x3;

    void onTabStateChanged(int state, int totalCount);
}
