/*
 * Five image and video MIME type strings; because they are not final, they are read at run time
 * and may be reassigned.
 */
package com.welnolio.unitevideo.App.constants;

/**
 *
 * file type
 */
public class MimeTypes {

    public static String IMAGE_JPEG = "image/jpeg";
    public static String IMAGE_GIF = "image/gif";
    public static String IMAGE_PNG = "image/png";
    public static String VIDEO_MP4 = "video/mp4";
    public static String VIDEO_MPEG = "video/mpeg";

}
