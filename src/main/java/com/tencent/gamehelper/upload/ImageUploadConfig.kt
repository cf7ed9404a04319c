/*
 * Reads a remote JSON config stored under "momentImageUploadConfig" and turns its arrays into
 * lists of size and ratio conditions that decide whether an image is uploaded as the original.
 * getConfig and load build a new instance from the JSON on every call and keep nothing between
 * calls. isUserUseOriginImage can override a user's request for the original. shouldUseOriginImage
 * forces the original whenever any configured condition matches. Both checks delegate each test to
 * UploadCondition.matches.
 */
package com.tencent.gamehelper.upload

import com.tencent.common.log.TLog
import com.tencent.gamehelper.shiply.RDeliveryManager
import org.json.JSONObject

/**
 * 图片上传参数配置
 */
class ImageUploadConfig(
    private var compressConfigs: List<CompressAlgorithmCondition> = emptyList(),

    private var originConditions: List<UploadCondition> = emptyList(),

    // 命中时忽略用户选择的原图上传
    private var userOriginIllegalConditions: List<UploadCondition> = emptyList(),

    private var compressQualityConditions: List<CompressQualityCondition> = emptyList()
) {
    companion object {
        /**
         * Returns null when RDeliveryManager yields no JSON object for the key, so callers must
         * handle a missing config.
         */
        fun load(): ImageUploadConfig? {
            val json = RDeliveryManager.getJsonObject("momentImageUploadConfig")
            return if (json != null) ImageUploadConfig(json) else null
        }

        @JvmStatic
        fun getConfig(): ImageUploadConfig? {
            return load()
        }
    }

    /**
     * Starts from the empty defaults, then replaces each list. An absent array leaves that list
     * empty. An element that is not a JSON object makes getJSONObject throw, and the whole
     * construction fails.
     */
    constructor(json: JSONObject) : this() {
        compressConfigs = json.optJSONArray("compressConfigs")?.let {
            (0 until it.length()).map { index ->
                CompressAlgorithmCondition(it.getJSONObject(index))
            }
        } ?: emptyList()
        originConditions = json.optJSONArray("originConditions")?.let {
            (0 until it.length()).map { index ->
                UploadCondition(it.getJSONObject(index))
            }
        } ?: emptyList()
        userOriginIllegalConditions = json.optJSONArray("userOriginIllegalConditions")?.let {
            (0 until it.length()).map { index ->
                UploadCondition(it.getJSONObject(index))
            }
        } ?: emptyList()
        // The JSON key here is "compressQuality", not the property name.
        compressQualityConditions = json.optJSONArray("compressQuality")?.let {
           (0 until it.length()).map { index ->
               CompressQualityCondition(it.getJSONObject(index))
           }
        } ?: emptyList()
    }

    /**
     * The user's request is honoured unless any illegal condition matches. For example, a
     * {conditionType 0, min 10240} condition and a 12 MB file give 12582912 ≥ 10485760, so the
     * result is false. With an empty list, the result equals userUseOrigin.
     */
    fun isUserUseOriginImage(userUseOrigin: Boolean, width: Int, height: Int, fileSize: Long): Boolean {
        if (!userUseOrigin) return false
        userOriginIllegalConditions.forEach {
            if (it.matches(width, height, fileSize)) {
                TLog.i(
                    "ImageUploadConfig",
                    "isUserUseOriginImage match the condition:($it) width:$width height:$height fileSize:$fileSize, ignore userUseOrigin"
                )
                return false
            }
        }
        return true
    }

    /**
     * 该图是否需要原图上传
     * */
    fun shouldUseOriginImage(width: Int, height: Int, fileSize: Long): Boolean {
        // The first matching condition decides, and no later condition is checked. An empty list
        // always gives false.
        originConditions.forEach {
            if (it.matches(width, height, fileSize)) {
                TLog.i(
                    "ImageUploadConfig",
                    "shouldUseOriginImage match the condition:($it) width:$width height:$height fileSize:$fileSize"
                )
                return true
            }
        }
        return false
    }


    /**
     * Two configs are equal when all four condition lists compare equal in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageUploadConfig) return false

        if (compressConfigs != other.compressConfigs) return false
        if (originConditions != other.originConditions) return false
        if (userOriginIllegalConditions != other.userOriginIllegalConditions) return false
        if (compressQualityConditions != other.compressQualityConditions) return false

        return true
    }

    /**
     * Combines the same four lists as equals with the usual multiplier of 31, which keeps equal
     * objects at equal hashes.
     */
    override fun hashCode(): Int {
        var result = compressConfigs.hashCode()
        result = 31 * result + originConditions.hashCode()
        result = 31 * result + userOriginIllegalConditions.hashCode()
        result = 31 * result + compressQualityConditions.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImageUploadConfig {" +
                "compressConfigs: $compressConfigs" +
                ", originConditions: $originConditions" +
                ", userOriginIllegalConditions: $userOriginIllegalConditions" +
                "}"
    }
}
