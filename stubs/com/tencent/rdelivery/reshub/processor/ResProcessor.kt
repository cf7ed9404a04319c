// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.processor.ResProcessor): a step of a resource load; it
// passes download progress to the load's listener.
package com.tencent.rdelivery.reshub.processor

import com.tencent.rdelivery.reshub.core.ResRequest

open class ResProcessor {
    open fun reportProgress(code: Int, req: ResRequest, extra: Any?, current: Long, total: Long) {
        if (total > 0) {
            req.progressListener?.invoke(current.toFloat() / total)
        }
    }
}
