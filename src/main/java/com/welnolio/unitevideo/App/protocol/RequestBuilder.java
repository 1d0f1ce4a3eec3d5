/*
 * Builds a busi packet by passing the id and the type, in that order, straight to
 * BusiProtocol.newBusiPacket.
 */
package com.welnolio.unitevideo.App.protocol;

import com.welnolio.unitevideo.App.constants.BusiProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another name of BusiProtocol.newBusiPacket.
 */
public class RequestBuilder {
	public static JSONObject[] build(int busiId, int busiType) throws JSONException {
		return BusiProtocol.newBusiPacket(busiId, busiType);
	}
}
