/*
 * Samples storage sizes for an engine business. A start request (start_type 1) spawns a thread
 * that reports the sizes chosen by the check_memory_type bit mask as event 7 every 3 seconds, and
 * a stop request interrupts that thread. The thread reads the fields set by startBusi, so
 * startBusi must run before onPrepare. Sizes whose path is null, or that come back as -1, are
 * reported as 0.
 */
package com.welnolio.unitevideo.Engine.Business.AppBusi;

import android.os.Bundle;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.AppConfig.PathConfig;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.StorageUtils;

import org.json.JSONObject;

public class BusiAppCheckMemory extends BusinessBase {
	private int checkMemoryType	= 0;	// 按位组合的检测项
	private int startType		= 2;  // 1：启动检测，其他值：停止检测
	
	/**
	 * Set only on the start path; the stop path interrupts it only when this same instance started
	 * it.
	 */
	Thread checkThread = null;
	private Runnable memoryCheckTask = new Runnable() {
		@Override
		public void run() {
			try {
				while (true) {
					long sizeInterSdResidue = 0L;
					long sizeCachePath = 0L;
					long sizeInterAll = 0L;
					long sizeOutSdResidue = 0L;
					long sizeOutSdAll = 0L;
					String storagePath;
					// With mask 29 (1+4+8+16), every block runs except the cache-size block at
					// 0x2.
					if ((checkMemoryType & 0x1) == 0x1) {
						// 内部存储空间剩余
						storagePath = StorageUtils.getInternalStoragePath();
						if(null != storagePath) {
							sizeInterSdResidue = StorageUtils.getAvailableBytes(storagePath);
						}
						// A null storage path leaves the size at 0, and a -1 from the size query
						// is also mapped to 0.
						if (-1 == sizeInterSdResidue) {
							sizeInterSdResidue = 0;
						}
					}
					if ((checkMemoryType & 0x2) == 0x2) {
						// Cache目录实际大小
						sizeCachePath = FileBytesReader.getSize(PathConfig.yfnetCacheDir);
						if (-1 == sizeCachePath) {
							sizeCachePath = 0L;
						}
					}
					if ((checkMemoryType & 0x4) == 0x4) {
						// 内部存储空间总大小
						storagePath = StorageUtils.getInternalStoragePath();
						if(null != storagePath) {
							sizeInterAll = StorageUtils.getTotalBytes(storagePath);
						}
						if (-1 == sizeInterAll) {
							sizeInterAll = 0;
						}
					}
					if ((checkMemoryType & 0x8) == 0x8) {
						// 外置存储空间剩余
						storagePath = StorageUtils.getExternalSdPath(FilmtalentApplication.getAppContext());
						if(null != storagePath) {
							sizeOutSdResidue = StorageUtils.getAvailableBytes(storagePath);
						}
						if (-1 == sizeOutSdResidue) {
							sizeOutSdResidue = 0;
						}
					}
					if ((checkMemoryType & 0x10) == 0x10) {
						// 外置存储空间总大小
						storagePath = StorageUtils.getExternalSdPath(FilmtalentApplication.getAppContext());
						if(null != storagePath) {
							sizeOutSdAll = StorageUtils.getTotalBytes(storagePath);
						}
						if (-1 == sizeOutSdAll) {
							sizeOutSdAll = 0;
						}
					}
					
					// All five keys are always present, so unselected items read as 0. Each key's
					// suffix is the decimal value of its mask bit.
					Bundle bundle = new Bundle();
					bundle.putLong("check_memory_type1", sizeInterSdResidue);
					bundle.putLong("check_memory_type2", sizeCachePath);
					bundle.putLong("check_memory_type4", sizeInterAll);
					bundle.putLong("check_memory_type8", sizeOutSdResidue);
					bundle.putLong("check_memory_type16", sizeOutSdAll);
					eventMgr.sendEvent(7,
							EventParams.setEventParams(getBusiId(), bundle));
					
					// When startType is 2, the loop sends a single report and exits. Otherwise it
					// ends only when an interrupt arrives during the sleep.
					if (startType == 2) {
						break;
					}
					Thread.sleep(3000);
				}
			} catch (InterruptedException e) {
				BusinessLog.debugBusi("BusiAppCheckMemory", 
									  "interrupt thread.", 
									  BusiAppCheckMemory.this);
			}
		}
	};

	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		// A missing check_memory_type gives 0, so the thread reports all zeros; a missing
		// start_type defaults to 2.
		checkMemoryType	= busiData.optInt("check_memory_type");
		startType = busiData.optInt("start_type", 2);
		
		return true;
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		if (startType == 1) {
			checkThread = new Thread(memoryCheckTask);
			checkThread.start();
			setResultThreadId(EngineManager.THREAD_MAIN);
		} else {
			// Stop path: interrupts the sampling thread if this instance started one, and reports
			// on the cleanup thread.
			if (checkThread != null) {
				checkThread.interrupt();
			}
			setResultThreadId(EngineManager.THREAD_CLEANUP);
		}
		
	}
	
}
