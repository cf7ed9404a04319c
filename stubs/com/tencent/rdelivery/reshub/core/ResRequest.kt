// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.core.ResRequest): one resource load in progress.
package com.tencent.rdelivery.reshub.core

import com.tencent.rdelivery.reshub.ResConfig
import com.tencent.rdelivery.reshub.batch.BatchContext

class ResRequest internal constructor(
    val processName: String,
    val threadName: String,
    var config: ResConfig? = null,
    internal val batchContext: BatchContext? = null
) {
    var progressListener: ((Float) -> Unit)? = null
    var fullSize = 0L
    var diffSize = 0L
    var otherSize = 0L

    fun setSizeType1(size: Long) {
        fullSize = size
    }

    fun setSizeType2(size: Long) {
        diffSize = size
    }

    fun setSizeType3(size: Long) {
        otherSize = size
    }
}
