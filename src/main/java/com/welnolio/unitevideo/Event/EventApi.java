package com.welnolio.unitevideo.Event;

import com.welnolio.unitevideo.plugin.Plugin;

/**
 * event api
 * 
 */
public interface EventApi extends Plugin {

	/**
	 * 注册事件被通知，非主线程调用时转到主线程处理
	 * 
	 * @param eventId
	 * @param eventNoti
	 * @return
	 */
	public boolean registerEvent(int eventId, EventListener eventNoti);

	/**
	 * 解注册事件被通知，非主线程调用时转到主线程处理
	 * 
	 * @param eventId
	 * @return
	 */
	public boolean unregisterEvent(int eventId, EventListener eventNoti);

	/**
	 * 发布事件，在主线程中派发
	 *   
	 * @param eventId
	 * @param eventParams
	 * @return
	 */
	public boolean postEvent(int eventId, EventParams eventParams);

	/**
	 * postEvent under the name most senders use
	 */
	public void sendEvent(int eventId, EventParams eventParams);
}
