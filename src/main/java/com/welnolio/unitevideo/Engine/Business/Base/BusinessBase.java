/*
 * Defines the lifecycle every business object goes through: startBusi, handleAck, onPrepare,
 * onComplete, onRefresh and onCancel. Each of these records a thread id for one stage. All ids
 * start at THREAD_CLEANUP, public getters expose them, and subclasses change them through the
 * protected setters. The constructor looks up the event, service and engine plugins from the
 * application. handleAck turns a JSON ack string into ackOk, errorId and ackData for subclasses to
 * read. Overrides marked @CallSuper must call the base version so these fields get set; a subclass
 * that calls super and then a setter replaces the base thread id.
 */
package com.welnolio.unitevideo.Engine.Business.Base;

import android.support.annotation.CallSuper;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Engine.core.EngineApi;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventApi;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.api.BusiService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务类的基类；所有业务类必须继承自该类或者该类的子类。
 *
 */
public abstract class BusinessBase{

    /** 业务类的id */
    private int busiId;
    /** 业务类的type */
    private int busiType;

    /**
     * Looked up for each instance in the constructor and shared with subclasses through protected
     * access.
     */
    protected EventApi eventMgr;
    protected BusiService handlerMgr;
    protected EngineApi engineMgr;

    // false: 业务失败，true: 业务成功。
    protected boolean ackOk;
    // ACK解析出来的错误ID:
    protected int errorId;
    // ACK的结构，从JSON String转成JSON Object，派生类可使用
    protected JSONObject ackData;

    /**
     * One thread id per lifecycle stage; each lifecycle method below writes only its own stage's
     * id.
     */
    private int startThreadId;
    private int ackThreadId;
    private int resultThreadId;
    private int stopThreadId;
    private int finishThreadId;
    private int errorThreadId;

    private final String busiTag = "BUSI_BASE";

    public BusinessBase(){
        ackOk = false;
        // 518 is the default error id: it stays until an ack is parsed, and handleAck restores it
        // when error_id is missing or the ack is not valid JSON.
        errorId = 518;
        startThreadId = EngineManager.THREAD_CLEANUP;
        ackThreadId = EngineManager.THREAD_CLEANUP;
        resultThreadId = EngineManager.THREAD_CLEANUP;
        stopThreadId = EngineManager.THREAD_CLEANUP;
        finishThreadId = EngineManager.THREAD_CLEANUP;
        errorThreadId = EngineManager.THREAD_CLEANUP;

        eventMgr = (EventApi)FilmtalentApplication
                .queryPlugin(ManagerTags.EVENT_MGR_TAG);
        handlerMgr = (BusiService)FilmtalentApplication.queryPlugin(ManagerTags.AI_TAG);

        engineMgr = (EngineApi)FilmtalentApplication.queryPlugin(ManagerTags.ENGINE_MGR_TAG);
    }

    public int getBusiId() {
        return busiId;
    }

    public void setBusiId(int busiId) {
        this.busiId = busiId;
    }

    public int getBusiType() {
        return busiType;
    }

    public void setBusiType(int busiType) {
        this.busiType = busiType;
    }

    protected void setStartThreadId(int nextHandleThreadId) {
        startThreadId = nextHandleThreadId;
    }

    public int getStartThreadId() {
        return startThreadId;
    }

    protected void setAckThreadId(int nextHandleThreadId) {
        ackThreadId = nextHandleThreadId;
    }

    public int getAckThreadId() {
        return ackThreadId;
    }

    protected void setResultThreadId(int nextHandleThreadId) {
        resultThreadId = nextHandleThreadId;
    }

    public int getResultThreadId() {
        return resultThreadId;
    }

    protected void setStopThreadId(int nextHandleThreadId) {
        stopThreadId = nextHandleThreadId;
    }

    public int getStopThreadId() {
        return stopThreadId;
    }

    protected void setFinishThreadId(int nextHandleThreadId) {
        finishThreadId = nextHandleThreadId;
    }

    public int getFinishThreadId() {
        return finishThreadId;
    }

    protected void setErrorThreadId(int nextHandleThreadId) {
        errorThreadId = nextHandleThreadId;
    }

    public int getErrorThreadId() {
        return errorThreadId;
    }

    @CallSuper
    public boolean startBusi(JSONObject busiData) {
        // Concatenating with "" turns a null busiData into the text "null" instead of throwing.
        BusinessLog.debugBusi(busiTag, busiData + "", this);
        setStartThreadId(EngineManager.THREAD_BUSI);
        return true;
    }

    /**
     * 解析ACK：ack_ok、error_id、ack_data。
     *
     * @param ackData
     */
    @CallSuper
    public void handleAck(String ackData) {
        setAckThreadId(EngineManager.THREAD_ACK);

        try {
            // Any parse failure goes to the catch, which resets all three outputs so a failed ack
            // does not keep values from an earlier call.
            JSONObject data = new JSONObject(ackData);

            // Missing keys fall back to defaults: ack_ok false, error_id 518, and ack_data null,
            // which it also is when the value is not an object. For example {"ack_ok":true} gives
            // ackOk true, errorId 518 and ackData null.
            ackOk = data.optBoolean("ack_ok", false);
            errorId = data.optInt("error_id", 518);
            this.ackData = data.optJSONObject("ack_data");
        } catch (JSONException e) {
            ackOk = false;
            errorId = 518;
            this.ackData = null;
            BusinessLog.error(busiTag, e.toString() + ": " + ackData);
        }
        // Checked after the try, so an error_id of 2056 from a parsed ack posts event 6 with the
        // business id and 0 through the event plugin; the failure path sets 518 and does not post.
        if (errorId == 2056) {
            eventMgr.postEvent(6, EventParams.setEventParams(getBusiId(), 0));
        }
    }

    /**
     * 用于实现业务进度显示
     */
    public void onProgress(float progress, long nBytes) {
    }

    /**
     * 业务类请实现init()来完成业务类的资源获取。
     */
    public void init() {
    }

    /**
     * 业务类请调用super.onPrepare()。
     */
    @CallSuper
    public void onPrepare() {
        setResultThreadId(EngineManager.THREAD_MAIN);
    }

    /**
     * Each of these hooks sets a different stage's id: onComplete sets the stop id to THREAD_DB,
     * onRefresh the finish id and onCancel the error id.
     */
    @CallSuper
    public void onComplete() {
        setStopThreadId(EngineManager.THREAD_DB);
    }

    @CallSuper
    public void onRefresh() {
        setFinishThreadId(EngineManager.THREAD_CLEANUP);
    }

    @CallSuper
    public void onCancel() {
        setErrorThreadId(EngineManager.THREAD_MAIN);
    }

    /**
     * 资源清理接口，释放在{@link #init()}中生成的资源。
     */
    public void release() {

    }
}
