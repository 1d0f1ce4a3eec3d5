/*
 * Uploads a file of at most 10 MiB in server-managed chunks, driven by uploadState. startBusi sets
 * START, and onPrepare, which only acts in START, checks the size, opens fileInput, hashes the
 * whole file to an MD5 hex string that identifies it and asks the server for chunk info. Each ok
 * handleAck updates the completed and missing chunk counts, and each CHUNK-state onComplete
 * uploads the chunk at index completedChunks. The chunk that reaches the end of the file moves the
 * state to COMPLETE, whose onComplete reports event 51 with finalUrl; failures report event 52 and
 * close fileInput.
 */
package com.welnolio.unitevideo.Engine.Business.FileUpload;

import android.os.Bundle;

import com.welnolio.unitevideo.App.constants.MimeTypes;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.Event.EventParams;
import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.Md5Digest;
import com.dravilix.base.utils.StringUtils;
import com.dravilix.base.utils.FileBytesReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 大文件上传。
 * 步骤：
 * 1、获取要上传文件的MD5值，以MD5值作为唯一的标示。
 * 2、向服务端请求 获取文件小块信息。
 * 3、检测服务端的文件块，上传未上传完整的块数据。
 */

public class BusiMaxFileUpload extends BusinessBase
{
    private final String TAG = "BUSI_MAX_FILE_UPLOAD";
    
    /**
     * START sends the chunk-info request. CHUNK sends one chunk per onComplete round. COMPLETE
     * reports the final url. IDLE is reached when the server refuses the chunk-info request or
     * when the final ack still lists missing chunks.
     */
    private final int STATE_IDLE        = 0x00;
    private final int STATE_START       = 0x01;
    private final int STATE_CHUNK       = 0x02;
    private final int STATE_COMPLETE    = 0x03;
    
    private String fileMd5;
    /**
     * 131072 bytes until the server's chunksize in the first ack replaces it; the same value
     * positions the stream and is sent with every chunk.
     */
    private int chunkSize = 1024 * 128;
    
    /**
     * Both are overwritten from the lengths of the server's chunk lists in every ok ack, and
     * completedChunks doubles as the index of the next chunk to read.
     */
    private int notCompletedChunks = 0;
    private int completedChunks = 0;
    
    private boolean serverOk = false;

    private int uploadType;
    
    private File maxFile;
    private String maxFilePath;
    private String finalUrl;
    private String maxFileType = MimeTypes.IMAGE_JPEG;
    
    /**
     * 分块上传流
     */
    private FileInputStream fileInput;
    
    /** 状态步骤 */
    private int uploadState=STATE_IDLE;
    
    @Override
    public boolean startBusi(JSONObject busiData)
    {
        super.startBusi(busiData);
        boolean isStart = true;
        uploadState = STATE_START;
        try
        {
            // Only upload type 1, the default, makes onPrepare send the chunk-info request.
            uploadType = busiData.optInt("upload_type_max_file", 1);
            maxFilePath = busiData.getString("upload_max_file_path");
            maxFileType = busiData.getString("upload_max_file_type");
        }
        catch (JSONException e)
        {
            e.toString();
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
                // The same ack is read differently per state: START sets up chunking, CHUNK only
                // refreshes the counts, and COMPLETE verifies that nothing is missing.
                if (uploadState == STATE_START)
                {
                    serverOk = ackData.getBoolean("ok");
                    if (serverOk)
                    {
                        uploadState = STATE_CHUNK;
                        JSONObject dataJson = ackData.getJSONObject("data");
                        JSONArray notcompleted = dataJson.getJSONArray("notcompleted_chunks");
                        JSONArray have_completed = dataJson.getJSONArray("completed_chunks");
                       
                        // A zero or negative size is rejected through the JSONException path,
                        // which marks the ack failed with error 518 instead of using that size.
                        int serverChunkSize = dataJson.optInt("chunksize", chunkSize);
                        if (serverChunkSize <= 0)
                        {
                            throw new JSONException("chunksize " + serverChunkSize);
                        }
                        chunkSize = serverChunkSize;
                        
                        notCompletedChunks = notcompleted.length();
                        completedChunks = have_completed.length();

                        // If the server already holds every chunk, chunk uploading is skipped and
                        // the url comes from the data object.
                        if (notCompletedChunks == 0)
                        {
                            uploadState =  STATE_COMPLETE;
                            finalUrl = dataJson.getString("url");
                        }
                    }
                    else
                    {
                        uploadState = STATE_IDLE;
                    }
                }
                else if (uploadState == STATE_CHUNK)
                {
                    JSONObject dataJson = ackData.getJSONObject("data");
                    JSONArray notcompleted = dataJson.getJSONArray("notcompleted_chunks");
                    JSONArray have_completed = dataJson.getJSONArray("completed_chunks");

                    notCompletedChunks = notcompleted.length();
                    completedChunks = have_completed.length();
                }
                else if (uploadState == STATE_COMPLETE)
                {
                    JSONObject dataJson = ackData.getJSONObject("data");
                    JSONArray notcompleted = dataJson.getJSONArray("notcompleted_chunks");
                    JSONArray have_completed = dataJson.getJSONArray("completed_chunks");

                    notCompletedChunks = notcompleted.length();
                    completedChunks = have_completed.length();
                    
                    // Missing chunks after the last upload drop the state to IDLE, which
                    // onComplete reports as event 52 with code 0; otherwise the url is read from
                    // the top level of the ack, not from data.
                    if (notCompletedChunks != 0)
                    {
                        //完成上传校验出现异常。
                        uploadState = STATE_IDLE;

                    }
                    else
                    {
                        finalUrl = ackData.getString("url");
                    }
                }
            }
            catch (JSONException e)
            {                
                e.toString();

                // A missing key in any state lands here, so onComplete takes the failed-ack branch
                // and reports error 518.
                ackOk = false;
                errorId = 518;
            }
        }
    }
    
    @Override
    public void onPrepare()
    {
        super.onPrepare();
        
        // Only the START step does work here; later rounds run through handleAck and onComplete.
        int step = uploadState;
        try
        {
            if (step == STATE_START)
            {
                // 拿到文件的路径
                maxFile = new File(maxFilePath);
                // 10 * 1024 * 1024 = 10,485,760 bytes; a larger file is reported as event 52 with
                // code 517 before any stream is opened.
                if (maxFile.length() > 10 * 1024 * 1024L)
                {
                    //文件太大直接返回
                    eventMgr.sendEvent(52, 
                                  EventParams.setEventParams
                                  (getBusiId(), 
                                   517, 
                                   0, 
                                   maxFilePath));
                    setResultThreadId(EngineManager.THREAD_CLEANUP);
                }
                else
                {
                    // The stream stays open across rounds. Each CHUNK round in onComplete
                    // reads from the offset of the chunk that completedChunks names.
                    fileInput = new FileInputStream(maxFile);
                    // 字节数组方式获取MD5
                    byte[] buffer = FileBytesReader.readBytes(maxFile);
                    try
                    {
                        // The hash covers the whole file read into one array, which the 10 MiB
                        // check above bounds; a hashing failure is only printed.
                        byte[] md5 = Md5Digest.digest(buffer);
                        fileMd5 = StringUtils.toHexString(md5, false);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    
                    if (uploadType == 1)
                    {
                        handlerMgr.initYlChunkUpload(getBusiId(), fileMd5, maxFile.length(), maxFileType);
                    }
                }
            }
        }
        catch (IOException e)
        {
            // Opening or reading the file failed: the stream is closed and the failure is reported
            // as event 52 with code 0.
            Log.d(TAG, e.toString());
            closeFileInput();
            eventMgr.sendEvent(52, 
                          EventParams.setEventParams
                          (getBusiId(), 
                           0, 
                           0, 
                           maxFilePath));
            setResultThreadId(EngineManager.THREAD_CLEANUP);
        }           
    }
    
    @Override
    public void onComplete()
    {
        super.onComplete();
        if (ackOk)
        {
            if (uploadState == STATE_CHUNK)
            {
                //上传文件，获取结果，通过事件传递。
                try
                {
                    // 分块上传，使用服务端返回的chunkSize和completedChunks。

                    // 块大小超过文件长度时，按文件长度+1分配，读到的数据不足一块即为最后一块。
                    int bufferSize = (int) Math.min((long) chunkSize, maxFile.length() + 1);
                    // Example: a 50,000-byte file with 131072-byte chunks gets a 50,001-byte
                    // buffer, so the single read returns 50,000, short of the buffer, and that
                    // chunk is the last.
                    byte[] buffer = new byte[bufferSize];
                    // Each round reads the chunk at the index that completedChunks names.
                    fileInput.getChannel().position((long) completedChunks * chunkSize);
                    // Example: a 300,000-byte file with 131072-byte chunks and completedChunks 2
                    // starts at offset 262,144 and reads 37,856 bytes, a short read, so it is the
                    // last chunk; with completedChunks 0 or 1 the read is full and ends before the
                    // file does.
                    int rc = fileInput.read(buffer, 0, buffer.length);
                    // At or past the end of the file, read returns -1, and this round uploads
                    // nothing and keeps the state.
                    if (rc != -1)
                    {
                        // A short read, or a read that reaches the end of the file, is treated as
                        // the last chunk and moves the state to COMPLETE.
                        if (rc != buffer.length || fileInput.getChannel().position() >= maxFile.length())
                        {
                            // The partial chunk is copied to an array of exactly rc bytes so no
                            // trailing buffer bytes are uploaded.
                            byte[] new_buffer = new byte[rc];
                            System.arraycopy(buffer, 0, new_buffer, 0, rc);

                            handlerMgr.uploadYlChunk(getBusiId(), new_buffer, fileMd5, maxFile.length(),
                                    chunkSize, completedChunks, maxFileType);

                            setStopThreadId(EngineManager.THREAD_MAIN);
                            // The state changes only after the last chunk is sent, so the ack for
                            // that chunk is checked in the COMPLETE branch of handleAck.
                            uploadState = STATE_COMPLETE;
                        }
                        else
                        {
                            
                            handlerMgr.uploadYlChunk(getBusiId(), buffer, fileMd5, maxFile.length(),
                                    chunkSize, completedChunks, maxFileType);
                            // completedChunks is not advanced here; the next round's offset comes
                            // from the count in the ack for this chunk.
                            setStopThreadId(EngineManager.THREAD_MAIN);
                        }
                    }
                }
                catch (IOException e)
                {
                    // A read or seek failure is only logged, with no event sent from this branch.
                    Log.d(TAG, e.toString());
                }
            }
            else if (uploadState == STATE_COMPLETE)
            {
                // Every terminal branch closes the stream; the success event carries finalUrl from
                // whichever ack supplied it.
                closeFileInput();
                eventMgr.sendEvent(51, 
                        EventParams.setEventParams(getBusiId(), finalUrl));
            }
            else if (uploadState == STATE_IDLE)
            {
                // This is reached when the server refused the chunk-info request or the final check
                // still listed missing chunks. It is reported with code 0.
                closeFileInput();
                eventMgr.sendEvent(52, 
                                EventParams.setEventParams(getBusiId(), 0 , 0, maxFilePath));
            }
        }
        else
        {
            eventMgr.sendEvent(52, 
                                EventParams.setEventParams(getBusiId(), errorId , 0, maxFilePath));
            closeFileInput();
        }
    }

    private void closeFileInput()
    {
        FileBytesReader.close(fileInput);
        fileInput = null;
    }

    @Override
    public void onRefresh()
    {
        super.onRefresh();
    }

    @Override
    public void onProgress(float percent, long time)
    {
        // Progress is relayed as event 50, which BusiUploadVideo forwards as event 72 when the
        // busi id matches its video child.
        Bundle bundle = new Bundle();
        bundle.putString("max_file_path", maxFilePath);
        bundle.putFloat("max_file_progress", percent);
        bundle.putLong("max_file_total", time);
        eventMgr.sendEvent(50, 
                EventParams.setEventParams(getBusiId(), bundle));
    }
}
