/*
 * Checks that a busi packet's envelope carries its type and id and still holds data put into its
 * body afterwards.
 */
package com.welnolio.unitevideo.App.constants;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class BusiProtocolTest {

	@Test
	public void packetCarriesTypeIdAndTheDataFilledAfterIt() throws Exception {
		// The first argument becomes busi_id and the second busi_type; packet[1] is the busi_data
		// object itself, filled in place.
		JSONObject[] packet = BusiProtocol.newBusiPacket(7, 959);
		packet[1].put("opration", 1);

		JSONObject sent = new JSONObject(packet[0].toString());
		assertEquals(959, sent.getInt("busi_type"));
		assertEquals(7, sent.getInt("busi_id"));
		assertEquals(1, sent.getJSONObject("busi_data").getInt("opration"));
	}
}
