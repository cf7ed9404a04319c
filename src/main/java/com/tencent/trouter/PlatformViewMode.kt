/*
 * How EngineManager picks the engine that hosts platform views: the shared singleton, a new
 * engine spawned from the shared group, or a new engine in a group of its own.
 */
package com.tencent.trouter

enum class PlatformViewMode {
    engineSingleton,
    engineMultiSpawn,
    engineMultiNotSpawn
}
