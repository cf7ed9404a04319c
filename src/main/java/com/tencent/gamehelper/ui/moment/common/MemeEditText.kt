/*
 * EditText that lets a registered IndexPredicate take over text context-menu actions by their id.
 */
package com.tencent.gamehelper.ui.moment.common

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class MemeEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {
    private var menuListener: IndexPredicate? = null
    fun setMenuListener(listener: IndexPredicate) {
        menuListener = listener
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // A true result consumes the action; with no listener, or a false result, the standard
        // EditText handling runs.
        return if (menuListener?.accept(id) == true) {
            true
        } else super.onTextContextMenuItem(id)
    }
}
