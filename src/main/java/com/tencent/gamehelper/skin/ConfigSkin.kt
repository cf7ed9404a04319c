/*
 * Holds one game's skin settings as a map from attribute name to value. fromJson builds it from a
 * JSON object and stores every value as a string. Parcelling writes and reads that single map, so
 * a ConfigSkin can be kept in storage that accepts Parcelables.
 */
package com.tencent.gamehelper.skin

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import org.json.JSONObject

/**
 * 样式配置实体类
 *
 * @param skinAttrs 样式属性集合
 */
@Keep
data class ConfigSkin(
    var skinAttrs: MutableMap<String, Any> = mutableMapOf()
) : Parcelable {

    constructor(parcel: Parcel) : this() {
        val map = mutableMapOf<String, Any>()
        // Reads back the map that writeToParcel wrote with writeMap. The entries are then copied
        // into the empty skinAttrs created by the primary constructor.
        parcel.readMap(map, ClassLoader.getSystemClassLoader())
        skinAttrs.putAll(map)
    }

    /**
     * 配置皮肤属性是否【全部】为空
     */
    fun areAllValuesEmptyOrNull(): Boolean {
        val values = skinAttrs.values
        if (values.isEmpty()) return true
        // Only a string value can count as empty, so any non-string value makes the result false.
        // For example, {a:"", b:""} gives true, while {a:"", b:"x"} gives false.
        return values.all {
            when (it) {
                is String -> it.isEmpty()
                else -> false
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    @Keep
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeMap(skinAttrs)
    }

    @Keep
    companion object CREATOR : Parcelable.Creator<ConfigSkin> {

        @Keep
        override fun createFromParcel(parcel: Parcel): ConfigSkin {
            return ConfigSkin(parcel)
        }

        @Keep
        override fun newArray(size: Int): Array<ConfigSkin?> {
            return arrayOfNulls(size)
        }

        /**
         * 从JSONObject反序列化ConfigSkin对象。
         *
         * @param json 要反序列化的JSONObject对象。
         * @return ConfigSkin类的实例。
         */
        @Keep
        fun fromJson(json: JSONObject): ConfigSkin {
            // 创建ConfigSkin类的实例
            val skin = ConfigSkin()
            // 遍历JSONObject中的键
            json.keys().forEach { key ->
                // 将JSONObject中的值作为字符串添加到ConfigSkin类的字段中
                skin.skinAttrs[key] = json.optString(key, "")
            }
            // 返回ConfigSkin类的实例
            return skin
        }
    }
}
