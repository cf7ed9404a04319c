/*
 * Photo element parsed from JSON and turned into IMAGE FormData. fromJson fills type 2, the
 * original URL, the size and the "originalP" path, then keeps the element only if it has an image
 * and a real size.
 */
package com.tencent.gamehelper.ui.moment.model

import android.text.TextUtils
import com.tencent.gamehelper.ui.moment.publish.FormData
import org.json.JSONObject

class PhotoElem : ArticleElement() {
    @JvmField
    var original: String? = null
    var originalPath: String? = null
    @JvmField
    var width: Int = 0
    @JvmField
    var height: Int = 0

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): PhotoElem? {
            return PhotoElem().apply {
                this.type = 2
                this.original = json.optString("original")
                this.width = json.optInt("width")
                this.height = json.optInt("height")
                this.originalPath = json.optString("originalP")
            }.takeIf {
                // Requires a non-empty original and both sides positive; for example, width 0 with
                // height 300 returns null.
                !TextUtils.isEmpty(it.original) && it.width > 0 && it.height > 0
            }
        }
    }

    fun toFormData(): FormData = FormData().apply {
        this.type = FormData.Form.IMAGE
        // resourceUrl takes originalPath while icon takes original, so the two can differ.
        this.resourceUrl = this@PhotoElem.originalPath
        this.icon = original
        this.width = this@PhotoElem.width
        this.height = this@PhotoElem.height
    }

    /**
     * originalPath is left out of the string form.
     */
    override fun toString(): String {
        return "PhotoElem(original=$original, width=$width, height=$height)"
    }

}
