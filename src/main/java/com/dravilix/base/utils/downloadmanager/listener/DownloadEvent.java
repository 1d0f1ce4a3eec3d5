/*
 * An immutable record of one change to a download task. Its fields are set once in the constructor
 * and read through getters, and type decides which of state, progress or errorCode the listener
 * should look at.
 */
package com.dravilix.base.utils.downloadmanager.listener;

/**
 * A change of one download task. type is TYPE_FAILED (-1), TYPE_COMPLETED (0), TYPE_STATE (1)
 * or TYPE_PROGRESS (2); state is the task's state (DownloadController.STATE_*).
 */
public class DownloadEvent {
	public static final int TYPE_FAILED = -1;
	public static final int TYPE_COMPLETED = 0;
	public static final int TYPE_STATE = 1;
	public static final int TYPE_PROGRESS = 2;

	private final String downloadId;
	private final int type;
	private final int state;
	private final int progress;
	private final int errorCode;

	/**
	 * The fields are final, so an event never changes after it is built.
	 */
	public DownloadEvent(String downloadId, int type, int state, int progress, int errorCode) {
		this.downloadId = downloadId;
		this.type = type;
		this.state = state;
		this.progress = progress;
		this.errorCode = errorCode;
	}

	public String getDownloadId() {
		return downloadId;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public int getProgress() {
		return progress;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
