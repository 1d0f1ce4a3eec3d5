/*
 * Shows the film tab of a search screen. A keyword set through setSearchKeyword starts a paged
 * request through the engine plugin. Replies come back as events to EventNotify, which accepts
 * only those whose busiId equals the id of the latest request. Each reply fills one of four lists:
 * the paged main results in the list view, and the precise, director and actor sections in the
 * list header. Every handler then reports the sum of the four list sizes to the TabStateListener.
 * initData registers the six event ids and creates the lists, and releaseData removes the same six
 * registrations.
 */
package com.welnolio.unitevideo.UI.Activities.Search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Film.FilmWorkerDetail;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.ListFooterView;
import com.welnolio.unitevideo.UI.Utils.ListLoadingView;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Adapter.FilmAdapter;
import com.welnolio.unitevideo.UI.Views.Adapter.SearchFilmWorkerAdapter;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.toast.ToastUtil;
import com.dravilix.base.utils.network.NetworkUtils;
import com.dravilix.base.widget.LoadMoreListView;
import com.dravilix.base.widget.list.BaseListViewAdapter;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFilmFragment extends BaseFragment implements EventListener {
    private final String tag = "SearchFilmFragment";

    private View rootView;

    /**
     * Last keyword handed in; empty until the first setSearchKeyword call, and used again by
     * load-more, retry and refresh.
     */
    private String keyword = "";
    /**
     * Page of the main results last shown; it is set from the reply's arg1, so load-more asks for
     * this value plus one.
     */
    private int currentPage = 1;
    /**
     * Set when a main-results reply carries arg2 == 1; while true, scrolling to the end sends no
     * more requests.
     */
    private boolean isLastPage = false;

    private LoadMoreListView listView;
    private ListFooterView footer;

    private FrameLayout preciseArea;
    private RecyclerView preciseRecycler;
    private SearchFilmRecAdapter preciseAdapter;

    private LinearLayout directorArea;
    private RecyclerView directorRecycler;
    private FilmAdapter directorAdapter;
    private TextView directorNameText;
    private TextView showAllDirectorText;

    private LinearLayout actorArea;
    private RecyclerView actorRecycler;
    private SearchFilmWorkerAdapter actorAdapter;
    private TextView showAllActorText;
    private TextView titleText;

    private SearchResultAdapter searchAdapter;

    private EngineApi requestManager;
    private EventApi eventManager;

    /**
     * Id of the newest request from requestSearch; -1 means none has been sent yet, so no reply
     * can match.
     */
    private int currentBusiId = -1;

    /**
     * The four lists feeding the views; each handler replaces its own list, and isAllResultsEmpty
     * and getTotalCount read all four.
     */
    private List<FilmInfo> searchResults;
    private List<FilmInfo> preciseFilms;
    private List<FilmInfo> directorFilms;
    private List<FilmWorkerDetail> actorWorks;
    private ListLoadingView stateView;

    /**
     * Receives the tab label state; the handlers and onTabShown call it without a null check, so
     * it must be set before replies arrive or the tab is shown.
     */
    private TabStateListener callback;

    @Override
    protected String getPageName() {
        return tag;
    }

    @Override
    protected void initData() {
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        requestManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");

        // Registers this fragment for all six ids handled in EventNotify; releaseData must
        // unregister the same ids, or events keep reaching a released fragment.
        eventManager.registerEvent(900, this);
        eventManager.registerEvent(901, this);
        eventManager.registerEvent(905, this);
        eventManager.registerEvent(902, this);
        eventManager.registerEvent(903, this);
        eventManager.registerEvent(904, this);

        searchResults = new ArrayList<>();
        preciseFilms = new ArrayList<>();
        directorFilms = new ArrayList<>();
        actorWorks = new ArrayList<>();
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(900, this);
        eventManager.unregisterEvent(901, this);
        eventManager.unregisterEvent(905, this);
        eventManager.unregisterEvent(902, this);
        eventManager.unregisterEvent(903, this);
        eventManager.unregisterEvent(904, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's root layout params are not applied here.
        rootView = inflater.inflate(R.layout.fragment_search_film, null);

        listView = (LoadMoreListView) rootView
                .findViewById(R.id.list_search_film);
        FrameLayout flContent = (FrameLayout) rootView
                .findViewById(R.id.fl_contain);
        // The loading view sits in the frame with the list as its sibling and starts in the
        // loading state until a reply or event switches it.
        stateView = new ListLoadingView(getContext(), flContent, listView);
        stateView.setBrotherVisible(true);
        stateView.setShowType(ListLoadingView.STATE_LOADING);

        // The precise, director and actor sections all live in one list header, so they scroll
        // together with the paged results below them.
        View searchFilmHeader = View.inflate(getContext(), R.layout.yf_item_head_search_film, null);
        listView.addHeaderView(searchFilmHeader);

        searchAdapter = new SearchResultAdapter(getContext());
        listView.setAdapter(searchAdapter);

        directorNameText = (TextView) searchFilmHeader.findViewById(R.id.tv_director_name);
        showAllDirectorText = (TextView) searchFilmHeader.findViewById(R.id.tv_show_all_director);
        showAllActorText = (TextView) searchFilmHeader.findViewById(R.id.tv_show_all_actor);
        titleText = (TextView) searchFilmHeader.findViewById(R.id.lbl_search_filmw_title);

        //准点影片
        preciseArea = (FrameLayout) searchFilmHeader.findViewById(R.id.fl_film_precise);
        directorArea = (LinearLayout) searchFilmHeader.findViewById(R.id.ll_area_director);
        actorArea = (LinearLayout) searchFilmHeader.findViewById(R.id.ll_area_actor);

        preciseRecycler = (RecyclerView) searchFilmHeader.findViewById(R.id.rec_film_precise);
        preciseAdapter = new SearchFilmRecAdapter(getContext());
        // A single-column grid; auto-measure and disabled nested scrolling let each header
        // recycler take its full height inside the outer list.
        GridLayoutManager gridLayoutManagerArticle = new GridLayoutManager(getContext(), 1);
        gridLayoutManagerArticle.setAutoMeasureEnabled(true);
        preciseRecycler.setLayoutManager(gridLayoutManagerArticle);
        preciseRecycler.setAdapter(preciseAdapter);
        preciseRecycler.setFocusable(false);
        preciseRecycler.setNestedScrollingEnabled(false);

        //所有导过的影片
        directorRecycler = (RecyclerView) searchFilmHeader.findViewById(R.id.rec_director);
        directorAdapter = new FilmAdapter(getContext());
        // Director films are laid out three per row.
        GridLayoutManager gridLayoutManagerFilm = new GridLayoutManager(getContext(), 3);
        gridLayoutManagerFilm.setAutoMeasureEnabled(true);
        directorRecycler.setLayoutManager(gridLayoutManagerFilm);
        directorRecycler.setAdapter(directorAdapter);
        directorRecycler.setFocusable(false);
        directorRecycler.setNestedScrollingEnabled(false);

        actorRecycler = (RecyclerView) searchFilmHeader.findViewById(R.id.rec_actor);
        actorAdapter = new SearchFilmWorkerAdapter(getContext());
        actorRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        actorRecycler.setAdapter(actorAdapter);
        actorRecycler.setFocusable(false);
        actorRecycler.setNestedScrollingEnabled(false);

        // The footer shows load-more progress, the end text, or a retry prompt, and starts hidden
        // until the first main-results reply.
        footer = new ListFooterView(getContext(), listView);
        footer.setEndText(getResources().getString(R.string.yf_common_list_end));
        footer.setShowType(ListFooterView.STATE_HIDDEN);

        return rootView;
    }

    @Override
    protected void initViews() {
        footer.setShowMoreListener(new ListFooterView.OnShowMoreListener() {

            @Override
            public void onShowMore() {

            }
        });

        // Asks for the page after currentPage; the reply arrives as event 905 with arg1 other than
        // 1 and is appended by handleMoreResult.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                if (!isLastPage) {
                    requestSearch(keyword, currentPage + 1);
                }
            }
        });

        searchAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View v, FilmInfo data, BaseListViewAdapter.ListViewHolder viewHolder) {
                // One listener serves several child views of a row; the clicked view's id picks
                // the action.
                switch (v.getId()) {
                    case R.id.ll_group_serials_btn:
                        Intent intent = new Intent();
                        intent.setAction("com.welnolio.unitevideo.UI.Activities.Common.Comment.EpisodeSelectedActivity");
                        intent.putExtra("episode_selected_fid", data.fid);
                        // Passes the publish file list as a parcelable list, so its elements must
                        // be Parcelable for the intent to be delivered.
                        intent.putParcelableArrayListExtra("episode_selected_vid", (ArrayList) data.publish_filesEx);
                        intent.putExtra("episode_selected_type", 1);
                        Router.getInstance().startIntercepted(getContext(), intent);
                        break;

                    case R.id.view_play:
                        // Same detail URI that openFilmDetail builds for ordinary films, plus
                        // immediately=1; for fid 12, vid 34, type 2 it gives
                        // "...filmid=12&vid=34&videotype=2&immediately=1".
                        String url = "naifei://film/detail?filmid=" + data.fid
                                + "&vid=" + data.vid
                                + "&videotype=" + data.type
                                + "&immediately=" + 1;
                        openFilmDetail(data, url);
                        break;

                    case R.id.ll_background:
                        openFilmDetail(data, null);
                        break;

                    case R.id.lab_group_serials_btn:
                    case R.id.imv_into:
                        // Opens the interview list only when at least one interview file exists,
                        // and takes its name from the first one; otherwise the click does nothing.
                        if (!(data.interview_files == null || data.interview_files.size() <= 0)) {
                            Intent interviewIntent = new Intent();
                            interviewIntent.setAction("com.welnolio.unitevideo.UI.Activities.FilmLib.ActivityAllInterview");
                            interviewIntent.putExtra("playing", data.fid);
                            interviewIntent.putExtra("name", data.interview_files.get(0).keyword);
                            interviewIntent.putExtra("ACTIVITY_CHASE_FILM_PLAY_DIRECT_GOTO", 1);
                            Router.getInstance().startActivityForResult(getActivity(), interviewIntent, 200);
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        preciseAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                openFilmDetail(data, null);
            }
        });

        directorAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                openFilmDetail(data, null);
            }
        });

        // Opens the worker page using the id and name of the tapped actor entry.
        actorAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmWorkerDetail>() {
            @Override
            public void onItemClick(View view, FilmWorkerDetail data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                Intent intent = new Intent("com.welnolio.unitevideo.UI.Activities.FilmWorker.FilmWorkerContent");
                intent.putExtra("film_id", data.getFmid());
                intent.putExtra("film_worker_name", data.getName());
                Router.getInstance().startIntercepted(getContext(), intent);
            }
        });

        showAllDirectorText.setOnClickListener(showAllClickListener);

        showAllActorText.setOnClickListener(showAllClickListener);

        // Retries the page after currentPage, but only with a network; without one it shows a
        // toast and sends nothing.
        footer.setRetryListener(new ListFooterView.OnRetryListener() {

            @Override
            public void onRetry() {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtil.show(
                            getContext(),
                            com.welnolio.unitevideo.R.string.yf_common_err_net_unknow_host);
                } else {
                    requestSearch(keyword, currentPage + 1);
                }
            }
        });



        // Restarts from page 1 with the current keyword; a page-1 reply replaces the main results
        // rather than appending them.
        stateView.setRefreshListener(new ListLoadingView.RefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                requestSearch(keyword, currentPage);
            }
        });
    }

    /**
     * Both "show all" links open the same screen with the keyword; type 1 is sent for the director
     * link and type 2 for the actor link.
     */
    private View.OnClickListener showAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_show_all_director:
                    Intent intent = new Intent("com.welnolio.unitevideo.UI.Activity.Srearch.SearchMoreFilmActivity");
                    intent.putExtra("key", keyword);
                    intent.putExtra("type", 1);
                    Router.getInstance().startIntercepted(getContext(), intent);
                    break;

                case R.id.tv_show_all_actor:
                    Intent actorIntent = new Intent("com.welnolio.unitevideo.UI.Activity.Srearch.SearchMoreFilmActivity");
                    actorIntent.putExtra("key", keyword);
                    actorIntent.putExtra("type", 2);
                    Router.getInstance().startIntercepted(getContext(), actorIntent);
                    break;
            }
        }
    };

    public void setTabStateListener(TabStateListener callback) {
        this.callback = callback;
    }

    /**
     * Does nothing for null data. With no url it builds a detail URI from the item's category: 7
     * uses the interview path with fid and vid, 1007 uses the first interview file's fid with
     * videotype 1 and leaves early if there are no interview files, and any other category uses
     * the film path.
     */
    private void openFilmDetail(FilmInfo data, String url) {
        if (data != null) {
            Intent intent = new Intent("com.welnolio.unitevideo.ui.filmdetailsactivity");
            Uri uri;
            if (url == null) {
                if (data.category == 7) {
                    uri = Uri.parse("naifei://filminterview/detail?filmid=" + data.fid
                            + "&vid=" + data.vid
                            + "&videotype=" + data.type);
                } else if (data.category == 1007) {
                    if (data.interview_files == null || data.interview_files.size() == 0)
                        return;
                    uri = Uri.parse("naifei://filminterview/detail?filmid=" + data.interview_files.get(0).fid
                            + "&videotype=" + "1");
                } else {
                    uri = Uri.parse("naifei://film/detail?filmid=" + data.fid
                            + "&vid=" + data.vid
                            + "&videotype=" + data.type);
                }
            } else {
                uri = Uri.parse(url);
            }

            // setAction replaces the action given to the constructor, so the intent is sent as
            // ACTION_VIEW carrying the built URI.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            Router.getInstance().startIntercepted(getContext(), intent);
        }
    }

    /**
     * Every branch requires param.busiId to equal currentBusiId, so replies to superseded requests
     * are dropped. For 902 to 905, arg1 == 1 marks a first-page reply; a 905 with any other arg1
     * is a later page and is appended.
     */
    @Override
    public void EventNotify(int eventid, EventParams param) {
        if (900 == eventid && currentBusiId == param.busiId) {
            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
        } else if (901 == eventid && currentBusiId == param.busiId) {
            UiHelper.showErrorCode(getContext(), param.arg1);
            // With arg2 == 1 the failure covers the whole result: the header sections are hidden,
            // the main list is emptied and the error fills the loading view. Any other value keeps
            // the shown data and offers a retry in the footer.
            if (param.arg2 == 1) {
                preciseArea.setVisibility(View.GONE);
                directorArea.setVisibility(View.GONE);
                actorArea.setVisibility(View.GONE);
                searchResults.clear();
                searchAdapter.setData(searchResults);
                searchAdapter.setSearchKey(keyword);
                searchAdapter.notifyDataSetChanged();
                footer.setShowType(ListFooterView.STATE_HIDDEN);
                UiHelper.showLoadError(stateView, param.arg1);
            } else {
                footer.setShowType(ListFooterView.STATE_RETRY);
            }
        } else if (902 == eventid && currentBusiId == param.busiId && param.arg1 == 1) {
            handlePreciseResult(param);

        } else if (903 == eventid && currentBusiId == param.busiId && param.arg1 == 1) {
            handleDirectorResult(param);

        } else if (904 == eventid && currentBusiId == param.busiId && param.arg1 == 1) {
            handleActorResult(param);

        } else if (905 == eventid && currentBusiId == param.busiId && param.arg1 == 1) {
            handleSearchResult(param);

        } else if (905 == eventid && currentBusiId == param.busiId) {
            handleMoreResult(param);

        }
    }

    /**
     * Hides the loading view and reports a count of 0 to the callback before any result has
     * arrived.
     */
    public void onTabShown() {
        stateView.setShowType(ListLoadingView.STATE_HIDDEN);
        callback.onTabStateChanged(1, 0);
    }

    public void showContent() {
        stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
    }

    /**
     * A new, non-empty keyword resets to page 1 and sends a request; the same keyword or an empty
     * one is only stored, so nothing is sent. searchStr must not be null, because equals is called
     * on it when it differs from the stored keyword.
     */
    public void setSearchKeyword(String searchStr) {
        if (!keyword.equals(searchStr) && !searchStr.equals("")) {
            currentPage = 1;
            keyword = searchStr;
            requestSearch(keyword, currentPage);
        } else {
            keyword = searchStr;
        }
    }

    /**
     * Handles a first-page reply: it replaces the main results, and a null list leaves every view
     * and count as it was.
     */
    private void handleSearchResult(EventParams param) {
        List<FilmInfo> result = (List<FilmInfo>) param.obj;

        if (result != null) {
            searchResults.clear();
            searchResults.addAll(result);

            // The adapter is refreshed here only while the list is visible; the non-empty branch
            // below refreshes it again.
            if (listView.getVisibility() == View.VISIBLE) {
                if (searchResults.size() == 0) {
                    titleText.setVisibility(View.GONE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                }

                searchAdapter.setData(searchResults);
                searchAdapter.setSearchKey(keyword);
                searchAdapter.notifyDataSetChanged();
            }

            // The empty picture is shown only when all four lists are empty, so a page with no
            // main results still shows the header sections if any of them has entries.
            if (isAllResultsEmpty()) {
                stateView.showStandardResources(R.drawable.search_empty, R.string.no_search_result, R.string.no_search_result1);
            } else {
                stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
                if (searchResults.size() == 0) {
                    titleText.setVisibility(View.GONE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                }

                searchAdapter.setData(searchResults);
                searchAdapter.setSearchKey(keyword);
                searchAdapter.notifyDataSetChanged();


                // Jumps back to the top for a new search and ends the list's load-more state.
                listView.setSelection(0);
                listView.loadComplete();
            }

            Bundle bundle = param.getData();
            if (bundle != null) {
                keyword = bundle.getString("director_name");
            }
            // arg1 is 1 on this path, so currentPage becomes 1 and the next load-more asks for
            // page 2.
            currentPage = param.arg1;


            // arg2 == 1 marks the last page. The end footer is shown only if something is listed,
            // and otherwise the footer stays hidden.
            if (param.arg2 == 1) {
                isLastPage = true;
                if (isAllResultsEmpty()) {
                    footer.setShowType(ListFooterView.STATE_HIDDEN);
                } else {
                    footer.setShowType(ListFooterView.STATE_NO_MORE);
                }
            } else {
                isLastPage = false;
                footer.setShowType(ListFooterView.STATE_LOADING);
            }

            callback.onTabStateChanged(1, getTotalCount());
        }
    }

    /**
     * True only when the main, precise, director and actor lists are all empty.
     */
    private boolean isAllResultsEmpty() {
        return searchResults.isEmpty() && preciseFilms.isEmpty() && directorFilms.isEmpty() && actorWorks.isEmpty();
    }

    /**
     * Replaces the precise matches and shows their section; a null list leaves it unchanged. The
     * section is made visible even when the new list is empty.
     */
    private void handlePreciseResult(EventParams param) {
        List<FilmInfo> result = (List<FilmInfo>) param.obj;

        if (result != null) {
            preciseFilms.clear();
            preciseFilms.addAll(result);

            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            preciseAdapter.setData2(preciseFilms);
            preciseAdapter.notifyDataSetChanged();
            preciseArea.setVisibility(View.VISIBLE);

            callback.onTabStateChanged(1, getTotalCount());
        }
    }

    /**
     * Replaces the director's films; arg2 == 1 hides the "show all" link. The section is hidden
     * when the list is empty, and its title is set only when the reply carries a bundle.
     */
    private void handleDirectorResult(EventParams param) {
        List<FilmInfo> result = (List<FilmInfo>) param.obj;

        if (result != null) {
            directorFilms.clear();
            directorFilms.addAll(result);

            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            directorAdapter.setData2(directorFilms);
            directorAdapter.notifyDataSetChanged();

            if (param.arg2 == 1) {
                showAllDirectorText.setVisibility(View.GONE);
            } else {
                showAllDirectorText.setVisibility(View.VISIBLE);
            }

            if (directorFilms.isEmpty()) {
                directorArea.setVisibility(View.GONE);
            } else {
                directorArea.setVisibility(View.VISIBLE);
                Bundle bundle = param.getData();
                if (bundle != null) {
                    String directorStr = bundle.getString("director_name");
                    // Wraps the director name in a font-color tag ahead of the fixed text, and
                    // Html.fromHtml renders that part in the color.
                    String resultStr = String.format("<font color=\"#69be87\">%1$s</font>导过的电影", directorStr);
                    directorNameText.setText(Html.fromHtml(resultStr));
                }
            }

            callback.onTabStateChanged(1, getTotalCount());
        }
    }

    /**
     * The reply carries one worker, so actorWorks holds at most one entry. arg2 greater than 1
     * shows the "show more" link.
     */
    private void handleActorResult(EventParams param) {
        FilmWorkerDetail result = (FilmWorkerDetail) param.obj;

        // A null result hides the area and leaves actorWorks empty; either way the tab count is
        // updated.
        actorWorks.clear();
        if (result == null) {
            actorArea.setVisibility(View.GONE);
            actorAdapter.notifyDataSetChanged();
        } else {
            actorArea.setVisibility(View.VISIBLE);

            actorWorks.add(result);

            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            actorAdapter.setData2(actorWorks);
            actorAdapter.setKeyword(keyword);
            actorAdapter.notifyDataSetChanged();

            if (param.arg2 > 1) {
                showAllActorText.setVisibility(View.VISIBLE);
                showAllActorText.setText(getContext().getString(R.string.show_more));
            } else {
                showAllActorText.setVisibility(View.GONE);
            }

            if (actorWorks.isEmpty()) {
                actorArea.setVisibility(View.GONE);
            } else {
                actorArea.setVisibility(View.VISIBLE);
            }
        }
        callback.onTabStateChanged(1, getTotalCount());
    }

    /**
     * Appends a later page to the main results instead of replacing them, then updates currentPage
     * and the last-page state the same way handleSearchResult does.
     */
    private void handleMoreResult(EventParams param) {
        List<FilmInfo> result = (List<FilmInfo>) param.obj;

        if (result != null) {
            searchResults.addAll(result);

            stateView.setShowType(ListLoadingView.STATE_SHOW_DATA);
            if (searchResults.size() == 0) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
            }

            searchAdapter.setData(searchResults);
            searchAdapter.setSearchKey(keyword);
            searchAdapter.notifyDataSetChanged();

            currentPage = param.arg1;

            if (param.arg2 == 1) {
                isLastPage = true;
                if (isAllResultsEmpty()) {
                    footer.setShowType(ListFooterView.STATE_HIDDEN);
                } else {
                    footer.setShowType(ListFooterView.STATE_NO_MORE);
                }
            } else {
                isLastPage = false;
                footer.setShowType(ListFooterView.STATE_LOADING);
            }

            // Ends the list's load-more state, so scrolling to the end can trigger the next page.
            listView.loadComplete();
            callback.onTabStateChanged(1, getTotalCount());
        }
    }

    /**
     * Each call takes a fresh busiId and stores it first, so replies to any earlier request stop
     * matching in EventNotify. Fields are put into the second packet object, and the first object
     * is serialized and started; a JSONException is printed and nothing is started.
     */
    private void requestSearch(String key, int page) {
        try {
            currentBusiId = requestManager.nextBusiId();
            JSONObject[] pBusiPacket = BusiProtocol.newBusiPacket(
                    currentBusiId, 550);
            pBusiPacket[1].put("key", key);
            pBusiPacket[1].put("from", "android_def");
            pBusiPacket[1].put("page", page);
            pBusiPacket[1].put("type", "film");

            requestManager.startBusi(pBusiPacket[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sum of the four list sizes, e.g. 20 results + 1 precise + 6 director films + 1 actor gives
     * 28.
     */
    private int getTotalCount() {
        return searchResults.size() + preciseFilms.size() + directorFilms.size() + actorWorks.size();
    }
}
