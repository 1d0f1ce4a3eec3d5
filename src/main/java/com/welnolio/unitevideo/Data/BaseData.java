/*
 * Base for the app's data objects: it holds the shared resource-type codes and gives every new
 * instance a serial did.
 */
package com.welnolio.unitevideo.Data;

public class BaseData {
    static final String TAG = "BASEDATA";

    public static final int RES_TYPE_ARTICLE = 1;
    public static final int RES_TYPE_COMMENT = 2;
    public static final int RES_TYPE_FILM = 3;
    public static final int RES_TYPE_FILM_CARD = 4;
    public static final int RES_TYPE_USER_VIDEO = 5;
    public static final int RES_TYPE_RESOURCEBLOCK=9;
    public static final int RES_TYPE_TOPIC = 10;
    public static final int RES_TYPE_SHORT_COMMENT = 11;
    public static final int RES_TYPE_CURIOUSNESS = 15;
    public static final int RES_TYPE_ACTIVITY = 16;
    public static final int RES_TYPE_NEWS = 17;
    public static final int RES_TYPE_AD = 18;
    public static final int RES_TYPE_COLUMN = 19;
    public static final int RES_UNKOWN = -1;
    public static final int RES_ALL = 0;
    public static final int DATA_EMPTY = -2;

    public static long curDid = 0;
    public long did=0;
    public BaseData() {
        // curDid++ is a read and then a write, so the lock gives each construction a distinct
        // value: 0, 1, 2 and on in order.
        synchronized (TAG) {
            did = curDid++;
        }
    }
}
