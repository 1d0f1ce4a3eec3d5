/*
 * Drives a search screen with a text box, saved history tags, keyword suggestions, hot keywords
 * and three result tabs (films, workers, users) in a view pager. Typing fires a suggestion
 * request, and a search starts from the Enter key, a history tag, a suggestion or a hot keyword.
 * All of these routes go through performSearch, which saves the keyword to history and hands it to
 * the visible tab. Requests go to the engine with a fresh business id. EventNotify matches
 * responses against the stored ids, so only replies to the latest request of each kind update the
 * UI. The event registrations made in initData must be balanced by releaseResources.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.welnolio.unitevideo.UI.Views.Adapter.SearchHotKeyAdapter;
import com.welnolio.unitevideo.UI.Views.Adapter.SearchKeyAdapter;
import com.welnolio.unitevideo.UI.Views.TabLayoutIndicator.SlidingTabLayout;
import com.welnolio.unitevideo.UI.Views.Widget.StretchView;
import com.welnolio.unitevideo.UI.Views.Widget.searchTag.TagListView;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.widget.SimpleViewPager;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements EventListener, TabStateListener {

    private SlidingTabLayout tabLayout;
    private SimpleViewPager viewPager;
    private StretchView stretchView;

    private SearchFilmFragment filmFragment;
    private SearchWorkersFragment workersFragment;
    private SearchUsersFragment usersFragment;

    private View layoutSearchContent;
    private View historyLayout;
    private View recommendLayout;

    private View historyLocalLayout;
    private View hotKeyLayout;
    private TagListView tagListView;
    private RecyclerView keyRecommendList;
    private View keyItemLabel;

    private RecyclerView hotKeyList;
    private SearchKeyAdapter keyAdapter;
    private SearchHotKeyAdapter hotKeyAdapter;

    private EditText searchEditText;
    private Button clearButton;
    private View dividerView;
    private String hotKeyHint;

    protected ConfigManager configManager;
    private EngineApi engineManager;
    private EventApi eventManager;
    /**
     * The business ids are -1 until a request is made. Each is overwritten by every new request,
     * which lets EventNotify drop replies to older ones.
     */
    private int searchBusiId = -1;
    private int keyRecommendBusiId = -1;
    private int hotKeyBusiId = -1;
    /**
     * Text last handled by the watcher or by performSearch; comparing against it stops the same
     * text from being handled twice.
     */
    private String currentKeyword = "";
    /**
     * History keeps at most this many keywords, the newest first.
     */
    private final int maxHistorySize = 10;

    @Override
    protected void initData() {
        // The hint text passed in by the caller; when present it becomes the box's hint and the
        // search term for an empty Enter press.
        hotKeyHint = getIntent().getStringExtra("search_hot_key_inside");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // Registers for six event codes; releaseResources unregisters exactly the same set.
        eventManager.registerEvent(900, this);
        eventManager.registerEvent(901, this);
        eventManager.registerEvent(914, this);
        eventManager.registerEvent(915, this);
        eventManager.registerEvent(916, this);
        eventManager.registerEvent(917, this);
        configManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
    }

    /**
     * 取反注册EventManager事件
     */
    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(900, this);
        eventManager.unregisterEvent(901, this);
        eventManager.unregisterEvent(914, this);
        eventManager.unregisterEvent(915, this);
        eventManager.unregisterEvent(916, this);
        eventManager.unregisterEvent(917, this);
    }

    /**
     * 初始化相关view
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_search);
        searchEditText = (EditText) findView(R.id.et_search);
        clearButton = (Button) findView(R.id.btn_erasure_search_edit);
        tabLayout = (SlidingTabLayout) findView(R.id.tab_sliding_tablayout);
        viewPager = (SimpleViewPager) findView(R.id.viewpager_framgment);

        historyLayout = findView(R.id.layoutSearchHistory);
        recommendLayout = findView(R.id.layoutSearchRecommendWord);
        layoutSearchContent = findView(R.id.layoutSearchContent);

        historyLocalLayout = findView(R.id.layoutSearchHistoryLocal);
        tagListView = (TagListView) findView(R.id.tagview);

        keyRecommendList = (RecyclerView) findView(R.id.rcSearchKeyRecommend);
        keyItemLabel = findView(R.id.lblItemSearchKey);

        hotKeyList = (RecyclerView) findView(R.id.rcSearchHot);
        hotKeyLayout = findView(R.id.layoutSearchHotKey);
        dividerView = findView(R.id.line_view);

        // A limit of 2 with three pages keeps all three fragments alive, so each keeps its results
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.init();
        stretchView = (StretchView) findView(R.id.discover_stretch_view);

        ArrayList<Fragment> listFragment = new ArrayList<Fragment>();

        filmFragment = new SearchFilmFragment();
        workersFragment = new SearchWorkersFragment();
        usersFragment = new SearchUsersFragment();
        filmFragment.setTabStateListener(this);
        workersFragment.setTabStateListener(this);
        usersFragment.setTabStateListener(this);
        listFragment.add(filmFragment);
        listFragment.add(workersFragment);
        listFragment.add(usersFragment);

        String[] titles = {getString(R.string.yf_search_film), getString(R.string.yf_search_works), getString(R.string.yf_search_users)};

        tabLayout.setViewPager(viewPager, titles, this, listFragment);
        tabLayout.setTextsize(16);
        tabLayout.setTextSelectColor(getResources().getColor(R.color.colorAppRed));
        tabLayout.setTextUnselectColor(Color.parseColor("#333333"));
        tabLayout.setIndicatorColor(getResources().getColor(R.color.colorAppRed));
        tabLayout.setIndicatorHeight(1f);
        // Indicator width is the screen width split evenly over the tabs, converted to dp.
        // Example: a 1080 px screen with 3 tabs gives 360 px per tab before conversion.
        tabLayout.setIndicatorWidth(DensityUtils.pxToDp(SearchActivity.this, ((float) DensityUtils.getScreenWidth(SearchActivity.this) / listFragment.size())));

        // 设置tab平分平幕
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setIndicatorGravity(Gravity.TOP);

    }

    /**
     * 设置view的内容
     */
    @Override
    protected void initListener() {
        if (hotKeyHint != null)
            searchEditText.setHint(hotKeyHint);
        searchEditText.setSelection(0);
        // History is stored as one string with keywords joined by "#Sea#". An empty string means
        // there is no history, and the tag area is hidden.
        String strHistory = configManager.getString("search_history", "");
        if (strHistory.length() > 0) {
            historyLocalLayout.setVisibility(View.VISIBLE);
            tagListView.setTags(strHistory.split("#Sea#"));
        }
        else {
            historyLocalLayout.setVisibility(View.GONE);
        }

        tagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView view, String str) {
                performSearch(str);
            }
        });

        findView(R.id.tv_close).setOnClickListener(clickListener);
        findView(R.id.lblSearchHistoryDel).setOnClickListener(clickListener);
        searchEditText.addTextChangedListener(new SearchTextWatcher(searchEditText));
        clearButton.setOnClickListener(clickListener);
        searchEditText.setOnKeyListener(new SearchKeyListener());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int curTabIdx) {
                // Switching tabs re-runs the current keyword in the newly selected tab, so each
                // tab searches lazily.
                searchInTab(currentKeyword, curTabIdx);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        keyAdapter = new SearchKeyAdapter(this);
        keyAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                performSearch(data);
            }
        });

        keyRecommendList.setLayoutManager(new LinearLayoutManager(SearchActivity.this));
        keyRecommendList.setAdapter(keyAdapter);

        hotKeyAdapter = new SearchHotKeyAdapter(this);
        hotKeyAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                performSearch(data);
            }
        });
        // A grid with a span count of 1 lays the hot keywords out as a single column. Nested
        // scrolling and focus are turned off so the list does not take scroll or focus from the
        // page.
        hotKeyList.setLayoutManager(new GridLayoutManager(SearchActivity.this, 1));
        hotKeyList.setNestedScrollingEnabled(false);
        hotKeyList.setFocusable(false);
        hotKeyList.setFocusableInTouchMode(false);
        hotKeyList.setAdapter(hotKeyAdapter);

        // The hot keywords are requested once at start-up; the reply arrives through EventNotify
        // under code 916 or 917.
        requestHotKeys();
    }

    /**
     * 关键字搜索推荐词
     */
    private void requestKeyRecommend(String key) {
        try {
            // The new id is stored before the request starts, so a reply can be matched even if it
            // arrives at once.
            keyRecommendBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(keyRecommendBusiId, 553);
            // The typed key goes into the second object of the packet pair, and the first object
            // is serialized and sent.
            jsonBusi[1].put("key", key);
            engineManager.startBusi(jsonBusi[0].toString());
        }
        catch (JSONException e) {
            Log.d("BaseActivity", e.toString());
        }

    }


    /**
     * 关键字搜索热搜词
     */
    private void requestHotKeys() {
        try {
            hotKeyBusiId = engineManager.nextBusiId();
            JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(hotKeyBusiId, 554);
            engineManager.startBusi(jsonBusi[0].toString());
        }
        catch (JSONException e) {
            Log.d("BaseActivity", e.toString());
        }

    }

    @Override
    public void EventNotify(int msg, EventParams param) {
        // Every branch checks both the event code and the business id, so replies to superseded
        // requests are ignored.
        if (900 == msg && param.busiId == searchBusiId) {
        }
        else if (901 == msg && param.busiId == searchBusiId) {
            UiHelper.showErrorCode(SearchActivity.this, param.arg1);
        }
        else if (914 == msg && param.busiId == keyRecommendBusiId) {
            // The panel is shown even for an empty result. An empty or null list swaps the list
            // for the label, and the adapter still receives the list as given.
            recommendLayout.setVisibility(View.VISIBLE);
            List<String> lists = (List<String>) param.obj;
            if (lists == null || lists.size() == 0) {
                keyRecommendList.setVisibility(View.GONE);
                keyItemLabel.setVisibility(View.VISIBLE);
            }
            else {
                keyRecommendList.setVisibility(View.VISIBLE);
                keyItemLabel.setVisibility(View.GONE);
            }
            // The adapter is given the keyword that is current when the reply arrives, which may
            // be newer than the one the request carried.
            keyAdapter.setKeyword(currentKeyword);
            keyAdapter.setData2(lists);
            keyAdapter.notifyDataSetChanged();
        }
        else if (915 == msg && param.busiId == keyRecommendBusiId) {
        }
        else if (916 == msg && param.busiId == hotKeyBusiId) {
            List<String> lists = (List<String>) param.obj;
            // The hot-key section is shown only when at least one keyword arrives.
            if (lists == null || lists.size() == 0) {
                hotKeyLayout.setVisibility(View.GONE);
            }
            else {
                hotKeyLayout.setVisibility(View.VISIBLE);
            }
            hotKeyAdapter.setData2(lists);
            hotKeyAdapter.notifyDataSetChanged();
        }
        else if (917 == msg && param.busiId == hotKeyBusiId) {
            // A failed hot-key request hides the section and shows the error code.
            hotKeyLayout.setVisibility(View.GONE);
            UiHelper.showErrorCode(SearchActivity.this, param.arg1);
        }
    }

    /**
     * 判断触控点是否在 EditText 外面
     */
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // Returns false for a null view or a non-EditText, so focus on any other view never hides
        // the keyboard.
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // The bounds are exclusive, so a touch exactly on an edge counts as outside. Example:
            // left 100 and width 200 give right 300, and x = 300 is outside.
            return !((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom));
        }
        return false;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_close:
                    finish();
                    break;
                case R.id.lblSearchHistoryDel:
                    // Hides the tag area before the stored string is cleared, so the empty tags
                    // are never shown.
                    historyLocalLayout.setVisibility(View.GONE);
                    clearSearchHistory();
                    break;
                case R.id.btn_erasure_search_edit:
                    // Setting empty text triggers afterTextChanged, which restores the history
                    // view; the clear button is hidden here as well.
                    searchEditText.setText("");
                    clearButton.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * 执行搜索动作
     */
    private void performSearch(String key) {
        // currentKeyword is updated before setText, so afterTextChanged sees equal text and does
        // not start a suggestion request for a term being searched.
        currentKeyword = key;
        searchEditText.setText(key);
        searchEditText.setSelection(key.length());

        // An empty keyword only hides the clear button and signals each fragment through
        // onTabShown. It skips the history save and leaves the panels as they are.
        if (currentKeyword.isEmpty()) {
            clearButton.setVisibility(View.GONE);
            filmFragment.onTabShown();
            workersFragment.onTabShown();
            usersFragment.onTabShown();
        }
        else {
            historyLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.GONE);
            layoutSearchContent.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);

            // Only the worker and user fragments get showContent; the film fragment is driven by
            // setSearchKeyword in searchInTab.
            workersFragment.showContent();
            usersFragment.showContent();

            // Saving also refreshes the tags at once, so the new keyword appears at the front of
            // the history.
            saveSearchHistory(currentKeyword);
        }
        // The search always targets the tab that is selected now; other tabs pick up the keyword
        // when they are selected.
        searchInTab(currentKeyword, tabLayout.getCurrentTab());

    }

    @Override
    public void onTabStateChanged(int state, int totalCount) {
    }

    private class SearchTextWatcher implements TextWatcher {
        private EditText editText;

        SearchTextWatcher(EditText et) {
            editText = et;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The comparison skips text set by performSearch, which already matches
            // currentKeyword, and repeats of the same text.
            if (editText == searchEditText && !currentKeyword.equals(searchEditText.getText().toString())) {
                currentKeyword = searchEditText.getText().toString();

                // Emptied text returns the screen to the history view and hides suggestions and
                // results.
                if (currentKeyword.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    recommendLayout.setVisibility(View.GONE);
                    layoutSearchContent.setVisibility(View.GONE);
                }
                else {
                    clearButton.setVisibility(View.VISIBLE);
                    // Each change to non-empty text starts a new suggestion request, replacing the
                    // id that earlier replies would need to match.
                    requestKeyRecommend(searchEditText.getText().toString());
                }
            }
        }
    }

    /**
     * 保存搜索记录
     */
    private void saveSearchHistory(String key) {
        // The three cases are: empty storage stores the key alone; a key already present moves to
        // the front; otherwise the key is prepended, with the oldest dropped at the limit.
        String strLocal = configManager.getString("search_history", "");
        if (strLocal.length() == 0) {
            configManager.putString("search_history", key);
        }
        else {
            List<String> list = new ArrayList<String>();
            list.addAll(Arrays.asList(strLocal.split("#Sea#")));
            if (list.contains(key)) {
                // Example: for "a#Sea#b#Sea#c" and key "b", the list becomes [b, a, c] and is
                // stored as "b#Sea#a#Sea#c".
                list.remove((key));
                list.add(0, key);
                configManager.putString("search_history", joinHistory(list));
            }
            else if (list.size() >= maxHistorySize) {
                list.remove(list.size() - 1);
                list.add(0, key);
                configManager.putString("search_history", joinHistory(list));
            }
            else {
                // Below the limit, the new key is prepended by string concatenation without
                // rebuilding the list.
                configManager.putString("search_history", key + "#Sea#" + strLocal);
            }
        }
        historyLocalLayout.setVisibility(View.VISIBLE);
        // The tags are rebuilt from storage rather than from the local list, so the view shows
        // exactly what was saved.
        tagListView.setTags(configManager.getString("search_history", "").split("#Sea#"));
    }

    /**
     * 保存热搜词
     */
    private void saveHotKeys(List<String> hotKeys) {
        // Joins the given list and writes it under search_hot_key only when it differs from the
        // string read from search_history.
        String hot = configManager.getString("search_history", "");
        String keys = joinHistory(hotKeys);

        if (!hot.equals(keys)) {
            configManager.putString("search_hot_key", keys);
        }
    }

    private String joinHistory(List<String> list) {
        // The separator goes only between items. Example: [a, b] becomes "a#Sea#b", a single item
        // has no separator, and an empty list gives "".
        String ret = "";
        for (int i = 0; i < list.size(); i++) {
            ret += list.get(i);
            if (i != list.size() - 1)
                ret += "#Sea#";
        }
        return ret;
    }

    /**
     * 清空历史搜索记录
     */
    private void clearSearchHistory() {
        // The empty string is the marker that initListener and saveSearchHistory read as "no
        // history".
        configManager.putString("search_history", "");
    }

    /**
     * 切换tab进行搜索
     */
    public void searchInTab(String text, int curTabIdx) {
        Log.v("search", "curTabIdx = " + curTabIdx);
        // An index outside 0 to 2 matches no case and starts no search.
        switch (curTabIdx) {
            case 0: // 影片
                filmFragment.setSearchKeyword(text);
                break;
            case 1: // 工作者
                workersFragment.search(text);
                break;
            case 2: // 用户
                usersFragment.search(text);
                break;
        }

    }

    /**
     * 键盘搜索按钮
     */
    private class SearchKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Acting only on ACTION_DOWN makes one Enter press search once, since the matching
                // key-up is ignored.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    if (searchEditText.getText().toString().length() > 0) {
                        performSearch(searchEditText.getText().toString());
                    }
                    else if (hotKeyHint != null) {
                        performSearch(searchEditText.getHint().toString());
                    }
                }
            }
            // Returning false lets the key event continue to other handlers even after a search.
            return false;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard is hidden only at the start of a touch, when the focused EditText is
        // touched outside; the touch still goes to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        else {
            // Other actions go straight to the window and then to onTouchEvent, without the extra
            // handling done on ACTION_DOWN.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            else {
                return onTouchEvent(ev);
            }
        }
    }

    protected void onReleaseResources() {

    }

}
