/*
 * Manages casting video to DLNA renderers. It keeps a list of found devices from bus events,
 * remembers the chosen device, works out a playable URL (a direct URL, a source list fetched by
 * vid, or a redirect lookup), and sends control commands. Each command is wrapped as a CastOptData
 * message and run on one HandlerThread, so NfDlnaWrapper calls leave the caller's thread at once
 * and run in the order they were sent. Native callbacks arrive in onNfDlnaCallback, which re-posts
 * device events and updates the shared mVideoInfo, mLinkDeviceState and counters. A once-a-second
 * ThreadUpdateViedoInfo loop polls the device, applies a pending start seek and times out stalled
 * sessions. initPlugin must run before callbacks arrive, because they log through mCastLog.
 * initDlna must run before SetCastDevice, because it sets mCfg. initEvent must run before any
 * event or command.
 */
package com.welnolio.unitevideo.CastScreen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;

import com.welnolio.nfdlna.NFDlanDevice;
import com.welnolio.unitevideo.App.AppConfig;
import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.CastScreen.NfDlna.NfDlnaWrapper;
import com.welnolio.unitevideo.Data.CastScreen.CastDevice;
import com.welnolio.unitevideo.Data.CastScreen.CastDeviceMgr;
import com.welnolio.unitevideo.Data.CastScreen.CastDeviceManager;
import com.welnolio.unitevideo.Data.CastScreen.CastSupport;
import com.welnolio.unitevideo.Data.CastScreen.PlayFileSelector;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.log.LogManager;
import com.welnolio.unitevideo.log.LogPlugin;
import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.plugin.PluginInfo;
import com.dravilix.base.utils.DensityUtils;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.network.NetworkType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ICast plugin, as a bus listener through EventListener, and as the callback of its
 * own command Handler through Handler.Callback.
 */
public class CastMgr implements ICast, EventListener ,Handler.Callback{
    /**
     * The selected device, or null until SetCastDevice is called. Commands that need a uuid are
     * dropped while this or its uuid is null.
     */
    private CastDevice castDevice = null;
    private EngineApi mEngine = null;
    private EventApi mEvent = null;
    private AppDataApi mAppData = null;
    //播放的设备管理
    private CastDeviceManager mCastDeviceMgr = null;
    //视频信息
    private PlayFileSelector mVideoInfo = null;
    //是否更新线程状态
    private boolean mRunUndatePlayInfo = false ;
    /**
     * The poll loop keeps running only while this field points to its own thread. Replacing the
     * thread therefore ends the older loop at its next check.
     */
    private volatile Thread mUpdateThread = null ;
    private boolean mPlaying = false ;
    /**
     * A start position in seconds that waits for the timer thread. It is sent as a seek once
     * PLAYING has been reported three times, then cleared to 0.
     */
    private int mPlayPosSeek = 0;
    /**
     * Counts position reports since the last seek or reset. While its old value is 0 to 3 the
     * reported position is ignored.
     */
    private int mPositionReportCount = 0 ;

    /**
     * Makes startDlna and stopDlna run once per start/stop change, however often StartDevice or
     * CloseDevice is called.
     */
    private boolean mStartDlna = false ;
    //播放重定向
    private int mBusiIdReloacation = -1 ;
    //获取播放资源
    private int mBusiIdGetResource = -1 ;

    /**
     * Counts PLAYING transport reports. It is reset to 0 by a new play request and by STOPPED,
     * PAUSED_PLAYBACK and unknown states.
     */
    private int mPlayingReportCount = 0 ;
    //投屏链接设备超时
    private int mLinkDeviceTimer = 0 ;
    /**
     * Any value other than -1 counts as an active session, both for the timer thread's polling and
     * for isCastOnBaground. State 3 is also set on timeouts and on stop.
     */
    private  int mLinkDeviceState = -1;  //is playing video state(-1:idle,0:Link device,1:Play start,3:data invalid)
    //是否切换WIFI 进行搜索设备
    private boolean mSwitchSearchDevice = false ;
    //是投屏播放器是否可见
    private boolean mCastPlaerVisible = false ;

    /**
     * Uuid of the last selected device. It is loaded from config in initDlna and saved again in
     * SetCastDevice, so a device with this uuid is reselected as soon as it is found again.
     */
    private String mLastDeviceId = "";
    private ConfigManager mCfg ;
    private LogPlugin mCastLog;
    public static final String ThreadOptName = "threadid_cast_opt" ;
    /**
     * All NfDlnaWrapper control calls go through this single looper, so a pause, seek or stop is
     * never run before an earlier queued command.
     */
    private HandlerThread mThreadOpt ;
    private Handler mHandleOpt ;
    private static final int MSG_OPT = 1 ;
    public static final String TAG="CAST_MGR";
    public static final String TAG_CAST_LOG = "CAST_MGR_LOG" ;
    private PluginInfo mPluginInfo = new PluginInfo();
    private static ICast cast = null;
	/**
	 * The command thread is started here, and getLooper waits until its looper exists, so
	 * mHandleOpt can take messages as soon as the constructor returns.
	 */
	public CastMgr(){
	    mCastDeviceMgr = CastDeviceMgr.getObj();
        mVideoInfo = new PlayFileSelector();
        mPlayPosSeek = 0 ;
        mPositionReportCount = 0 ;
        mRunUndatePlayInfo = false ;

        mThreadOpt = new HandlerThread(ThreadOptName);
        mThreadOpt.start();
        mHandleOpt = new Handler(mThreadOpt.getLooper(),this);
	}

	/**
	 * Creates the object lazily and locks on the TAG string constant while assigning it. Later
	 * calls return the stored instance.
	 */
	public static ICast getObj(){
        if(cast == null){
            synchronized (TAG) {
                cast = new CastMgr();
            }
        }
		return cast ;
	}

	@Override
	public void initPlugin(Context context, String param) {
        mPluginInfo.setName(TAG);
        mCastLog = (LogPlugin)LogManager.create();
        mCastLog.initPlugin(context,null);
        mCastLog.getPluginInfo().setName(TAG_CAST_LOG);
        mCastLog.setLogPath(AppConfig.PathConfig.castMgrLogDir);
        mCastLog.setLogLevel(6);
        mCastLog.setLogFlag(1);
    }

    @Override
	public void uninitPlugin() {
        mRunUndatePlayInfo = false ;
	}

	@Override
	public PluginInfo getPluginInfo() {
		return mPluginInfo;
	}

	@Override
	public Plugin queryPlugin(String strName) {
        if(strName.equals(mPluginInfo.getName())){
            return this;
        }else if(strName.equals(TAG_CAST_LOG)){
            return mCastLog ;
        }
        return null;
	}

	@Override
	public void initEvent(EngineApi engine, EventApi event) {
        mEngine = engine;
        mEvent = event ;
        mAppData = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");

        if(mEvent != null){
            mEvent.registerEvent(1159 ,this);
            mEvent.registerEvent(1160 ,this);
            mEvent.registerEvent(1171 ,this);
            mEvent.registerEvent(1172 ,this);
            mEvent.registerEvent(1174 ,this);
            if(!mRunUndatePlayInfo){
                mRunUndatePlayInfo = true ;
                mUpdateThread = new Thread(new ThreadUpdateViedoInfo());
                mUpdateThread.start();
            }
        }
	}

	@Override
	public void unInitEvent() {
        mEvent.unregisterEvent(1159,this);
        mEvent.unregisterEvent(1160,this);
        mEvent.unregisterEvent(1171,this);
        mEvent.unregisterEvent(1172,this);
        mEvent.unregisterEvent(1174 ,this);
	}


    @Override
    public void EventNotify(int wMsgID, EventParams mParams) {
        switch (wMsgID){
            case 1159: //new device found
            {
                CastDevice item  = (CastDevice)mParams.obj ;
                // The found device is added first. If its uuid matches the remembered id it
                // becomes the current device again, and 1169 then reports the new device count.
                mCastDeviceMgr.addDevice(item);
                if(mLastDeviceId.equals(item.uuid)){
                    SetCastDevice(item);
                }
                mEvent.postEvent(1169,EventParams.setEventParams(-1 ,mCastDeviceMgr.getDevicesCnt()));
            }
            break;
            case 1160: //device removed
            {
                mCastDeviceMgr.removeDevice((String)mParams.obj);
                mEvent.postEvent(1169,EventParams.setEventParams(-1 ,mCastDeviceMgr.getDevicesCnt()));
            }
            break;
            case 1171: //redirect result
            {
                handleGetReloacation(mParams);
            }
            break;
            case 1172: //play source result
            {
                hanleGetPlaySource(mParams);
            }
            break;
            case 1174: //sync volume
            {
                // The system volume plus one is clamped to 0..100. For example 0 becomes 1 and
                // then 0, 49 becomes 50, and 120 becomes 121 and then 100.
                int curvol = DensityUtils.getVolume(FilmtalentApplication.getAppContext()) +1 ;
                if(curvol <=1)curvol = 0 ; else if(curvol>100)curvol = 100;
                setVolumn(curvol);
            }
            break;
            default:
                break;
        }
    }

    @Override
	@Nullable
	public CastDevice getCurrentDevice() {
		return castDevice;
	}

	@Override
	public void searchDevices(boolean on_off) {
        // Passes the on/off flag to the native search. When turned on, a helper thread posts 1167
        // three seconds later.
        NfDlnaWrapper.searchDevice(0,on_off);
        if(on_off)
            new Thread(new ThreadFindWaite(3)).start();
	}

	@Override
	public void stopSearchDevices() {
    }
	
	@Override
	public void initDlna(){
	    // The last device id is read before native init, so devices found during startup can be
	    // matched against it. The string passed names the onNfDlnaCallback method below.
	    mCfg = (ConfigManager)FilmtalentApplication.queryPlugin("CFG_MGR");
	    if(mCfg !=null) mLastDeviceId = mCfg.getString("cfg_cast_lastdeviceid", "");
        NfDlnaWrapper.initDlna(this,"onNfDlnaCallback");
	}
	
	@Override
	public void unInitDlna(){
        NfDlnaWrapper.unInitDlna();
	}
	
	@Override
	public void  StartDevice(Activity aty){
        if(!mStartDlna){
            mStartDlna = true ;
            NfDlnaWrapper.startDlna();
        }
	}
	
	@Override
	public void CloseDevice() {
        if(mStartDlna){
            mStartDlna = false ;
            NfDlnaWrapper.stopDlna();
        }
	}
	
	@Override
	public List<CastDevice> getDevicesList(){
        return mCastDeviceMgr.getDeviceList();
	}

    @Override
    public  int getDevicesCnt(){
	    return mCastDeviceMgr.getDevicesCnt();
    }

	@Override
	public void SetCastDevice(CastDevice item){
		castDevice = item;
        if(castDevice!=null){
            if(!mLastDeviceId.equals(castDevice.uuid)){
                mLastDeviceId = castDevice.uuid;
                mCfg.putString("cfg_cast_lastdeviceid",mLastDeviceId);
            }
        }
	}
	
	@Override
	public void ConnectDevice() {
        // Only posts 1153; no DLNA call is made here.
        mEvent.postEvent(1153,EventParams.setEventParams(-1,0));
	}

    @Override
	public void SetPlayPosition(int Pos) {
		// 移动到某个位置
        if(castDevice!=null && castDevice.uuid!=null){
            // The pending start seek is cleared so the timer thread does not seek again. The
            // report counter is reset so stale position reports do not overwrite the new playPosition.
            mPlayPosSeek = 0 ;
            mPositionReportCount = 0 ;
            // The seek target is pulled back 3 when it lands within 3 of playDuration. For example,
            // playDuration=600 and Pos=598 gives 601 > 600, so the seek goes to 595.
            if((Pos + 3 ) > mVideoInfo.playDuration){
                Pos -= 3 ;
            }
            // The position is turned into a time string and queued as opt 6, which handleMessage
            // runs as NfDlnaWrapper.seek.
            startBusi_Seek(castDevice.uuid, StringUtils.secondsToTime(Pos));
            // playPosition takes the target at once, so getCurPlayInfo shows it before the device
            // confirms.
            mVideoInfo.playPosition = Pos ;
        }
	}

    @Override
    public void setPlayVideoInfo(PlayFileSelector info) {
        if(mCastDeviceMgr.getDeviceItem(castDevice.uuid)==null){
            mVideoInfo.playState = 3;
            notifyUpdateState();
        }else {
            // State 0 with the timer at 0 starts the link timeout in the timer thread: without a
            // transport report, playState becomes 5 after about 31 ticks.
            mLinkDeviceState = 0 ;
            mLinkDeviceTimer = 0 ;
            if(info!=null){
                mPlaying = false ;
                // The start position is not sent with the play request. The timer thread sends it
                // later as a seek, after PLAYING has been reported three times.
                mPlayPosSeek = info.playPosition ;
                mPlayingReportCount = 0 ;
                mVideoInfo.playState = 0 ;
                // The copy goes field by field into the shared mVideoInfo, so readers of
                // getCurPlayInfo see one object throughout. File lists and redirection are not
                // copied; they come from the source fetch.
                mVideoInfo.playPosition = info.playPosition ;
                mVideoInfo.title = info.title ;
                mVideoInfo.mimeFlag = info.mimeFlag;
                mVideoInfo.url = info.url ;
                mVideoInfo.fid = info.fid ;
                mVideoInfo.fileType = info.fileType ;
                mVideoInfo.vid = info.vid ;
                mVideoInfo.resolutionType = info.resolutionType ;
                // A direct URL is played at once. Failing that, sources are fetched by vid. With
                // neither, the state is marked 3.
                if((mVideoInfo.url!=null) && !(mVideoInfo.url.isEmpty())){
                    setPlayUrlByPosition(mVideoInfo.url,mVideoInfo.playPosition,mVideoInfo.mimeFlag,mVideoInfo.title);
                }else if((mVideoInfo.vid!=null) && !(mVideoInfo.vid.isEmpty())){
                    startBusi_getCastSources(mVideoInfo.vid,mVideoInfo.resolutionType);
                }else {
                    mVideoInfo.playState = 3 ;
                    notifyUpdateState();
                }
            }
        }
    }

    @Override
	public void SetPlayStopStatus(boolean isPlay){
		if(castDevice!=null && castDevice.uuid!=null){
            if(isPlay){
                startBusi_OtherOpt(castDevice.uuid, 3);
            }else {
                startBusi_OtherOpt(castDevice.uuid, 2);
            }
        }
	}

    @Override
	public void StopVideo(){
		if(castDevice!=null && castDevice.uuid!=null) {
            startBusi_OtherOpt(castDevice.uuid, 5);
            //清楚数据
            mVideoInfo.vid = "" ;
            mVideoInfo.url = "" ;
            mVideoInfo.publishFilesMask = 0 ;
            mVideoInfo.filesMask = 0 ;
            mVideoInfo.files = null ;
            mVideoInfo.publishFiles = null ;
            mLinkDeviceState = -1 ;
        }
	}

    @Override
    public void setVolumn(int vol) {
        if(castDevice!=null && castDevice.uuid!=null){
            startBusi_SetVlumn(castDevice.uuid,vol);
        }
    }

    @Override
    public void synVolumn() {
        mEvent.postEvent(1174 ,EventParams.setEventParams(-1 ,0));
    }

    @Override
    public PlayFileSelector getCurPlayInfo() {
        return mVideoInfo ;
    }
    @Override
    public void rePlay(){
        // Clearing the URL makes setPlayVideoInfo fetch sources by vid again. Because mVideoInfo
        // is passed as its own info, the field copies leave it unchanged.
        mVideoInfo.url = "" ;
        setPlayVideoInfo(mVideoInfo);
    }
    @Override
    public void changeResolution(String vid ,int resindex){
        if(castDevice!=null && castDevice.uuid!=null){
            if(mVideoInfo!=null && vid.equals(mVideoInfo.vid)){
                mVideoInfo.selectResolution(resindex,CastSupport.META_MP4_FLAG) ;
                if(mVideoInfo.url == null){
                    mVideoInfo.playState = 3 ;
                    notifyUpdateState();
                }else {
                    if(mVideoInfo.redirection){
                        startBusi_getRedirectURI(mVideoInfo.url);
                    }else {
                        setPlayUrlByPosition(mVideoInfo.url,mVideoInfo.playPosition,mVideoInfo.mimeFlag,mVideoInfo.title);
                    }
                }
            }
        }
    }

    @Override
    public void setCastPlayerVisible(boolean visible){
        mCastPlaerVisible = visible;
    };
    @Override
    public void  switchSearchDevice(boolean on){
        mSwitchSearchDevice = on ;
    }

    @Override
    public boolean isCastOnBaground(String fid) {
        // This is true only while a session is active (state not -1), the cast player is hidden,
        // and fid is not the film being cast.
        boolean ret = false  ;
        if(mLinkDeviceState !=-1 ){
            ret = true ;
            if(mCastPlaerVisible){
                ret = false ;
            }
            if(fid!=null)
                if(fid.equals(mVideoInfo.fid))
                    ret = false ;
        }

        return ret ;
    }

    /**
     * Marks state 0 and resets the link timer before queuing opt 1, so each new play request gets
     * a fresh 30-tick link window. The mime type is derived from mimeFlag.
     */
    private void setPlayUrlByPosition(String url , int Position ,int mimeFlag,String title){
        if(castDevice!=null && url!=null && castDevice.uuid!=null){
            mLinkDeviceState = 0 ;
            mLinkDeviceTimer = 0  ;
            startBusi_PlayVideo(castDevice.uuid, url, CastSupport.getMimeType(mimeFlag),title);
        }
    }

    /**
     * Replies whose busiId is not the latest redirect request are ignored. A 302 with a location
     * replaces the URL and clears redirection; any other reply still plays the current URL.
     */
    private void handleGetReloacation(EventParams params){
        if(params.busiId == mBusiIdReloacation){
            if(params.arg1 == 302  && (params.obj!=null)){
                String httpLocation = (String)params.obj ;
                mVideoInfo.url =  httpLocation ;
                mVideoInfo.redirection = false ;
            }
            setPlayUrlByPosition(mVideoInfo.url,mVideoInfo.playPosition,mVideoInfo.mimeFlag,mVideoInfo.title);
        }
    }

    private void hanleGetPlaySource(EventParams params){
        // Replies from older requests or with no object are dropped. The fetched lists are copied
        // in, then selectResolution picks a URL for the requested resolutionType; if no URL
        // results, the state becomes 3.
        if(params.busiId == mBusiIdGetResource && params.obj!=null){
            PlayFileSelector getdata = (PlayFileSelector) params.obj ;
            mVideoInfo.files = getdata.files ;
            mVideoInfo.publishFiles = getdata.publishFiles ;
            mVideoInfo.publishFilesMask = getdata.publishFilesMask ;
            mVideoInfo.filesMask = getdata.filesMask;
            mVideoInfo.selectResolution(mVideoInfo.resolutionType,CastSupport.META_MP4_FLAG) ;
            if(mVideoInfo.url!=null && !mVideoInfo.url.isEmpty()){
                if(mVideoInfo.redirection){
                    startBusi_getRedirectURI(mVideoInfo.url);
                }else {
                    setPlayUrlByPosition(mVideoInfo.url,mVideoInfo.playPosition,mVideoInfo.mimeFlag,mVideoInfo.title);
                }
            }else {
                mVideoInfo.playState = 3 ;
                notifyUpdateState();
            }
        }
    }

    /**
     * Posts 1170 only while the cast player is visible. A hidden player gets no notice, but the
     * state stays in mVideoInfo for getCurPlayInfo.
     */
    private void notifyUpdateState(){
        if(mCastPlaerVisible)
            mEvent.postEvent(1170,EventParams.setEventParams(-1,0));
    }

    private void startBusi_getCastSources(String vid , int def){
        try {
            // The value from nextBusiId is kept as the request id and matched against busiId
            // in the reply. If building the JSON fails, nothing is sent, but the id has already
            // changed.
            mBusiIdGetResource = mEngine.nextBusiId() ;
            JSONObject[] jobj = BusiProtocol.newBusiPacket(mBusiIdGetResource, 1302);
            jobj[1].put("vid",vid);
            jobj[1].put("def",def);
            mEngine.startBusi(jobj[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startBusi_getRedirectURI(String url){
        try {
            // Follows the same pattern as the source fetch: the id from nextBusiId is kept in
            // mBusiIdReloacation and matched when the 1171 reply arrives.
            mBusiIdReloacation = mEngine.nextBusiId() ;
            JSONObject[] jobj = BusiProtocol.newBusiPacket(mBusiIdReloacation, 1301);
            jobj[1].put("url",url);
            mEngine.startBusi(jobj[0].toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * One queued command. opt selects the NfDlnaWrapper call in handleMessage, and only the fields
     * that call needs are filled.
     */
    private class CastOptData{

        int opt = -1 ;
        String device_id = null;
        String url = null;
        String title  = null;
        String metelate = null;
        String pos = null;
        int volumn = 0;
    }

    class ThreadUpdateViedoInfo implements Runnable{
        @Override
        public void run() {
            int nTimerSearch = 0 ;
            try {
                // The flag check lets uninitPlugin stop the loop. The identity check stops an
                // older loop once mUpdateThread points to a newer thread.
                while(mRunUndatePlayInfo && mUpdateThread == Thread.currentThread()){
                    // Each pass sleeps one second, so the link timer and search counters count
                    // roughly in seconds.
                    Thread.sleep(1*1000);
                    if(mLinkDeviceState !=-1 ){
                        // Polling runs only for mode-two devices: opt 4 asks for transport info,
                        // and also for the position once the state is past linking.
                        if(castDevice!=null && castDevice.mode == CastDevice.CAST_MODE_TWO){ //4 get play pos
                            startBusi_OtherOpt(castDevice.uuid, 4);
                            // Example: a start at 120 waits until three PLAYING reports have
                            // arrived, then SetPlayPosition(120) seeks. That call already zeroes
                            // mPlayPosSeek.
                            if(mPlayingReportCount >2 && mPlayPosSeek>0){
                                SetPlayPosition(mPlayPosSeek);
                                mPlayPosSeek = 0 ;
                            }
                        }
                        if(mLinkDeviceState == 0){
                            // The post-increment compares the old value, so the timeout fires on
                            // the 31st tick without a reset. Linking then gives playState 5 and
                            // state 3.
                            if(mLinkDeviceTimer++ >= 30){
                                mLinkDeviceTimer = 0 ;
                                mVideoInfo.playState = 5 ;
                                mLinkDeviceState = 3 ;
                                notifyUpdateState();
                            }
                        }else if(mLinkDeviceState == 1){ //start play
                            // Transport reports of TRANSITIONING, PLAYING or PAUSED_PLAYBACK reset
                            // this timer, so state 1 times out with playState 6 only after about
                            // 31 ticks without such reports.
                            if(mLinkDeviceTimer++ >= 30){
                                mLinkDeviceTimer = 0 ;
                                mVideoInfo.playState = 6 ; //time out
                                mLinkDeviceState = 3 ;
                                notifyUpdateState();
                            }
                        }
                    }

                    if(mSwitchSearchDevice){
                        if(nTimerSearch ++ == 15){
                            nTimerSearch = 0 ;
                            if(NetworkType.NETWORK_WIFI == mAppData.getNetworkType())
                                searchDevices(false);
                        }
                    }
                }
                CastLog.d(TAG," ThreadUpdateViedoInfo exit by UI ");
            }catch (Exception e){
                // Any exception, including an interrupt during sleep, ends the loop. The flag is
                // cleared only if this thread is still current, so a newer loop's flag is not
                // touched.
                if(mUpdateThread == Thread.currentThread()) mRunUndatePlayInfo = false ;
                CastLog.d(TAG," ThreadUpdateViedoInfo exit by Exception : " + e.toString());
            }
            if(mUpdateThread == Thread.currentThread()) mRunUndatePlayInfo = false ;
        }
    }

    /**
     * Waits the given number of seconds, then posts 1167. Errors, including interrupts, end it
     * silently.
     */
    class ThreadFindWaite implements Runnable{
        private int timer = 1 ;

        public ThreadFindWaite(int time){
            timer = time ;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(timer*1000);
                mEvent.postEvent(1167,EventParams.setEventParams(-1, 0));
            }catch (Exception e){
            }
        }
    }

    /**
     * Like the other startBusi helpers below, it only builds and queues a message and returns at
     * once; the DLNA call runs later on the command thread.
     */
    private void startBusi_PlayVideo( String device_uuid, String url,String metelate,String title)	{
        {
            CastOptData opt = new CastOptData();
            opt.device_id = device_uuid;
            opt.url = url ;
            opt.metelate = metelate;
            opt.title = title ;
            opt.opt = 1 ;
            Message msg = mHandleOpt.obtainMessage();
            msg.what = MSG_OPT;
            msg.obj = opt;
            mHandleOpt.sendMessage(msg);
        }
    }

    private void startBusi_SetVlumn(String device_uuid,int vol){
        {
            CastOptData opt = new CastOptData();
            opt.device_id = device_uuid;
            opt.volumn = vol ;
            opt.opt = 7 ;
            Message msg = mHandleOpt.obtainMessage();
            msg.what = MSG_OPT;
            msg.obj = opt;
            mHandleOpt.sendMessage(msg);
        }
    }


    /**
     * pos is already a time string from StringUtils.secondsToTime.
     */
    private void startBusi_Seek(String device_uuid, String pos)	{
        {
            CastOptData opt = new CastOptData();
            opt.device_id = device_uuid;
            opt.pos = pos ;
            opt.opt = 6 ;
            Message msg = mHandleOpt.obtainMessage();
            msg.what = MSG_OPT;
            msg.obj = opt;
            mHandleOpt.sendMessage(msg);
        }
    }

    /**
     * Used for the commands that need only a device id: 2 pause, 3 resume, 4 poll, 5 stop.
     */
    private void startBusi_OtherOpt(String device_uuid,int opt)	{
        {
            CastOptData newopt = new CastOptData();
            newopt.device_id = device_uuid;
            newopt.opt = opt ;
            Message msg = mHandleOpt.obtainMessage();
            msg.what = MSG_OPT;
            msg.obj = newopt;
            mHandleOpt.sendMessage(msg);
        }
    }

    /**
     * Called from native code. Found and removed devices are re-posted as 1159 and 1160. Other
     * events act only for a mode-two device whose uuid matches castDevice, so device_uuid must be
     * non-null in those cases.
     */
    public void onNfDlnaCallback(int eventid, int result, String device_uuid, int nparam ,String strparam ,Object objparma){
        mCastLog.debug(TAG, "onNfDlnaCallback [ eventid = " + eventid +
                "result = " + result + "device_uuid = " + device_uuid +
                "nparam = " + nparam  + "strparam = " + strparam);
        CastDevice updev = null ;
        switch (eventid){
        case 1: //device found
        {
            // Only the uuid is always set. Name, address and the other details are copied only
            // when a device object comes with the event.
            updev  = new CastDevice() ;
            updev.uuid = device_uuid;

            if(objparma!=null){ //find device
                NFDlanDevice dev = (NFDlanDevice)objparma;
                updev.name = dev.device_name;
                updev.ip = dev.device_ip;
                updev.model = dev.device_macadress;
                updev.port = dev.device_port;
                updev.manufacturer = dev.device_manufacture;
                updev.serialNumber = dev.device_serialnumber;
            }
            mEvent.postEvent(1159, EventParams.setEventParams(-1,0,0,updev));
        }
            break;
        case  2: //device removed
        {
            mEvent.postEvent(1160,EventParams.setEventParams(-1,0, 0, device_uuid));
        }
            break;
        case  4:
        {
            // A nonzero result marks state 3 before 1151 is posted. Events for other devices are
            // ignored.
            if(castDevice!=null && castDevice.mode == CastDevice.CAST_MODE_TWO ){
                if (device_uuid.compareTo(castDevice.uuid) == 0) {
                    if(result!=0){
                        mVideoInfo.playState = 3;
                    }
                    mEvent.postEvent(1151, EventParams.setEventParams(-1,0));
                }
            }
        }
            break;
        case  5:
        {
            if(castDevice!=null && castDevice.mode == CastDevice.CAST_MODE_TWO ){
                if (device_uuid.compareTo(castDevice.uuid) == 0){
                    mEvent.postEvent(1161, EventParams.setEventParams(-1, 0));
                }
            }
        }
            break;
        case  6:
        {
            if(castDevice!=null && castDevice.mode == CastDevice.CAST_MODE_TWO ){
                if (device_uuid.compareTo(castDevice.uuid) == 0)
                {
                }else {
                }
            }
        }
            break;
        case  10:
        {
            if(castDevice!=null && castDevice.mode == CastDevice.CAST_MODE_TWO ){
                if (device_uuid.compareTo(castDevice.uuid) == 0){
                    mEvent.postEvent(1166, EventParams.setEventParams(-1,0));
                }
            }
        }
            break;
        case 7: //current play position
        {
            if(castDevice!=null && castDevice.mode == CastDevice.CAST_MODE_TWO ){
                if (device_uuid.compareTo(castDevice.uuid) == 0){
                    // The first four position reports after a reset (old counter values 0 to 3)
                    // are not stored. From the fifth report on, result becomes playPosition and nparam
                    // becomes playDuration. This keeps the value SetPlayPosition wrote into playPosition in
                    // place for a while after a seek.
                    if((result>0)&& (mPositionReportCount++ > 3)){
                        mVideoInfo.playPosition = result ;
                        mVideoInfo.playDuration = nparam ;
                    }
                    // 1163 is posted with the raw result even when the report was not stored
                    // because of the counter or a zero position.
                    mEvent.postEvent(1163, EventParams.setEventParams(-1, result));
                }
            }
        }
        break;
        case  16: //transport state
        {
            if(castDevice!=null && castDevice.mode == CastDevice.CAST_MODE_TWO ){
                if (device_uuid.compareTo(castDevice.uuid) == 0){
                    // Reports are ignored while idle (-1), so late transport reports after
                    // StopVideo do not bring a session back.
                    if(mLinkDeviceState != -1){
                        if(strparam!=null ) {
                            if (strparam.equals("STOPPED")) {
                                // A STOPPED report changes the state only if PLAYING was seen
                                // before. A STOPPED that arrives before playback starts leaves
                                // state 0 and the link timer running.
                                mPlayingReportCount = 0 ;
                                if (mPlaying) {
                                    mLinkDeviceTimer = 0 ;
                                    mPlayingReportCount = 0 ;
                                    mVideoInfo.playState= 3;
                                    mLinkDeviceState = 3 ;
                                    // A stop only counts as finished when the reported position is
                                    // within 10 of playDuration. For example, playDuration=3600 and
                                    // playPosition=3595 gives 3605 > 3600, so playPosition is snapped to 3600
                                    // and 1162 is posted. Otherwise the session is left in state
                                    // 3.
                                    if(mVideoInfo.playDuration >0 && (mVideoInfo.playPosition + 10) > mVideoInfo.playDuration){ //播放完成
                                        mVideoInfo.playPosition = mVideoInfo.playDuration ;
                                        mVideoInfo.playState= 4; //play completed
                                        mEvent.postEvent(1162, EventParams.setEventParams(-1, 0));
                                    }
                                    // Clearing mPlaying makes repeated STOPPED reports do nothing
                                    // beyond resetting the counter.
                                    mPlaying = false ;
                                }
                            } else if (strparam.equals("TRANSITIONING")) {
                                // TRANSITIONING moves to state 1 and restarts the 30-tick window,
                                // but leaves mPlaying unchanged.
                                mLinkDeviceTimer = 0 ;
                                mLinkDeviceState = 1 ;
                                mVideoInfo.playState= 0;
                            } else if (strparam.equals("PLAYING")) {
                                // Each PLAYING report raises mPlayingReportCount, which the timer
                                // thread needs to reach 3 before it sends the pending start seek.
                                mLinkDeviceTimer = 0 ;
                                mLinkDeviceState = 1 ;
                                mVideoInfo.playState = 1;
                                mPlaying = true;
                                mPlayingReportCount ++ ;
                            } else if (strparam.equals("PAUSED_PLAYBACK")) { //暂停
                                mLinkDeviceTimer = 0 ;
                                mLinkDeviceState = 1 ;
                                mPlayingReportCount = 0 ;
                                mVideoInfo.playState=2;
                            } else {
                                // Any other transport string puts the session in state 3 without
                                // setting the completed state.
                                mLinkDeviceState = 3 ;
                                mPlayingReportCount = 0 ;
                                mVideoInfo.playState= 3;
                            }
                            // Runs after every non-null transport string, known or not. The post
                            // itself still depends on the player being visible.
                            notifyUpdateState();
                        }
                    }
                }
            }
        }
            break;
        default:
            break;
        }
    }
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_OPT) {
            {
                CastOptData  castOptDate = ( CastOptData ) (msg.obj);
                // Commands without a device id are dropped without any DLNA call.
                if (castOptDate != null && castOptDate.device_id != null) {
                    switch(castOptDate.opt){
                    case 1: 
                        NfDlnaWrapper.playVideo(castOptDate.device_id ,castOptDate.url,castOptDate.metelate,castOptDate.title);
                        break;
                    case 2:
                        NfDlnaWrapper.pause(castOptDate.device_id);
                        break;
                    case  3:
                        NfDlnaWrapper.resume(castOptDate.device_id);
                        break;
                    case  4:
                        NfDlnaWrapper.getTransportInfo(castOptDate.device_id);
                        if(mLinkDeviceState !=-1 && mLinkDeviceState!=0)
                            NfDlnaWrapper.getPlayPos(castOptDate.device_id);
                        break;
                    case  5:
                        NfDlnaWrapper.stopPlay(castOptDate.device_id);
                        break;
                    case 6:
                        NfDlnaWrapper.seek(castOptDate.device_id,castOptDate.pos);
                        break;
                    case 7:
                    {
                        NfDlnaWrapper.setVolume(castOptDate.device_id, castOptDate.volumn);
                    }
                        break;
                    default:
                        break;
                    }
                }
            }
        }
        return true ;
    }
}
