/*
 * Describes which video container types a TV accepts, as a bit set in support plus a metaNull
 * flag, and maps single flag bits to MIME strings. The flags start at bit value 2, so
 * META_MP4_TS_FLAG is 2|4 = 6 and META_ALL_FLAG is 6|8 = 14.
 */
package com.welnolio.unitevideo.Data.CastScreen;

public class CastSupport {
    public int support = META_ALL_FLAG;     // 记录支持的文件类型
    public boolean metaNull = false;        // 记录发送给TV时是否不携带meta信息

    public static final String MIME_MP4 = "video/mp4";
    public static final String MIME_MPEG2_TS = "video/mpeg2-ts";
    public static final String MIME_M3U8 = "video/m3u8";

    public static final int META_MP4_FLAG = 1 << 1;
    public static final int META_TS_FLAG = 1 << 2;
    public static final int META_M3U8_FLAG = 1 << 3;

    public static final int META_MP4_TS_FLAG = META_MP4_FLAG | META_TS_FLAG;
    public static final int META_ALL_FLAG = META_MP4_TS_FLAG | META_M3U8_FLAG;

    public static String getMimeType(int flag) {
        String mime = "";
        // Only single-bit flags match. A combined value such as 6 falls to default and yields an
        // empty string.
        switch (flag) {
            case META_MP4_FLAG:
                mime = MIME_MP4;
                break;
            case META_TS_FLAG:
                mime = MIME_MPEG2_TS;
                break;
            case META_M3U8_FLAG:
                mime = MIME_M3U8;
                break;
            default:
                break;
        }
        return mime;
    }
}
