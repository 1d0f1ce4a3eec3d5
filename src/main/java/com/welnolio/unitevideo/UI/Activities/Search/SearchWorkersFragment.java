/*
 * Hosts four search-result tab fragments of one class under a row of four labels, giving each
 * fragment its own search type, and keeps one of them shown through the child fragment manager. A
 * label click highlights that label and switches the shown fragment. It then repeats the current
 * keyword search on the newly shown tab on a later pass of the message queue. search, showContent
 * and onTabShown act only on the current tab. The fragment list and the label list are matched by
 * index, so label i shows fragment i.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchWorkersFragment extends BaseFragment {

    private final String              TAG                = "SearchWorkersFragment";
    @Override
    protected String getPageName() {
        return TAG;
    }
    private View                      rootView;
    private LinearLayout              tabContainer;
    private List<SearchWorkersTabFragment> tabFragments = new ArrayList<>();
    /**
     * Index into both tabFragments and tabLabels of the tab now shown. It starts at 0, matching
     * showTab(0) in initViews.
     */
    private int                                    currentTab         = 0;

    private String                                 keyword            = "";
    private List<TextView>                         tabLabels          = new ArrayList<>();

    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;

    private TabStateListener callback;

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseData() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_search_works, null);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.fragment_ui);
        // The order of the labels must match the order of fragments added in createTabFragments,
        // since the click handler uses the same index for both lists.
        tabLabels.add((TextView) rootView.findViewById(R.id.lbl_filmworker_type1));
        tabLabels.add((TextView) rootView.findViewById(R.id.lbl_filmworker_type2));
        tabLabels.add((TextView) rootView.findViewById(R.id.lbl_filmworker_type3));
        tabLabels.add((TextView) rootView.findViewById(R.id.lbl_filmworker_type4));
        return rootView;
    }

    @Override
    protected void initViews() {
        createTabFragments();
        bindTabClicks();
        showTab(0);
    }

    private void createTabFragments() {
        SearchWorkersTabFragment damu = new SearchWorkersTabFragment();
        SearchWorkersTabFragment famu = new SearchWorkersTabFragment();
        SearchWorkersTabFragment cine = new SearchWorkersTabFragment();
        SearchWorkersTabFragment catego = new SearchWorkersTabFragment();
        // The tabs get the search types 0, 1, 4 and 5 in label order. This value is all that
        // distinguishes the four fragments.
        damu.setSearchType(0);
        famu.setSearchType(1);
        cine.setSearchType(4);
        catego.setSearchType(5);
        tabFragments.add(damu);
        tabFragments.add(famu);
        tabFragments.add(cine);
        tabFragments.add(catego);
    }

    private void bindTabClicks() {
        for (int i = 0; i < tabLabels.size(); i++) {
            TextView lbl = tabLabels.get(i);
            final int index = i;
            lbl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the label of the tab already shown returns early, so no extra
                    // search is sent.
                    if (currentTab == index) {
                        return;
                    }
                    for (TextView textView : tabLabels) {
                        //还原文字颜色
                        textView.setTextColor(getContext().getResources().getColor(R.color.colorTextApp1));
                    }
                    //高亮选中项
                    lbl.setTextColor(getContext().getResources().getColor(R.color.color_e61616));
                    //设置当前
                    currentTab = index;
                    showTab(index);
                    // The Handler is bound to the thread that handles the click. Sending message
                    // 100 to it makes search run on a later pass of the message queue, after this
                    // click handler and showTab have returned.
                    Handler searchHandler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            //切换后用当前关键字重新搜索
                            search(keyword);
                            removeMessages(100);
                            super.handleMessage(msg);
                        }
                    };
                    searchHandler.sendMessage(Message.obtain(searchHandler, 100));
                }
            });
        }
    }

    private void showTab(int i) {
        // A new transaction is created on every call and stored in the field because hideOtherTabs
        // writes into it. hideOtherTabs must run only after this assignment.
        fragmentManager = getChildFragmentManager();
        transaction = fragmentManager.beginTransaction();
        hideOtherTabs();
        SearchWorkersTabFragment tab = tabFragments.get(i);
        // Both branches end with transaction.show(tab); only the else branch first passes the
        // fragment to transaction.a with R.id.fragment_ui.
        if (tab.isAdded())
            transaction.show(tab);
        else {
            transaction.add(R.id.fragment_ui, tab);
            transaction.show(tab);
        }
        transaction.commit();
    }

    private void hideOtherTabs() {
        // Hides every tab that is added and visible, including the target tab, which the show call
        // in showTab makes visible again within the same transaction.
        for (SearchWorkersTabFragment tab : tabFragments) {
            if (tab.isAdded() && !tab.isHidden())
                transaction.hide(tab);
        }
    }

    public void setTabStateListener(TabStateListener callback) {
        this.callback = callback;
    }

    public void onTabShown() {
        tabFragments.get(currentTab).onTabShown();
        // Reports tab 2 with a count of 0 to the listener, which must already be set.
        callback.onTabStateChanged(2, 0);
    }

    public void showContent() {
        tabFragments.get(currentTab).showContent();
    }

    public void search(String text) {
        // The keyword is stored before it is forwarded, so a later tab switch repeats the same
        // search on the new tab. Tabs that are not shown do not receive it now.
        keyword = text;
        tabFragments.get(currentTab).search(keyword);
    }
}
