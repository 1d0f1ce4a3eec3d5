/*
 * Integer error codes from 0 to 11, each with a distinct value, so a code that has been received
 * can be compared directly against these names.
 */
package com.zhy.http.okhttp;

public class ErrConst {

    /**
     * OKHTTP takes 0, the start of the series, and the network-specific codes begin at 1.
     */
    public static final int OKHTTP = 0;
    public static final int OKHTTP_NET_IO_ERROR = 1;
    public static final int OKHTTP_NET_IO_RESPONSE_CANCLE = 2;
    public static final int OKHTTP_NET_CONNECT_FAILT = 3;
    public static final int OKHTTP_NET_UNKNOWN = 4;
    public static final int OKHTTP_NET_TIMEOUT = 5;
    public static final int OKHTTP_NET_UNKOWN_HOST = 6;
    public static final int OKHTTP_NET_RESPONSE_ERROR = 7;
    public static final int OKHTTP_NET_RESPONSE_REFUSED = 8;
    public static final int OKHTTP_NET_RESPONSE_SERVER_ERROR = 9;
    public static final int OKHTTP_NET_RESPONSE_PARASE_ERROR = 10;
    public static final int OKHTTP_NET_RESPONSE_404 = 11;
}
