/*
 * Returns a new random (version 4) UUID as its 36-character hyphenated string.
 */
package com.welnolio.unitevideo.Statistics.Util;

import java.util.UUID;

public class UuidUtil {

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
