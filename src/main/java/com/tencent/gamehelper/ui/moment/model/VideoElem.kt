/*
 * Video article element. fromJson reads the top-level url and the first entry of the "content"
 * array into size, thumbnail, orientation and PlayInfo fields. toFormData copies these into a
 * FormData for the editor. mode 4 sets sourceType 4 and takes the URL from "originalUrl" instead
 * of "url".
 */
package com.tencent.gamehelper.ui.moment.model

import android.text.TextUtils
import com.tencent.gamehelper.ui.moment.publish.FormData
import com.tencent.gamehelper.video.PlayInfo
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VideoElem : ArticleElement() {
    @JvmField
    var width: Int = 0
    @JvmField
    var height: Int = 0
    var orientation: Int = 0
    var raw: String? = null
    @JvmField
    var thumb: String? = null
    @JvmField
    var playInfo: PlayInfo = PlayInfo()
    var url: String? = null
    var sourceType: Int = 3
    var duration: Int = 0
    var playNum: Long = 0

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject?, mode: Int): VideoElem? {
            json ?: return null
            // A missing or non-array "content" is logged and treated as absent; the element is
            // then returned with only type, sourceType and url set.
            val data: JSONArray? = try { json.getJSONArray("content") } catch (e: JSONException) {
                e.printStackTrace()
                null
            }
            return VideoElem().apply {
                this.type = 3
                // Any mode other than 4 gives sourceType 3.
                this.sourceType = if (mode == 4) 4 else 3
                this.url = json.optString("url")
                if (data != null && data.length() > 0) {
                    val dataObj = data.optJSONObject(0)
                    this.thumb = dataObj.optString("thumb")
                    this.width = dataObj.optInt("width")
                    this.height = dataObj.optInt("height")
                    // Returning null inside apply exits fromJson, so a first entry lacking a thumb
                    // or a positive size discards the whole element.
                    if (TextUtils.isEmpty(this.thumb) || this.width <= 0 || this.height <= 0) return null
                    this.orientation = dataObj.optInt("orientation")
                    this.playInfo.vId = dataObj.optString("vid")
                    // rotation is derived from the orientation value by VideoForm.getRotation.
                    this.playInfo.rotation = VideoForm.getRotation(this.orientation)
                    // Only the value 1 turns these flags on; any other value, or a missing key,
                    // leaves them off.
                    this.playInfo.updateUrl = dataObj.optInt("sIsUpdate") == 1
                    this.playInfo.source = if (dataObj.optInt("sIsUrl") == 1) 1 else 0
                    this.playInfo.playUrl = dataObj.optString("playUrl")
                    this.playNum = dataObj.optLong("playNum")
                    this.duration = dataObj.optInt("duration")
                    this.raw = dataObj.optString("raw")
                }
                if (mode == 4) {
                    // Replaces the url read earlier, after the content entry has been parsed.
                    this.url = json.optString("originalUrl")
                }
            }
        }
    }

    fun toFormData(): FormData {
        return FormData().apply {
            // Chooses LOCAL_VIDEO only when the element type is 4; every other type maps to
            // OUTER_VIDEO.
            this.type = if (this@VideoElem.type == 4) FormData.Form.LOCAL_VIDEO else FormData.Form.OUTER_VIDEO
            this.icon = thumb
            this.vid = playInfo.vId
            this.playUrl = playInfo.playUrl
            this.originPlayUrl = url
            this.width = this@VideoElem.width
            this.height = this@VideoElem.height
            // localPath takes raw from the content entry.
            this.localPath = raw
            this.duration = orientation
        }
    }
}
