/*
 * Publishes a short comment on a resource. startBusi reads the text, the userWorks and resUrls
 * JSON-array strings, and the resource id and type, then builds the keys and params that onPrepare
 * hands to handlerMgr.addShortComment. parseData extracts the new commentary id, and onComplete
 * sends it in event 1901, or a code in event 1902. onRefresh archives a type-15 resource's local
 * state.
 */
package com.welnolio.unitevideo.Engine.Business.ShortComment;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.resstate.LocalStore;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessLog;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短评 发表
 * 
 */

public class BusiPublishShortComment extends BusinessNetBase
{
	// input
	private String commentContent;
	private String userWorks;
	private String resUrls;
	private int resId;
	private int resType;

	// middle
	private JSONObject params;
	private JSONArray keys;
	
	// outPut
	private String commentaryId = "";
	private static final String TAG = "BusiPublishShortComment";
	
	@Override
	public boolean startBusi(JSONObject busiData) {
		super.startBusi(busiData);
		setCheckData(false);
		userWorks = busiData.optString("userWorks");
		resUrls = busiData.optString("resUrls");
		commentContent = busiData.optString("shortCommentContent");
		resId = busiData.optInt("resId");
		resType = busiData.optInt("resType");
		String keysStr = busiData.optString("keys");
		// keys and params are built once here, so onPrepare sends exactly these values. params is
		// null when buildParams fails.
		keys = buildKeys(keysStr);
		params = buildParams(commentContent,userWorks,resUrls);
		return true;
	}
	
	/**
	 * 生成key
	 * @param keysStr
	 */
	private JSONArray buildKeys(String keysStr){
		JSONArray jsonArray = new JSONArray();
		jsonArray.put("comment");
		jsonArray.put("userworks");
		jsonArray.put("res_urls");
		return jsonArray;
	}
	
	private JSONObject buildParams(String comment , String userWorks , String resUrls){
		JSONObject jsonObject = new JSONObject();
		try {
			// An empty string leaves the key out. Otherwise the text must parse as a JSON array,
			// so "[1,2]" becomes a two-element array. Text that does not parse makes the method
			// return null.
			if (!"".equals(userWorks)) {
				jsonObject.put("userworks", new JSONArray(userWorks));
			}
			if (!"".equals(resUrls)) {
				jsonObject.put("res_urls", new JSONArray(resUrls));
			}			
			jsonObject.put("comment", comment);
		} catch (JSONException e) {
			e.printStackTrace();
			BusinessLog.error(TAG, "getDatas   构造参数错误");
			jsonObject = null;
		}
		return jsonObject;
	}

	@Override
	protected void parseData(JSONObject datas) throws JSONException
	{
		try {
			JSONObject data = datas.getJSONObject("data");
			// optInt yields 0 when commentary_id is missing, which gives "0". If data itself is
			// missing, the exception is caught and commentaryId stays "".
			int commentary_id = data.optInt("commentary_id");
			commentaryId =commentary_id + "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BusinessLog.debug(TAG, datas.toString());
	}
	
	// 桩 处置
	@Override
	public void onPrepare()
	{
		super.onPrepare();
		handlerMgr.addShortComment( getBusiId(), keys, params, resType, resId);
	}
	
	// 桩 结束
	@Override
	public void onComplete()
	{
		super.onComplete();	
		// On a refusal, ERR_FORBIDDEN_COMMENTARY maps to 623 and any other reason maps to 514.
		// Without ackOk, errorId is forwarded.
		if( ackOk ) {
			if( resultOk ) {
				//成功
				eventMgr.sendEvent(1901, EventParams.setEventParams(getBusiId(), 0,0, commentaryId));
			}
			else {
				//失败
				if( reason.equals("ERR_FORBIDDEN_COMMENTARY")) {
					eventMgr.sendEvent(1902, EventParams.setEventParams(getBusiId(), 623));
				}
				else {
					eventMgr.sendEvent(1902, EventParams.setEventParams(getBusiId(), 514));
				}
			}
		}
		else {
			eventMgr.sendEvent(1902, EventParams.setEventParams(getBusiId(), errorId));
		}			
	}
	
	// refresh
	@Override
	public void onRefresh()
	{
		super.onRefresh();
		// Unlike the delete flow, this archives the type-15 resource without checking ackOk or
		// resultOk.
		if(resType == 15) {
			LocalStore mResStateMgr = (LocalStore)FilmtalentApplication.queryPlugin( "ResStateMgr" );
			mResStateMgr.archive(15, "" + resId);
		}	
	}
}
