/*
 * Builds a GHVideoPlayerView for each Flutter platform view request, decoding the creation
 * arguments with the standard message codec.
 */
package com.tencent.gamehelper.flutter.videoplayer

import android.content.Context
import android.util.Log

import com.tencent.gamehelper.flutter.FlutterModuleLauncher

import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * 播放器工厂
 * 创建播放器管理类
 * [io.flutter.plugin.platform.PlatformView]
 */
class GHVideoPlayerViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
	companion object {
		const val TAG = "GHVideoPlayerFactory"
	}

	override fun create(context: Context?, viewId: Int, arg: Any?): PlatformView {
		// Arguments that are not a map become null, and the view then falls back to its defaults.
		val params = arg as? Map<*, *>
		Log.d(TAG, "create viewId:${viewId} args:${arg}")
		// Prefers the currently active engine and otherwise the cached engine stored under that
		// key; if neither exists, the !! throws.
		val mFlutterEngine = FlutterModuleLauncher.getCurrentActiveEngine() ?: FlutterEngineCache.getInstance().get("TRouter_singleton_engine")!!
		return GHVideoPlayerView(context!!, viewId, params, mFlutterEngine)
	}
}
