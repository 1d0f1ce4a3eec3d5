/*
 * Uploads one image file. startBusi reads the upload type, file path, MIME type and compress flag,
 * and onPrepare sends the upload through handlerMgr, choosing uploadImage for type 1 and
 * uploadYlImage for type 2. parseData captures the returned url and rid, and onComplete reports
 * event 41 with the url or event 42 with a code and the file path. Progress is relayed as event 40
 * with the same path.
 */
package com.welnolio.unitevideo.Engine.Business.FileUpload;

import android.os.Bundle;

import com.welnolio.unitevideo.Engine.Business.Base.BusinessNetBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiImgUpload extends BusinessNetBase
{
    private String TAG = "BUSI_IMG_UPLOAD";
    
    private int uploadType;
    private String uploadFilePath;
    private String uploadFileType;
    private String resourceId;
    private String uploadUrl;
    private boolean compress = false;
    
    @Override
    public boolean startBusi(JSONObject busiData)
    {
        super.startBusi(busiData);
        boolean isStart = true;
        try
        {
            // upload_type defaults to 1 and is_compress to false when absent; only
            // upload_file_path and upload_file_type make startBusi fail when missing.
            uploadType = busiData.optInt("upload_type", 1);
            uploadFilePath = busiData.getString("upload_file_path");
            uploadFileType = busiData.getString("upload_file_type");
            compress = busiData.optBoolean("is_compress");
        }
        catch (JSONException e)
        {
            e.toString();
            isStart = false;
        }        
        return isStart;
    }

    @Override
    public void onPrepare()
    {
        super.onPrepare();
        
        // 2048 is treated as the no-error result. It is also what remains when uploadType is
        // neither 1 nor 2, so such a business sends no request and no failure event here.
        int err_id = 2048;

        if (uploadType == 1)
        {
            err_id = handlerMgr.uploadImage(getBusiId(), uploadFilePath, uploadFileType, compress);
        }
        else if (uploadType == 2)
        {
            err_id = handlerMgr.uploadYlImage(getBusiId(), uploadFilePath, uploadFileType, compress);
        }
        
        if (err_id != 2048)
        {
            // Any other handler result is reported at once as event 42 with that code, and the
            // result thread is set to THREAD_CLEANUP.
            eventMgr.sendEvent(42, 
                         EventParams.setEventParams
                         (getBusiId(), 
                          err_id, 
                          0, 
                          uploadFilePath));
            setResultThreadId(EngineManager.THREAD_CLEANUP);
        }
    }

    @Override
    public void onComplete()
    {
        super.onComplete();
        // A failed ack reports its errorId, while an ok ack whose result is not ok reports code 0
        // instead.
        if (ackOk)
        {
            if (resultOk)
            {
                eventMgr.sendEvent(41, 
                             EventParams.setEventParams(getBusiId(), uploadUrl));
            }
            else
            {
                eventMgr.sendEvent(42, 
                                EventParams.setEventParams(getBusiId(), 0 , 0, uploadFilePath));
            }
        }
        else
        {
            eventMgr.sendEvent(42, 
                            EventParams.setEventParams(getBusiId(), errorId , 0, uploadFilePath));
        }
    }

    @Override
    public void onProgress(float percent, long time)
    {
        Bundle bundle = new Bundle();
        bundle.putString("file_path", uploadFilePath);
        bundle.putFloat("progress", percent);
        bundle.putLong("total", time);
        eventMgr.sendEvent(40, 
                EventParams.setEventParams(getBusiId(), bundle));
    }

    @Override
    protected void parseData(JSONObject data) throws JSONException
    {
        // A missing url or rid throws out of parseData; the url is what event 41 later carries.
        uploadUrl = data.getString("url");
        resourceId = data.getString("rid");
    }
}
