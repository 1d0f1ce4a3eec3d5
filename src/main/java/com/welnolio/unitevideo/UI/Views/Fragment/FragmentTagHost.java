/*
 * Switches the fragments shown in one container according to which child of a RadioGroup is
 * clicked, pairing child i with fragment i. The constructor records each child's toggle id in
 * checkedIds, wires the click handlers, and adds and shows fragment 0. A click on a new tab goes
 * through selectTabById, which swaps the checked toggle, hides the current fragment, adds or shows
 * the target, drives the visibility callbacks and updates currentIndex. A click on the tab that is
 * already checked asks the current fragment to refresh instead.
 */
package com.welnolio.unitevideo.UI.Views.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.dravilix.base.utils.Log;

import java.util.List;

public class FragmentTagHost implements View.OnClickListener {
    public static final int TAB_0 = 0;
    public static final int TAB_1 = 1;
    public static final int TAB_3 = 3;
    public static final int TAB_4 = 4;

    private final static String TAG = "FragmentTagHost";

    private OnTabChangeListener tabListener;

    private FragmentActivity activity;
    private RadioGroup radioGroup;
    private ToggleButton checkedButton;
    private int containerId;
    private List<Fragment> fragments = null;
    /**
     * This holds one id per RadioGroup child in child order, and selectTabById maps a clicked id
     * back to its index by searching it.
     */
    private int[] checkedIds;

    public FragmentTagHost(FragmentActivity activity, List<Fragment> fragments,
            RadioGroup rgp, int fragContainerResId) {
        this.activity = activity;
        this.containerId = fragContainerResId;
        this.fragments = fragments;
        this.radioGroup = rgp;
        int radioChildrenCount = rgp.getChildCount();

        checkedIds = new int[radioChildrenCount];

        for (int i = 0; i < radioChildrenCount; i++) {
            View child = rgp.getChildAt(i);
            // For a RelativeLayout child, both the wrapper and its first child get
            // tabClickListener. The first child's id is the one recorded, because tabClickListener
            // treats a click on the wrapper as a click on that child.
            if (child instanceof RelativeLayout) {
                child.setOnClickListener(tabClickListener);
                ((RelativeLayout) child).getChildAt(0).setOnClickListener(tabClickListener);
                int id = ((RelativeLayout) child).getChildAt(0).getId();
                checkedIds[i] = id;
            } else {
                // Other children go to this host's onClick, which only reports the click and does
                // not switch fragments.
                child.setOnClickListener(this);
                int id = child.getId();
                checkedIds[i] = id;
            }

        }
        showCurrentFragment();
    }

    private static final int DEFAULT_INDEX = 0;

    /**
     * Field initializers run before the constructor body, so this is already 0 when the
     * constructor calls showCurrentFragment.
     */
    private int currentIndex = DEFAULT_INDEX;

    /**
     * Show the default fragment
     */

    private void showCurrentFragment() {
        FragmentTransaction ft = beginTransaction(currentIndex);
        Fragment targetFrag = fragments.get(currentIndex);
        ft.add(containerId, targetFrag);
        ft.show(targetFrag);
        ft.commit();

        // If the fragment has not started yet, tryAppear only records the appearance, and onStart
        // performs it later.
        if (targetFrag instanceof BaseFragment)
            ((BaseFragment) targetFrag).tryAppear();

        // This marks the first child of the RelativeLayout at DEFAULT_INDEX as checked and keeps
        // it as checkedButton, the reference that later clicks are compared against.
        for (int i = 0; i < checkedIds.length; i++) {
            if (i == DEFAULT_INDEX) {
                checkedButton = (ToggleButton) ((RelativeLayout) radioGroup
                        .getChildAt(i)).getChildAt(0);
                checkedButton.setChecked(true);
            }
        }

    }

    /**
     * create transaction
     */
    private FragmentTransaction beginTransaction(int index) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        return ft;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Fragment getCurrentFragment() {
        return fragments.get(toFragmentIndex(currentIndex));
    }

    /**
     * The tab index and the fragment index are the same.
     */
    private int toFragmentIndex(int index) {
        return index;
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabListener = listener;
    }

    public interface OnTabChangeListener {
        void onTabWillChange(RadioGroup radioGroup, int currentChecked,
                int nextChecked);

        void onTabChanged(RadioGroup radioGroup, int currentChecked,
                int nextChecked);
    }

    /**
     * to handle radio group in fragment
     */
    @Override
    public void onClick(View v) {

        if (null != tabListener) {
            // The clicked view's id is passed as currentChecked and 0 as nextChecked.
            tabListener.onTabChanged(radioGroup, v.getId(), 0);
        }
    }

    /** the interval to handle double click event */
    private final static long CLICK_INTERVAL = 500;
    private long lastClickTime = 0;

    /**
     * 处理双击事件
     */
    private void handleDoubleClick(View v) {
        Log.d(TAG, "onDoubleClick");
        Fragment curFrag = getCurrentFragment();
        if (curFrag instanceof TabFragment) {
            ((TabFragment) curFrag).onTabShown();
        }
    }

    /**
     * 处理重复点击，notify tab to refresh
     */
    private void onSameTabClicked(View view) {
        Fragment curFrag = getCurrentFragment();
        if (curFrag instanceof TabFragment) {
            ((TabFragment) curFrag).onTabRefresh();
        }
    }

    /**
     * OnClickListener to handle click event,must check the clicked tab
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (view instanceof RelativeLayout) {

                // Here DEFAULT_INDEX is used as a child position, so a click on the wrapper is
                // treated as a click on its first child.
                view = ((RelativeLayout) view).getChildAt((DEFAULT_INDEX));
            }
            if (view.equals(checkedButton)) {
                Log.d(TAG, "mButtonClickListener->already open!never mind!");
                // A ToggleButton flips its own state when clicked, so the checked tab is set back
                // to checked before the current fragment is asked to refresh.
                checkedButton.setChecked(true);
                onSameTabClicked(view);
                return;
            }

            lastClickTime = 0;
            int checkedId = view.getId();

            selectTabById(checkedId);

        }

    };

    /**
     * 根据资源Id选中Tab
     */
    private void selectTabById(int checkedId) {
        // un-check the last button
        if (checkedButton != null) {
            checkedButton.setChecked(false);
        }

        for (int i = 0; i < checkedIds.length; i++) {
            if (checkedId == checkedIds[i]) {
                Log.d(TAG, "onCheckedChanged->checkedId=" + i);
                if (null != tabListener) {
                    // onTabWillChange runs before any fragment changes, with the clicked id and
                    // the target index.
                    tabListener.onTabWillChange(radioGroup, checkedId, i);
                }
                View view = radioGroup.getChildAt(i);
                // The child is either the toggle itself or a group whose first ToggleButton child
                // becomes the new checkedButton.
                if (view instanceof ToggleButton) {
                    checkedButton = (ToggleButton) radioGroup.getChildAt(i);
                } else {
                    ViewGroup group = (ViewGroup) view;

                    for (int j = 0; j < group.getChildCount(); j++) {

                        View child = group.getChildAt(j);
                        if (child instanceof ToggleButton) {
                            checkedButton = (ToggleButton) child;
                            break;
                        }
                    }

                }
                if (checkedButton == null) {
                    return;
                }
                // check the current clicked button
                checkedButton.setChecked(true);
                FragmentTransaction ft = beginTransaction(i);
                Fragment targetFrag = fragments.get(toFragmentIndex(i));

                // add or show fragment
                Fragment currentFrag = getCurrentFragment();
                // currentIndex still holds the old tab at this point, so getCurrentFragment
                // returns the fragment being left.
                if (currentFrag instanceof TabFragment) {
                    ((TabFragment) currentFrag).onDisappear();
                }
                // This applies earlier commits, such as the first add from the constructor, so
                // that isAdded below reflects them.
                activity.getSupportFragmentManager().executePendingTransactions();
                // When isAdded() is true, the target only gets onAppear if it is a TabFragment.
                // Otherwise it is added to the container and asked to appear through tryAppear.
                if (targetFrag.isAdded()) {
                    if (targetFrag instanceof TabFragment) {
                        ((TabFragment) targetFrag).onAppear();
                    }

                } else {
                    ft.add(containerId, targetFrag);
                    if (targetFrag instanceof BaseFragment)
                        ((BaseFragment) targetFrag).tryAppear();
                }

                // Hiding rather than removing keeps the outgoing fragment added, so returning to
                // it later takes the isAdded branch.
                ft.hide(currentFrag);
                ft.show(targetFrag);

                // This allows the switch even after the activity has saved its state.
                ft.commitAllowingStateLoss();

                // currentIndex is updated only after the commit, so from here on
                // getCurrentFragment reports the new tab, including inside onTabChanged.
                currentIndex = i;

                if (null != tabListener) {
                    tabListener.onTabChanged(radioGroup, checkedId, i);
                }
            }
        }
    }

    /**
     * 根据索引选中Tab
     */
    public void setCurrentTab(int index) {
        // An out-of-range index is ignored. With four tabs, setCurrentTab(2) selects through
        // checkedIds[2], skipping the same-tab check that a click gets.
        if (index < 0 || index >= checkedIds.length) {
            return;
        }
        selectTabById(checkedIds[index]);
    }
}
