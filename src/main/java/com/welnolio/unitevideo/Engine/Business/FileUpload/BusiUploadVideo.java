/*
 * Uploads a video by chaining two child businesses and reporting the combined result under its own
 * id. onPrepare saves one frame of the video as a JPEG cover and starts an image upload; when that
 * child reports event 41, the cover url is forwarded as event 73 and a chunked upload of the video
 * itself is started. Success of the video upload is reported as event 70 with its url, failure of
 * either child as event 71 with the child's code, and video progress as event 72. init and release
 * register and remove the same five event listeners.
 */
package com.welnolio.unitevideo.Engine.Business.FileUpload;

import android.graphics.Bitmap;

import com.welnolio.unitevideo.App.config.PathConfig;
import com.welnolio.unitevideo.App.constants.BusiProtocol;
import com.welnolio.unitevideo.App.constants.MimeTypes;
import com.welnolio.unitevideo.Engine.Business.Base.BusiTool;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventListener;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.BitmapSaver;

import org.json.JSONException;
import org.json.JSONObject;

public class BusiUploadVideo extends BusinessBase implements EventListener
{
    /**
     * The child ids are what EventNotify matches params.busiId against, so events from other
     * uploads with the same event numbers are ignored.
     */
    private int imgBusiId = 0;
    private int maxFileBusiId;
    private String filePath;
    
    @Override
    public void init()
    {
        eventMgr.registerEvent(42, this);
        eventMgr.registerEvent(41, this);
        eventMgr.registerEvent(51, this);
        eventMgr.registerEvent(52, this);
        eventMgr.registerEvent(50, this);
    }

    @Override
    public void release()
    {
        eventMgr.unregisterEvent(42, this);
        eventMgr.unregisterEvent(41, this);
        eventMgr.unregisterEvent(51, this);
        eventMgr.unregisterEvent(52, this);
        eventMgr.unregisterEvent(50, this);
    }

    @Override
    public void EventNotify(int notifyId, EventParams params)
    {
        if (notifyId == 41)
        {
            // The video upload starts only after the cover upload succeeds, so a cover failure
            // never uploads the video.
            if (imgBusiId == params.busiId)
            {
                eventMgr.sendEvent(73, 
                        EventParams.setEventParams(
                                getBusiId(), 
                                0,
                                0, 
                                params.obj));
                uploadMaxFile();
            }
        }
        else if (notifyId == 42)
        {
            if (imgBusiId == params.busiId)
            {
                eventMgr.sendEvent(71,
                        EventParams.setEventParams(getBusiId(), params.arg1));
                // After a failure report this business is handed to dispatchBusi with
                // THREAD_CLEANUP; the video-success and video-failure branches do the same, while
                // cover success does not.
                engineMgr.dispatchBusi(this, EngineManager.THREAD_CLEANUP);
            }
        }
        else if (notifyId == 51)
        {
            if (maxFileBusiId == params.busiId)
            {
                eventMgr.sendEvent(70, 
                        EventParams.setEventParams(
                                getBusiId(), 
                                0, 
                                0, 
                                params.obj));
                engineMgr.dispatchBusi(this, EngineManager.THREAD_CLEANUP);
            }
        }
        else if (notifyId == 52)
        {
            if (maxFileBusiId == params.busiId)
            {
                eventMgr.sendEvent(71,
                        EventParams.setEventParams(getBusiId(), params.arg1));
                engineMgr.dispatchBusi(this, EngineManager.THREAD_CLEANUP);
            }
        }
        else if( notifyId == 50 )
		{   
			// Only progress from the video child is relayed; the cover upload's progress arrives
			// as event 40, which is not registered here.
			if (maxFileBusiId == params.busiId)
            {
			    eventMgr.sendEvent(72, 
			            EventParams.setEventParams(
			                    getBusiId(), 
			                    params.getData()));
            }
		} 
    }

    @Override
    public boolean startBusi(JSONObject busiData)
    {
        super.startBusi(busiData);
        boolean isStart = true;
        try
        {
            filePath = busiData.getString("file_path");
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
        try
        {
            Bitmap frame = BusiTool.extractVideoFrame(filePath);
            String path = PathConfig.uploadVideoCoverDir;
            // The cover file is named by the current time in milliseconds, so each call writes a
            // new file in the cover directory.
            path += "/";
            path += System.currentTimeMillis();            
            path += ".jpg";
            BitmapSaver.save(frame, path, 20);
            
            // imgBusiId is set before the child is started, so events from it can already be
            // matched when they arrive.
            imgBusiId = engineMgr.nextBusiId();
            JSONObject[] upload_img = BusiProtocol.newBusiPacket
            		(imgBusiId, 17);
            // These are the keys BusiImgUpload.startBusi reads: type 2 selects its uploadYlImage
            // path, with compression on.
            upload_img[1].put("upload_type", 2);
            upload_img[1].put("upload_file_path", path);
            upload_img[1].put("upload_file_type", MimeTypes.IMAGE_JPEG);
            upload_img[1].put("is_compress", true);
            engineMgr.startBusi(upload_img[0].toString());
        }
        catch (JSONException e)
        {
           e.printStackTrace();
        }
    }
    
    private void uploadMaxFile()
    {
        
        //开启拿服务端分块信息
        try
        {
            
            maxFileBusiId = engineMgr.nextBusiId();
            JSONObject[] max_upload = BusiProtocol.newBusiPacket
                    (maxFileBusiId, 18);
            // These are the keys BusiMaxFileUpload.startBusi reads; type 1 is the one that makes
            // it send the chunk-info request, and the file is declared as MP4.
            max_upload[1].put("upload_type_max_file", 1);
            max_upload[1].put("upload_max_file_path", filePath);
            max_upload[1].put("upload_max_file_type", MimeTypes.VIDEO_MP4);
            engineMgr.startBusi(max_upload[0].toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
