/*
 * A mutable single-value box; requireValue throws NullPointerException while value is null.
 */
package com.tencent.gamehelper.utils

class ValueHolder {
    @JvmField
    var value: Any? = null

    fun requireValue(): Any = value!!
}
