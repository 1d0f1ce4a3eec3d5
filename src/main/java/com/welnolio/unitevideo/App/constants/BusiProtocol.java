package com.welnolio.unitevideo.App.constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the packet EngineApi.startBusi takes: {"busi_type":type,"busi_id":id,"busi_data":{...}}.
 */
public class BusiProtocol {
	public static final String BUSI_TYPE = "busi_type";
	public static final String BUSI_ID = "busi_id";
	public static final String BUSI_DATA = "busi_data";

	/**
	 * Returns {packet, busi_data}. busi_data is the object inside the packet, so what the caller
	 * puts into [1] is in [0].toString().
	 */
	public static JSONObject[] newBusiPacket(int busiId, int busiType) throws JSONException {
		JSONObject busiData = new JSONObject();
		JSONObject packet = new JSONObject();
		packet.put(BUSI_TYPE, busiType);
		packet.put(BUSI_ID, busiId);
		packet.put(BUSI_DATA, busiData);
		return new JSONObject[] { packet, busiData };
	}
}
