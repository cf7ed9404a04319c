/*
 * Returns the device's Android API level from Build.VERSION.
 */
package com.tencent.bible.utils;

import android.os.Build;

public class SdkUtils {
	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
}
