/*
 * Static wrappers over android.util.Log that share one tag. Each writes only while debugEnabled is
 * true, and init sets that flag from the IS_DEBUG config key.
 */
package com.tencent.msdk.dns;

import android.util.Log;

public class DnsLog
{
	public static boolean debugEnabled = false;
	private static String TAG = "WGGetHostByName";

	public static void logDebug(String msg)
	{
		if (debugEnabled)
			Log.d(TAG, msg);
	}

	public static void logError(String msg)
	{
		if (debugEnabled)
			Log.e(TAG, msg);
	}

	public static void logInfo(String msg)
	{
		if (debugEnabled)
			Log.i(TAG, msg);
	}

	public static void logWarn(String msg)
	{
		if (debugEnabled)
			Log.w(TAG, msg);
	}
}
