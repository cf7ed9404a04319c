/*
 * Text view node that is valid only when the base test passes and its text is non-empty.
 */
package com.tencent.gamehelper.screencoverage

import android.widget.TextView

/**
 * [TextView] 对象的视图树节点
 */
internal class TextViewNode(textView: TextView) : ViewNode(textView) {

    override fun isValid(): Boolean = (viewRef.get() as? TextView)?.let {
        super.isValid() && it.text.isNotEmpty()
    } ?: false

}
