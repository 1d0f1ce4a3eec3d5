package com.welnolio.unitevideo.log;

/**
 * Settings of a log plugin: where its file goes, which levels it writes and where it writes them.
 */
public interface ILog {
	/**
	 * Directory of the log file.
	 */
	public void setLogPath(String logPath);

	/**
	 * Highest level written: LogPlugin.LEVEL_ERROR (1) up to LogPlugin.LEVEL_VERBOSE (5); 6 and
	 * above write every level, 0 writes nothing.
	 */
	public void setLogLevel(int logLevel);

	/**
	 * LogPlugin.FLAG_FILE (1) also appends each line to the log file under the log path.
	 */
	public void setLogFlag(int logFlag);
}
