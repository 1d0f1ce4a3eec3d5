package com.welnolio.unitevideo.Data.shortcomment;

import com.welnolio.unitevideo.Data.BaseData;

/**
 * One attached file of a short comment.
 */
public class FolderInfo extends BaseData {
	public int folderId;
	public int parentId;
	public String folderName;
	public int sortOrder;
	public int itemCount;
}
