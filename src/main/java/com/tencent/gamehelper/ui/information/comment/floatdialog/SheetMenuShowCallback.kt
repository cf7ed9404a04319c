/*
 * Callback object whose invoke does nothing, usable as a no-op default.
 */
package com.tencent.gamehelper.ui.information.comment.floatdialog

internal object SheetMenuShowCallback : () -> Unit {
	override fun invoke() {

	}
}
