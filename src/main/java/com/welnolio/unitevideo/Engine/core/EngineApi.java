package com.welnolio.unitevideo.Engine.core;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.api.PlaybackCallback;
import com.welnolio.unitevideo.plugin.Plugin;

/**
 * dispatchBusi takes the EngineManager THREAD_ constants as threadTag. An unmatched tag removes
 * the busi from the wait pool.
 */
public interface EngineApi extends PlaybackCallback, Plugin {

	/**
	 * @brief  开始一个busi, busi自己会执行，这部分是提供给客户端使用的
	 * @param  strJsonData  JSON字符串
	 * @return  1024，success， #其他，error
	 */
	int startBusi(String strJsonData);
	
	/**
	 * 转发处理
	 */
	void dispatchBusi(BusinessBase busiBase, int threadTag);
	
	/**
	 * Returns a new busi id for a request packet, or -1 while no BusiService is found.
	 */
	public int nextBusiId();
}
