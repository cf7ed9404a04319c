/*
 * Adds elements to mutable lists while skipping nulls, and compares two lists pairwise with a
 * caller-supplied equality.
 */
package com.tencent.common.util.ktx

fun <T> MutableList<T>.addIfNotNull(element: T?, index: Int = -1) {
    if (element == null) {
        return
    }

    // Index -1 appends at the end; any other index goes to add, which shifts later elements right.
    if (index == -1) {
        this += element
    } else {
        this.add(index, element)
    }
}

fun List<Any?>.elementsEqual(other: List<Any?>, compare: (Any?, Any?) -> Boolean): Boolean {
    // Lists of different sizes are unequal without calling compare; otherwise compare runs in
    // index order and stops at the first mismatch.
    if (this.size != other.size) {
        return false
    }

    for (i in this.indices) {
        if (!compare(this[i], other[i])) {
            return false
        }
    }

    return true
}
