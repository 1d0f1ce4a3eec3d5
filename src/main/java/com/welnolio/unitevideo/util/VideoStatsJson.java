/*
 * Builds the JSON strings attached to playback, buffering, seek, resource and share statistics
 * events. Most builders first call initManagers, which lazily fetches the network task and app
 * data plugins into static fields shared by all methods. They then read the current VideoPlayBean
 * from a VideoPlayerApi, plus the network task's info and version. Every builder catches
 * JSONException and falls back to an empty string, so callers get either the serialized object or
 * "". getOnlineFlag and getVideoAttribute turn the numeric play state and video type into the text
 * labels the records carry.
 */
package com.welnolio.unitevideo.util;

import android.os.Bundle;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.NetTask.INetTask;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayBean;
import com.welnolio.unitevideo.UI.Views.Player.VideoPlayerApi;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoStatsJson {
    /**
     * Set by initManagers. A null plugin lookup leaves it null and is retried on the next call;
     * until then builders leave the task info and version empty.
     */
    private static INetTask netTaskManager;
    private static AppDataApi appDataManager;

    /**
     * Bundle key for the video type read from VideoPlayBean extras; it is also reused as the
     * output key in share records.
     */
    public static final String KEY_VIDEO_TYPE = "video_type";
    public static final String KEY_VIDEO_OFFLINE_STATE = "video_offline_state";

    private static void initManagers() {
        if (netTaskManager == null) {
            netTaskManager = (INetTask) FilmtalentApplication.queryPlugin("NET_TASK_MGR");
        }

        if (appDataManager == null) {
            appDataManager = (AppDataApi) FilmtalentApplication.queryPlugin("APP_DATA_MGR");
        }
    }

    /**
     * Joins with an underscore: taskId "t42" and definition 2 give "t42_2", and a null taskId
     * gives "null_2".
     */
    public static String makeKey(String taskId, int definition) {
        return taskId + '_' + definition;
    }

    /**
     * Collects the current video's id, url, definition, task id, play state and extras. With no
     * player or no current video the defaults remain, so clarity is 0 and online_flag is "online"
     * for state -1.
     */
    public static String buildPlayInfoJson(VideoPlayerApi videoPlay) {
        initManagers();

        String vid = "";
        String url = "";
        int def = 0;
        String taskId = "";
        int offlineState = -1;
        Bundle otherData = null;

        if (videoPlay != null) {
            VideoPlayBean videoPlayBean = videoPlay.getCurrentVideo();
            if (videoPlayBean != null) {
                vid = videoPlayBean.vid;
                url = videoPlayBean.path;
                def = videoPlayBean.definition;
                taskId = videoPlayBean.taskId;
                offlineState = videoPlayBean.localPlayType;
                otherData = videoPlayBean.getBundle();
            }
        }

        // The player version comes from a static call and is fetched even when there is no current
        // video.
        String playerVersion = IjkMediaPlayer.getVersionInfo();

        StringBuffer netVersionInfo = new StringBuffer();
        String netTaskInfo = "";
        if (netTaskManager != null) {
            // getPrivateVersion fills the passed buffer rather than returning the version.
            // getTaskInfo receives "" when there is no current video.
            netTaskManager.getPrivateVersion(netVersionInfo);
            netTaskInfo = netTaskManager.getTaskInfo(taskId);
        }

        String playInfo = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("netver", netVersionInfo.toString());
            jsonObject.put("playver", playerVersion);
            jsonObject.put("video_id", vid);
            jsonObject.put("url", url);
            jsonObject.put("clarity", def);
            jsonObject.put("online_flag", getOnlineFlag(offlineState));

            if (otherData != null) {
                int videoType = otherData.getInt(KEY_VIDEO_TYPE, -1);
                // video_attribute is added only when the extras carry a type. A type other than 1
                // or 3 to 6 still adds the key, with an empty value.
                if (videoType != -1) {
                    jsonObject.put("video_attribute", getVideoAttribute(videoType));
                }
            }

            // The task info string must parse as a JSON object. When it is "" (no network plugin)
            // or not an object, the constructor throws, the catch runs, and the method returns ""
            // even though the other fields were already set.
            JSONObject netTaskJson = new JSONObject(netTaskInfo);
            jsonObject.put("NETINFO", netTaskJson);
            playInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playInfo;
    }

    /**
     * Maps 1 to "online", 2 to "offline_complete" and 3 to "offline_no_complete". Every other
     * value, including the -1 default, also gives "online".
     */
    private static String getOnlineFlag(int offlineState) {
        return offlineState == 1 ?
                "online" : offlineState == 2 ?
                "offline_complete" : offlineState == 3 ?
                "offline_no_complete" : "online";
    }

    /**
     * Types 1 and 3 give "main_video", types 4, 5 and 6 give "movie_trailer", and anything else
     * gives "".
     */
    private static String getVideoAttribute(int videoType) {
        String attr = "";
        if (videoType != -1) {
           if (videoType == 1) {
               attr = "main_video";
           } else if (videoType == 3) {
               attr = "main_video";
           } else if (videoType == 6) {
               attr = "movie_trailer";
           } else if (videoType == 5) {
               attr = "movie_trailer";
           } else if (videoType == 4) {
               attr = "movie_trailer";
           }
        }
        return attr;
    }

    /**
     * Wraps the message under error_args. JSONObject.put with a null value removes the key, so a
     * null errInfo yields "{}".
     */
    public static String buildErrorJson(String errInfo) {
        String errorInfo = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error_args", errInfo);
            errorInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorInfo;
    }

    /**
     * Unlike buildPlayInfoJson, the video id, play state and extras come from the arguments rather
     * than from a player. The task info lookup uses taskId as given.
     */
    public static String buildDurationJson(long duration, String taskId, String vid, int offlineState, Bundle otherData) {
        initManagers();
        String durationInfo = "";
        try {
            StringBuffer netVersionInfo = new StringBuffer();
            String netTaskInfo = "";
            if (netTaskManager != null) {
                netTaskManager.getPrivateVersion(netVersionInfo);
                netTaskInfo = netTaskManager.getTaskInfo(taskId);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("video_of_time", duration);
            jsonObject.put("video_id", vid);
            jsonObject.put("online_flag", getOnlineFlag(offlineState));

            if (otherData != null) {
                int videoType = otherData.getInt(KEY_VIDEO_TYPE, -1);
                if (videoType != -1) {
                    jsonObject.put("video_attribute", getVideoAttribute(videoType));
                }
            }

            // Same rule as in buildPlayInfoJson: task info that does not parse makes the whole
            // result "".
            JSONObject netTaskJson = new JSONObject(netTaskInfo);
            jsonObject.put("NETINFO", netTaskJson);
            durationInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return durationInfo;
    }

    /**
     * Mixes sources. play_time and current_position come from the player, and url and clarity from
     * its current video. video_id, online_flag and the video type come from the arguments.
     */
    public static String buildProgressJson(VideoPlayerApi videoPlay, String taskId, String vid, int offlineState, Bundle otherData) {
        initManagers();
        String progressInfo = "";
        // A null player short-circuits to "" before any JSON is built.
        if (videoPlay == null) {
            return progressInfo;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("play_time", videoPlay.getHavePlayDuration());
            jsonObject.put("current_position", videoPlay.getCurrentPosition());

            StringBuffer netVersionInfo = new StringBuffer();
            String netTaskInfo = "";
            if (netTaskManager != null) {
                netTaskManager.getPrivateVersion(netVersionInfo);
                netTaskInfo = netTaskManager.getTaskInfo(taskId);
            }
            VideoPlayBean videoPlayBean = videoPlay.getCurrentVideo();
            if (videoPlayBean != null) {
                // Without a current video, url and clarity are left out.
                jsonObject.put("url", videoPlayBean.path);
                jsonObject.put("clarity", videoPlayBean.definition);
            }
            jsonObject.put("video_id", vid);
            jsonObject.put("online_flag", getOnlineFlag(offlineState));

            if (otherData != null) {
                int videoType = otherData.getInt(KEY_VIDEO_TYPE, -1);
                if (videoType != -1) {
                    jsonObject.put("video_attribute", getVideoAttribute(videoType));
                }
            }

            JSONObject netTaskJson = new JSONObject(netTaskInfo);
            jsonObject.put("NETINFO", netTaskJson);
            progressInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return progressInfo;
    }

    /**
     * Here the task id comes from the player's current video. With no current video or no network
     * plugin, the task info stays "" and parsing it makes the method return "".
     */
    public static String buildBufferJson(VideoPlayerApi videoPlay, int bufferType) {
        initManagers();
        String bufferInfo = "";
        if (videoPlay == null) {
            return bufferInfo;
        }

        String netTaskInfo = "";
        if (netTaskManager != null) {
            VideoPlayBean videoPlayBean = videoPlay.getCurrentVideo();
            if (videoPlayBean != null) {
                netTaskInfo = netTaskManager.getTaskInfo(videoPlayBean.taskId);
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject netTaskJson = new JSONObject(netTaskInfo);
            jsonObject.put("NETINFO", netTaskJson);
            jsonObject.put("buffer_type", bufferType);
            bufferInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bufferInfo;
    }

    public static String buildBufferResultJson(VideoPlayerApi videoPlay, int bufferResult, String vid, int offlineState, Bundle otherData) {
        initManagers();
        String bufferInfo = "";
        if (videoPlay == null) {
            return bufferInfo;
        }

        // With no current video or no network plugin, the task info stays "", and the parse
        // further down then makes the method return "".
        String netTaskInfo = "";
        if (netTaskManager != null) {
            VideoPlayBean videoPlayBean = videoPlay.getCurrentVideo();
            if (videoPlayBean != null) {
                netTaskInfo = netTaskManager.getTaskInfo(videoPlayBean.taskId);
            }
        }

        // Storage figures default to 0 when the app data plugin is missing. When the plugin is
        // present, isAvailable chooses between the data figures and the cache figures; an
        // unavailable data store reports getCacheResidue and getCacheSize instead.
        long dataReside = 0;
        long dataSize = 0;
        if (appDataManager != null) {
            if (appDataManager.isAvailable()) {
                dataReside = appDataManager.getDataResidue();
                dataSize = appDataManager.getDataSize();
            } else {
                dataReside = appDataManager.getCacheResidue();
                dataSize = appDataManager.getCacheSize();
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("current_position", videoPlay.getCurrentPosition());
            jsonObject.put("available_sk_card_space", dataReside);
            jsonObject.put("sk_card_space", dataSize);
            jsonObject.put("buffer_result", bufferResult);

            jsonObject.put("video_id", vid);
            VideoPlayBean videoPlayBean = videoPlay.getCurrentVideo();
            if (videoPlayBean != null) {
                jsonObject.put("url", videoPlayBean.path);
                jsonObject.put("clarity", videoPlayBean.definition);
            }
            jsonObject.put("online_flag", getOnlineFlag(offlineState));

            if (otherData != null) {
                int videoType = otherData.getInt(KEY_VIDEO_TYPE, -1);
                if (videoType != -1) {
                    jsonObject.put("video_attribute", getVideoAttribute(videoType));
                }
            }

            JSONObject netTaskJson = new JSONObject(netTaskInfo);
            jsonObject.put("NETINFO", netTaskJson);

            // The player's last buffering time and data go into a nested PLAYINFOINFO object next
            // to NETINFO.
            JSONObject playerInfo = new JSONObject();
            playerInfo.put("getBufferTime", videoPlay.getLastBufferingTime());
            playerInfo.put("getBufferData", videoPlay.getLastBufferingData());
            jsonObject.put("PLAYINFOINFO", playerInfo);
            bufferInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bufferInfo;
    }

    /**
     * Fetches the task info before the version. Both stay "" without the network plugin, and the
     * empty task info then makes the method return "".
     */
    public static String buildResourceJson(String taskId, int definition, String url, String vid, String errCode, String resId, int resType, String cdnHost) {
        initManagers();
        String netTaskInfo = "";
        String netTaskVersion = "";
        if (netTaskManager != null) {
            netTaskInfo = netTaskManager.getTaskInfo(taskId);

            StringBuffer netVersionInfo = new StringBuffer();
            netTaskManager.getPrivateVersion(netVersionInfo);
            netTaskVersion = netVersionInfo.toString();
        }

        String resourceInfo = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject netTaskJson = new JSONObject(netTaskInfo);
            jsonObject.put("NETINFO", netTaskJson);
            jsonObject.put("clarity", definition);
            jsonObject.put("url", url);
            jsonObject.put("video_id", vid);
            jsonObject.put("netver", netTaskVersion);
            jsonObject.put("net_error_code", errCode);
            jsonObject.put("resource_id", resId);
            jsonObject.put("resource_type", resType);
            jsonObject.put("cdn_host", cdnHost);
            resourceInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceInfo;
    }

    /**
     * Holds the same fields as buildResourceJson except NETINFO and net_error_code. It therefore
     * needs no task id and still produces a record when the network plugin is missing, with netver
     * left "".
     */
    public static String buildResourceRequestJson(int definition, String url, String vid, String resId, int resType, String cdnHost) {
        initManagers();
        String netTaskVersion = "";
        if (netTaskManager != null) {
            StringBuffer netVersionInfo = new StringBuffer();
            netTaskManager.getPrivateVersion(netVersionInfo);
            netTaskVersion = netVersionInfo.toString();
        }

        String resourceInfo = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clarity", definition);
            jsonObject.put("url", url);
            jsonObject.put("video_id", vid);
            jsonObject.put("netver", netTaskVersion);
            jsonObject.put("resource_id", resId);
            jsonObject.put("resource_type", resType);
            jsonObject.put("cdn_host", cdnHost);
            resourceInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceInfo;
    }

    /**
     * Returns a platform label for the five listed SHARE_MEDIA values and "" for any other. A null
     * shareMedia throws NullPointerException from the switch.
     */
    public  static String getSharePlatformName(SHARE_MEDIA shareMedia) {
        String platform = "";
        switch (shareMedia) {
            case SINA:
                platform = "weibo";
                break;
            case WEIXIN_CIRCLE:
                platform = "moments";
                break;
            case WEIXIN:
                platform = "wechat";
                break;
            case QQ:
                platform = "qq";
                break;
            case QZONE:
                platform = "qzone";
                break;
            default:
        }
        return platform;
    }

    /**
     * Uses a different label set from getSharePlatformName: SINA becomes "micro_blog" here but
     * "weibo" there. For unlisted media the share_destination key is left out. video_type is fixed
     * at 100 unless a WithCategory variant overwrites it.
     */
    public static String buildShareJson(SHARE_MEDIA shareMedia, int resType, String resId) {
        String shareInfo = "";
        try {
            JSONObject jsonObject = new JSONObject();
            switch (shareMedia) {
                case SINA:
                    jsonObject.put("share_destination", "micro_blog");
                    break;
                case WEIXIN_CIRCLE:
                    jsonObject.put("share_destination", "circle_friends");
                    break;
                case WEIXIN:
                    jsonObject.put("share_destination", "wechat");
                    break;
                case QQ:
                    jsonObject.put("share_destination", "qq");
                    break;
                case QZONE:
                    jsonObject.put("share_destination", "qqZone");
                    break;
                default:
            }
            jsonObject.put("works_type", resType);
            jsonObject.put("works_id", resId);
            jsonObject.put(KEY_VIDEO_TYPE, 100);
            shareInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareInfo;
    }

    /**
     * Builds the plain share record, reparses it and replaces video_type 100 with videoType. If
     * the base record came back "", parsing throws and the result is "" as well.
     */
    public static String buildShareJsonWithCategory(SHARE_MEDIA shareMedia, int resType, String resId, int videoType) {
        String shareInfo = buildShareJson(shareMedia, resType, resId);
        try {
            JSONObject jsonObject = new JSONObject(shareInfo);
            jsonObject.put(KEY_VIDEO_TYPE, videoType);
            shareInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            shareInfo = "";
        }
        return shareInfo;
    }

    /**
     * Same shape as buildShareJson with the destination fixed to "copy_link", so it needs no
     * SHARE_MEDIA.
     */
    public static String buildCopyLinkJson(int resType, String resId) {
        String shareInfo = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("share_destination", "copy_link");
            jsonObject.put("works_type", resType);
            jsonObject.put("works_id", resId);
            jsonObject.put(KEY_VIDEO_TYPE, 100);
            shareInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareInfo;
    }

    /**
     * Overwrites the default video_type the same way as buildShareJsonWithCategory. It returns ""
     * if the base record cannot be reparsed.
     */
    public static String buildCopyLinkJsonWithCategory(int resType, String resId, int videoType) {
        String shareInfo = buildCopyLinkJson(resType, resId);
        try {
            JSONObject jsonObject = new JSONObject(shareInfo);
            jsonObject.put(KEY_VIDEO_TYPE, videoType);
            shareInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            shareInfo = "";
        }
        return shareInfo;
    }

    /**
     * Needs no plugins, so it skips initManagers and depends only on the player being non-null.
     */
    public static String buildPositionJson(VideoPlayerApi videoPlay) {
        String positionInfo = "";
        if (videoPlay == null) {
            return positionInfo;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("current_position", videoPlay.getCurrentPosition());
            positionInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return positionInfo;
    }

    /**
     * Takes everything about the video from the player's current video, including the task id.
     * Without a current video the task info stays "", parsing it throws, and the method returns
     * "".
     */
    public static String buildSeekJson(VideoPlayerApi videoPlay, long seekPosition) {
        initManagers();
        String seekInfo = "";
        if (videoPlay == null) {
            return seekInfo;
        }
        String netTaskInfo = "";
        if (netTaskManager != null) {
            VideoPlayBean videoPlayBean = videoPlay.getCurrentVideo();
            if (videoPlayBean != null) {
                netTaskInfo = netTaskManager.getTaskInfo(videoPlayBean.taskId);
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("current_position", videoPlay.getCurrentPosition());
            jsonObject.put("seek_position", seekPosition);

            VideoPlayBean videoPlayBean = videoPlay.getCurrentVideo();
            if (videoPlayBean != null) {
                // online_flag, video_attribute, video_id and clarity are read from the current
                // video here. The duration and progress builders take these from their arguments
                // instead.
                jsonObject.put("online_flag", getOnlineFlag(videoPlayBean.localPlayType));
                Bundle otherData = videoPlayBean.getBundle();
                if (otherData != null) {
                    int videoType = otherData.getInt(KEY_VIDEO_TYPE, -1);
                    if (videoType != -1) {
                        jsonObject.put("video_attribute", getVideoAttribute(videoType));
                    }
                }
                jsonObject.put("video_id", videoPlayBean.vid);
                jsonObject.put("clarity", videoPlayBean.definition);
            }

            JSONObject netTaskJson = new JSONObject(netTaskInfo);
            jsonObject.put("NETINFO", netTaskJson);
            seekInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return seekInfo;
    }

}
