/*
 * Exposes twelve site-name strings as a list.
 */
package com.welnolio.unitevideo.App.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * Video Sites Config List
 */
public class VideoSites {

    private static final String[] SITE_NAMES = {"acfun", "bili", "iqiyi", "qq", "youku", "tudou","soku", "le", "mgtv", "iTunes", "baiduv", "baidup"};

    /**
     * Copied into a new ArrayList, so the list can be resized, and any add or remove reaches every
     * reader but not SITE_NAMES.
     */
    public static final List<String> VIDEO_SITE_LIST = new ArrayList<>(Arrays.asList(SITE_NAMES));

}
