/*
 * Callbacks reporting a tab position as it becomes selected or deselected.
 */
package com.welnolio.unitevideo.UI.Views.TabLayoutIndicator.base;

public interface TabSelectListener {
    void onTabSelected(int position);
    void onTabDeselected(int position);
}
