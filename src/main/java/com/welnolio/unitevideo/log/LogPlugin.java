/*
 * Writes one log channel to logcat and, while FLAG_FILE is set, also appends it to a file named
 * after the plugin. The level check drops messages above logLevel before anything is written. The
 * file writer is opened on first use, and closed when the path changes, the file flag is cleared,
 * the plugin is uninitialised or a write fails, so the next line reopens it.
 */
package com.welnolio.unitevideo.log;

import android.content.Context;
import android.util.Log;

import com.welnolio.unitevideo.Data.BasePluginData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One log channel (LOG_UI, LOG_BUSI, LOG_NET ...), told apart by the plugin name. Every line
 * goes to logcat; with FLAG_FILE it is also appended to <log path>/<plugin name>.log.
 */
public class LogPlugin extends BasePluginData implements ILog {
	/**
	 * Lower numbers are more severe; a message is written when its level is at most logLevel.
	 */
	public static final int LEVEL_ERROR = 1;
	public static final int LEVEL_WARN = 2;
	public static final int LEVEL_INFO = 3;
	public static final int LEVEL_DEBUG = 4;
	public static final int LEVEL_VERBOSE = 5;

	public static final int FLAG_FILE = 1;

	private String logPath;
	/**
	 * Starts at VERBOSE, so all five levels are written until setLogLevel lowers it.
	 */
	private int logLevel = LEVEL_VERBOSE;
	/**
	 * File output is off until setLogFlag sets FLAG_FILE.
	 */
	private int logFlag = 0;
	private Writer writer;

	@Override
	public void initPlugin(Context context, String pluginPath) {
		// A null pluginPath leaves the earlier logPath in place.
		if (pluginPath != null) {
			logPath = pluginPath;
		}
	}

	@Override
	public synchronized void uninitPlugin() {
		closeWriter();
	}

	@Override
	public synchronized void setLogPath(String logPath) {
		// Closing the writer makes the next file write open a file under the new path rather than
		// keep the old one.
		closeWriter();
		this.logPath = logPath;
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public synchronized void setLogFlag(int logFlag) {
		this.logFlag = logFlag;
		// Clearing FLAG_FILE closes the open file; setting it again opens the file lazily on the
		// next write.
		if ((logFlag & FLAG_FILE) == 0) {
			closeWriter();
		}
	}

	public void verbose(String tag, String msg) {
		write(LEVEL_VERBOSE, Log.VERBOSE, "V", tag, msg);
	}

	public void debug(String tag, String msg) {
		write(LEVEL_DEBUG, Log.DEBUG, "D", tag, msg);
	}

	public void info(String tag, String msg) {
		write(LEVEL_INFO, Log.INFO, "I", tag, msg);
	}

	public void warn(String tag, String msg) {
		write(LEVEL_WARN, Log.WARN, "W", tag, msg);
	}

	public void error(String tag, String msg) {
		write(LEVEL_ERROR, Log.ERROR, "E", tag, msg);
	}

	private void write(int level, int priority, String mark, String tag, String msg) {
		// With logLevel 3 (INFO), debug at 4 and verbose at 5 return here, while info, warn and
		// error at 3, 2 and 1 go on.
		if (level > logLevel) {
			return;
		}
		// String.valueOf turns a null msg into the text null, since Log.println does not accept a
		// null message.
		Log.println(priority, tag, String.valueOf(msg));
		// No file is written while logPath is still null, even if FLAG_FILE is set.
		if ((logFlag & FLAG_FILE) != 0 && logPath != null) {
			writeFile(mark, tag, msg);
		}
	}

	private synchronized void writeFile(String mark, String tag, String msg) {
		try {
			// The file opens on the first write and stays open for the lines after it; the true
			// argument appends to any file that is already there.
			if (writer == null) {
				File dir = new File(logPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// Uses the name "log" when the plugin has no name, so the file is log.log.
				String name = pluginInfo.getName() == null ? "log" : pluginInfo.getName();
				writer = new FileWriter(new File(dir, name + ".log"), true);
			}
			// Each line is stamped like 2000-01-01 12:00:00.000 with the US locale, so the digits
			// do not change with the device language.
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.write(time + " " + mark + "/" + tag + ": " + msg + "\n");
			// Flushing after every line puts each one in the file at once instead of holding it in
			// a buffer.
			writer.flush();
		} catch (IOException e) {
			// The file can't be written: the line stays in logcat only.
			closeWriter();
		}
	}

	/**
	 * Setting writer to null after close lets writeFile open the file again on the next line.
	 */
	private void closeWriter() {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				// closing anyway
			}
			writer = null;
		}
	}
}
