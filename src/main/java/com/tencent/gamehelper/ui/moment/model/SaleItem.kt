/*
 * Immutable sale entry built from a loosely typed map such as decoded JSON. fromMap reads
 * top-level identity fields plus optional "history" statistics. Missing or wrongly typed values
 * fall back to defaults, and any exception makes the result null.
 */
package com.tencent.gamehelper.ui.moment.model

import kotlin.math.abs

data class SaleItem(
    val id: Long,
    val itemId: String,
    val name: String,
    val icon: String,
    val lifespanDays: Int = 0,
    val priceIncreasedPercentStr : String = "0%",
    val priceIncreasedPercent : Double = 0.0,
    val txCount: Int = 0,
    val averagePrice: Int = 0,
) {
    companion object {
        fun fromMap(map: Map<*, *>): SaleItem? {
            return runCatching {
                val history = map["history"] as? Map<*, *>
                // Only a Double passes this cast; a value stored as another number type, such as
                // an Int, becomes 0.0.
                val priceIncreasedPercent = history?.get("priceIncreasedPercent") as? Double ?: 0.0
                // The value is treated as a fraction, made absolute and rounded up: -0.123 gives
                // 12.3, then 13, so "13%". The sign is dropped from the string but kept in
                // priceIncreasedPercent.
                val priceIncreasedPercentStr = Math.ceil(abs(priceIncreasedPercent) * 100).toInt().toString() + "%"
                val txCount = history?.get("txCount") as? Int ?: 0
                val averagePrice = history?.get("averagePrice") as? Int ?: 0
                // id accepts a Long, an Int or a numeric String and otherwise becomes 0. icon uses
                // a hard cast, so a missing or non-string icon throws and fromMap returns null.
                SaleItem(
                    id = when (val id = map["id"]) {
                        is Long -> id
                        is Int -> id.toLong()
                        is String -> id.toLongOrNull()
                        else -> null
                    } ?: 0,
                    itemId = map["itemId"] as? String ?: "",
                    name = map["name"] as? String ?: "",
                    icon = map["icon"] as String ,
                    lifespanDays = map["lifespanDays"] as? Int ?: 0 ,
                    priceIncreasedPercentStr =  priceIncreasedPercentStr ,
                    priceIncreasedPercent = priceIncreasedPercent,
                    txCount = txCount,
                    averagePrice = averagePrice,
                )
            }.onFailure {
                // Failures are printed, then turned into null by getOrNull.
                it.printStackTrace()
            }.getOrNull()
        }
    }
}
