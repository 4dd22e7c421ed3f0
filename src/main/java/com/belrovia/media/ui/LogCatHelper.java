/*
 * Captures this process's log output into a file. A singleton starts one background thread that
 * runs logcat, reads its output line by line and appends lines containing the process id to
 * logstxt.txt. createLogDir must run before start(), because start passes the static logDir into
 * the thread and the thread's constructor opens the file. The thread owns the logcat process, the
 * reader and the file stream, and run's finally block releases all three when the stream ends or
 * an I/O error occurs.
 */
package com.belrovia.media.ui;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogCatHelper {

	private Context context;
	private int pid;

	private static String logDir;

	private static LogCatHelper instance = null;

	private LogCatThread logThread = null;

	private LogCatHelper(Context context) {
		this.context = context;
		pid = android.os.Process.myPid();
	}

	public static void createLogDir(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(Environment.getExternalStorageDirectory());
		sb.append("/niunius/data/");
		sb.append("logs").append("/");
		logDir = sb.toString();

		File file = new File(logDir);

		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * The first context passed here is kept for the life of the process; later contexts are
	 * ignored.
	 */
	public static LogCatHelper getInstance(Context context) {
		if (instance == null) {
			instance = new LogCatHelper(context);
		}
		return instance;
	}

	public void start() {
		// Prevents a second thread: repeated start() calls reuse the first one, even after it has
		// finished.
		if (logThread == null) {
			logThread = new LogCatThread(String.valueOf(pid), logDir);
			logThread.start();
		}
	}

	private class LogCatThread extends Thread {
		private BufferedReader reader = null;
		private boolean running = false;
		String command = null;
		String logDir = null;
		private final String tag;
		private Process process;
		private String logFilePath;
		private FileOutputStream output = null;

		private List<String> pending = new ArrayList<String>();

		private boolean paused = false;

		public LogCatThread(String pid, String rootLogDir) {
			tag = pid;
			logDir = rootLogDir;
			File log = new File(logDir, "logstxt.txt");
			if (!log.exists()) {
				try {
					log.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				logFilePath = log.toString();
				// Append mode keeps lines from earlier sessions; if opening fails, output stays
				// null and run() drains logcat without writing.
				output = new FileOutputStream(log, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The pid is the tag a line must contain to be written; run() filters the lines by it.
			command = "logcat -v time *:v";
		}

		private boolean isOversized(String logFilePath) {
			boolean oversized = false;

			// The threshold is 1536 * 1024 = 1,572,864 bytes; a missing file counts as not
			// oversized.
			File log = new File(logFilePath);
			if (log.exists()) {
				long length = log.length();
				// 1.5 MB
				if (length > 1536 * 1024) {
					oversized = true;
				}
			}

			return oversized;
		}

		public boolean isPaused() {
			return paused;
		}

		public String getLogFilePath() {
			return logFilePath;
		}

		@Override
		public void run() {
			System.out.println("LogCatHelper'");
			running = true;

			try {
				process = Runtime.getRuntime().exec(command);
				reader = new BufferedReader(new InputStreamReader(
						process.getInputStream()), 1024);
				String line = null;
				while (running && (line = reader.readLine()) != null) {
					if (!running) {
						break;
					}
					if (line.length() == 0) {
						continue;
					}

					// the log file could not be opened
					if (output == null) {
						// Lines are still read so the logcat pipe keeps draining.
						continue;
					}

					// write data to log file
					synchronized (output) {
						if (output == null) {
							continue;
						}

						if (isOversized(getLogFilePath())) {
						}

						if (isPaused()) {
							if (line.contains(tag)) {
								pending.add(line.getBytes() + "\n");
							}

							continue;
						}

						if (pending.size() > 0) {
							// Lines held back while paused are written first, so they stay ahead
							// of the current line.
							for (String item : pending) {
								output.write(item.getBytes());
							}
							pending.clear();
						}

						// A plain substring test on the whole line, timestamp included.
						if (line.contains(tag)) {
							byte[] bytes = line.getBytes();
							output.write(bytes);
							output.write("\n".getBytes());
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (process != null) {
					process.destroy();
					process = null;
				}
				if (reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					output = null;
				}
			}
		}
	}
}
