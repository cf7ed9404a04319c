/*
 * A (taskId, resVer) callback that reports each call as the download event through
 * CoverityReporter.
 */
package com.tencent.rdelivery.reshub.coverityreport

import kotlin.jvm.functions.Function2

private class ResDownloadedReportNeed1(private val reporter: CoverityReporter) :
    Function2<String, Int, Unit> {
    override fun invoke(taskId: String, resVer: Int) {
        reporter.sendEvent(reporter.downloadEventName, taskId, resVer)
    }
}
