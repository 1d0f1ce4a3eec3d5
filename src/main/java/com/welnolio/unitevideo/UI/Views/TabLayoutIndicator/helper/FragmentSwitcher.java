/*
 * Adds every fragment in the list to one container at construction, each hidden, then shows the
 * one at index 0. selectFragment later shows one fragment, hides the rest and remembers the index
 * for getCurrentIndex and getCurrentFragment.
 */
package com.welnolio.unitevideo.UI.Views.TabLayoutIndicator.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {
    private FragmentManager fragmentManager;
    private int containerId;
    private ArrayList<Fragment> fragmentList;
    // 当前选择的fragment序号
    private int currentIndex;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId, ArrayList<Fragment> fragmentList) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.fragmentList = fragmentList;
        initFragments();
    }

    // 初始化将Fragment都添加到容器中，只显示第一个
    private void initFragments() {
        for (Fragment fragment : fragmentList) {
            // Each fragment goes in its own committed transaction. Since commit() runs later,
            // these adds are queued ahead of the transactions from selectFragment(0).
            fragmentManager.beginTransaction()
                    .add(containerId, fragment)
                    .hide(fragment)
                    .commit();
        }
        selectFragment(0);
    }

    /**
     * An index outside the list hides every fragment but is still stored, and getCurrentFragment
     * then throws IndexOutOfBoundsException. An empty list does the same at index 0.
     */
    public void selectFragment(int index) {
        for (int i = 0; i < fragmentList.size(); i++) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = fragmentList.get(i);
            if (i == index) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.commit();
        }
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Fragment getCurrentFragment() {
        return fragmentList.get(currentIndex);
    }
}
