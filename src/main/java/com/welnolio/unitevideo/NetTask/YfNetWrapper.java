/*
 * Static bridge to the Yfnet native library: most public methods make one Yfnet call, log its
 * arguments and raw result through NetLog, and pass that result through handleErrorId, so callers
 * see ids offset from 6144 instead of raw native codes. Methods that return text allocate fixed
 * byte buffers for the native call and turn the zero-terminated or length-reported bytes into Java
 * strings. getTaskInfo is the exception that returns text directly, with an empty string on
 * failure.
 */
package com.welnolio.unitevideo.NetTask;

import com.dravilix.net.TaskInfo;
import com.dravilix.net.Yfnet;

public class YfNetWrapper {
    public static final String TAG = "YF_NET_WRAPPER";

    /**
     * 初始化网络库
     * @param strConfigPath 配置路径
     * @param strCachePath 缓存路径
     * @param log 日志路径
     * @param cls 回调对象
     * @param strMethod 回调方法名
     * @return 返回的是标准的error id
     */
    public static int init(String strConfigPath,String strCachePath,String log,Object cls,String strMethod){
        // The callback object and method name are handed to the native side unchanged as the
        // callback target.
        int errId = Yfnet.Init(strConfigPath,strCachePath,log,cls,strMethod);
        NetLog.d(TAG, "init strConfigPath: " + strConfigPath + " strCachePath:" + strCachePath + " log:" + log + " cls:" + cls + " strMethod:"+strMethod+" err:" + errId);
        return handleErrorId(errId);
    }

    public static int clear(){
        int errId = Yfnet.Clear();
        NetLog.d(TAG, "clear err:" + errId);
        return handleErrorId(errId);
    }

    /**
     * 创建一个hls任务
     * @param strOrgUrl 下载的orgUrl
     * @param strKeyUrl 下载的orgKey
     * @param bIsOtherCdn 是否是其他CDN资源
     * @return 返回的是标准的error id
     */
    public static int createHlsTask(String strOrgUrl, String strKeyUrl, boolean bIsOtherCdn, StringBuffer strHash, StringBuffer strProxyUrl){
        // 41 bytes for the hash and 1024 for the proxy url; the native call fills these.
        byte[] hash = new byte[41];
        byte[] httpProxyUrl = new byte[1024];
        int errId = Yfnet.CreateHlsTask(strOrgUrl, strKeyUrl, bIsOtherCdn, hash, httpProxyUrl);
        // Any non-negative result counts as success here, so the buffers are read only then; on
        // failure the caller's output buffers are left as they were.
        if (errId >= 0){
            // Exactly the first 40 bytes are taken as the hash, decoded with the platform default
            // charset, regardless of any zero byte inside them.
            String hashStr = new String(hash, 0, 40);
            strHash.append(hashStr);

            StringBuffer proxyUrl = new StringBuffer();
            // Copies up to the first zero byte, widening each byte to one char, so a url filling
            // all 1024 bytes is taken whole.
            for (int i = 0; i < 1024; ++i){
                if (httpProxyUrl[i] == 0) break;
                char chr = (char)httpProxyUrl[i];
                proxyUrl.append(chr);
            }
            strProxyUrl.append(proxyUrl);
        }
        NetLog.d(TAG, "createHlsTask strOrgUrl: " + strOrgUrl + " strKeyUrl:" + strKeyUrl + " bIsOtherCdn:" + bIsOtherCdn + " Hash:" + strHash + " proxyUrl:" + strProxyUrl);
        return handleErrorId(errId);
    }

    public static int deleteTask(String strHash){
        int err = Yfnet.DeleteTask(strHash);
        NetLog.d(TAG, "==del task: " + strHash + "err: "+err);
        return handleErrorId(err);
    }

    public static int runTask(String strHash){
        int err = Yfnet.RunTask(strHash);
        NetLog.d(TAG, "==run task: " + strHash + "err: "+err);
        return handleErrorId(err);
    }

    public static int pauseTask(String strHash){
        int err = Yfnet.PauseTask(strHash);
        NetLog.d(TAG, "==pause task: " + strHash + "err: "+err);
        return handleErrorId(err);
    }

    public static int queryTaskInfo(String strHash, TaskInfo info){
        int err = Yfnet.QueryTaskInfo(strHash,info);
        NetLog.d(TAG, "queryTaskInfo strHash: " + strHash + " info: "+info +" err:" + err);
        return handleErrorId(err);
    }

    public static int getVersionInfo(StringBuffer versionInfo){
        byte[] version = new byte[51];
        int err = Yfnet.GetPrivateVersion(version);
        // Unlike createHlsTask, only an exact 0 counts as success.
        if(err == 0){
            int nLenth = 0;
            // Measures up to the first zero byte, or all 51 bytes if there is none, before
            // trimming surrounding whitespace.
            for(byte nByte : version){
                if(nByte == 0)
                    break;
                ++nLenth;
            }
            String strVersion = new String(version, 0, nLenth);
            strVersion = strVersion.trim();
            versionInfo.append(strVersion);
        }
        return handleErrorId(err);
    }

    public static int SetPlayingTimepoint(String strHash, int timepoint, boolean bSeek, int[] cacheTime){
        int ret = Yfnet.SetPlayingTimepoint(strHash,  timepoint, bSeek, cacheTime);
        NetLog.d(TAG, "==SetPlayingTimepoint : " + strHash + " ret: "+ret);
        return handleErrorId(ret);
    }

    public static int setCfg(String cfgJson){
        int ret = Yfnet.SetConfig(cfgJson);
        NetLog.d(TAG, "setCfg : " + cfgJson + " ret: "+ret);
        return handleErrorId(ret);
    }

    /**
     * 响应platform错误码，都要转一次，直接返回标准的错误id
     */
    private static int handleErrorId(int yfNetErr){
        // Maps native codes onto ids from 6144: 0 gives 6144, a positive n gives 6144+n, and a
        // negative n gives 6144+|n|+1, so for example -1 gives 6146 and 1 gives 6145.
        int errId;
        if(yfNetErr < 0){
            errId = 6144 + Math.abs(yfNetErr) + 1;
        }else if(yfNetErr > 0){
            errId = 6144 + yfNetErr;
        }else {
            errId = 6144;
        }
        return errId;
    }

    public static int SetDeviceType(int nType){
        int ret = Yfnet.SetDeviceType(nType);
        NetLog.d(TAG, "SetDeviceType : " + nType + " ret: "+ret);
        return handleErrorId(ret);
    }

    private static int SetVideoDuration(String strHash, int nDuration){
        int ret = Yfnet.SetVideoDuration(strHash, nDuration);
        NetLog.d(TAG, "SetVideoDuration hash: " + strHash + " duration:" + nDuration +  " ret: "+ret);
        return handleErrorId(ret);
    }

    public static int setTaskDownload(String strHash, boolean bOption){
        int ret = Yfnet.SetTaskDownload(strHash,bOption);
        NetLog.d(TAG, "setTaskDownload hash: " + strHash + " bOption:" + bOption +  " ret: "+ret);
        return handleErrorId(ret);
    }

    public static int SetTaskPlaying(String strHash, boolean bPlaying){
        int ret = Yfnet.SetTaskPlaying(strHash,bPlaying);
        NetLog.d(TAG, "SetTaskPlaying hash: " + strHash + " bPlaying:" + bPlaying +  " ret: "+ret);
        return handleErrorId(ret);
    }

    public static int CleanCache(){
        int ret = Yfnet.CleanCache();
        NetLog.d(TAG, "CleanCache ret: "+ret);
        return handleErrorId(ret);
    }

    public static int taskIsFinished(String strHash,boolean[] bFinish){
        int ret = Yfnet.TaskIsFinished(strHash,bFinish);
        // A native -12 forces bFinish[0] to false before logging, and the caller still gets the
        // mapped id 6157; bFinish must have at least one element.
        if(ret == -12){
            bFinish[0] = false;
        }
        NetLog.d(TAG, "taskIsFinished ret: "+ret +" bFinish:" + bFinish[0]);
        return handleErrorId(ret);
    }

    public static int updateHttpUrl(String strHash, String strUrl){
        int ret = Yfnet.UpdateHttpUrl(strHash,strUrl);
        NetLog.d(TAG, "updateHttpUrl hash: " + strHash + " strUrl:" + strUrl +  " ret:"+ret);
        return handleErrorId(ret);
    }

    public static int setCachePath(String strCachePath){
        int ret = Yfnet.SetCachePath(strCachePath);
        NetLog.d(TAG, "setCachePath : "+strCachePath+" ret "+ret);
        return handleErrorId(ret);
    }

    public static String getTaskInfo(String strHash){
        // Returns the info text rather than an error id, and an empty string on any failure.
        int BUF_LEN = 1024;

        byte[] taskinfo = new byte[BUF_LEN];
        int[] len = new int[1];
        int ret = Yfnet.GetTaskInfo(strHash, taskinfo, BUF_LEN, len);
        if(ret == 0) {
            // len[0] is taken as the number of valid bytes in the buffer.
            return new String(taskinfo, 0, len[0]);
        }else if(ret == -11){
            // Retry with a buffer large enough for the reported length
            byte[] newTaskinfo = new byte[Math.max(len[0], BUF_LEN)];
            // The retry passes len[0] from the first call as the size, and the new buffer is never
            // smaller than 1024 bytes; a second failure falls through to the empty string.
            ret = Yfnet.GetTaskInfo(strHash, newTaskinfo, len[0], len);
            if(ret == 0){
                return new String(newTaskinfo, 0, len[0]);
            }
        }
        return "";
    }

    public static int updateClarityUrl(String strHash, String strUrl, String strUrlKey, int nClarity){
        int ret = Yfnet.UpdateClarityUrl(strHash,strUrl,strUrlKey,nClarity);
        NetLog.d(TAG, "updateClarityUrl hash: " + strHash + " strUrl:" + strUrl +  " ret:"+ret);
        return handleErrorId(ret);
    }
}
