/*
 * Adds a compressQuality value, 0.0 when the key is missing, to the fields that UploadCondition
 * reads from JSON.
 */
package com.tencent.gamehelper.upload

import org.json.JSONObject

class CompressQualityCondition(json: JSONObject) : UploadCondition(json) {
    val compressQuality: Double = json.optDouble("compressQuality", 0.0)

    override fun toString(): String {
        return "CompressQualityCondition {conditionType: $conditionType, min: $min, max: $max, compressQuality: $compressQuality}"
    }
}
