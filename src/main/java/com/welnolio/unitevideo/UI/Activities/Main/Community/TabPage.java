/*
 * Callbacks a host uses to tell a tab page it was shown or should refresh.
 */
package com.welnolio.unitevideo.UI.Activities.Main.Community;

public interface TabPage {
    public void onTabShown();
    public void onTabRefresh();
}
