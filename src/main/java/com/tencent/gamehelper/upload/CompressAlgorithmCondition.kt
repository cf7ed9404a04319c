/*
 * Pairs a compression algorithm id with the ratio range, minRatio to maxRatio, that it applies to;
 * it is built directly or from JSON. The defaults are algorithm 0 and a range from 0.0 to
 * Double.MAX_VALUE, so a condition missing its bounds matches any non-negative ratio.
 */
package com.tencent.gamehelper.upload

import org.json.JSONObject

class CompressAlgorithmCondition(secondAlgorithm: Int, min: Double, max: Double) {
    var compressAlgorithm: Int = secondAlgorithm

    var minRatio: Double = min

    var maxRatio: Double = max

    constructor() : this(0, 0.0, Double.MAX_VALUE)

    /**
     * Each key that is absent falls back to the same default as the no-arg constructor.
     */
    constructor(json: JSONObject) : this() {
        compressAlgorithm = json.optInt("compressAlgorithm", 0)
        minRatio = json.optDouble("minRatio", 0.0)
        maxRatio = json.optDouble("maxRatio", Double.MAX_VALUE)
    }

    override fun toString(): String {
        return "CompressAlgorithmCondition {compressAlgorithm: $compressAlgorithm, minRatio: $minRatio, maxRatio: $maxRatio}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompressAlgorithmCondition) return false

        if (this.compressAlgorithm != other.compressAlgorithm) return false
        // compareTo is used for the doubles, so NaN equals NaN and 0.0 differs from -0.0, which
        // matches Double.hashCode.
        if (this.minRatio.compareTo(other.minRatio) != 0) return false
        if (this.maxRatio.compareTo(other.maxRatio) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = compressAlgorithm.hashCode()
        result = 31 * result + minRatio.hashCode()
        result = 31 * result + maxRatio.hashCode()
        return result
    }
}
