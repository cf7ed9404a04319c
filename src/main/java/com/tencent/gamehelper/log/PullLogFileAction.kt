/*
 * Wraps PullLogHelper.createPullLogFile as a no-argument action that returns the zipped log file.
 */
package com.tencent.gamehelper.log

import android.content.Context
import java.io.File

class PullLogFileAction(private val activity: Context) : Function0<File> {
    override fun invoke(): File {
        return PullLogHelper.createPullLogFile(activity);
    }
}
