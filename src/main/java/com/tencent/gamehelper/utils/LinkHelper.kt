/*
 * Unrelated static helpers that share no state. One turns a Bundle into JSON, and another gets or
 * attaches fragment arguments. The rest build a wakeup URL and a path of ancestor view class
 * names, highlight case-insensitive matches, and set a single URI query parameter.
 */
package com.tencent.gamehelper.utils

import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.fragment.app.Fragment
import com.tencent.gamehelper.manager.GameManager
import org.json.JSONException
import org.json.JSONObject

class LinkHelper {

    companion object {

        @JvmStatic
        fun toJsonObject(obj : Bundle?) : JSONObject? {
            return try {
                // A null Bundle gives null. Any Throwable thrown during conversion also makes the
                // whole call return null rather than a partial object.
                if (obj == null || obj.keySet() == null) {
                    return null
                }
                val jsonObject = JSONObject()
                for (key in obj.keySet()) {
                    // Keys whose value is null are skipped, so they are absent from the result.
                    val value = obj[key] ?: continue
                    if (value is Bundle) {
                        // Nested Bundles recurse, and if that conversion yields null the key is
                        // dropped.
                        toJsonObject(value)?.let { jsonObject.put(key, it) }
                        continue
                    }
                    var tempJsonObject: JSONObject? = null
                    try {
                        // A value whose text parses as a JSON object is stored as a nested object,
                        // for example the string {"a":1}. Anything else is stored as its toString
                        // text, so 5 becomes "5".
                        tempJsonObject = JSONObject(value.toString())
                    } catch (e : JSONException) {
                    }
                    if (tempJsonObject != null) {
                        jsonObject.put(key, tempJsonObject)
                    } else {
                        jsonObject.put(key, value.toString())
                    }
                }
                jsonObject
            } catch (e : Throwable) {
                null
            }
        }

        @JvmStatic
        fun getOrCreateArguments(container : Fragment?) : Bundle? {
            if (container == null) {
                // With no fragment, a fresh Bundle is returned that is attached to nothing.
                return Bundle()
            }
            var args = container.arguments
            if (args == null) {
                args = Bundle()
                // Fragment.setArguments can throw once the fragment's state is saved. In that case
                // the new Bundle is still returned but is not kept by the fragment.
                try {
                    container.arguments = args
                } catch (e : Exception) {
                    e.printStackTrace()
                }
            }
            return args
        }

        @JvmStatic
        fun ensureArguments(container : Fragment?) : Bundle = getOrCreateArguments(container)!!

        @JvmStatic
        fun appendQueryParameter(uri: Uri, key: String, value: String?): Uri = uri.buildUpon().appendQueryParameter(key, value).build()

        @JvmStatic
        fun getParentPath(view : View?, depth : Int) : String = buildViewPath(view, depth)

        @JvmStatic
        fun buildWakeupUrl(button : String) : String {
            return "https://gamehub.example/fe/helper/wakeup?cGameId=" + GameManager.getCGameId() + "&button=" + button
        }

        @JvmStatic
        fun buildViewPath(view : View?, depth : Int) : String {
            val prefix = StringBuilder()
            var rootView : View? = view
            var count : Int = depth
            // Walks up at most depth ancestors, starting from the parent rather than the view
            // itself. For example, depth 2 with a view inside a LinearLayout inside a FrameLayout
            // gives "LinearLayout_FrameLayout". A depth of zero or less gives "".
            while (rootView != null && rootView.parent is View && count > 0) {
                count--
                prefix.append(rootView.parent.javaClass.simpleName)
                if (count != 0) {
                    prefix.append("_")
                }
                rootView = rootView.parent as View
            }
            return prefix.toString()
        }

        fun highlightMatches(string: String?, target: String?, color: Int): SpannableStringBuilder? {
            if (string == null) {
                return null
            }

            val spannableString = SpannableStringBuilder(string)
            // An empty or null target returns the text with no spans.
            if (null == target || target.isEmpty()) {
                return spannableString
            }
            var index = string.lowercase().indexOf(target.lowercase())
            while (index >= 0) {
                spannableString.setSpan(ForegroundColorSpan(color), index, index + target.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after the end of the previous match, so matches never
                // overlap. With "aaa" and target "aa", only 0..2 is coloured. "abAB" with "ab"
                // colours both 0..2 and 2..4.
                index = string.lowercase().indexOf(target.lowercase(), index + target.length)
            }
            return spannableString
        }

        @JvmStatic
        fun appendOrReplaceQueryParam(uri: Uri, key: String, value: String?): Uri {
            val parameterNames = uri.queryParameterNames
            // A new key is appended after the existing query unchanged.
            if (!parameterNames.contains(key)) {
                return uri.buildUpon().appendQueryParameter(key, value).build()
            } else {
                // The query is rebuilt in the original name order. Because names come from a set
                // and getQueryParameter returns the first value, a repeated name ends up appearing
                // once.
                val builder = uri.buildUpon().clearQuery()
                for (name in parameterNames) {
                    val queryValue = if (name == key) {
                        value  // 替换为新值
                    } else {
                        uri.getQueryParameter(name)  // 保留原有值
                    }
                    builder.appendQueryParameter(name, queryValue)
                }
                return builder.build()
            }
        }
    }
}
