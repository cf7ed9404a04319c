/*
 * Turns resource pull, download and load notices into analytics events: sendEvent tags each with a
 * task id and a resource version, then hands it to the optional EventReporter.
 */
package com.tencent.rdelivery.reshub.coverityreport

import com.tencent.raft.standard.storage.IRStorage
import com.tencent.rdelivery.EventReporter
import com.tencent.rdelivery.reshub.ReshubLogger

class CoverityReporter(
    private val storage: IRStorage,
    private val reporter: EventReporter?
) {
    private val tag = "CoverityReporter"
    /**
     * A plain name marks an attempt and the -s suffix marks a success; these are internal so the
     * callback classes in this package can pick them.
     */
    internal val pullEventName = "rn-pull"
    internal val downloadEventName = "rn-download"
    internal val loadEventName = "rn-load"
    internal val pullSuccessEventName = "rn-pull-s"
    internal val downloadSuccessEventName = "rn-download-s"
    internal val loadSuccessEventName = "rn-load-s"
    private val taskIdKey = "task_id"
    private val resVerKey = "res_ver"

    internal fun sendEvent(eventName: String, taskId: String, resVer: Int) {
        // Nothing to report without a task id or a resource version
        if (taskId.isEmpty() && resVer == 0) {
            return
        }
        val params = mapOf(taskIdKey to taskId, resVerKey to resVer.toString())
        reporter?.reportEvent(
            eventName,
            params = params
        )
        // Logged even when reporter is null, so events that were never sent still show up in the
        // log.
        ReshubLogger.e(tag, "eventReport, Report event: $eventName with params: $params")
    }
}
