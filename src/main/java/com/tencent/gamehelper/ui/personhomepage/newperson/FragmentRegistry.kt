/*
 * Maps integer types to fragment factories; registering a type again replaces its factory.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import com.tencent.gamehelper.BaseFragment
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab

object FragmentRegistry {
    private val creators = mutableMapOf<Int, PageFragmentFactory>()

    fun register(type: Int, creator: PageFragmentFactory) {
        creators[type] = creator
    }

    fun createFragment(tab: PageTab, userId: Long, type: Int): BaseFragment? {
        // Returns null when no factory is registered for type.
        return creators[type]?.create(tab, userId)
    }
}
