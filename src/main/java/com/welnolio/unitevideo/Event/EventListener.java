package com.welnolio.unitevideo.Event;

/*
*   EventListener接口
*   注册该接口以获取事件被触发通知
*   通过EventManager.getInstance()注册
*   通过EventManager.getInstance()解注册
*   通过EventManager.getInstance()触发事件，派发事件
*/
public interface EventListener {

	/**
	 * @param busiId : 事件ID
	 * @param params : 参数列表
	 * @return void
	 */
	public void EventNotify(int busiId, EventParams params);
}
