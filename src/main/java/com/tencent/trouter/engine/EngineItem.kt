/*
 * Pairs a running Flutter engine with its router channel and an id under which the manager caches
 * it. Equality and hash cover all three fields, so renaming an item changes its hash and makes it
 * unequal to a copy that still has the old id.
 */
package com.tencent.trouter.engine

import com.tencent.trouter.channel.RouterChannel
import io.flutter.embedding.engine.FlutterEngine

class EngineItem(val engine: FlutterEngine, val channel: RouterChannel, var engineId: String) {
    private val hash: Int = engine.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EngineItem) return false

        if (engine != other.engine) return false
        if (channel != other.channel) return false
        if (engineId != other.engineId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = engine.hashCode()
        result = 31 * result + channel.hashCode()
        result = 31 * result + engineId.hashCode()
        return result
    }

    override fun toString(): String {
        return "EngineItem(engine=$engine, channel=$channel, engineId=$engineId)"
    }
}
