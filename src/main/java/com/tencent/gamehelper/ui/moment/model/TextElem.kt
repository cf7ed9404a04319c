/*
 * Rich-text article element built from JSON. fromJson renders the text and its "links" JSON into
 * spannedText with 23dp emoji images and keeps the raw text and links. It also parses the links
 * into TextLink entries and the "topic" array into TopicItem objects. toFormData copies these
 * fields into a RICH_TEXT FormData.
 */
package com.tencent.gamehelper.ui.moment.model

import android.text.TextUtils
import com.tencent.common.util.DensityUtils
import com.tencent.common.util.ktx.mapJsonArray
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser
import com.tencent.gamehelper.ui.chat.emoji.TextLink
import com.tencent.gamehelper.ui.moment.publish.FormData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TextElem : ArticleElement() {
    @JvmField
    var text: String? = null
    @JvmField
    var linksJson: String? = null
    @JvmField
    var spannedText: CharSequence? = null
    @JvmField
    var emojis: List<TextLink>? = null
    @JvmField
    var topics: MutableList<TopicItem> = mutableListOf()

    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): TextElem? {
            val text: String = json.optString("text")
            val links: String = json.optString("links")
            // optString returns an empty string for missing keys, so an element with neither text
            // nor links, present or absent, yields null.
            if (TextUtils.isEmpty(text) && links.isEmpty()) return null
            val size: Int = DensityUtils.dpToPx(AppContextHolder.getContext(), 23f)
            val elem = TextElem().apply {
                type = 1
                this.spannedText = EmojiParser.loadEmojiTextNoView(text, links, size, size)
            }
            // The element is also dropped when rendering yields nothing, even if links were
            // present.
            if (TextUtils.isEmpty(elem.spannedText)) return null
            elem.text = text
            elem.linksJson = links

            try {
                // Malformed links JSON is ignored, leaving emojis null while the element is still
                // returned.
                elem.emojis = JSONArray(links).mapJsonArray { TextLink.parse(it as JSONArray) } as List<TextLink>
            } catch (e: Exception) {
            }
            val topicArray = json.optJSONArray("topic")
            if (topicArray != null) {
                try {
                    // A bad topic entry stops the loop; topics added before it are kept.
                    for (i in 0 until topicArray.length()) {
                        val topicJson = topicArray.getJSONObject(i)
                        elem.topics.add(TopicItem(topicJson))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            return elem
        }
    }

    fun toFormData(): FormData = FormData().apply {
        type = FormData.Form.RICH_TEXT
        // The text field receives the rendered string, while orgText keeps the raw text from JSON.
        this.text = spannedText?.toString()
        orgText = this@TextElem.text
        linkList = emojis
        images = topics as MutableList<Any?>
        thumbUrl = linksJson
    }
}
