/*
 * Holds update details: a url, a version, and two md5 and int file size pairs, one plain and one
 * with the So suffix.
 */
package com.welnolio.unitevideo.Data.update;

import com.welnolio.unitevideo.Data.BaseData;

public class SoUpdateInfo extends BaseData {
	private String url;
	private String md5;
	private int fileSize;
	private String version;
	private String md5So;
	private int fileSizeSo;

	public String getMd5() {
		return md5;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getFileSizeSo() {
		return fileSizeSo;
	}
	
	/**
	 * Writes md5 whatever the parameter is called; setMd5So likewise writes md5So.
	 */
	public void setMd5(String md5_so) {
		this.md5 = md5_so;
	}

	public void setFileSize(int filesize) {
		this.fileSize = filesize;
	}

	public void setFileSizeSo(int filesize_so) {
		this.fileSizeSo = filesize_so;
	}
	

	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public String getMd5So() {
		return md5So;
	}

	public String getUrl() {
		return url;
	}
	
	public void setMd5So(String md5) {
		md5So = md5;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
