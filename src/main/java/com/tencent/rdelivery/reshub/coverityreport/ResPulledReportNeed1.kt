/*
 * A (taskId, resVer) callback that reports each call as the pull event through CoverityReporter.
 */
package com.tencent.rdelivery.reshub.coverityreport

import kotlin.jvm.functions.Function2

private class ResPulledReportNeed1(private val reporter: CoverityReporter) :
    Function2<String, Int, Unit> {
    override fun invoke(taskId: String, resVer: Int) {
        reporter.sendEvent(reporter.pullEventName, taskId, resVer)
    }
}
