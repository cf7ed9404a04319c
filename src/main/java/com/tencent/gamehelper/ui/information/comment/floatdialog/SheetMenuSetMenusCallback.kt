/*
 * Another no-op callback object; invoking it has no effect at all.
 */
package com.tencent.gamehelper.ui.information.comment.floatdialog

internal object SheetMenuSetMenusCallback : () -> Unit {
	override fun invoke() {

	}
}
