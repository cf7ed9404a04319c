/*
 * Holds the fields of one prop card and parses them from a JSON object. parse reads every key with
 * the opt getters, so a missing key becomes an empty string, zero or false instead of throwing. It
 * converts prices from hundredths to two-decimal strings and endTime from seconds to milliseconds,
 * which are the units CommonPropView displays and compares.
 */
package com.tencent.gamehelper.view.prop

import com.tencent.bible.utils.NumberUtils
import java.text.DecimalFormat
import org.json.JSONObject

public class PropInfo {

    var jumpUrl: String? = null
    var button: String? = null
    /**
     * Defaults to 1, which the view labels like any type other than 2 and 3. Type 2 enables the
     * reservation flow and type 3 has its own label and suffix word.
     */
    var type: Int = 1
    var subscribed: Boolean  = false
    var goodsId: String? = null
    var originalPrice: String? = null
    var goodsImg: String? = null
    var gameId: Int = 0
    var goodsName: String? = null
    var presentPrice: String? = null
    var goodsText: String? = null
    var background: String? = null
    var deadLineText: String? = null
    var saleText: String? = null
    var buttonColor: String? = null
    var buttonText: String? = null
    var frameImg: String? = null
    var endTime: Long = 0


    companion object Parser {

        /**
         * Returns null only for null json; otherwise every field is assigned, even when its key is
         * missing.
         */
        fun parse(json: JSONObject?): PropInfo? {
            val goodsPropInfo = PropInfo()
            json?.also { it ->
                val df = DecimalFormat("0.00")
                goodsPropInfo.jumpUrl = it.optString("jumpUrl")

                goodsPropInfo.button = it.optString("button")

                goodsPropInfo.type = it.optInt("type", 1)

                goodsPropInfo.subscribed = it.optBoolean("subscribed")

                goodsPropInfo.goodsId = it.optString("goodsId")
                goodsPropInfo.originalPrice = df.format(NumberUtils.parseInt(it.optString("originalPrice")) / 100f)
                goodsPropInfo.presentPrice = df.format(NumberUtils.parseInt(it.optString("presentPrice")) / 100f)

                goodsPropInfo.goodsImg = it.optString("goodsImg")

                goodsPropInfo.gameId = it.optInt("gameId")

                goodsPropInfo.goodsName = it.optString("goodsName")

                goodsPropInfo.goodsText = it.optString("goodsText")

                goodsPropInfo.background = it.optString("background")

                goodsPropInfo.deadLineText = it.optString("deadLineText")

                goodsPropInfo.saleText = it.optString("saleText")

                goodsPropInfo.buttonColor = it.optString("buttonColor")

                goodsPropInfo.buttonText = it.optString("buttonText")

                goodsPropInfo.frameImg = it.optString("frameImg")

                // Seconds times 1000 gives the milliseconds that the view compares with
                // currentTimeMillis. A missing key stays 0, which hides the timer.
                goodsPropInfo.endTime = it.optLong("endTime", 0) * 1000

            }

            return if (json == null) null else goodsPropInfo
        }
    }
}
