/*
 * Works out which process the app code is running in and whether it is the app's main process. The
 * process name is read once from /proc/<pid>/cmdline and then cached. isMainProcess compares that
 * name with the name in the manifest's application info and caches the outcome too.
 */
package com.tencent.bible.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class ProcessUtils {

	/**
	 * Valid only once processNameResolved is true.
	 */
	private static volatile boolean mainProcess;

	private static volatile boolean processNameResolved;

	public static boolean isMainProcess(Context context) {
		if (!processNameResolved) {
			String proceName = getProcessName(context);
			if (proceName == null
					|| !proceName
							.equals(context.getApplicationInfo().processName)) {
				// A null name, from an empty cmdline, counts as not the main process.
				mainProcess = false;
			} else {
				mainProcess = true;
			}
			processNameResolved = true;
		}
		return mainProcess;
	}

	private static volatile String cachedProcessName;

	/**
	 * Double-checked locking on the volatile field means the file is read at most once, even when
	 * several threads call this together.
	 */
	public static String getProcessName(Context context) {
		if (cachedProcessName != null) {
			return cachedProcessName;
		}
		synchronized (ProcessUtils.class) {
			if (cachedProcessName == null) {
				return cachedProcessName = readProcessName(context);
			}
			return cachedProcessName;
		}
	}

	private static String readProcessName(Context context) {

		int pid = android.os.Process.myPid();
		String processName = null;

		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader("/proc/" + pid + "/"
					+ "cmdline"));
			// cmdline splits its arguments with NUL bytes; trim removes those at either end
			// together with whitespace.
			processName = in.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception. An empty file instead returns null from readLine above.
		return "unknow";
	}
}
