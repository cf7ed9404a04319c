/*
 * Sends one user-event report to /user/event, copying each map entry into the request parameters
 * unchanged; the outcome is only logged, so callers get no result and a failure is not retried.
 */
package com.tencent.gamehelper.ui.main

import com.tencent.common.log.TLog
import com.tencent.gamehelper.netscene.BaseRequester

object ReportRepo {

    fun reportUserEvent(params: Map<String, Any>) {
        TLog.i("ReportRepo", "reportUserEvent:$params")
        BaseRequester.create("/user/event")
            .setParamFiller {
                params.forEach {
                   this[it.key] = it.value
                }
            }
            .setOnSuccess {
                TLog.i("ReportRepo", "reportUserEvent success:$it)")
            }
            .setOnFailure {
                TLog.e("ReportRepo", "reportUserEvent error code:${it.code}, msg:${it.msg}")
            }
            .execute()
    }
}
