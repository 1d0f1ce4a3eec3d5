/*
 * Holds one transfer task's state: hash, byte counts, speeds, file length, status and path.
 */
package com.dravilix.net;

public class TaskInfo{
	public byte[] hash = new byte[41];//任务哈希
	public long downloadlen;	//下载的数据长度
	public long uploadlen;	//上传的数据长度
	public byte status;
	public int downloadspeed;
	public long filelen;
	public int uploadspeed;
	public String filepath;
}
