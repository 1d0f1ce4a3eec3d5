package com.dravilix.base.utils.downloadmanager;

/**
 * What a download task fetches and where it saves it.
 */
public class DownloadTaskParam {
	public String uri;
	public String fileName;
	public String saveFolder;
	public int fileType;
	public int retryCount;
	public String owner;
}
