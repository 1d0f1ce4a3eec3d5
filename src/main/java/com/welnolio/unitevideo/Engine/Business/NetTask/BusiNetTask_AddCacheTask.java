/*
 * Turns a request describing a video, optionally with a childlist of episodes, into a tree of
 * DownloadTask objects and hands it to the cache-task manager. It reports a statistics event for
 * each task or episode and announces the new tasks with events 1560 and 1561. startBusi builds the
 * tree into cacheTasks, onRefresh stores and reports it, and onComplete sends the events.
 */
package com.welnolio.unitevideo.Engine.Business.NetTask;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.App.constants.PrefKeys;
import com.welnolio.unitevideo.Data.NetTask.DownloadTask;
import com.welnolio.unitevideo.Data.appdata.AppDataApi;
import com.welnolio.unitevideo.Event.EventParams;
import com.welnolio.unitevideo.Statistics.StatisticsManager;
import com.welnolio.unitevideo.config.ConfigManager;
import com.welnolio.unitevideo.util.VideoStatsJson;
import com.zhy.http.okhttp.https.HttpsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiNetTask_AddCacheTask extends BusiNetTaskBase
{
	private final String logTag = "BUSINETTASK_ADDCACHETASK";

	protected List<DownloadTask> cacheTasks;

	/**
	 * Recursive: creates one task from taskInfo with a fresh cache id from the cache-task manager
	 * and appends it to cacheTasks. It then builds each childlist entry into that task's own
	 * childTaskList. Returns false only when taskInfo is null. The same check skips a null episode
	 * entry, and a child's result is ignored.
	 */
	private boolean buildCacheTasks(JSONObject taskInfo, List<DownloadTask> cacheTasks, DownloadTask father)
	{
		boolean isOk = false;
		if (taskInfo != null)
		{
			DownloadTask cacheTask = new DownloadTask();
			cacheTask.cacheId= cacheTaskManager.generateCacheId();
			cacheTask.vtype 	= taskInfo.optInt("vtype");
			cacheTask.fid  	= taskInfo.optString("fid");
			cacheTask.fileId  	= taskInfo.optString("fileid");
			cacheTask.vid 	= taskInfo.optString("vid");
			cacheTask.name		= taskInfo.optString("name");

			cacheTask.category = taskInfo.optInt("category");
			cacheTask.thumbUrl    = taskInfo.optString("thumb_url_horizontal");

			cacheTask.totalNumber   = taskInfo.optInt("total_number");
			cacheTask.idx  = taskInfo.optInt("idx");
			cacheTask.episodesOk  = taskInfo.optInt("episodes_ok");
			cacheTask.resolution  = taskInfo.optInt("resolution");

			cacheTask.url   = taskInfo.optString("url");
			cacheTask.fileSize   = taskInfo.optLong("film_size");
			cacheTask.duration   = taskInfo.optLong("duration");

			//设置当前缓存路径类型
			ConfigManager  configApi = (ConfigManager)FilmtalentApplication.queryPlugin(ManagerTags.CFG_MGR_TAG);
			// Takes the netCache value last stored by BusiModCachePath, or 1 when none is stored,
			// so the task records which cache location it was created under.
			cacheTask.sdcard = configApi.getInt(PrefKeys.netCache, 1);

			if (father != null)
			{
				// A child takes the parent's parentCacheId and gets a level one above the
				// parent's, so each level of nesting adds 1.
				cacheTask.parentCacheId = father.parentCacheId;
				cacheTask.level	= father.level + 1;
			}

			JSONArray episodeInfos = taskInfo.optJSONArray("childlist");

			int addAction = taskInfo.optInt("addaction", 1);
			// a task without episodes starts as 0, or as 2 when addaction is not 1
			if (episodeInfos == null)
			{
				cacheTask.state = (addAction != 1) ? 2 : 0;
			}

			// Only a task still in state 0 is checked for free space; if space is short, it is put
			// in state 3 with errorId 6147.
			if(cacheTask.state == 0){
				AppDataApi   mAppData   = (AppDataApi)FilmtalentApplication.queryPlugin(ManagerTags.APP_DATA_MGR_TAG);
				if (!mAppData.isSpaceEnough()) {
					cacheTask.state = 3;
					cacheTask.errorId = 6147;
				}
			}

			// The task is added before its episodes are built, so in each list a parent comes
			// before the children nested under it.
			cacheTasks.add(cacheTask);
			for (int i = 0; episodeInfos != null && i < episodeInfos.length(); i ++)
			{
				JSONObject episodeInfo = episodeInfos.optJSONObject(i);
				buildCacheTasks(episodeInfo, cacheTask.childTaskList, cacheTask);
			}
			isOk = true;
		}
		
		return isOk;
	}

	@Override
	public boolean startBusi(JSONObject para)
	{
        super.startBusi(para);
        cacheTasks          = new ArrayList<DownloadTask>();
		return buildCacheTasks(para, cacheTasks, null);
	}

	@Override
	public void onRefresh()
	{
        super.onRefresh();
        int isAdded;
		if (cacheTasks.size() > 1)
		{
			isAdded = cacheTaskManager.addTaskList(cacheTasks);
		}
		else
		{
			isAdded = cacheTaskManager.addTask(cacheTasks.get(0));
		}

		int nType      = 101;
		// The statistics type is 101 unless the manager's add result is above 0 and the first task
		// has vtype 3. In that case the first task's category is used, e.g. isAdded 1, vtype 3 and
		// category 2 give type 2.
		if (isAdded > 0 && cacheTasks.get(0).vtype == 3) {
			nType = cacheTasks.get(0).category;
		}

		// A collection (a root task with episodes) reports each episode, or nothing if it has
		// none; any other task reports itself.
		for (DownloadTask cacheTask: cacheTasks) {
			if (cacheTask.isCollection()) {
				for (DownloadTask taskEpisode: cacheTask.childTaskList) {
					StatisticsManager.getInstance().reportTypedEvent(null, nType,
							VideoStatsJson.buildResourceRequestJson(taskEpisode.resolution, taskEpisode.url,
									taskEpisode.vid, taskEpisode.fid, taskEpisode.category,
									HttpsUtils.getHost(taskEpisode.url)));
				}
			} else {
				StatisticsManager.getInstance().reportTypedEvent(null, nType,
						VideoStatsJson.buildResourceRequestJson(cacheTask.resolution, cacheTask.url,
								cacheTask.vid, cacheTask.fid, cacheTask.category,
								HttpsUtils.getHost(cacheTask.url)));
			}
		}
		return ;
	}
	
	@Override
	public void onComplete()
	{
		super.onComplete();
		// Both events carry the same task list. 1561 is also what the other businesses here send
		// after they change cache tasks.
		eventMgr.sendEvent(1560,  EventParams.setEventParams(getBusiId(), 0, 0, cacheTasks));
		eventMgr.sendEvent(1561,  EventParams.setEventParams(getBusiId(), 0, 0, cacheTasks));

		return ;
	}
}
