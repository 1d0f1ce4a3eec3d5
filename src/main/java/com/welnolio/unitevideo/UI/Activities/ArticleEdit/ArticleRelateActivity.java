/*
 * Lets the user search films by name and pick ones to relate, then hands the picks back to the
 * caller as a parcelable list in the result intent. Each search is sent to the engine under a
 * fresh busi id, and the reply comes back as event 160 (results) or 161 (error). Only replies
 * whose id matches the latest request are applied, so answers to earlier keystrokes are ignored.
 * The text watcher, load-more and retry paths share the keyword and currentPage state. In mode
 * 31113 tapping a row returns that one film at once; otherwise checkboxes build a limited
 * selection that the OK button returns.
 */
package com.welnolio.unitevideo.UI.Activities.ArticleEdit;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Activity.BaseActivity;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleRelateActivity extends BaseActivity implements EventListener {

    private EventApi eventManager;
    private EngineApi engineManager;

    /**
     * Id of the most recent request; EventNotify compares each reply's busiId with it and
     * overwrites nothing else.
     */
    private int currentBusiId = -1;
    /**
     * The mode comes from the intent and defaults to 31120; 31113 hides OK, turns on quick search
     * in the adapter and makes a row tap return the film.
     */
    private int searchType = 31120;

    private EditText searchEdit;
    private ListFooterView footer;

    /**
     * Next page to request; a new keyword resets it to 1, and it only advances when a page of
     * results is applied.
     */
    private int currentPage = 1;
    private String keyword = "";

    private ArrayList<FilmInfo> searchResults;
    private RelateFilmSearchAdapter adapter;
    private LoadMoreListView listView;
    private FrameLayout listContainer;
    private ListLoadingView loadingState;
    private TextView noInputView;
    /**
     * selectedIds keeps the order in which films were ticked, for the OK result; selectedFilmMap
     * gives lookup by fid and is also handed to the adapter.
     */
    private List<Integer> selectedIds;
    private Map<Integer,FilmInfo> selectedFilmMap;
    private ArrayList<FilmInfo> selectedFilms;
    /**
     * The quota is only read from the intent in mode 31120; in other modes both values stay 0.
     */
    private int nowRelateNum = 0;
    private int maxRelateNum = 0;
    private Button okButton;

    @Override
    protected void initData() {
        selectedFilms = new ArrayList<FilmInfo>();
        selectedFilmMap = new HashMap<Integer, FilmInfo>();
        selectedIds = new ArrayList<Integer>();
        searchResults = new ArrayList<>();
        Intent intent = getIntent();
        searchType = intent.getIntExtra("relate_film_search_type", 31120);
        if (searchType == 31120) {
            nowRelateNum = intent.getIntExtra("now_relate_film_num", 0);
            maxRelateNum = intent.getIntExtra("max_relate_film_num", 0);
        }
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // The same two event ids are unregistered in releaseResources, so the two lists must be
        // kept in step.
        eventManager.registerEvent(160, this);
        eventManager.registerEvent(161, this);
    }

    @Override
    protected void releaseResources() {
        eventManager.unregisterEvent(160, this);
        eventManager.unregisterEvent(161, this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.yf_activity_article_relate);
        searchEdit = (EditText) findView(R.id.edit_relate_film_name_search);
        okButton = (Button) findView(R.id.btn_ok);
        if (searchType == 31113) {
            // 单部关联
            okButton.setVisibility(View.GONE);
        }
        listView = (LoadMoreListView) findView(R.id.list_search_film);
        listContainer = (FrameLayout)findViewById(R.id.relate_list_container);
        loadingState = new ListLoadingView(this, listContainer, listView);
        loadingState.setBrotherVisible(true);
        loadingState.setShowType(3);
        noInputView = (TextView)findViewById(R.id.tv_no_input);
        adapter = new RelateFilmSearchAdapter(this);
        adapter.setQuickSearch(searchType == 31113);
        adapter.setFilmMap(selectedFilmMap);
        listView.setAdapter(adapter);
        footer = new ListFooterView(this, listView);
        footer.setShowType(0);
    }

    @Override
    protected void initListener() {
        findView(R.id.img_btn_close_activity).setOnClickListener(closeOkClickListener);
        okButton.setOnClickListener(closeOkClickListener);
        searchEdit.addTextChangedListener(new SearchTextWatcher(searchEdit));
        adapter.setOnItemClickListener(itemClickListener);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With an empty list no page is showing yet, so there is nothing to continue.
                if (!searchResults.isEmpty()) {
                    loadPage(keyword, currentPage);
                }
            }
        });
        footer.setRetryListener(new ListFooterView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reuses the same page number because currentPage is only advanced after a
                // successful reply.
                loadPage(keyword, currentPage);
            }
        });
    }

    private void clearResults() {
        searchResults.clear();
        adapter.setData(searchResults);
        adapter.notifyDataSetChanged();
        footer.setShowType(0);
    }

    private void loadPage(String name, int page) {
        try {
            // The fresh id is stored before sending so the reply can be matched. For example,
            // typing "ab" then "abc" sends two requests, and only the "abc" reply passes the check
            // in EventNotify.
            currentBusiId = engineManager.nextBusiId();
            JSONObject[] args = BusiProtocol.newBusiPacket(currentBusiId, 70);
            args[1].put("name", name);
            args[1].put("page", page);
            engineManager.startBusi(args[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void EventNotify(int nEventId, EventParams param) {
        if (nEventId == 160 && currentBusiId == param.busiId) {
            handleSearchResult(param);
        } else if (nEventId == 161 && currentBusiId == param.busiId) {
            handleSearchError(param);
        }
    }

    private void handleSearchResult(EventParams param) {
        // obj is cast unchecked to a film list; arg1 is the page number and arg2 is the finish
        // flag, where 1 means no further pages.
        List<FilmInfo> results = (List<FilmInfo>) (param.obj);
        int page = param.arg1;
        int finish = param.arg2;
        // A first page replaces the list; later pages are appended.
        if (page == 1) {
            searchResults.clear();
            if (results.size() > 0) {
                searchResults.addAll(results);
                adapter.setData(searchResults);
                adapter.notifyDataSetChanged();
                listView.setSelection(0);// listview scroll to top
                // When finish is 1 the footer shows type 3 and currentPage is not advanced.
                // Otherwise the footer shows type 1, load-more is re-armed and currentPage goes
                // from 1 to 2.
                if (finish == 1) {
                    footer.setShowType(3);
                } else {
                    listView.loadComplete();
                    footer.setShowType(1);
                    currentPage += 1;
                }
                loadingState.setShowType(3); // hide other than listView
            } else {
                // An empty first page still pushes the cleared list to the adapter, so rows from
                // an earlier keyword disappear before the empty-state view is shown.
                adapter.setData(searchResults);
                adapter.notifyDataSetChanged();
                footer.setShowType(0);
                loadingState.showStandardResources(R.drawable.search_empty,
                        R.string.no_search_result,
                        R.string.no_search_result1);
            }
        } else {
            // Appended pages always advance currentPage, whatever the finish flag says.
            searchResults.addAll(results);
            adapter.setData(searchResults);
            adapter.notifyDataSetChanged();
            listView.loadComplete();
            currentPage += 1;
            if (finish == 1) {
                footer.setShowType(3);
            } else {
                footer.setShowType(1);
            }
        }
    }

    private void handleSearchError(EventParams param) {
        // When results are already on screen the error shows as a toast and the list is kept;
        // otherwise the loading view shows the error instead of an empty list.
        if (!searchResults.isEmpty()) {
            // as toast
            UiHelper.showErrorOrDesc(this, "查询失败", param.arg1);
        } else {
            UiHelper.showLoadError(loadingState, param.arg1);
        }
    }

    private View.OnClickListener closeOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_btn_close_activity:
                    finish();
                    break;
                case R.id.btn_ok:
                    Intent intent = new Intent();
                    // The result is built from selectedIds so films come back in tick order, each
                    // looked up in the map.
                    for(Integer fid : selectedIds){
                        FilmInfo filmInfo = selectedFilmMap.get(fid);
                        selectedFilms.add(filmInfo);
                    }
                    intent.putParcelableArrayListExtra("film_ids_list", selectedFilms);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    private BaseListViewAdapter.OnItemClickListener<FilmInfo> itemClickListener = new BaseListViewAdapter.OnItemClickListener<FilmInfo>() {
        @Override
        public void onItemClick(View view, FilmInfo data, BaseListViewAdapter.ListViewHolder viewHolder) {
            switch (view.getId()) {
                case R.id.cb_relate:
                    RelateFilmSearchAdapter.RelateViewHolder relateViewHolder = (RelateFilmSearchAdapter.RelateViewHolder)viewHolder;
                    if(view instanceof CheckBox && relateViewHolder.relateCheckBox.isChecked()){
                        // The remaining quota is max minus now. For example, with max 5 and now 3,
                        // two films may be ticked; a third tick is undone and a toast is shown.
                        if(selectedFilmMap.size() >= (maxRelateNum - nowRelateNum)){
                            relateViewHolder.relateCheckBox.setChecked(false);
                            UiHelper.showToast(ArticleRelateActivity.this,"最多关联" + maxRelateNum + "部电影");
                            return;
                        }else if(selectedFilmMap.size() >= 9){
                            relateViewHolder.relateCheckBox.setChecked(false);
                            UiHelper.showToastRes(ArticleRelateActivity.this,R.string.yf_article_relate_film_max);
                            return;
                        }else{
                            selectedFilmMap.put(data.fid,data);
                            selectedIds.add(data.fid);
                        }
                    }else if(view instanceof CheckBox && !relateViewHolder.relateCheckBox.isChecked()){
                        selectedFilmMap.remove(data.fid);
                        // Boxing to Integer makes List.remove(Object) run, which removes the value
                        // rather than the element at index fid.
                        selectedIds.remove(new Integer(data.fid));
                    }
                    String btnText = getResources().getString(R.string.yf_article_relate_activity_ok);
                    String btnFormatText = getResources().getString(R.string.yf_article_relate_activity_relate_format);

                    // The button is disabled while nothing is ticked; otherwise its label shows
                    // the count through the format string, for example 3.
                    if(selectedFilmMap.size() == 0){
                        okButton.setEnabled(false);
                        okButton.setText(btnText);
                    }else{
                        okButton.setEnabled(true);
                        okButton.setText(String.format(btnFormatText,selectedFilmMap.size()));
                    }
                    break;
                default:
                    // Only in mode 31113 does a tap outside the checkbox return a result; in other
                    // modes such taps do nothing.
                    if(searchType == 31113){
                        Intent intent = new Intent();
                        ArrayList<FilmInfo> selectedFilms = new ArrayList<FilmInfo>();
                        selectedFilms.add(data);
                        intent.putParcelableArrayListExtra("film_ids_list", selectedFilms);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                    }

            }
        }
    };


    private class SearchTextWatcher implements TextWatcher {
        private EditText editText;

        SearchTextWatcher(EditText editId) {
            editText = editId;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The guard ties the watcher to the search field it was built for.
            if (editText == searchEdit) {
                String sreachText = searchEdit.getText().toString();
                // Emoji are stripped before the empty check, so input made only of emoji clears
                // the results instead of starting a search.
                sreachText = StringUtils.removeEmoji(sreachText);
                if (!sreachText.isEmpty()) {
                    // Each change of text starts paging again from page 1 under the new keyword.
                    currentPage = 1;
                    keyword = sreachText;
                    loadPage(keyword, currentPage);
                } else {
                    clearResults();
                }
            }
        }
    }
}
