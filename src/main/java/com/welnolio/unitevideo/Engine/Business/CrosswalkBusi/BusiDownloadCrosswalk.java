/*
 * Drives a Crosswalk install as a chain of three sub-businesses started through engineMgr, each
 * tracked by its own busi id: an info request of type 132, a download of type 120 and an unzip of
 * type 134. EventNotify advances the chain as their events arrive and forwards each outcome under
 * this business's own id. md5, md5So and version are saved from the info reply. They are then
 * reused by the zip check in onRefresh, by the unzip request and by the final config write, so the
 * info reply must arrive before any of those steps.
 */
package com.welnolio.unitevideo.Engine.Business.CrosswalkBusi;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.update.SoUpdateInfo;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.util.CrosswalkUtils;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.FileBytesReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新/下载Crosswalk业务
 * 
 */
public class BusiDownloadCrosswalk extends BusinessBase implements EventListener {

	/**
	 * Each id stays -1 until its sub-business is started and gets a fresh value from nextBusiId on
	 * every start.
	 */
	private int crossInfoBusiId = -1;
	private int downloadBusiId = -1;
	private int unzipBusiId = -1;

	private String md5;                //zip包的md5
	private String md5So;             //解压后判断需要比对的md5
	private String version;

	private String arch; //CPU架构
	private String cpuBit;
	private String dev;  //设备

	//zip包的后缀
	private String zipSuffix = ".zip";

	@Override
	public void init() {
		super.init();
		// The nine events registered here must match those unregistered in release and those
		// tested in EventNotify. An event added to only one of these lists is either never
		// received or stays registered after release.
		eventMgr.registerEvent(304, this);
		eventMgr.registerEvent(305, this);
		eventMgr.registerEvent(60, this);
		eventMgr.registerEvent(62, this);
		eventMgr.registerEvent(61, this);
		eventMgr.registerEvent(309, this);
		eventMgr.registerEvent(310, this);
		eventMgr.registerEvent(311, this);
		eventMgr.registerEvent(312, this);
	}

	@Override
	public void release() {
		super.release();
		eventMgr.unregisterEvent(304, this);
		eventMgr.unregisterEvent(305, this);
		eventMgr.unregisterEvent(60, this);
		eventMgr.unregisterEvent(62, this);
		eventMgr.unregisterEvent(61, this);
		eventMgr.unregisterEvent(309, this);
		eventMgr.unregisterEvent(310, this);
		eventMgr.unregisterEvent(311, this);
		eventMgr.unregisterEvent(312, this);
	}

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

	@Override
	public void handleAck(String ackData) {
		super.handleAck(ackData);
	}

	/**
	 * This only starts the info request, passing on the same three keys that
	 * BusiCrossDownloadInfo.startBusi reads. The rest of the chain continues from EventNotify once
	 * event 304 or 305 arrives for crossInfoBusiId.
	 */
	@Override
	public void onPrepare() {
		super.onPrepare();
		try {
			crossInfoBusiId = engineMgr.nextBusiId();
			JSONObject[] jsStart = BusiProtocol.newBusiPacket(crossInfoBusiId, 132);
			jsStart[1].put("arch", arch);
			jsStart[1].put("cpu_bit", cpuBit);
			jsStart[1].put("dev", dev);
			engineMgr.startBusi(jsStart[0].toString());


		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the zip at the library path plus ".zip" against md5 from the info reply. On a
	 * mismatch the zip is deleted and event 308 goes out with reason 2050. On a match the unzip
	 * starts with the plain library path as its target, and the finish thread becomes THREAD_MAIN.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();


		String soFilePath = CrosswalkUtils.getLibPath(FilmtalentApplication.getAppContext());
		String tempSoFilePath = soFilePath + zipSuffix;

		//下载完成，校验zip包的MD5
		boolean isMd5Right = FileBytesReader.checkMd5(md5, tempSoFilePath);
		if(!isMd5Right) {
			//删除下载成功的zip
			//比对md5出错 reason 2050
			FileBytesReader.deleteFile(tempSoFilePath);
			eventMgr.sendEvent(308, EventParams.setEventParams(getBusiId(), 2050));
		} else {
			startUnzip(tempSoFilePath, CrosswalkUtils.getLibPath(FilmtalentApplication.getAppContext()));
			setFinishThreadId(EngineManager.THREAD_MAIN);
		}
	}

	@Override
	public void EventNotify(int eventId, EventParams eventParams) {
		// Every branch tests the busi id as well as the event id, so events from unrelated
		// businesses are ignored. The end states are info failure (305), download failure (61),
		// unzip success (311) and unzip failure (312). Each of them reports first and then
		// dispatches this business to THREAD_CLEANUP.
		if (eventId == 304 && eventParams.busiId == crossInfoBusiId) {
			//获取下载信息成功
			SoUpdateInfo crosswalkDownloadInfo = (SoUpdateInfo)eventParams.obj;
			//保存到本地，比对后在做更新
			md5 = crosswalkDownloadInfo.getMd5();
			md5So = crosswalkDownloadInfo.getMd5So();
			version = crosswalkDownloadInfo.getVersion();

			// Any earlier zip is deleted first, so the download writes a fresh file at the same
			// path that onRefresh will verify.
			String soFilePath = CrosswalkUtils.getLibPath(FilmtalentApplication.getAppContext());
			//先移除之前的zip文件
			FileBytesReader.deleteFile(soFilePath + zipSuffix);
			startDownload(crosswalkDownloadInfo.getUrl(), soFilePath + zipSuffix);

		} else if (eventId == 305 && eventParams.busiId == crossInfoBusiId) {
			//获取信息失败
			eventMgr.sendEvent(305, EventParams.setEventParams(getBusiId(), eventParams.arg1));
			engineMgr.dispatchBusi(this, EngineManager.THREAD_CLEANUP);
		} else if (eventId == 60 && eventParams.busiId == downloadBusiId) {
			//开始下载
			engineMgr.dispatchBusi(this, EngineManager.THREAD_DB);
		} else if (eventId == 62 && eventParams.busiId == downloadBusiId) {
			//下载过程中
			eventMgr.sendEvent(306, EventParams.setEventParams(getBusiId(), eventParams.getData()));
		} else if (eventId == 61 && eventParams.busiId == downloadBusiId) {
			// The download's own reason in arg1 is passed on unchanged. A download failure and an
			// MD5 mismatch both arrive as event 308, but with different reasons.
			eventMgr.sendEvent(308, EventParams.setEventParams(getBusiId(), eventParams.arg1));
			engineMgr.dispatchBusi(this, EngineManager.THREAD_CLEANUP);
		} else if (eventId == 309 && eventParams.busiId == unzipBusiId) {
			//开始解压，无需处理
		} else if (eventId == 310 && eventParams.busiId == unzipBusiId) {
			Log.e("XWALK","加压缩中");
			eventMgr.sendEvent(313, EventParams.setEventParams(getBusiId(), (String)eventParams.obj));
		} else if (eventId == 311 && eventParams.busiId == unzipBusiId) {
			Log.e("XWALK","解压缩完成");
			//保存新的MD5和版本号
			ConfigManager mCfg = (ConfigManager) FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
			// These values are written only on event 311, so a failed download or unzip leaves the
			// previous values in the config.
			mCfg.putString(PrefKeys.md5Crosswalk, md5So);
			mCfg.putString(PrefKeys.versionCrosswalk, version);
			eventMgr.sendEvent(314, EventParams.setEventParams(getBusiId(), 0, 0));
			engineMgr.dispatchBusi(this, EngineManager.THREAD_CLEANUP);
		} else if (eventId == 312 && eventParams.busiId == unzipBusiId) {
			eventMgr.sendEvent(315, EventParams.setEventParams(getBusiId(), 0));
			engineMgr.dispatchBusi(this, EngineManager.THREAD_CLEANUP);
		}
	}

	/**
	 * 根据
	 * url下载到path
	 * @param downUrl
	 * @param path
	 */
	private void startDownload(String downUrl, String path) {
		try {
			// downloadBusiId is assigned before the packet is sent, so the events 60, 61 and 62
			// that follow can be matched in EventNotify.
			downloadBusiId = engineMgr.nextBusiId();
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(downloadBusiId, 120);
			jsonBusi[1].put("url", downUrl);
			jsonBusi[1].put("path", path);
			engineMgr.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startUnzip(String zipSoPath, String descSoPath) {
		try {
			unzipBusiId = engineMgr.nextBusiId();
			JSONObject[] jsonBusi = BusiProtocol.newBusiPacket(unzipBusiId, 134);
			jsonBusi[1].put("zip_path", zipSoPath);
			jsonBusi[1].put("so_path", descSoPath);
			// md5_so goes along so the unzip step can verify the extracted file. The zip's own md5
			// has already been checked in onRefresh.
			jsonBusi[1].put("md5_so", md5So);
			engineMgr.startBusi(jsonBusi[0].toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
