/*
 * Bridges a Flutter method channel to one VideoController. Dart calls named by a string are
 * dispatched in onMethodCall to controller methods, and native events go back the other way
 * through sendEvent. The channel is per view, so setupChannel must run before sendEvent can
 * deliver anything. teardownChannel detaches the handler and drops the channel. Arguments are read
 * from the call's arguments by key.
 */
package com.tencent.gamehelper.flutter.videoplayer

import android.util.Log

import com.tencent.bible.utils.BibleUtils
import com.tencent.gamehelper.flutter.util.FlutterParamUtil
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.video.vicontroller.VideoController

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 播放器方法监听器
 * 提供接口：
 * 初始化
 * 开始播放
 * 暂停
 * 停止
 * seek
 * 静音
 * 循环
 * 销毁播放器
 * 监听器(事件)
 * 监听器-状态变化
 * 错误回调
 */
class GHVideoPlayerPlugin(private var mVideoPlayer: VideoController, var viewId: Int) :
		MethodChannel.MethodCallHandler {
	companion object {
		/**
		 * Only a prefix: setupChannel appends a dot and the view id, so viewId 3 gives
		 * video.player.method.viewId.3.
		 */
		const val CHANNEL_NAME = "video.player.method.viewId"
		const val TAG = "GHVideoPlayerPlugin"
	}

	/**
	 * Null until setupChannel runs, and null again after teardownChannel.
	 */
	var channel: MethodChannel? = null

	override fun onMethodCall(call: MethodCall, result: MethodChannel.Result){
		// Only debug builds log calls, and position queries are left out of the log.
		if (BibleUtils.isDebug(AppContextHolder.getContext()) && call.method != "position") {
			Log.d(
				TAG,
				"onMethodCall call:${call.method}, param:${call.arguments} viewId:${viewId} mVideoPlayer:${mVideoPlayer}",
			)
		}
		when (call.method) {
			"getQualities" -> {
				result.success(mVideoPlayer.qualityList) //获取清晰度
			}

			"setQuality" -> {
				// A null quality, such as when the key is absent, is passed on to switchDefinition
				// unchanged.
				val quality: String? = FlutterParamUtil.argument(call.arguments,"quality") as String?
				mVideoPlayer.switchDefinition(quality)           //设置清晰度
				// Some replies are an empty string and others null, so the Dart side receives
				// different acknowledgement values depending on the call.
				result.success("")
			}

			"initialize" -> {
				val position = FlutterParamUtil.longArgument(call.arguments, "position")
				mVideoPlayer.startAt(position)                   //初始化播放器
				result.success(null)
			}

			"play" -> {
				mVideoPlayer.resume()                            //播放视频
				result.success(null)
			}

			"pause" -> {
				mVideoPlayer.pause()                             //暂停
				result.success(null)
			}

			"loop" -> {
				val loop = FlutterParamUtil.boolArgument(call.arguments, "loop")
				mVideoPlayer.setLoopback(loop)                              //设置是否循环播放
				result.success("")
			}

			"seek" -> {
				val position = FlutterParamUtil.longArgument(call.arguments, "position")
				mVideoPlayer.seekTo(position)                    //跳转到指定位置
				result.success(null)
			}

			"position" -> {
				result.success(mVideoPlayer.currentPosition)     //获取当前位置
			}

			"duration" -> {
				result.success(mVideoPlayer.duration)            //获取长度
			}

			"mute" -> {
				val mute = FlutterParamUtil.boolArgument(call.arguments, "mute")
				mVideoPlayer.setMute(mute)                                    //设置静音
				result.success(null)
			}

			"dispose" -> {
				mVideoPlayer.release()                           //释放
				result.success("")
			}

			"stop" -> {
				mVideoPlayer.stop()
				result.success(null)
			}

			"start" -> {
				// Makes the same controller call as initialize, so both begin from the given
				// position.
				val position = FlutterParamUtil.longArgument(call.arguments, "position")
				mVideoPlayer.startAt(position)
				result.success(null)
			}
		}
	}

	fun sendEvent(name: String, param: Any) {
		Log.d(TAG, "VideoPlayer sendEvent:${name} param:${param}")
		// The safe call drops the event silently when no channel is set up.
		channel?.invokeMethod(name, param)
	}

	fun setupChannel(messenger: BinaryMessenger) {
		val methodName = CHANNEL_NAME + ".${viewId}"
		Log.d(TAG, "VideoPlayer methodName:${methodName}")
		channel = MethodChannel(messenger, methodName)
		channel?.setMethodCallHandler(this)
	}

	fun teardownChannel() {
		channel?.setMethodCallHandler(null)
		channel = null
	}
}
