/*
 * Geometry helpers used by the list monitors to choose an auto-play candidate, either the child
 * nearest the list's vertical center or simply the first attached child. All positions are taken
 * in window coordinates, so a list and its children can be compared directly whatever the list's
 * offset on screen.
 */
package com.welnolio.unitevideo.UI.Views.Player.ListMonitor;

import android.view.View;
import android.view.ViewGroup;

import com.dravilix.base.utils.Log;

public class ListMonitorUtils {
    private static final String TAG = "ListMonitor-ListUtil";

    /**
     * 从ViewGroup中找到y轴中心位置上的ChildView<br>
     * 不管listView的方向是水平还是垂直，都按Y轴的中心位置来算<br>
     * 可能是ListView或RecyclerView
     *
     * @param listView
     * @return
     */
    public static View findCenterItemView(ViewGroup listView) {
        int centerPointTemp;//中点y坐标
        int centerPointList;//列表view的中点y坐标
        centerPointList = getViewCenterY(listView);
        Log.d(TAG, "findCenterItemView centerList: " + centerPointList);

        View resView = null;
        // Starting at Integer.MAX_VALUE makes the first child always win its comparison; with no
        // children the loop is skipped and null is returned.
        int resCenterGap = Integer.MAX_VALUE;//与列表中点的最小距离
        int cCount = listView.getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = listView.getChildAt(i);

            centerPointTemp = getViewCenterY(child);
            int centerGap = Math.abs(centerPointTemp - centerPointList);
            // Strict less-than keeps the earlier child on a tie: with the list center at 500 and
            // children centered at 420 and 580, both gaps are 80 and the first child is returned.
            if (centerGap < resCenterGap) {
                resView = child;
                resCenterGap = centerGap;
            }
        }

        return resView;
    }

    /**
     * 获取指定view在窗口中的中心点y坐标
     * @param view
     * @return
     */
    public static int getViewCenterY(View view) {
        int[] point_list_temp = new int[2];
        view.getLocationInWindow(point_list_temp); //只能获取主窗口内的坐标点
        int viewTop = point_list_temp[1];//y坐标top
        // Integer division truncates: a view with top 300 and height 201 gives 100 + 300 = 400.
        int centerPoint = view.getHeight() / 2 + viewTop;
        return centerPoint;
    }

    /**
     * 获取ViewGroup的第一个子child
     * @param listView
     * @return
     */
    public static View getFirstChildView(ViewGroup listView) {
        int cCount = listView.getChildCount();
        // Guards an empty group so callers get null instead of calling getChildAt on an empty
        // list.
        if (cCount > 0) {
            return listView.getChildAt(0);
        }
        return null;
    }
}
