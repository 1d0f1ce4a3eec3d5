/*
 * Builds the home page data by starting five separate requests when prepared and collecting their
 * answers from the event bus. onPrepare gets a fresh business id from the engine manager for each
 * request and stores it in a field. EventNotify accepts a success or failure event only when its
 * busiId equals the stored id for that kind. It saves the payload on success and raises the shared
 * responseCount either way. When the count reaches requiredResponses, dispatchIfComplete packs
 * everything into one HomePageInfo, sends it as event 324 and hands this business back to the
 * engine manager. init must run before any response arrives, since it registers the listener for
 * all ten event ids.
 */
package com.welnolio.unitevideo.Engine.Business.Home;

import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.Data.Film.ArticleInfo2;
import com.welnolio.unitevideo.Data.Film.FilmTypeInfo;
import com.welnolio.unitevideo.Data.Film.HomePageInfo;
import com.welnolio.unitevideo.Data.Film.MovieInfo;
import com.welnolio.unitevideo.Data.Film.MovieListInfo;
import com.welnolio.unitevideo.Data.videoinfo.PublishBundle;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页推荐业务
 */

public class BusiHomeRecommend extends BusinessBase implements EventListener{
    /**
     * Business ids of the five requests, -1 until onPrepare assigns them. EventNotify compares
     * each incoming busiId with these, so events with the same event id that come from other
     * businesses are ignored.
     */
    private int movieRecBusiId = -1;	//推荐影片
    private int bannerBusiId = -1;		//banner
    private int movieListBusiId = -1;	//影单
    private int extraBusiId = -1;		//分类
    private int mediaBusiId = -1;		//媒体推荐
    /**
     * Payloads saved from success events. A kind whose request failed stays null and is passed to
     * HomePageInfo as null, except extraInfo, which is replaced by an empty FilmTypeInfo.
     */
    private List<MovieInfo> movieRecs = null;
    private List<ArticleInfo2> bannerList = null;
    private List<MovieListInfo> movieListItems = null;
    private List<PublishBundle> mediaList = null;
    private FilmTypeInfo extraInfo;
    /**
     * Counts every accepted success or failure event. The equality test in dispatchIfComplete
     * fires only when it reaches 5, one for each request started in onPrepare, and it is not reset
     * in this class.
     */
    private int responseCount = 0;
    private int requiredResponses = 5;

    @Override
    public void init() {
        super.init();
        // Each kind has a success id and a failure id (318/319, 320/321, 322/323, 336/337,
        // 326/327). Both must be registered so that a failure still moves the count forward.
        // 318/319, 320/321 and 326/327 are the events sent by the movie recommend, movie list and
        // media businesses.
        eventMgr.registerEvent(318, this); //推荐影片
        eventMgr.registerEvent(319, this);

        eventMgr.registerEvent(320, this);		//影单
        eventMgr.registerEvent(321, this);

        eventMgr.registerEvent(322, this);		//banner
        eventMgr.registerEvent(323, this);

        eventMgr.registerEvent(336, this);//额外信息
        eventMgr.registerEvent(337, this);

        eventMgr.registerEvent(326, this);//媒体
        eventMgr.registerEvent(327, this);
    }

    @Override
    public void release() {
        // Mirrors init id for id, so every listener registered there is removed here.
        super.release();
        eventMgr.unregisterEvent(318, this);
        eventMgr.unregisterEvent(319, this);

        eventMgr.unregisterEvent(320, this);
        eventMgr.unregisterEvent(321, this);

        eventMgr.unregisterEvent(322, this);
        eventMgr.unregisterEvent(323, this);

        eventMgr.unregisterEvent(336, this);
        eventMgr.unregisterEvent(337, this);

        eventMgr.unregisterEvent(326, this);//媒体
        eventMgr.unregisterEvent(327, this);
    }

    @Override
    public boolean startBusi(JSONObject busiData) {
        return super.startBusi(busiData);
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // All five requests start back to back without waiting. Replies may arrive in any order,
        // because each one fills only its own field and adds one to the counter.
        requestMovieRecs();
        requestBanners();
        requestMedia();
        requestMovieList();
        requestExtra();
    }

    /**
     * 每个响应到达时调用，所有响应到齐后回调到UI.
     */
    private void dispatchIfComplete(){
        //所有响应到达之后才向UI派发
        if (requiredResponses == responseCount){
            HomePageInfo homeRecInfo = new HomePageInfo();//首页数据
            homeRecInfo.setMovieRecs(movieRecs);
            homeRecInfo.setBanners(bannerList);
            homeRecInfo.setMovieLists(movieListItems);
            // Extra info is defaulted to an empty object so the page never carries a null here.
            // The three lists and the media list may still be null when their request failed.
            if(extraInfo == null){
                extraInfo = new FilmTypeInfo();
            }
            homeRecInfo.setExtraInfo(extraInfo);
            homeRecInfo.setMediaVideos(mediaList);
            // The event carries this business's id, zeros in both int slots and the assembled page
            // as its object. The handoff to the engine manager comes only after the event is sent.
            eventMgr.sendEvent(324, EventParams.setEventParams(getBusiId(), 0, 0, homeRecInfo));
            engineMgr.dispatchBusi(this, EngineManager.THREAD_CLEANUP);
        }
    }

    @Override
    public void EventNotify(int eventId, EventParams eventParams) {//业务返回
        // Success branches cast eventParams.obj to the type its sender put in. Failure branches
        // store nothing, so the field keeps its earlier value (null on the first run).
        if (eventId == 318
                && eventParams.busiId == movieRecBusiId) {// 推荐
            movieRecs = (List<MovieInfo>) eventParams.obj;
            responseCount++;
            dispatchIfComplete();
        } else if (eventId == 319
                && eventParams.busiId == movieRecBusiId) {
            responseCount++;
            dispatchIfComplete();
        } else if (eventId == 322
                && eventParams.busiId == bannerBusiId) {//banner
            bannerList = (List<ArticleInfo2>) eventParams.obj;
            responseCount++;
            dispatchIfComplete();
        } else if (eventId == 323
                && eventParams.busiId == bannerBusiId) {
            responseCount++;
            dispatchIfComplete();
        } else if (eventId == 326
                && eventParams.busiId == mediaBusiId) {//媒体推荐
            mediaList = (List<PublishBundle>) eventParams.obj;
            responseCount++;
            dispatchIfComplete();
        } else if (eventId == 327
                && eventParams.busiId == mediaBusiId) {
            responseCount++;
            dispatchIfComplete();
        } else if (eventId == 320
                && eventParams.busiId == movieListBusiId) {//影单
            movieListItems = (List<MovieListInfo>) eventParams.obj;
            responseCount++;
            dispatchIfComplete();
        } else if (eventId == 321
                && eventParams.busiId == movieListBusiId) {
            responseCount++;
            dispatchIfComplete();
        } else if (eventId == 336
                && eventParams.busiId == extraBusiId) {//额外信息
            extraInfo = (FilmTypeInfo) eventParams.obj;
            responseCount++;
            dispatchIfComplete();
        } else if (eventId == 337
                && eventParams.busiId == extraBusiId) {
            responseCount++;
            dispatchIfComplete();
        }
    }

    private void requestMovieRecs() {//电影推荐
        try {
            // The id is taken and stored before the packet is built, so the value sent is the same
            // one EventNotify matches against.
            movieRecBusiId = engineMgr.nextBusiId();
            JSONObject[] reqDatas = BusiProtocol.newBusiPacket(
                    movieRecBusiId,
                    136);

            JSONObject param = reqDatas[0];//参数
            // Only the first packet element is sent, as a JSON string. If building the packet
            // throws, the exception is printed and swallowed: the id is stored but no request
            // starts, so no event for it arrives to raise the count.
            engineMgr.startBusi(param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestMovieList() {//影单列表
        try {
            // Same steps as requestMovieRecs, with its own id field and request code. The field is
            // set before startBusi, so a reply that arrives right away still matches.
            movieListBusiId = engineMgr.nextBusiId();
            JSONObject[] reqDatas = BusiProtocol.newBusiPacket(
                    movieListBusiId,
                    137);

            JSONObject param = reqDatas[0];
            engineMgr.startBusi(param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestBanners() {//banner
        try {
            // Same pattern as the other request methods: store the id, build the packet, send
            // element 0.
            bannerBusiId = engineMgr.nextBusiId();
            JSONObject[] reqDatas = BusiProtocol.newBusiPacket(
                    bannerBusiId,
                    138);

            JSONObject param = reqDatas[0];
            engineMgr.startBusi(param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestExtra() {//分类
        try {
            // The id stored here is the one the 336/337 branches in EventNotify match against.
            extraBusiId = engineMgr.nextBusiId();
            JSONObject[] reqDatas = BusiProtocol.newBusiPacket(
                    extraBusiId,
                    140);

            JSONObject param = reqDatas[0];
            engineMgr.startBusi(param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestMedia() { // 媒体推荐
        try {
            // Fills mediaBusiId, which the 326/327 branches in EventNotify compare with.
            mediaBusiId = engineMgr.nextBusiId();
            JSONObject[] reqDatas = BusiProtocol.newBusiPacket(
                    mediaBusiId, 141);
            JSONObject param = reqDatas[0];
            engineMgr.startBusi(param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
