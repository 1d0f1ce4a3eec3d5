/*
 * Runs one file download as a business step. startBusi takes the source url and target path from
 * the request JSON, and onPrepare hands both to handlerMgr.downloadFile under this business id.
 * handleAck pulls the saved path out of the acknowledgement, and onComplete reports event 60 with
 * that path or event 61 with errorId. Progress callbacks are relayed as event 62.
 */
package com.welnolio.unitevideo.Engine.Business.FileDownload;

import android.os.Bundle;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiFileDownload extends BusinessBase
{
    private String url = null;
    private String extra = null;
    private boolean enabled = false;
    
    /** 下载后文件存放路径 */
    private String filePath = null;
    
    private String downloadedPath = null;
    
    
    
    @Override
    public boolean startBusi(JSONObject busiData)
    {
        super.startBusi(busiData);
        boolean isStart = true;
        try
        {
            // Both keys are required: a missing url or path makes getString throw, and startBusi
            // then returns false.
            url = busiData.getString("url");
            filePath = busiData.getString("path");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            isStart = false;
        }
        return isStart;
    }

    @Override
    public void handleAck(String json)
    {
        super.handleAck(json);
        if (ackOk)
        {
            try
            {
                // A successful ack without a path key is downgraded to a failure with error id
                // 518, which sends onComplete down the event-61 branch.
                downloadedPath = ackData.getString("path");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                ackOk = false;
                errorId = 518;
            }            
        }
    }
    
    @Override
    public void onPrepare()
    {
        super.onPrepare();
        handlerMgr.downloadFile(getBusiId(), url, filePath);
    }
    
    @Override
    public void onComplete()
    {
        super.onComplete();
        if (ackOk)
        {
            eventMgr.sendEvent(60, EventParams.setEventParams(getBusiId(), downloadedPath));
        }
        else
        {
            eventMgr.sendEvent(61, EventParams.setEventParams(getBusiId(), errorId));
        }
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
        if (ackOk)
        {
           
        }
        else
        {
        }
    } 
    
    @Override
    public void onProgress(float percent, long time)
    {
        Bundle bundle = new Bundle();
        // The bundle names the requested target path rather than downloadedPath, and the time
        // argument is stored under file_total.
        bundle.putString("file_path", filePath);
        bundle.putFloat("file_progress", percent);
        bundle.putLong("file_total", time);
        eventMgr.sendEvent(62, 
                EventParams.setEventParams(getBusiId(), bundle));
    }
}
