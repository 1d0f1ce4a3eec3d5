/*
 * Opens an SMS composer for the given number with a prefilled body, using an ACTION_SENDTO intent
 * with the smsto scheme. A null context sends nothing.
 */
package com.dravilix.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SmsUtil {
	private static final String SMS_TO_SCHEME = "smsto";
	private static final String SMS_BODY_EXTRA = "sms_body";

	static public void sendSms(Context ctx, String number, String content) {
		if (ctx != null) {
			Uri smsUri = Uri.parse(SMS_TO_SCHEME + ":" + number);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
			intent.putExtra(SMS_BODY_EXTRA, content);
			ctx.startActivity(intent);
		}
	}
}
