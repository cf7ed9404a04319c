/*
 * Describes one range test on an image: either its file size in kilobytes or its width-to-height
 * ratio must fall between min and max. A bound of zero or less is ignored, so a condition with
 * both bounds at zero matches any valid image of a known type.
 */
package com.tencent.gamehelper.upload

import org.json.JSONObject

open class UploadCondition(
    var conditionType: Int = 0, // 0: fileSize  1: ratio
    var min: Double = 0.0,
    var max: Double = 0.0,
) {
    /**
     * Missing keys default to 0, which in matches disables that bound or selects the file-size
     * type.
     */
    constructor(json: JSONObject) : this() {
        this.conditionType = json.optInt("conditionType", 0)
        this.min = json.optDouble("min", 0.0)
        this.max = json.optDouble("max", 0.0)
    }

    fun matches(width: Int, height: Int, fileSize: Long): Boolean {
        // Non-positive dimensions never match, which also keeps the ratio division below from
        // dividing by zero.
        if (width <= 0 || height <= 0) return false

        if (conditionType == 0) {
            if (min > 0) {
                // min and max are in kilobytes: min 500 rejects files under 512000 bytes.
                if (fileSize < min * 1024) return false
            }
            if (max > 0) if (fileSize > max * 1024) return false
        } else if (conditionType == 1) {
            // Multiplying by 1.0 forces floating division. For example, 1920×1080 gives about
            // 1.78, so a range of 1.5 to 2.0 matches.
            val ratio = 1.0 * width / height
            if (min > 0) {
                if (ratio < min) return false
            }
            if (max > 0) if (ratio > max) return false
        } else {
            // Any type other than 0 or 1 never matches.
            return false
        }
        return true
    }

    override fun toString(): String {
        return "UploadCondition {conditionType: $conditionType, min: $min, max: $max}"
    }
}
