/*
 * Pairs a name, used for launch timing, with its init action.
 */
package com.tencent.gamehelper.bridge

data class ModulesInitTask(val taskName: String, val init: () -> Unit)
