/*
 * Shows films in a grid that scrolls sideways during startup, lets the user toggle films into a
 * selection, and then either sends or stores that selection. createContentView builds the grid and
 * sends a film-list request whose busi id is kept in filmListRequestId. EventNotify matches the
 * 2601 reply against that id and passes the list to the adapter. Taps toggle entries in
 * selectedFilms, which is also given to the adapter, and updateSelectionCount keeps the counter
 * text and the OK area in step with it. Both buttons end by posting event 651, which StartActivity
 * handles by opening the main activity.
 */
package com.welnolio.unitevideo.UI.Activities.Start;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Login.LoginService;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.config.ConfigManager;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.widget.list.BaseRecyclerViewAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectInterestFragment extends BaseFragment implements EventListener{
    private final String   TAG                      = "SelectInterestFragment";
    private com.welnolio.unitevideo.Event.EventApi eventManager             = null;
    private EngineApi                       engineManager            = null;
    private LoginService loginInfo = null;
    private ConfigManager                   cfgManager               = null;
    private View                            rootView                 = null;

    private RecyclerView                    recyclerView             = null;
    private SelInterestFilmAdapter          filmAdapter              = null;
    private TextView                        selCountText             = null;
    private LinearLayout                    okArea                   = null;

    /**
     * Busi id of the pending film-list request. It is -1 until requestFilmList runs, and replies
     * whose busiId differs are ignored.
     */
    private int                             filmListRequestId        = -1;
    private int                             submitRequestId          = -1;
    
    private List<FilmInfo>                  filmList                = null;
    /**
     * Selected films keyed by fid, so a film can be in the selection at most once and a second tap
     * finds and removes it. The size of this array drives the counter text.
     */
    private SparseArray<FilmInfo>           selectedFilms            = new SparseArray<FilmInfo>();

    @Override
    protected String getPageName() {
        return TAG;
    }

    @Override
    protected void initData() {
        eventManager = (com.welnolio.unitevideo.Event.EventApi)FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi)FilmtalentApplication.queryPlugin("ENGINE_MGR");
        loginInfo = (LoginService)FilmtalentApplication.queryPlugin("LOGIN_INFO");
        cfgManager = (ConfigManager) FilmtalentApplication.queryPlugin("CFG_MGR");
        // Records that this page has been reached. StartActivity reads this flag in initView, and
        // when it is true it shows the loading page instead of this one.
        if (cfgManager != null) {
            cfgManager.putBoolean("start_interest_film_activity", true);
        }

        // Both registrations are undone in releaseData. Delivered events reach EventNotify, which
        // filters them by request id.
        eventManager.registerEvent(2601, this);
        eventManager.registerEvent(2602, this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_start_select_interest_film, null);
        rootView.findViewById(R.id.tv_next).setOnClickListener(clickListener);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.rcy_sel_interest_film);
        selCountText = (TextView)rootView.findViewById(R.id.tv_has_sel_film_num);
        okArea = (LinearLayout) rootView.findViewById(R.id.ll_select_ok_area);

        // Two rows laid out horizontally: adapter positions fill each column top to bottom, so 0
        // and 1 share the first column and even positions sit in the top row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        // set the horizontal spacing items.
        final int itemWidth = DensityUtils.dip2px(getContext(), 8.0F);
        final int leftMargin = DensityUtils.dip2px(getContext(), 40.0F);
        final int rightMargin = leftMargin;
        final int itemGap = DensityUtils.dip2px(getContext(), 20.0F);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Even positions are top-row cells, so only they get a bottom gap, and that gap
                // separates the two rows.
                if(parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.bottom = itemGap;
                }

                // Positions 0 and 1 form the first column and get the outer left margin. Every
                // later column starts itemGap after the previous one.
                if(parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = leftMargin;
                } else if(parent.getChildAdapterPosition(view) == 1) {
                    outRect.left = leftMargin;
                } else {
                    outRect.left = itemGap;
                    // Before the list arrives there is no film count to compare against, so no
                    // right margin is set yet.
                    if(filmList == null || filmList.isEmpty()) {
                        return;
                    }

                    // The last film and position filmList.size(), the slot after it used by the
                    // footer enabled below, get the outer right margin. With 5 films, the films
                    // are positions 0 to 4, so positions 4 and 5 both get rightMargin.
                    if(parent.getChildAdapterPosition(view) == filmList.size() - 1) {
                        outRect.right = rightMargin;
                    }

                    if(parent.getChildAdapterPosition(view) == filmList.size()) {
                        outRect.right = rightMargin;
                    }
                }
            }
        });
        filmAdapter = new SelInterestFilmAdapter(getContext());
        recyclerView.setAdapter(filmAdapter);

        // The footer takes the same width and height as a film cell, so it fills the grid like one
        // more cell.
        filmAdapter.setFooterLayoutSize(R.layout.yf_recycler_foot_start_interest, filmAdapter.getItemWidth(), filmAdapter.getItemHeight());
        filmAdapter.setFooterEnabled(true);

        filmAdapter.setSelectedFilms(selectedFilms);

        // Runs once before any selection, so the counter shows zero and the OK area starts hidden.
        updateSelectionCount();

        // The reply arrives later through EventNotify, and the grid stays empty until then.
        requestFilmList();

        return rootView;
    }


    @Override
    protected void initViews() {
        okArea.setOnClickListener(clickListener);
        filmAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<FilmInfo>() {
            @Override
            public void onItemClick(View view, FilmInfo data, BaseRecyclerViewAdapter.BaseViewHolder viewHolder) {
                // Only film cells toggle. A click with no data or on another holder type is
                // ignored.
                if(data != null && viewHolder != null && viewHolder instanceof SelInterestFilmAdapter.StartSelInterestFilmHolder) {
                    SelInterestFilmAdapter.StartSelInterestFilmHolder filmHolder = (SelInterestFilmAdapter.StartSelInterestFilmHolder)viewHolder;
                    FilmInfo filmInfo = selectedFilms.get(data.fid);
                    // A film not yet in selectedFilms is added and shaded, while one already there
                    // is removed and unshaded. The counter is refreshed either way.
                    if(filmInfo == null) {
                        filmHolder.setShadeVisible(true);
                        selectedFilms.put(data.fid, data);
                        updateSelectionCount();
                    }  else {
                        filmHolder.setShadeVisible(false);
                        selectedFilms.delete(data.fid);
                        updateSelectionCount();
                    }
                }
            }
        });
    }

    @Override
    protected void releaseData() {
        // Mirrors the registrations in initData so this fragment stops receiving these events.
        eventManager.unregisterEvent(2601, this);
        eventManager.unregisterEvent(2602, this);
    }

    /**
     * Both buttons end by posting event 651 with busi id -1. StartActivity handles 651 by starting
     * the main activity and finishing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.ll_select_ok_area:
                    submitInterest();
                    // falls through to finish the start page

                case R.id.tv_next:
                    eventManager.postEvent(651, EventParams.setEventParams(-1, 0));
                    break;
            }
        }
    };
    @Override
    public void EventNotify(int eventId, EventParams eventParams) {
        if(eventId == 2601) {
            // Replies to other requests share these event ids, so only the one matching the
            // current filmListRequestId is handled.
            if(eventParams.busiId != filmListRequestId) {
                return;
            }
            onFilmListReceived(eventParams);
        } else  if(eventId == 2602) {
            if(eventParams.busiId != filmListRequestId) {
                return;
            }
        }
    }

    private void onFilmListReceived(EventParams eventParams) {
        // filmList is stored before the check, so the item decoration reads it even when a null or
        // empty reply leaves the adapter unchanged.
        filmList = (List<FilmInfo>)eventParams.obj;
        if (filmList == null || filmList.isEmpty()) {
            return;
        }

        filmAdapter.setData2(filmList);
        filmAdapter.notifyDataSetChanged();
    }

    private void updateSelectionCount() {
        // Formats the tip with the count, then colours characters starting at index 2: one
        // character below 10 and two at 10 or more. For example, 7 colours index 2 and 12 colours
        // indices 2 and 3, so the span width follows the digit count for counts up to 99.
        String selFilmNum = String.format(getString(R.string.yf_start_sel_film_num_tip), selectedFilms.size());
        SpannableString spannableString = new SpannableString(selFilmNum);
        if (selectedFilms.size() >= 10) {
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorAccent)), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorAccent)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        selCountText.setText(spannableString);
        // The OK area, whose click submits the selection, is hidden while nothing is selected, so
        // an empty selection is never submitted through it.
        if(selectedFilms.size() == 0) {
            okArea.setVisibility(View.GONE);
        } else {
            okArea.setVisibility(View.VISIBLE);
        }
    }

    private void requestFilmList() {
        try {
            // A fresh busi id per request lets EventNotify drop replies to older or unrelated
            // requests.
            filmListRequestId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(filmListRequestId, 1360);
            engineManager.startBusi(jsStart[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitInterest(){
        try {
            submitRequestId = engineManager.nextBusiId();
            JSONObject[] jsStart = BusiProtocol.newBusiPacket(submitRequestId, 1361);
            JSONArray selFilms = new JSONArray();
            // Iterating a SparseArray by index runs in ascending fid order. Each selected film
            // becomes an object with type 3 and res_id set to its fid.
            for(int i = 0; i < selectedFilms.size(); ++i) {
                FilmInfo selInfo = selectedFilms.get(selectedFilms.keyAt(i));
                JSONObject objJson = new JSONObject();
                objJson.put("type", 3);
                objJson.put("res_id", selInfo.fid);
                selFilms.put(objJson);
            }
            jsStart[1].put("res_list", selFilms);
            // Logged-in users send the packet right away. Otherwise only the res_list array is
            // saved as a string under cfg_set_interest_films, and no request is sent.
            if (loginInfo.isLogin()) {
                engineManager.startBusi(jsStart[0].toString());
            } else {
                cfgManager.putString("cfg_set_interest_films", selFilms.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
