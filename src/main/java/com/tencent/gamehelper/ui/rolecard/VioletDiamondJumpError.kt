/*
 * Forwards an error to the optional handler, doing nothing when it is null.
 */
package com.tencent.gamehelper.ui.rolecard

import com.tencent.gamehelper.netscene.ErrorInfo

class VioletDiamondJumpError(
    private val onError: ((ErrorInfo) -> Unit)?
) : (ErrorInfo) -> Unit {
    override fun invoke(error: ErrorInfo) {
        onError?.invoke(error)
    }
}
