/*
 * Reuses FlutterEngine instances through one list shared by every caller, taking engines from the
 * front and refilling the list on recycle.
 */
package com.tencent.gamehelper.flutter

import android.content.Context
import android.util.Log
import io.flutter.embedding.engine.FlutterEngine

/**
 * Keeps up to three FlutterEngine instances for reuse.
 */
object FlutterEnginePool {
    const val TAG = "FlutterEnginePool"
    private val mEnginePools: MutableList<FlutterEngine> = ArrayList()

    fun obtainFlutterEngine(context: Context): FlutterEngine {
        Log.d(TAG, "obtainFlutterEngine current pool:${mEnginePools.map { it.hashCode() }} ")
        if (mEnginePools.isEmpty()) {
            mEnginePools.add(FlutterEngine(context))
        }
        // The front engine is always removed, so an engine sits either in the pool or with its
        // caller, never both. An empty pool gets a new engine first.
        val flutterEngine = mEnginePools.removeAt(0)
        Log.d(TAG, "obtainFlutterEngine:${flutterEngine.hashCode()} ")
        return flutterEngine
    }

    fun recycle(engine: FlutterEngine) {
        Log.d(TAG, "recycle:${engine.hashCode()}, currentPoolSize:${mEnginePools.size} ")
        // At most three idle engines are kept: with three already pooled, a fourth recycled engine
        // is destroyed instead of added.
        if (mEnginePools.size >= 3) {
            engine.destroy()
            Log.d(TAG, "destory ")
        } else {
            Log.d(TAG, "add to engine pool ")
            mEnginePools.add(engine)
        }
    }
}
