/*
 * Binds one suggestion row. It records the key for the adapter's click handler, shows or hides the
 * divider, and sets the text, coloring the first match of the typed keyword with the theme's
 * highlight color.
 */
package com.tencent.gamehelper.ui.search

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.tencent.gamehelper.R
import com.tencent.gamehelper.model.SearchKey
import com.tencent.skin.SkinThemeManager

class RelatedWordsHolder(private val context: Context?, itemLayout: View) {

    private val keyText: TextView = itemLayout.findViewById(R.id.related_key)
    private val divider: View = itemLayout.findViewById(R.id.related_divider)
    var key: SearchKey? = null
        private set

    fun bind(showDivider: Boolean, item: SearchKey?, keyword: String?) {
        key = item
        divider.visibility = if (showDivider) View.VISIBLE else View.GONE
        // A null item or an empty f_key clears the text, and the stored key is still set to that
        // item.
        if (item?.run { !TextUtils.isEmpty(f_key) } == true) {
            if (TextUtils.isEmpty(keyword)) {
                keyText.text = item.f_key
            } else {
                val key = item.f_key
                val ssb = SpannableStringBuilder(item.f_key)
                // The match is case-sensitive. Example: key "sword master" with keyword "master"
                // gives p = 6 and end = 12, coloring "master".
                val p = key.indexOf(keyword!!)
                if (p == -1) {
                    keyText.text = item.f_key
                } else {
                    // Highlight the first occurrence of the typed keyword
                    val textColorSpan = ForegroundColorSpan(
                        SkinThemeManager.getInstance().getThemeColor(context, R.color.related_key_highlight)
                    )
                    val end = p + keyword.length
                    // Because the span is exclusive at both ends, text inserted at either boundary
                    // is not colored.
                    ssb.setSpan(textColorSpan, p, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    keyText.text = ssb
                }
            }
        } else {
            keyText.text = ""
        }
    }

    /**
     * RelatedWordsAdapter calls this only with a non-empty key taken from the clicked row.
     */
    interface SearchCallback {
        fun onKeywordSelected(keyword: String)
    }
}
