/*
 * Holds a menu entry's label, optional subtitle and hint, and click listener; every secondary
 * constructor delegates to the primary one.
 */
package com.tencent.gamehelper.dialog

import android.view.View

class MenuItem {
    var name: String
    var subtitle: String? = null
    var hint: String? = null
        private set
    var listener: OnItemClickListener? = null

    @JvmOverloads
    constructor(menuName: String, subtitle: String? = null, hint: String? = null, listener: OnItemClickListener? = null) {
        this.name = menuName
        this.subtitle = subtitle
        this.hint = hint
        this.listener = listener
    }

    constructor(name: String, subtitle: String?, listener: OnItemClickListener?) : this(name, subtitle, null, listener)

    constructor(name: String, listener: OnItemClickListener?) : this(name, null, null, listener)

    /**
     * The no-argument lambda is wrapped in a listener that ignores the view and item it receives.
     */
    constructor(name: String, onClick: () -> Unit) : this(name, null, null, object : OnItemClickListener {
        override fun onItemClick(view: View, item: MenuItem) {
            onClick()
        }
    })

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        // Hint and listener are ignored, so items with the same name and subtitle are equal;
        // hashCode uses the same two fields, with a null subtitle adding 0.
        return name == (other as MenuItem).name && subtitle == other.subtitle
    }

    override fun hashCode(): Int {
        return 31 * name.hashCode() + (subtitle?.hashCode() ?: 0)
    }
}
