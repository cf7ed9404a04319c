/*
 * Keeps a shared pool of role card views; obtainView walks that pool and returns null when it
 * holds no entry.
 */
package com.tencent.gamehelper.ui.rolecard

import android.content.Context
import android.view.ViewGroup
import bolts.d_2

object RoleCardViewPool {

    // Nothing is ever added to this pool
    private val pool = ArrayList<Any>()

    fun obtainView(
        itemCount: Int,
        mainCount: Int,
        ctx: Context,
        roleCardView: ViewGroup?
    ): BaseRoleCardView? {
        val iterator = pool.iterator()
        if (iterator.hasNext()) {
            d_2.a(iterator.next())
            throw NullPointerException()
        }
        return null
    }
}
