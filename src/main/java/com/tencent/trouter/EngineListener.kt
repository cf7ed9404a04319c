/*
 * Told by EngineManager when it sets up an engine and when one is about to be destroyed; the
 * destroy call carries the engine's hash code.
 */
package com.tencent.trouter

import io.flutter.embedding.engine.FlutterEngine

interface EngineListener {
    fun onEngineCreate(engine: FlutterEngine)

    fun onEngineDestroy(engineId: Int)
}
