/*
 * Reads the app version code and name through AppInfo and derives two values from them: a build
 * number offset by an integer resource, and a display string that combines the name with part of
 * the code.
 */
package com.tencent.common.util

import android.content.Context
import com.tencent.bible.utils.AppInfo
import com.tencent.gamehelper.libbaseutils.BaseUtilsIntegerIds

object AppVersion {

    @JvmStatic
    fun getVersionCode(context: Context?): Int {
        return AppInfo.getVersionCode(context)
    }

    // Version code plus an integer offset taken from the resources.
    @JvmStatic
    fun getBuildNumber(context: Context): Int {
        return AppInfo.getVersionCode(context) + context.resources.getInteger(BaseUtilsIntegerIds.baseIntegerDefault)
    }

    @JvmStatic
    fun getVersionName(context: Context?): String? {
        return AppInfo.getVersionName(context)
    }

    // For a 10-digit version code, appends its last two digits to the version name.
    @JvmStatic
    fun getDisplayVersion(context: Context?): String {
        val code = getVersionCode(context).toString()
        val name = getVersionName(context)

        return if (!name.isNullOrEmpty() && code.length == 10) {
            // For code 1234567809 and name 1.2.3, substring(8) is 09 and toInt drops the leading
            // zero, giving 1.2.3.9.
            name + "." + code.substring(8).toInt()
        } else {
            // Otherwise the name alone, or the code as text when the name is null.
            name ?: code
        }
    }
}
