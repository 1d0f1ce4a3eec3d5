/*
 * Builds a random request id: "R" plus a UUID, a dot, and the first three characters of an MD5
 * over that prefix and a fixed key. Returns null when the hash is empty.
 */
package com.welnolio.unitevideo.Statistics.Util;

import android.text.TextUtils;

import com.dravilix.base.utils.Md5Util;

import java.util.UUID;

public class RequestIdGenerator {

    public static String generate() {
        final String RID_KEY =  "YOUR_RID_KEY";
        String uuid = UUID.randomUUID().toString();
        String md5 = Md5Util.md5OfString("R" + uuid + RID_KEY);
        if(!TextUtils.isEmpty(md5)){
            return "R" + uuid + "." + md5.substring(0, 3);
        }
        return null;
    }
}
