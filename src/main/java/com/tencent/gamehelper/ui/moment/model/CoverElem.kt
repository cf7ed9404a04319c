/*
 * Cover image element: fromJson copies the original URL, size and thumbnail from JSON with type 4,
 * and toFormData maps them into a COVER FormData.
 */
package com.tencent.gamehelper.ui.moment.model

import com.tencent.gamehelper.ui.moment.publish.FormData
import org.json.JSONObject

class CoverElem : ArticleElement() {
    @JvmField
    var original: String? = null
    @JvmField
    var width: Int = 0
    @JvmField
    var height: Int = 0
    @JvmField
    var thumb: String? = null

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject?): CoverElem? {
            // Only a null object yields null; missing keys give empty strings and zero sizes, with
            // no further check.
            json ?: return null
            return CoverElem().apply {
                this.type = 4
                this.original = json.optString("original")
                this.width = json.optInt("width")
                this.height = json.optInt("height")
                this.thumb = json.optString("thumb")
            }
        }
    }

    fun toFormData(): FormData = FormData().apply {
        this.type = FormData.Form.COVER
        // The original URL serves as both icon and resourceUrl; thumb is not carried over.
        this.icon = original
        this.resourceUrl = original
        this.width = this@CoverElem.width
        this.height = this@CoverElem.height
    }
}
