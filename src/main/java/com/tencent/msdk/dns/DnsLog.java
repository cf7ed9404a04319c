package com.tencent.msdk.dns;

import android.util.Log;

public class DnsLog
{
	public static boolean debugEnabled = false;
	private static String TAG = "WGGetHostByName";

	public static void logDebug(String paramString)
	{
		if (debugEnabled)
			Log.d(TAG, paramString);
	}

	public static void logError(String paramString)
	{
		if (debugEnabled)
			Log.e(TAG, paramString);
	}

	public static void logInfo(String paramString)
	{
		if (debugEnabled)
			Log.i(TAG, paramString);
	}

	public static void logWarn(String paramString)
	{
		if (debugEnabled)
			Log.w(TAG, paramString);
	}
}
