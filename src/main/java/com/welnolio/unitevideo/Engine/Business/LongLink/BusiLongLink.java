/*
 * Keeps a push connection open and turns pushed messages into UI events: startBusi picks connect
 * for type 1 or disconnect for any other type, handleAck parses each incoming ack and queues what
 * it finds, and onComplete drains that queue. Draining updates unread counts in the user message
 * store and sends events 700 and 701. The ConcurrentLinkedQueue is the only state that parsing and
 * dispatching share, and onComplete ends by setting the stop thread to THREAD_MAIN.
 */
package com.welnolio.unitevideo.Engine.Business.LongLink;

import com.welnolio.unitevideo.Data.BaseData;
import com.welnolio.unitevideo.Data.Message.MessageCount;
import com.welnolio.unitevideo.Data.usermessage.UserMessageManager;
import com.welnolio.unitevideo.Data.usermessage.UserMessageStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiLongLink extends BusinessBase {
	
	private final String logTag = "BusiLongLink";
	private int type;
	private String userId;
	
	/**
	 * type copies the ack type, 1 or 3; payload is set only for type 3, where it holds a
	 * MessageCount.
	 */
	private class QueueItem {
		public int type;
		public BaseData payload;
	}
	
	private UserMessageStore userMessageManager = UserMessageManager.getInstance();
	private ConcurrentLinkedQueue<QueueItem> pendingQueue = new ConcurrentLinkedQueue<QueueItem>();
	
	public BusiLongLink() {
		
	}

	@Override
	public boolean startBusi(JSONObject reqData) {
		super.startBusi(reqData);
		type = reqData.optInt("type");
        this.userId = reqData.optString("user_id");
		return true;
	}
	
	@Override
	public void onPrepare() {
		super.onPrepare();
		if(type == 1) {
			// start notification
			int ret = handlerMgr.connectPush(getBusiId(),userId);
			// Only a return of 2048 keeps results on THREAD_MAIN; any other value logs an error
			// and sends results to THREAD_CLEANUP, as a disconnect does.
			if(ret != 2048){
				BusinessLog.error("TAG", " startNotification err! ");
				setResultThreadId(EngineManager.THREAD_CLEANUP);
			}else {
				setResultThreadId(EngineManager.THREAD_MAIN);
			}
		}else {
			// stop notification
			handlerMgr.disconnectPush(getBusiId());
			setResultThreadId(EngineManager.THREAD_CLEANUP);
		}
	}
	
	@Override
	public void handleAck(String ackString) {
		super.handleAck(ackString);
		try {
			if(ackOk) {
				// The data object is read before the type is checked, so an ack without it ends in
				// the catch below even for types 1 and 2.
				JSONObject objData = ackData.getJSONObject("data");
				int type = ackData.getInt("type");
				if(type == 1){
					QueueItem handleItem = new QueueItem();
					handleItem.type = type;
					pendingQueue.offer(handleItem);
				}else if(type == 2){
					// nothing to do
				}else if(type == 3){
					// message count push
					JSONArray msgs = objData.getJSONArray("Msgs");
					// Each message with PushType 1 is queued and acknowledged at once through
					// notifyPushRead, and other push types are only logged; with two messages of
					// PushType 1 and 2, one item is queued and one read notice is sent.
					for(int i = 0; i < msgs.length(); i++) {
						JSONObject msgInfo = msgs.getJSONObject(i).getJSONObject("MsgInfo");
						int pushId = msgInfo.getInt("PushId");
						int pushType = msgInfo.getInt("PushType");
						int msgId = msgInfo.getInt("MsgId");
						JSONObject info = msgInfo.getJSONObject("Info");
						if(pushType == 1){
							MessageCount newMsgCount = new MessageCount();
							newMsgCount.count = info.getInt("Cnt");
							newMsgCount.total = info.getInt("total");
							newMsgCount.dataType = info.getInt("DataType");

							QueueItem handleItem = new QueueItem();
							handleItem.type = type;
							handleItem.payload = newMsgCount;
							pendingQueue.offer(handleItem);
							
							// acknowledge the pushed message
							handlerMgr.notifyPushRead(getBusiId(), pushId, pushType, msgId);
						}else {
							BusinessLog.debug(logTag,"pushType unknoew");
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse error marks the ack failed with errorId 518, but items queued before the
			// error stay in the queue.
			ackOk = false;
			errorId = 518;
		}
	}

	@Override
	public void onComplete() {
		super.onComplete();
		synchronized (logTag){
			while (!pendingQueue.isEmpty()){
				QueueItem handleItem = pendingQueue.poll();
				if(handleItem.type == 3){
					MessageCount newMsgCount = (MessageCount) handleItem.payload;
					BusinessLog.debug(logTag,"dataType = "+newMsgCount.dataType+",cnt = "+newMsgCount.count);						
					// Data types 1, 2, 3, 5 and 7 update the stored count, and 4 skips the store
					// but still sends event 700. Any other value hits continue, which skips the
					// event and moves to the next item.
					switch(newMsgCount.dataType) {
						case 1:
						case 2:
						case 3:
						case 5:
						case 7:
							userMessageManager.setCount(newMsgCount.dataType, newMsgCount.count, newMsgCount.total);
							break;
						case 4:
							break;
						default:
							continue;
					}
					eventMgr.sendEvent(700, EventParams.setEventParams(-1, newMsgCount.dataType, newMsgCount.count, newMsgCount));
				}else if(handleItem.type == 1){
					eventMgr.sendEvent(701, EventParams.setEventParams(0, 0));
				}
			}
		}
		setStopThreadId(EngineManager.THREAD_MAIN);
	}
	
}
