/*
 * Saves a download manager's task records to a JSON array file in the app's files directory and
 * reads them back. save writes each DownloadTaskInfo under short keys, and load rebuilds new
 * objects from the same keys, so the key names in both methods must match.
 */
package com.dravilix.base.utils.downloadmanager.storage;

import android.content.Context;

import com.dravilix.base.utils.FileBytesReader;
import com.dravilix.base.utils.downloadmanager.DownloadTaskInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the task list of a download manager in a JSON file named after the storage name.
 */
public class TaskStorage {
	private final File file;

	public TaskStorage(Context context, String name) {
		// Each storage name gets its own file; for example, the name "video" gives
		// download_video.json.
		file = new File(context.getFilesDir(), "download_" + name + ".json");
	}

	public boolean save(List<DownloadTaskInfo> tasks) {
		JSONArray arr = new JSONArray();
		try {
			for (DownloadTaskInfo t : tasks) {
				JSONObject o = new JSONObject();
				o.put("id", t.downloadId);
				o.put("url", t.url);
				o.put("fileName", t.fileName);
				o.put("folder", t.folder);
				o.put("fileType", t.fileType);
				o.put("owner", t.owner);
				o.put("state", t.state);
				o.put("total", t.totalSize);
				o.put("done", t.downloadedSize);
				o.put("retry", t.retryCount);
				arr.put(o);
			}
		} catch (JSONException e) {
			// A JSONException from any task ends the save before the file is written.
			return false;
		}
		return FileBytesReader.writeString(arr.toString(), file.getAbsolutePath(), false);
	}

	public List<DownloadTaskInfo> load() {
		List<DownloadTaskInfo> list = new ArrayList<DownloadTaskInfo>();
		String data = FileBytesReader.readString(file);
		// A null read gives an empty list, not null, so callers can loop over the result directly.
		if (data == null) {
			return list;
		}
		try {
			JSONArray arr = new JSONArray(data);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.getJSONObject(i);
				DownloadTaskInfo t = new DownloadTaskInfo();
				// A missing string key stays null, and a missing numeric field below reads as 0.
				t.downloadId = o.optString("id", null);
				t.url = o.optString("url", null);
				t.fileName = o.optString("fileName", null);
				t.folder = o.optString("folder", null);
				t.fileType = o.optInt("fileType");
				t.owner = o.optString("owner", null);
				t.state = o.optInt("state");
				t.totalSize = o.optLong("total");
				t.downloadedSize = o.optLong("done");
				t.retryCount = o.optInt("retry");
				list.add(t);
			}
		} catch (JSONException e) {
		}
		// After a parse error, the tasks read before the bad entry are returned and the rest are
		// dropped.
		return list;
	}
}
