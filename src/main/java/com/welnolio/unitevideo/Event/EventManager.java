/*
 * Delivers events on the main looper to listeners kept per event id. Register and unregister act
 * at once on the main thread and otherwise are queued to it. postEvent always queues, even from
 * the main thread, so no listener runs inside the poster's call. Every change to the listener
 * table and every dispatch happens on the main thread. initPlugin must run before any other call,
 * since the handler and table are null until then.
 */
package com.welnolio.unitevideo.Event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.welnolio.unitevideo.log.LogUtil;
import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.plugin.PluginInfo;

import java.util.ArrayList;

public class EventManager implements Handler.Callback, EventApi {
	public static final String EVENT_MGR_TAG = "EVENT_MGR";

	/**
	 * event manager instance
	 */
	private static EventApi instance;

	/**
	 * poll 消息定义
	 */
	private static final int MSG_POST = 1;
	private static final int MSG_REGISTER = 2;
	private static final int MSG_UNREGISTER = 3;

	/**
	 * Bound to the main looper in initPlugin; messages carry the event id in arg1 and a listener
	 * or params in obj.
	 */
	private Handler handler;

	// event log file name
	private String logPath;

	// 事件表
	private SparseArray<ArrayList<EventListener>> listeners; // 事件侦听器

	// 插件信息
	private PluginInfo pluginInfo = new PluginInfo();

	/**
	 * 获取 EventManager 实例，单例模式
	 *
	 * @return
	 */
	public static EventApi getInstance() {
		synchronized (EVENT_MGR_TAG) {
			if (instance == null) {
				instance = new EventManager();
			}
		}

		return instance;
	}

	private EventManager() {
	}

	/**
	 * 初始化事件管理器
	 *
	 * @param context
	 * @param log_path
	 */
	public void initPlugin(Context context, String log_path) {
		pluginInfo.setName(EVENT_MGR_TAG);
		listeners = new SparseArray<ArrayList<EventListener>>();

		// 初始化Handler
		handler = new Handler(context.getMainLooper(), this);
		logPath = log_path;
	}

	public void uninitPlugin() {

	}

	@Override
	public PluginInfo getPluginInfo() {
		return pluginInfo;
	}

	@Override
	public Plugin queryPlugin(String name) {
		if( name.equals(pluginInfo.getName()) ) {
			return this;
		} else {
			return null;
		}
	}

	/**
	 * 主线程中直接注册，其他线程转到主线程注册
	 *
	 * @param eventId
	 * @param eventNoti
	 * @return
	 */
	public boolean registerEvent(int eventId, EventListener eventNoti) {
		// On the main thread the result tells whether the listener was added; from other threads
		// true comes back at once and the outcome is lost. A register queued before a postEvent
		// from the same thread is applied first, as both share one queue.
		if (isMainThread()) {
			return doRegister(eventId, eventNoti);
		}
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = MSG_REGISTER;
		msgMessage.arg1 = eventId;
		msgMessage.obj = eventNoti;
		handler.sendMessage(msgMessage);

		return true;
	}

	/**
	 * 主线程中直接解注册，其他线程转到主线程解注册
	 *
	 * @return
	 */
	public boolean unregisterEvent(int eventId, EventListener eventNoti) {
		// Same split as registerEvent: a false result, for an unknown id or listener, is seen only
		// on the main thread.
		if (isMainThread()) {
			return doUnregister(eventId, eventNoti);
		}
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = MSG_UNREGISTER;
		msgMessage.arg1 = eventId;
		msgMessage.obj = eventNoti;
		handler.sendMessage(msgMessage);

		return true;
	}

	/*
	 * post event
	 */
	public boolean postEvent(int eventId, EventParams eventParams) {
		// Queued even on the main thread, so the poster returns before any listener runs;
		// eventParams travels by reference in obj.
		Message msgMessage = handler.obtainMessage();
		msgMessage.what = MSG_POST;
		msgMessage.arg1 = eventId;
		msgMessage.obj = eventParams;
		handler.sendMessage(msgMessage);

		return true;
	}

	@Override
	public void sendEvent(int eventId, EventParams eventParams) {
		postEvent(eventId, eventParams);
	}

	private boolean doRegister(int eventId, EventListener eventNoti) {
		// 写log
		LogUtil.verbose(EVENT_MGR_TAG, "EventMgr registerEvent eventId:" + eventId);

		// TODO: 加锁
		// 是否已经加入待通知列表
		ArrayList<EventListener> listEventListeners = listeners.get(eventId);
		// Listeners are compared with equals, so one already present is not added again and false
		// is returned. The list for an id is created with its first listener.
		if (listEventListeners != null) {
			// 判断是否已经存在
			boolean bIsHasEvent = false;

			for (EventListener it : listEventListeners) {
				if (it.equals(eventNoti)) {
					bIsHasEvent = true;
					break;
				}
			}

			// 如果没有在等待列表中
			if (bIsHasEvent == false) {
				// 加入待通知列表中
				listEventListeners.add(eventNoti);

				return true;
			}

			return false;
		}

		listEventListeners = new ArrayList<EventListener>();
		listEventListeners.add(eventNoti);
		listeners.put(eventId, listEventListeners);

		return true;
	}

	private boolean doUnregister(int eventId, EventListener eventNoti) {
		// 写log
		LogUtil.verbose(EVENT_MGR_TAG, "EventMgr unregisterEvent eventId:" + eventId);

		// 是否已经加入待通知列表
		ArrayList<EventListener> listEventListeners = listeners.get(eventId);
		if (listEventListeners != null) {
			boolean bIsHasListener = false;

			// TODO: 加锁

			for (EventListener it : listEventListeners) {
				// Only the first equal entry is removed, and the loop stops right after so the
				// iterator is never used on the changed list. When the last listener goes, the id
				// is dropped from the table.
				if (it.equals(eventNoti)) {
					listEventListeners.remove(it);
					bIsHasListener = true;
					break;
				}
			}

			// 如果在等待列表中
			if (bIsHasListener == true) {
				if (listEventListeners.isEmpty()) {
					listeners.remove(eventId);
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * 处理消息
	 *
	 * @param msg
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_POST) {
			dispatchEvent(msg.arg1, (EventParams) msg.obj);
		} else if (msg.what == MSG_REGISTER) {
			doRegister(msg.arg1, (EventListener) msg.obj);
		} else if (msg.what == MSG_UNREGISTER) {
			doUnregister(msg.arg1, (EventListener) msg.obj);
		}

		return true;
	}

	/**
	 * 处理event
	 *
	 * @param eventId
	 * @param eventParams
	 */
	private void dispatchEvent(int eventId, EventParams eventParams) {
		// Handle time is logged in seconds; 250 ms elapsed logs 0.25.
		long inTime = System.currentTimeMillis();

		// 写log
		LogUtil.verbose(EVENT_MGR_TAG, "EventMgr handleEvent [in] eventId:" + eventId);

		// 有没有对应的侦听器！！！
		ArrayList<EventListener> listEventListeners = listeners.get(eventId);
		if (listEventListeners == null) {
			LogUtil.verbose(EVENT_MGR_TAG, "EventMgr handleEvent [out] eventId:" + eventId
					+ " handle time:" + (System.currentTimeMillis() - inTime) / 1000.0f);
			return;
		}

		// TODO: 加锁
		for (EventListener it : new ArrayList<EventListener>(listEventListeners)) {
			// Null entries are skipped, and listeners are notified in registration order. A listener
			// unregistered by an earlier one during this dispatch is not notified.
			if (it != null && listEventListeners.contains(it)) {
				it.EventNotify(eventId, eventParams);
			}
		}

		LogUtil.verbose(EVENT_MGR_TAG, "EventMgr handleEvent [out] eventId:" + eventId
				+ " handle time:" + (System.currentTimeMillis() - inTime) / 1000.0f);
	}

	/**
	 * 判断当前线程是不是UI线程
	 *
	 * @return 当前线程是不是UI线程
	 */
	private boolean isMainThread() {
		return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
	}
}
