/*
 * Asks the server whether a newer build exists and turns the reply into an UpgradeInfo for
 * listeners. The request carries the Android release, the install channel, the manufacturer and
 * the model. startBusi needs no input and only turns off data checking. onPrepare sends the
 * request, and parseData fills upgradeInfo from the reply's "data" object. onComplete then sends
 * event 300 with that object, or event 301 with an error code.
 */
package com.welnolio.unitevideo.Engine.Business.Upgrade;

import android.os.Build;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.upgrade.UpgradeInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.util.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 升级最新版本
 */
public class BusiUpgrade extends BusinessNetBase {

    /**
     * Set only by parseData and read by onComplete, so it stays null when no reply was parsed.
     */
    private UpgradeInfo upgradeInfo;

    @Override
    public boolean startBusi(JSONObject data) {
        super.startBusi(data);
        setCheckData(false);
        return true;
    }

    @Override
    public void handleAck(String strData) {
        super.handleAck(strData);
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException {
        // A missing "data" object means there is no upgrade package, and that case is not treated
        // as an error.
        JSONObject infoJson = data.optJSONObject("data");
        upgradeInfo = new UpgradeInfo();
        if (infoJson == null) {
            upgradeInfo.upgradeType = UpgradeInfo.TYPE_NONE; //没有升级包
        } else {
            // getString throws JSONException when any of these five keys is missing, so a partial
            // package stops parsing. Only "type" falls back to TYPE_DEFAULT.
            upgradeInfo.downloadUrl = infoJson.getString("url");
            upgradeInfo.version = infoJson.getString("version");
            upgradeInfo.md5 = infoJson.getString("md5");
            upgradeInfo.desc = infoJson.getString("desc");
            upgradeInfo.title = infoJson.getString("title");
            upgradeInfo.upgradeType = infoJson.optInt("type", UpgradeInfo.TYPE_DEFAULT);
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        String os_version = Build.VERSION.RELEASE;
        String channel = ChannelUtil.getChannel(FilmtalentApplication.getAppContext());
        String vender = Build.MANUFACTURER;
        String model = Build.MODEL;
        handlerMgr.checkUpgrade(getBusiId(), os_version, channel, vender,  model);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (ackOk) {
            // A server refusal is reported with code 514. A failed acknowledgment carries errorId
            // instead.
            if (resultOk) { //服务器返回成功并且请求的数据有响应
                eventMgr.sendEvent(300,
                        EventParams.setEventParams(getBusiId(), 0, 0, upgradeInfo));
            } else {
                eventMgr.sendEvent(301,
                        EventParams.setEventParams(getBusiId(), 514));
            }
        } else {
            eventMgr.sendEvent(301,
                    EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (ackOk && !resultOk) {

        }
    }
}
