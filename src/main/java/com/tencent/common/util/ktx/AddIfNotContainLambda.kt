/*
 * Function object over a list and an element that answers false for every pair, whatever the list
 * holds.
 */
package com.tencent.common.util.ktx

// Default predicate of addIfNotContain: no element counts as already contained.
object AddIfNotContainLambda : (MutableList<Any?>, Any?) -> Boolean {

    override fun invoke(list: MutableList<Any?>, element: Any?): Boolean {
        return false
    }
}
