/*
 * Shows one film as a card and lets the user add it to or remove it from their collection. Film
 * data arrives through setFilmInfo and is bound into the views once they exist. Collect, cancel
 * and state-query requests go to the engine as JSON business packets, and their replies come back
 * later through EventNotify. Each request stores a fresh business id in its own field, so a reply
 * is acted on only if it matches the latest request of its kind. The button's look and the
 * shouldCollect flag always change together, and that flag decides whether the next tap collects
 * or cancels.
 */
package com.welnolio.unitevideo.UI.Activities.FilmCard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.Router.Router;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.R;
import com.welnolio.unitevideo.UI.Utils.LoginChecker;
import com.welnolio.unitevideo.UI.Utils.UiHelper;
import com.welnolio.unitevideo.UI.Views.Fragment.BaseFragment;
import com.welnolio.unitevideo.UI.Views.Image.RoundedCornerDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dravilix.base.utils.DensityUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmCardDetailsItemFragment extends BaseFragment implements EventListener{

    private final String logTag = "FilmCardDetailsItemFragment";
    private EventApi eventManager;
    private EngineApi engineManager;
    /**
     * Business ids of the latest collect, cancel and state-query requests. Each is -1 until its
     * first request is sent, and each new request overwrites it, so replies to older requests no
     * longer match.
     */
    private int collectBusiId = -1;
    private int cancelCollectBusiId = -1;
    private int stateBusiId = -1;
    private TextView collectButton;
    /**
     * Picks the action for the next tap: true sends a collect request and false sends a cancel
     * request. Only setCollectedState and setUncollectedState change it, and they run only after a
     * reply arrives.
     */
    private boolean shouldCollect = true;
    private TextView tvMovieName;
    private TextView scoreText;
    private TextView timeLocationText;
    private ImageView coverImage;
    /**
     * Cover height as a fraction of the content width, which gives a 16:9 box.
     */
    private float coverAspectRatio = 0.5625f;
    private DisplayImageOptions displayOptions;
    private TextView recommendText;
    /**
     * Null until setFilmInfo is called. Binding, state queries, reply handling and clicks all skip
     * their work while it is null.
     */
    private FilmInfo filmInfo;

    @Override
    protected String getPageName() {
        return logTag;
    }

    @Override
    protected void initData() {
        engineManager = (EngineApi) FilmtalentApplication.queryPlugin("ENGINE_MGR");
        eventManager = (EventApi) FilmtalentApplication.queryPlugin("EVENT_MGR");
        // Each id registered here is unregistered in releaseData. Adding an id here needs a
        // matching unregister there.
        eventManager.registerEvent(260, this);
        eventManager.registerEvent(261, this);
        eventManager.registerEvent(262, this);
        eventManager.registerEvent(263, this);
        eventManager.registerEvent(268, this);
        eventManager.registerEvent(269, this);
        // Missing, failed and in-progress loads all show the same placeholder drawable. Images are
        // cached in memory and on disk and decoded as RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.article_background)
                .showImageOnFail(R.drawable.article_background)
                .showImageOnLoading(R.drawable.article_background)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(DensityUtils.dp2px(getContext(), 12), 3, 16, 9))
                .build();
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View ret = inflater.inflate(R.layout.fragment_filmcard_item, null);
        CardView cardview = (CardView) ret.findViewById(R.id.cardview);
        // Content width is the screen width minus 40dp on each side. For example, on a 1080px
        // screen where dp2px(40) returns 120, the width is 1080 - 240 = 840px, the card is
        // (int)(840 * 1.4399999) = 1209px high and the cover is 472px high.
        int contentWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 20 + 20) * 2;
        cardview.getLayoutParams().height = (int) (contentWidth * 1.4399999F);
        collectButton = (TextView) ret.findViewById(R.id.btn_collect);

        coverImage = (ImageView) ret.findViewById(R.id.iv_card_cover);
        ViewGroup.LayoutParams params = coverImage.getLayoutParams();
        params.height = (int) (contentWidth * coverAspectRatio);

        timeLocationText = (TextView) ret.findViewById(R.id.tv_movie_time_location);
        scoreText = (TextView) ret.findViewById(R.id.tv_pingfen);
        tvMovieName = (TextView) ret.findViewById(R.id.tv_movie_name);
        recommendText = (TextView) ret.findViewById(R.id.content);
        cardview.setOnClickListener(clickListener);
        // Binding happens here as well as in setFilmInfo, because setFilmInfo may run before the
        // views exist, and bindFilmInfo then returns early.
        bindFilmInfo();
        return ret;
    }

    @Override
    protected void initViews() {
        collectButton.setOnClickListener(clickListener);
        // The state is queried only once a film is set; onTabShown repeats the query later.
        if (filmInfo != null) {
            queryCollectState(filmInfo.fid + "");
        }
    }

    @Override
    protected void releaseData() {
        eventManager.unregisterEvent(260, this);
        eventManager.unregisterEvent(261, this);
        eventManager.unregisterEvent(262, this);
        eventManager.unregisterEvent(263, this);
        eventManager.unregisterEvent(268, this);
        eventManager.unregisterEvent(269, this);

    }

    @Override
    public void EventNotify(int msgId, EventParams params) {
        // Each reply is matched by its event id and by the business id of the request that caused
        // it. A failed collect reverts the button to the uncollected look and a failed cancel
        // reverts it to the collected look, so the button offers the same action again.
        if (msgId == 260 && collectBusiId == params.busiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_film_details_collect_ok);
            setCollectedState();
        } else if (msgId == 261 && collectBusiId == params.busiId) {
            UiHelper.showErrorRes(getContext(), R.string.yf_film_details_collect_failt, params.arg1);
            setUncollectedState();
        } else if (msgId == 262 && cancelCollectBusiId == params.busiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_film_details_cancle_collect_ok);
            setUncollectedState();
        } else if (msgId == 263 && cancelCollectBusiId == params.busiId) {
            UiHelper.showToastRes(getContext(), R.string.yf_film_details_cancle_collect_failt);
            setCollectedState();
        } else if (msgId == 268 && stateBusiId == params.busiId) {
            handleCollectState(params);
        } else if (msgId == 269 && stateBusiId == params.busiId) {

        }
    }

    private void handleCollectState(EventParams params) {
        // The reply maps film ids, as strings, to their collected flags. The lookup key is built
        // from fid the same way queryCollectState builds the id it sends.
        Map<String, Boolean> stateMap = (Map<String, Boolean>) params.obj;
        if (stateMap == null || filmInfo == null) {
            return;
        }
        Boolean collected = stateMap.get(filmInfo.fid + "");
        if (collected) {
            setCollectedState();
        } else {
            setUncollectedState();
        }
    }

    private void setUncollectedState() {
        collectButton.setText("收藏");
        shouldCollect = true;
        collectButton.setBackgroundResource(R.drawable.border_corners_color_green);
        collectButton.setTextColor(Color.parseColor("#FFFFFF"));

    }

    private void setCollectedState() {
        shouldCollect = false;
        collectButton.setBackgroundResource(R.drawable.border_corners_color_f4);
        collectButton.setTextColor(Color.parseColor("#999999"));
        collectButton.setText("已收藏");
    }

    /**
     * Sends a fresh state query, which replaces stateBusiId, so a reply to any earlier query is
     * ignored.
     */
    public void onTabShown() {
        if (filmInfo != null) {
            queryCollectState(filmInfo.fid + "");
        }
    }

    public void setFilmInfo(FilmInfo mData) {
        filmInfo = mData;
        bindFilmInfo();
    }

    /**
     * Returns early when there is no film or the views are not inflated yet. tvMovieName stands in
     * for all the views, because createContentView finds them together.
     */
    private void bindFilmInfo() {
        if (filmInfo == null || tvMovieName == null) {
            return;
        }
        tvMovieName.setText(filmInfo.name);
        UiHelper.setScoreText(scoreText, filmInfo);
        recommendText.setText(filmInfo.recommend);
        String year = "";
        String location = "";
        // The year is the first four characters of pubdate in decimal, so 12345678 gives "1234".
        // Any value above 1000 has at least four digits, so the substring stays in range, and
        // values of 1000 or less leave the year empty. The location is the first area, or empty
        // when the list has none.
        if (filmInfo.pubdate > 1000) {
            year = ((String.valueOf(filmInfo.pubdate)).substring(0,4));
        }
        List<String> areas = filmInfo.area;
        if (areas.size() > 0) {
            location = areas.get(0);
        }
        timeLocationText.setText(year + " " + location);
        ImageLoader.getInstance().displayImage(filmInfo.thumb_url_horizontal, coverImage, displayOptions);
    }

    /**
     * Fields go into packet[1] while packet[0] is what gets serialized and sent. The reply arrives
     * later as event 260 or 261, matched by collectBusiId. A JSONException is only printed, which
     * leaves the button unchanged.
     */
    private void collectFilm(String rid) {
        try {
            collectBusiId = engineManager.nextBusiId();
            JSONObject[] packet = BusiProtocol.newBusiPacket(collectBusiId, 110);
            packet[1].put("res_id", rid);
            packet[1].put("type", 3);
            engineManager.startBusi(packet[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same packet shape as collectFilm but with business 111. Replies come back as event
     * 262 or 263, matched by cancelCollectBusiId.
     */
    private void cancelCollectFilm(String rid) {
        try {
            cancelCollectBusiId = engineManager.nextBusiId();
            JSONObject[] packet = BusiProtocol.newBusiPacket(cancelCollectBusiId, 111);
            packet[1].put("res_id", rid);
            packet[1].put("type", 3);
            engineManager.startBusi(packet[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the state of a single film by sending its id as a one-element res_ids array. The
     * map in the 268 reply is read in handleCollectState.
     */
    private void queryCollectState(String mFilmId) {
        try {
            stateBusiId = engineManager.nextBusiId();
            JSONObject[] packet = BusiProtocol.newBusiPacket(stateBusiId, 114);
            packet[1].put("type", 3);
            JSONArray rids = new JSONArray();
            rids.put(mFilmId);
            packet[1].put("res_ids", rids);
            engineManager.startBusi(packet[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_collect:
                    // A tap without a login or without a film does nothing. The button only
                    // changes when a reply arrives, so repeated taps before then send the same
                    // request again, and each one overwrites the stored business id.
                    boolean isLogined = LoginChecker.checkLogin(getContext());
                    if (!isLogined || filmInfo == null) {
                        return;
                    }
                    if (shouldCollect) {
                        collectFilm(filmInfo.fid + "");
                    } else {
                        cancelCollectFilm(filmInfo.fid + "");
                    }
                    break;
                // Tapping the card opens the film's detail page through the router with request
                // code 799.
                case R.id.cardview:
                    if (filmInfo != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("naifei://film/detail?filmid=" + (filmInfo.fid)));
                        Router.getInstance().startActivityForResult(getActivity(), intent, 799);
                    }
                default:
                    break;
            }
        }
    };



}
