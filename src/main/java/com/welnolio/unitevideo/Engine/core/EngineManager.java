/*
 * Runs each busi object through a chain of handler threads owned by one singleton. startBusi
 * parses the request and looks for a busi with the same busi_id in the wait pool; if none is
 * there, it builds one by reflection from busi_type. It then starts the busi and dispatches it on
 * the tag the busi returns. Each handler step calls one busi callback and dispatches again on the
 * next tag the busi returns, so the busi picks its own route until a tag leads to removal from the
 * pool. Playback callbacks find busis in the same pool by id, and waitLock guards that pool
 * because every engine thread and outside callers touch it. initPlugin must run first, since the
 * handlers and the pool are null until then.
 */
package com.welnolio.unitevideo.Engine.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.DataManager;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessClassMap;
import com.welnolio.unitevideo.api.BusiService;
import com.welnolio.unitevideo.log.LogUtil;
import com.welnolio.unitevideo.plugin.Plugin;
import com.welnolio.unitevideo.plugin.PluginInfo;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EngineManager，内部运作
 * 
 */
public class EngineManager implements Handler.Callback, EngineApi {
	/**
	 * Routing tags passed to dispatchBusi, either from a busi's get...ThreadId methods during
	 * startBusi and the handler steps, or by outside callers through EngineApi.
	 */
	public static final int THREAD_BUSI = 1;
	public static final int THREAD_ACK = 2;
	public static final int THREAD_DB = 3;
	public static final int THREAD_MAIN = 4;
	public static final int THREAD_CLEANUP = 5;
	public static final int THREAD_NET = 6;
	public static final String MGR_TAG = "ENGINE_MGR";

	public static final String BUSI_THREAD_NAME = "engine_busi";
	public static final String ACK_THREAD_NAME = "engine_busi_ack";
	public static final String DB_THREAD_NAME = "engine_busi_db";
	public static final String NET_THREAD_NAME = "engine_busi_net";

	private static EngineManager instance;

	/**
	 * 处理message
	 */
	private static final int MSG_PREPARE = 1;
	private static final int MSG_COMPLETE = 2;
	private static final int MSG_REFRESH = 3;
	private static final int MSG_WAIT_DEL = 4;
	private static final int MSG_CANCEL = 5;

	private static Plugin dataPlugin;
	// 插件信息
	private PluginInfo pluginInfo = new PluginInfo();

	// 定义业务handler
	private HandlerThread busiThread;
	private HandlerThread ackThread;
	private HandlerThread dbThread;
	private HandlerThread netThread;

	// 业务线程内部处理
	private android.os.Handler busiHandler;// handler请求业务
	private android.os.Handler ackHandler; // handler请求业务的返回
	private android.os.Handler dbHandler; // handler请求本地数据库等操作
	private android.os.Handler mainHandler; // mainhandler
	private android.os.Handler netHandler; // 处理网络的返回

	/**
	 * Cached on the first nextBusiId call that finds it, so later calls skip the lookup. While the
	 * application has no plugin under AI_TAG it stays null, nextBusiId returns -1 and the lookup
	 * is repeated on the next call.
	 */
	private BusiService busiService;

	/**
	 * Keyed by busi id, and holds each busi from creation until a dispatch reaches the removal
	 * path. It is read and written only while waitLock is held.
	 */
	private SparseArray<BusinessBase> waitBusis; // 存放主线程中,等待后续操作的busi
	// 等待锁. Made once for the singleton: a busi thread still running while initPlugin runs again
	// must unlock the same lock it locked.
	private final Lock waitLock = new ReentrantLock();

	/**
	 * 获取 EngineManager 实例，单例模式
	 * 
	 * @return
	 */
	public static EngineApi getInstance() {
		synchronized (MGR_TAG) {
			if (instance == null) {
				instance = new EngineManager();
			}
		}

		return instance;
	}

	private EngineManager() {
	}

	/*
	 * 初始化
	 */
	@Override
	public void initPlugin(Context context, String log_path) {
		// Threads, handlers and the pool are rebuilt on each call. Calling again without
		// uninitPlugin leaves the earlier threads running and swaps in an empty pool, so busis in
		// the old pool are no longer found by id.
		pluginInfo.setName(MGR_TAG);

		busiThread = new HandlerThread(BUSI_THREAD_NAME);
		ackThread = new HandlerThread(ACK_THREAD_NAME);
		dbThread = new HandlerThread(DB_THREAD_NAME);
		netThread = new HandlerThread(NET_THREAD_NAME);

		busiThread.start();
		ackThread.start();
		dbThread.start();
		netThread.start();

		// getLooper blocks until each started thread has its looper ready, which is why start
		// comes first. All five handlers call back into handleMessage here, whichever thread runs
		// them.
		busiHandler = new Handler(busiThread.getLooper(), this);
		ackHandler = new Handler(ackThread.getLooper(), this);
		dbHandler = new Handler(dbThread.getLooper(), this);
		mainHandler = new Handler(context.getMainLooper(), this);
		netHandler = new Handler(netThread.getLooper(), this);

		waitBusis = new SparseArray<BusinessBase>();

		// 设置数据库线程
		com.dravilix.base.utils.db.DbThreadHolder.setThread(dbThread);

		dataPlugin = DataManager.getInstance();
		dataPlugin.initPlugin(context, null);
	}

	@Override
	public void uninitPlugin() {
		// quit drops messages still queued, so busis waiting on these threads never reach their
		// next step, and messages sent to these handlers afterwards are not delivered. mainHandler
		// is left alone, so removals posted to the main looper still run.
		busiThread.quit();
		ackThread.quit();
		dbThread.quit();
		netThread.quit();

		dataPlugin.uninitPlugin();
	}

	@Override
	public PluginInfo getPluginInfo() {
		return pluginInfo;
	}

	@Override
	public Plugin queryPlugin(String name) {
		// Lookup order is this engine, then the data manager by its tag, then whatever the data
		// manager resolves; null when none match. name must not be null.
		if (name.equals(pluginInfo.getName())) {
			return this;
		} else if (name.equals(ManagerTags.DATA_MGR_TAG)) {
			return dataPlugin;
		} else {
			Plugin pl = dataPlugin.queryPlugin(name);
			if (null != pl) {
				return pl;
			}
		}

		return null;
	}

	/**
	 * 开始执行busi
	 */
	@Override
	public int startBusi(String strJsonData) {
		// Return codes: 1024 on success, 1026 when the busi's own startBusi rejects busi_data, and
		// 1027 when the request is not valid JSON or lacks busi_type, busi_id or busi_data. 1025
		// means busi_type has no class path or the class cannot be loaded, and 1028 means
		// reflection cannot construct it.
		LogUtil.verbose(MGR_TAG, strJsonData);

		try {
			JSONObject jsonData = new JSONObject(strJsonData);

			// 获取JSON数据，获取busitype
			int busiType = jsonData.getInt("busi_type");
			int busiId = jsonData.getInt("busi_id");
			// A pooled busi with this id is reused as is, so busi_type is ignored and no new
			// instance or init happens. For example, a second request with busi_id 7 goes straight
			// to startBusi on the busi built by the first. A new busi gets its ids before
			// addWaitBusi, because the pool is keyed by getBusiId.
			BusinessBase busi = this.findWaitBusi(busiId);
			if (busi == null) {
				// 通过反射生成对应的业务数据
				String className = BusinessClassMap.getInstance().getClassPath(busiType);
				if (className == null) {
					throw new ClassNotFoundException("no busi class for busi_type " + busiType);
				}
				busi = (BusinessBase) Class.forName(className).newInstance();
				busi.setBusiId(busiId);
				busi.setBusiType(busiType);

				// 把busi 添加到等待池中
				addWaitBusi(busi);
			}

			// 开始处理事件
			JSONObject busiData = jsonData.getJSONObject("busi_data");
			// The busi is already pooled here, so on 1026 it stays there and a later request with
			// the same busi_id reuses it.
			if (!busi.startBusi(busiData)) {
				return 1026;
			}

			// 分发消息
			dispatchBusi(busi, busi.getStartThreadId());
		} catch (JSONException eJson) {
			// json数据错误
			LogUtil.verbose(MGR_TAG, eJson.toString()
					+ "ErrorConst.ENGINE_OK:1024");
			return 1027;
		} catch (ClassNotFoundException err) {
			LogUtil.verbose(MGR_TAG, err.toString()
					+ "ErrorConst.ENGINE_ERROR_START_BUSI_JSON_ERROR:1025");
			return 1025;
		} catch (InstantiationException e) {
			LogUtil.verbose(MGR_TAG, e.toString()
					+ "ENGINE_ERROR InstantiationException");
			return 1028;
		} catch (IllegalAccessException e) {
			LogUtil.verbose(MGR_TAG, e.toString() + "ENGINE_ERROR IllegalAccessException");
			return 1028;
		}

		return 1024;
	}

	@Override
	public int nextBusiId() {
		int busiId = -1;
		if( null != busiService ) {
			busiId = busiService.nextBusiId();
		} else {
			busiService = (BusiService) FilmtalentApplication.queryPlugin(ManagerTags.AI_TAG);
			if( null != busiService ) {
				busiId = busiService.nextBusiId();
			}
		}
		
		return busiId;
	}

	/**
	 * 业务返回
	 */
	@Override
	public void onPlaybackResult(int busiId, String ackData) {
		// handleAck runs on the caller's thread, and only the next step moves to the thread the
		// busi names. Acks for ids not in the pool, such as busis already removed, are dropped.
		LogUtil.verbose(MGR_TAG, "EngineMgr ClientAgentBusiAck busiId:"
				+ busiId + " ackData:" + ackData);
		BusinessBase busi = this.findWaitBusi(busiId);
		if (busi == null) {
			return;
		}

		// 开始处理事件
		busi.handleAck(ackData);

		// 分发消息
		dispatchBusi(busi, busi.getAckThreadId());
	}

	@Override
	public void onPlaybackProgress(int busiId, float percent, long bytes) {
		BusinessBase busi = this.findWaitBusi(busiId);
		if (busi == null) {
			return;
		}

		// 开始处理事件
		busi.onProgress(percent, bytes);
	}

	/**
	 * 处理消息，busi分发处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Every message here comes from dispatchBusi, so obj is a BusinessBase, and an unknown
		// what is ignored. Returning true keeps Handler from calling its own handleMessage.
		BusinessBase busiBase = (BusinessBase) msg.obj;

		if (MSG_PREPARE == msg.what) {
			handlePrepare(busiBase);
		} else if (MSG_COMPLETE == msg.what) {
			handleComplete(busiBase);
		} else if (MSG_REFRESH == msg.what) {
			handleRefresh(busiBase);
		} else if (MSG_WAIT_DEL == msg.what) {
			delWaitBusi(busiBase);
		} else if (MSG_CANCEL == msg.what) {
			handleCancel(busiBase);
		}

		return true;
	}

	/**
	 * Each step below runs on the thread whose handler got the message, then dispatches on a
	 * different busi getter: prepare uses the result tag, complete the stop tag, refresh the
	 * finish tag and cancel the error tag.
	 */
	private boolean handlePrepare(BusinessBase busiBase) {
		// 开始执行
		busiBase.onPrepare();

		// 分发请求
		dispatchBusi(busiBase, busiBase.getResultThreadId());

		return true;
	}

	private boolean handleComplete(BusinessBase busiBase) {
		// 执行
		busiBase.onComplete();

		// 分发请求
		dispatchBusi(busiBase, busiBase.getStopThreadId());

		return true;
	}

	private boolean handleRefresh(BusinessBase busiBase) {
		// 执行
		busiBase.onRefresh();

		// 分发请求
		dispatchBusi(busiBase, busiBase.getFinishThreadId());

		return true;
	}

	private boolean handleCancel(BusinessBase busiBase) {
		// 执行
		busiBase.onCancel();

		// 分发请求
		dispatchBusi(busiBase, busiBase.getErrorThreadId());

		return true;
	}

	/**
	 * Inserts under getBusiId only when that id is free, calling init just before the put. A
	 * second busi with an id already present is neither initialised nor stored, and true is
	 * returned either way.
	 */
	private boolean addWaitBusi(BusinessBase busiBase) {
		// 先查找，不存在时初始化并加入
		try{
			waitLock.lock();
			LogUtil.verbose(MGR_TAG, "addWaitBusi lock:" + busiBase.getBusiId());

			LogUtil.verbose(MGR_TAG, "EngineMgr addWaitBusi:" + busiBase.getBusiId());
			BusinessBase busi = waitBusis.get(busiBase.getBusiId());
			if (busi == null) {
				LogUtil.verbose(MGR_TAG, "EngineMgr addWaitBusi busi == null:"
						+ busiBase.getBusiId());
				// 初始化busi
				busiBase.init();
				LogUtil.verbose(MGR_TAG, "EngineMgr addWaitBusi busi == init:"
						+ busiBase.getBusiId());

				waitBusis.put(busiBase.getBusiId(), busiBase);
				LogUtil.verbose(MGR_TAG, "EngineMgr addWaitBusi put:" + busiBase.getBusiId());
			}
		} finally {
			waitLock.unlock();
			LogUtil.verbose(MGR_TAG, "addWaitBusi unlock:" + busiBase.getBusiId());
		}

		return true;
	}

	/**
	 * Does nothing when the id is not pooled, so a busi reaching removal twice is released once;
	 * the early return still unlocks through finally. release runs before remove, while the lock
	 * is held.
	 */
	private boolean delWaitBusi(BusinessBase busiBase) {
		try {
			// 先查找，存在时清理并删除
			waitLock.lock();
			LogUtil.verbose(MGR_TAG, "delWaitBusi lock:" + busiBase.getBusiId());

			LogUtil.verbose(MGR_TAG, "EngineMgr delWaitBusi:" + busiBase.getBusiId());
			BusinessBase busi = waitBusis.get(busiBase.getBusiId());
			if (busi == null) {
				return true;
			}

			// 清理业务
			busiBase.release();

			// 删除
			waitBusis.remove(busiBase.getBusiId());
		} finally {
			waitLock.unlock();
			LogUtil.verbose(MGR_TAG, "delWaitBusi unlock:" + busiBase.getBusiId());
		}

		return true;
	}

	/**
	 * Returns null for ids never added or already removed. The lock covers only the lookup, so
	 * callers use the returned busi unlocked.
	 */
	private BusinessBase findWaitBusi(int busiId) {
		BusinessBase affair;

		try {
			waitLock.lock();

			LogUtil.verbose(MGR_TAG, "findWaitBusi lock:" + busiId);

			affair = waitBusis.get(busiId);
			if (affair == null) {
				// 不存在，直接返回失败
				return null;
			}

			LogUtil.verbose(MGR_TAG, "EngineMgr findWaitBusi success busiId:" + busiId);
		} finally {
			waitLock.unlock();
			LogUtil.verbose(MGR_TAG, "findWaitBusi unlock:" + busiId);
		}

		return affair;
	}

	/**
	 * 发送Message请求
	 */
	@Override
	public void dispatchBusi(BusinessBase busiBase, int threadTag) {
		// Each thread tag maps to one message type on that thread's handler: BUSI runs
		// handlePrepare, ACK runs handleComplete, DB runs handleRefresh and NET runs handleCancel.
		// THREAD_MAIN only adds the busi to the wait pool. Any other tag, such as THREAD_CLEANUP,
		// posts MSG_WAIT_DEL to the main looper, which releases the busi and removes it. Each
		// handler step dispatches again on the tag the busi returns.
		if (threadTag == THREAD_BUSI) {
			Message msg = busiHandler.obtainMessage();
			msg.what = MSG_PREPARE;
			msg.obj = busiBase;
			busiHandler.sendMessage(msg);
		} else if (threadTag == THREAD_ACK) {
			Message msg = ackHandler.obtainMessage();
			msg.what = MSG_COMPLETE;
			msg.obj = busiBase;
			ackHandler.sendMessage(msg);
		} else if (threadTag == THREAD_DB) {
			Message msg = dbHandler.obtainMessage();
			msg.what = MSG_REFRESH;
			msg.obj = busiBase;
			dbHandler.sendMessage(msg);
		} else if (threadTag == THREAD_MAIN) {
			// 加入等待池
			addWaitBusi(busiBase);
		} else if (threadTag == THREAD_NET) {
			Message msg = netHandler.obtainMessage();
			msg.what = MSG_CANCEL;
			msg.obj = busiBase;
			netHandler.sendMessage(msg);
		} else {
			Message msg = mainHandler.obtainMessage();
			msg.what = MSG_WAIT_DEL;
			msg.obj = busiBase;
			mainHandler.sendMessage(msg);
		}
	}
}
