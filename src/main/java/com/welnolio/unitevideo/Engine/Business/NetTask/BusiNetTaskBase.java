/*
 * Holds the request fields and shared module handles used by the net-task businesses in this
 * package, and sets the thread ids for their lifecycle stages. startBusi copies the request JSON
 * into the protected fields, which subclasses then read in onPrepare, onRefresh and onComplete.
 * Each subclass calls super for a stage first and may then set a different thread id.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.Data.NetTask.TaskManager;
import com.welnolio.unitevideo.Engine.Business.Base.BusinessBase;
import com.welnolio.unitevideo.Engine.core.EngineManager;
import com.welnolio.unitevideo.NetTask.INetTask;
import com.welnolio.unitevideo.Statistics.StatisticsEvents;

import org.json.JSONObject;

public class BusiNetTaskBase extends BusinessBase
{
    private final String logTag = "BUSINETTASKBASE";

    /**
     * Stays 6146 until a subclass stores a net-task call's result here, as BusiNetTask_CreateTask
     * and BusiNetTask_DelTask do.
     */
    protected int      				resultCode   = 6146;

    protected String 				fid      = "";
    protected String                vid      = "";
	protected String				url      = "";
	protected String				hash     = "";
	protected String				fileId;

	protected int					cacheId  = 0;
	protected int					resolution = 0;
    protected int                   videoType = 3;

	protected int					taskType = 1;

	//模块的指针
	protected static INetTask 		    netTaskManager;
	protected static TaskManager 	    cacheTaskManager;
	protected static StatisticsEvents 	statisticsManager;
	
	public BusiNetTaskBase()
	{
		// The handles are static, so every instance shares one set. Each is looked up only while
		// it is still null, so a plugin that is not yet registered is looked up again by the next
		// instance.
		if (netTaskManager == null)
		{
			netTaskManager = (INetTask)FilmtalentApplication.queryPlugin(ManagerTags.NET_TASK_MGR_TAG);
		}
		if (cacheTaskManager == null)
		{
			cacheTaskManager = (TaskManager)FilmtalentApplication.queryPlugin(ManagerTags.CACHE_TASK_MGR_TAG);
		}
		if (statisticsManager == null) {
			statisticsManager    = (StatisticsEvents)FilmtalentApplication.queryPlugin(ManagerTags.STATISTICS_MGR_TAG);
		}
	}
	
	@Override
	public void onPrepare()
	{
        super.onPrepare();

		// BusiNetTask_CreateTask keeps this THREAD_DB result thread, while
		// BusiNetTask_CacheTaskOpt and BusiNetTask_CreateStartTask set another one after calling
		// super.
		setResultThreadId(EngineManager.THREAD_DB);
		
		return;
	}
	
	@Override
	public void onRefresh()
	{
        super.onRefresh();

		setFinishThreadId(EngineManager.THREAD_ACK);
		
		
		return ;
	}
	
	@Override
	public void onComplete()
	{
        super.onComplete();
		setStopThreadId(EngineManager.THREAD_CLEANUP);

		return ;
	}

	@Override
	public boolean startBusi(JSONObject para)
	{
        super.startBusi(para);

		// For absent keys, optString gives "" and optInt gives 0. So fileId ends up "" rather than
		// null, and the videoType default of 3 becomes 0 when vtype is missing. Only type keeps
		// its default, 1.
		fileId = para.optString("fileid");
		fid = para.optString("fid");
		vid = para.optString("vid");
		url = para.optString("url");

		resolution = para.optInt("resolution");
		hash = para.optString("hash");
		taskType = para.optInt("type", 1);

		cacheId = para.optInt("cacheid");
        videoType = para.optInt("vtype");

		return true;
	}
}
