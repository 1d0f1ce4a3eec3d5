/*
 * Asks the server for Crosswalk download details matching a CPU architecture, bit width and
 * device, and reports them as an SoUpdateInfo. startBusi stores the three request keys and
 * onPrepare sends them. parseData fills downloadInfo from the reply, and onComplete publishes
 * event 304 with that object or event 305 with a reason code.
 */
package com.welnolio.unitevideo.Engine.Business.CrosswalkBusi;

import com.welnolio.unitevideo.Data.update.SoUpdateInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取Crosswalk下载信息业务
 * 
 */
public class BusiCrossDownloadInfo extends BusinessNetBase {

	private final String tag = "BusiCrossDownloadInfo";
	private String arch; //CPU架构
	private String cpuBit;
	private String dev;

	private SoUpdateInfo downloadInfo;

	@Override
	public void onPrepare() {
		super.onPrepare();
		handlerMgr.getCrosswalkInfo(getBusiId(), arch, cpuBit, dev);
	}

	@Override
	public void onComplete() {
		super.onComplete();
		// These events go out after super.onComplete. A reply whose resultOk is false gets reason
		// 514, and a failed ack gets the inherited errorId.
		if(ackOk) {
			if(resultOk) {
				eventMgr.sendEvent(304, EventParams.setEventParams(getBusiId(), 0, 0, downloadInfo));
			} else {
				eventMgr.sendEvent(305,  EventParams.setEventParams(getBusiId(), 514));
			}
		} else {
			eventMgr.sendEvent(305, EventParams.setEventParams(getBusiId(), errorId));
		}
	}


	/**
	 * Each of the three keys is read with getString, so a missing one throws, is caught, and makes
	 * this return false. The result of super.startBusi is not used.
	 */
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		try {
			arch = busiData.getString("arch");
			cpuBit = busiData.getString("cpu_bit");
			dev = busiData.getString("dev");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * getString and getInt throw on any absent or mistyped field, which leaves downloadInfo
	 * created but only partly filled.
	 */
	@Override
	protected void parseData(JSONObject data) throws JSONException {
		downloadInfo = new SoUpdateInfo();

		String md5 = data.getString("md5");
		String url = data.getString("url");
		String version = data.getString("version");

		String md5_so = data.getString("md5_so");
		int filesize = data.getInt("filesize");
		int filesize_so = data.getInt("filesize_so");

		downloadInfo.setMd5So(md5_so);
		downloadInfo.setFileSize(filesize);
		downloadInfo.setFileSizeSo(filesize_so);
		downloadInfo.setMd5(md5);
		downloadInfo.setUrl(url);
		downloadInfo.setVersion(version);
	}
}
