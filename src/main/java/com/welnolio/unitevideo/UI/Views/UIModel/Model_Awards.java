/*
 * Shows a film's award summary card: a headline count, the first prize of the first award
 * category, and the film tied to that prize with a save checkbox. initView inflates the layout and
 * hides the card; bindFilmAwards or bindPrize fill it, show it, and remember the bound film and
 * its checkbox in filmInfo, saveCheckBox and checkBoxMap. A checkbox click goes through
 * toggleCollect, which disables the box and sends a request; EventNotify later sets the checked
 * state and enables the box again. initEvent registers six event ids on the event manager from the
 * application's plugins, and unInit drops the same six, so initEvent must have run before unInit.
 */
package com.welnolio.unitevideo.UI.Views.UIModel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.award.AwardCategory;
import com.welnolio.unitevideo.Data.award.AwardItem;
import com.welnolio.unitevideo.Data.award.AwardList;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.BusiRequests;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.UIModel.Model_U.ModelRelatedFilmItem_U011;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Model_Awards extends BaseModel implements EventListener {

    public TextView titleView;
    public TextView awardCountView;
    public TextView prizeView;
    public View titleLayout;
    public View bottomLayout;
    public View bottomView;
    public ModelRelatedFilmItem_U011 relatedFilmItem;
    /**
     * Checkbox of relatedFilmItem from the latest bind that had a film; it stays null until then,
     * which is why EventNotify checks it.
     */
    private CheckBox saveCheckBox;
    private EventApi eventManager;
    private EngineApi engineManager;
    /**
     * Film from the latest bind; its fid, turned into a string, is compared with the obj of events
     * 260 to 263.
     */
    private FilmInfo filmInfo;
    /**
     * Maps a film id string to its checkbox. Each bind clears it first, so it holds at most one
     * entry, and setFilmCheckStatus reads it.
     */
    private Map<String, CheckBox> checkBoxMap = new HashMap<>();

    public Model_Awards(Context context) {
        super(context);
    }

    public Model_Awards(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Model_Awards(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View initView(Context context) {
        // Inflated without a parent, then added below with MATCH_PARENT width and WRAP_CONTENT
        // height, so the layout params passed to addView decide its size.
        View view = LayoutInflater.from(context).inflate(R.layout.yf_model_awards, null);
        titleView = (TextView) view.findViewById(R.id.lbl_1);
        awardCountView = (TextView) view.findViewById(R.id.lbl_2);
        prizeView = (TextView) view.findViewById(R.id.lbl_3);
        titleLayout = view.findViewById(R.id.layout_model_title);
        bottomLayout = view.findViewById(R.id.layout_model_bottom);
        bottomView = view.findViewById(R.id.view_model_bottom);
        relatedFilmItem = (ModelRelatedFilmItem_U011) view.findViewById(R.id.mode_u011);
        addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The card stays hidden until a bind call finds data worth showing.
        setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void initEvent() {
        // Both managers are looked up by key from the application; unInit dereferences
        // eventManager, so it relies on this having run.
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        // These six ids must match the six in unInit, or this view stays registered after unInit.
        eventManager.registerEvent(268, this);
        eventManager.registerEvent(269, this);
        eventManager.registerEvent(260, this);
        eventManager.registerEvent(261, this);
        eventManager.registerEvent(262, this);
        eventManager.registerEvent(263, this);
    }

    @Override
    public void unInit() {
        eventManager.unregisterEvent(268, this);
        eventManager.unregisterEvent(269, this);
        eventManager.unregisterEvent(260, this);
        eventManager.unregisterEvent(261, this);
        eventManager.unregisterEvent(262, this);
        eventManager.unregisterEvent(263, this);
    }

    @Override
    public void fillData(Object data) {
        super.fillData(data);
    }

    /**
     * Any data that is not an AwardList, including null, hides the whole card.
     */
    public void bindFilmAwards(String title, BaseData data, BottomClickListener bottomClick) {
        try {
            if (data == null || !(data instanceof AwardList)) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                final AwardList info = (AwardList) data;

                titleView.setText(title);
                // total feeds the 获奖 part of the text and count feeds the 提名 part. For example,
                // total 3 and count 0 gives "获奖3次". When both are zero the card is hidden and the
                // method returns before the prize and film views are touched.
                if (info.total > 0 && info.count > 0) {
                    awardCountView.setText("获奖" + info.total + "次，提名" + info.count + "次");
                } else if (info.total > 0 && info.count == 0) {
                    awardCountView.setText("获奖" + info.total + "次");
                } else if (info.total == 0 && info.count > 0) {
                    awardCountView.setText("提名" + info.count + "次");
                } else {
                    setVisibility(View.GONE);
                    return;
                }
                awardCountView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bottomClick != null) {
                            bottomClick.onMoreClick();
                        }
                    }
                });
                // Only the first category and its first item are shown; an empty list throws, the
                // catch below handles it, and the card stays visible with the count text already
                // set.
                final AwardCategory awardsInfo = info.items.get(0);
                final AwardItem prizesInfo = awardsInfo.items.get(0);
                String strAwards;
                // Only the type "win" gets the plain text; any other type, null included, gets the
                // nomination suffix. For example, rank 5, category image text A and name B give
                // "第5届AB".
                if ("win".equals(prizesInfo.type)) {
                    strAwards = "第" + prizesInfo.rank + "届" + awardsInfo.image + prizesInfo.name;
                } else {
                    strAwards = "第" + prizesInfo.rank + "届" + awardsInfo.image + prizesInfo.name + " (提名)";
                }
                prizeView.setText(strAwards);
                // filmInfo is replaced on every bind and becomes null when the prize has no
                // detail, which makes EventNotify ignore favourite events.
                filmInfo = (FilmInfo) prizesInfo.detail;
                // A detail with fid 0 counts as no film, so the related film row is hidden.
                if (prizesInfo.detail != null && ((FilmInfo)prizesInfo.detail).fid != 0) {
                    relatedFilmItem.setVisibility(View.VISIBLE);
                    relatedFilmItem.bind(prizesInfo.detail);
                    relatedFilmItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bottomClick != null) {
                                bottomClick.onItemClick(v, prizesInfo.detail);
                            }
                        }
                    });
                    relatedFilmItem.loadImage(filmInfo.simpleImage.img_1_1);
                    // Clearing the map first means a later 268 event only updates the checkbox of
                    // the film bound now.
                    checkBoxMap.clear();
                    List<String> rids = new ArrayList<String>();
                    final String id = filmInfo.fid + "";
                    rids.add(id);
                    checkBoxMap.put(id, relatedFilmItem.getSaveCb());
                    // The checkbox state is not set here; it is applied only when a 268 event
                    // arrives whose map holds this id.
                    BusiRequests.queryFavoriteStates(rids);
                    saveCheckBox=relatedFilmItem.getSaveCb();
                    saveCheckBox.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // id is captured for each bind, so the click acts on the film that was
                            // bound when the listener was attached.
                            toggleCollect(id);
                        }
                    });
                } else {
                    relatedFilmItem.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any runtime failure during binding is printed and swallowed, so the view keeps
            // whatever state it reached.
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as bindFilmAwards for a single prize, but shows no count line.
     * name_zh supplies the category text in place of the category's image field. The title row is
     * hidden here, and bindFilmAwards never makes it visible again on this view.
     */
    public void bindPrize(AwardItem prizesInfo, String name_zh, BottomClickListener bottomClick) {
        try {
            if (prizesInfo == null) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                String strAwards;
                if ("win".equals(prizesInfo.type)) {
                    strAwards = "第" + prizesInfo.rank + "届" + name_zh + prizesInfo.name;
                } else {
                    strAwards = "第" + prizesInfo.rank + "届" + name_zh + prizesInfo.name + " (提名)";
                }
                prizeView.setText(strAwards);
                filmInfo = (FilmInfo) prizesInfo.detail;
                if (prizesInfo.detail != null && ((FilmInfo)prizesInfo.detail).fid != 0) {
                    relatedFilmItem.setVisibility(View.VISIBLE);
                    relatedFilmItem.bind(prizesInfo.detail);
                    relatedFilmItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (bottomClick != null) {
                                bottomClick.onItemClick(v, prizesInfo.detail);
                            }
                        }
                    });
                    relatedFilmItem.loadImage(filmInfo.simpleImage.img_1_1);
                    checkBoxMap.clear();
                    List<String> rids = new ArrayList<String>();
                    final String id = filmInfo.fid + "";
                    rids.add(id);
                    checkBoxMap.put(id, relatedFilmItem.getSaveCb());
                    BusiRequests.queryFavoriteStates(rids);
                    saveCheckBox=relatedFilmItem.getSaveCb();
                    saveCheckBox.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleCollect(id);
                        }
                    });
                } else {
                    relatedFilmItem.setVisibility(View.GONE);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public ModelRelatedFilmItem_U011 getMode_u011() {
        return relatedFilmItem;
    }

    /**
     * Android's CheckBox has already flipped its checked state before onClick runs, so isChecked
     * here is the state the user asked for.
     */
    private void toggleCollect(String resId) {
        boolean cont = LoginChecker.checkLogin(mContext);
        if (!cont) {
            // not logged in: undo the toggle made by the click
            if (saveCheckBox.isChecked()) {
                saveCheckBox.setChecked(false);
            } else {
                saveCheckBox.setChecked(true);
            }
        } else {
            // The box stays disabled until one of events 260 to 263 arrives with this view bound
            // to a film; those events enable it again.
            saveCheckBox.setEnabled(false);
            if (saveCheckBox.isChecked()) {
                // If the box is now checked, the film is added; if it is now unchecked, it is
                // removed.
                BusiRequests.addFavorite(resId);
            } else {
                BusiRequests.deleteFavorite(resId);
            }
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams pArgs) {
        // Events 260 and 262 only change the checked state and show a toast when their obj equals
        // the bound film's fid. They re-enable the box for any id. Events 261 and 263 follow the
        // same rule, and event 269 is ignored.
        if (eventId == 268) {
            setFilmCheckStatus(pArgs);
        } else if (eventId == 269) {

        } else if (eventId == 260) {
            // Both are null until a bind with a film has run, and a later bind without a film sets
            // filmInfo back to null.
            if (saveCheckBox != null && filmInfo != null) {
                // fid is compared as a decimal string, so fid 123 matches only an obj equal to
                // "123".
                if (("" + filmInfo.fid).equals((String) pArgs.obj)) {
                    UiHelper.showToastRes(mContext, R.string.yf_film_details_collect_ok);
                    saveCheckBox.setChecked(true);
                }
                saveCheckBox.setEnabled(true);
            }
        } else if (eventId == 261) {
            if (saveCheckBox != null && filmInfo != null) {
                if (("" + filmInfo.fid).equals(pArgs.obj)) {
                    // arg1 from the event is passed to the error display together with the message
                    // resource.
                    UiHelper.showErrorRes(mContext, R.string.yf_film_details_collect_failt, pArgs.arg1);
                    saveCheckBox.setChecked(false);
                }
                saveCheckBox.setEnabled(true);
            }
        } else if (eventId == 262) {
            if (saveCheckBox != null && filmInfo != null) {
                if (("" + filmInfo.fid).equals((String) pArgs.obj)) {
                    UiHelper.showToastRes(mContext, R.string.yf_film_details_cancle_collect_ok);
                    saveCheckBox.setChecked(false);
                }
                saveCheckBox.setEnabled(true);
            }
        } else if (eventId == 263) {
            if (saveCheckBox != null && filmInfo != null) {
                if (("" + filmInfo.fid).equals(pArgs.obj)) {
                    UiHelper.showToastRes(mContext, R.string.yf_film_details_cancle_collect_failt);
                    saveCheckBox.setChecked(true);
                }
                saveCheckBox.setEnabled(true);
            }
        }
    }

    /**
     * Expects obj to hold a map from id strings to Booleans. Only ids present in both that map and
     * checkBoxMap are applied. For example, {"123": true} checks the box stored under "123"; if
     * either map is empty, nothing changes.
     */
    private void setFilmCheckStatus(EventParams pArgs) {
        if (checkBoxMap.size() != 0) {
            Map<String, Boolean> mMapState = (Map<String, Boolean>) pArgs.obj;
            if (mMapState != null && mMapState.size() != 0) {
                for (Map.Entry<String, CheckBox> m : checkBoxMap.entrySet()) {
                    if (mMapState.containsKey(m.getKey())) {
                        m.getValue().setChecked(mMapState.get(m.getKey()));
                    }
                }
            }
        }
    }


    /**
     * onItemClick receives the clicked film row and the prize's detail; onMoreClick fires when the
     * count line is tapped.
     */
    public interface BottomClickListener {
        void onItemClick(View view, BaseData data);

        void onMoreClick();
    }
}
