/*
 * Carries the state of one item being cast and picks the file URL to send for a requested
 * resolution. selectResolution reads files or publishFiles, together with their masks, and writes
 * url, resolutionType and redirection. Callers therefore fill the lists and masks first and read
 * those three fields afterwards.
 */
package com.welnolio.unitevideo.Data.CastScreen;

import com.welnolio.unitevideo.Data.Film.FilmInfo;
import com.welnolio.unitevideo.Data.Video.PublishFileDetail;

import java.util.List;

public class PlayFileSelector {
    public String vid = "";
    public String title = "";
    public String url = "";
    public int resolutionType = PlayFileSelector.RESOLUTION_NONE;
    public int fileType = FilmInfo.FILM_SOURCE_TYPE_THIRD_VIDEO;    // 第三方视频
    public String fid = "";
    public int mimeFlag = PlayFileSelector.RESOLUTION_FULL_HD;
    public int playState = PlayFileSelector.RESOLUTION_NONE;
    public int playDuration = 0;
    public int playPosition = 0;
    public int stateC = 0;
    public List<PublishFileDetail> files = null;
    public List<PublishFileDetail> publishFiles = null;
    public int filesMask = 0;
    public int publishFilesMask = 0;
    public boolean redirection = false;

    public static final int RESOLUTION_NONE = -1;
    public static final int RESOLUTION_LOW = 0;
    public static final int RESOLUTION_STANDARD = 1;            // 标清
    public static final int RESOLUTION_HIGH = 2;                // 高清
    public static final int RESOLUTION_FULL_HD = 3;             // 全高(HD)
    public static final int RESOLUTION_4K = 4;                  // 4K(Ultra HD)
    public static final int RESOLUTION_5 = 5;
    public static final int RESOLUTION_6 = 6;

    public boolean selectResolution(int resoluton_type, int mime_type) {
        // M3U8 requests, and a null or empty publishFiles, both take the files branch; every other
        // mime flag takes publishFiles.
        if (mime_type == CastSupport.META_M3U8_FLAG
                || publishFiles == null || publishFiles.size() <= 0) {
            // m3u8格式，或没有publishFiles时，从files中选择
            if (files != null && files.size() > 0) {
                // The first entry is the fallback. It stays selected when the mask check fails or
                // no entry has the requested resolution, and the method then returns false even
                // though url has changed.
                url = files.get(0).url;
                resolutionType = files.get(0).resolution_type;
                redirection = files.get(0).redirection;
                // The mask is tested against the resolution value itself: requesting 2 passes when
                // the 2 bit is set, requesting 3 needs both the 1 and 2 bits, and requesting 0
                // always passes.
                if (resoluton_type == (resoluton_type & filesMask)) {
                    // 只有支持的清晰度，才进行切换，否则保留列表第一项的url
                    for (PublishFileDetail pd : files) {
                        if (pd.resolution_type == resoluton_type) {
                            url = pd.url;
                            resolutionType = pd.resolution_type;
                            // A match from files always clears redirection, while the publishFiles
                            // branch copies the entry's own flag.
                            redirection = false;
                            return true;
                        }
                    }
                }
            }
        } else {
            // 非m3u8格式，从publishFiles中选择
            url = publishFiles.get(0).url;
            resolutionType = publishFiles.get(0).resolution_type;
            redirection = publishFiles.get(0).redirection;
            if (resoluton_type == (resoluton_type & publishFilesMask)) {
                for (PublishFileDetail pd : publishFiles) {
                    if (pd.resolution_type == resoluton_type) {
                        url = pd.url;
                        resolutionType = pd.resolution_type;
                        redirection = pd.redirection;
                        return true;
                    }
                }
            }
        }

        // Also reached when files is null or empty in the first branch; then url, resolutionType
        // and redirection keep their previous values.
        return false;
    }
}
