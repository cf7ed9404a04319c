/*
 * Hosts one native video player as a Flutter platform view. The constructor turns the creation
 * arguments into a ConfigVideo and builds a VideoController from it. It then opens the per-view
 * channel through GHVideoPlayerPlugin, creates and prepares the player, and hooks its callbacks.
 * Controller callbacks are forwarded to Dart as player.callBack events carrying a state string,
 * and dispose releases the controller.
 */
package com.tencent.gamehelper.flutter.videoplayer

import android.content.Context
import android.util.Log
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

import com.tencent.common.log.TLog
import com.tencent.gamehelper.flutter.util.getValue
import com.tencent.gamehelper.video.ConfigVideo
import com.tencent.gamehelper.video.vicontroller.PlaybackListener
import com.tencent.gamehelper.video.vicontroller.PlayerStateListener
import com.tencent.gamehelper.video.vicontroller.VideoController
import com.tencent.gamehelper.video.vicontroller.VideoUiCallback

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.platform.PlatformView

/**
 * 播放器管理器
 * 维护对应viewId 的VideoProxy
 * 这里是View-> controller 会维护真正的播放器功能
 */
class GHVideoPlayerView(
	context: Context,
	viewId: Int,
	args: Map<*, *>?,
	 flutterEngine: FlutterEngine,
) : PlatformView {
	companion object {
		const val TAG = "GHVideoPlayerView"
	}

	private var mTextureView: TextureView? = null
	private var mVideoProxy: VideoController
	private val mConfigVideo: ConfigVideo
	private var mVideoPlayerPlugin: GHVideoPlayerPlugin
	var flutterEngine: FlutterEngine
	private var mVideoView: View

	private var type : Int   = 0
	private var url : String?  = null
	private var vid : String? = null
	private var isLive: Boolean = false
	private var looping : Boolean = false
	private var rotate : Int? = null

	init {
		// Missing keys fall back to type 0, not live and not looping, while url, vid and rotate
		// stay null.
		type = args?.getValue("type", 0)?: 0
		url = args?.getValue("url")
		vid = args?.getValue("vid")
		isLive = args?.getValue("isLive", false)?: false
		looping = args?.getValue("looping", false)?: false
		rotate = args?.getValue("rotate")

		TLog.d(TAG, "param:${args}")

		mConfigVideo = ConfigVideo.newInstance()
		// 默认不播放
		mConfigVideo.quality = "non"
		mConfigVideo.qualityList = ArrayList()
		mConfigVideo.danmuMode = 1
		// 旋转角度
		if (rotate != null && rotate != 0) {
			mConfigVideo.rotation = rotate!!
		}
		// With auto play off, starting playback is left to the calls that arrive through the
		// plugin.
		mConfigVideo.autoPlay = false
		// Type selects the source: 0 plays url with f_source 1; 1 uses vid with f_source 0, and
		// f_videoType 1 when live; 2 uses vid with f_source 2. Any other type sets no source at
		// all.
		when (type) {
			// 0表示native 原生视频
			0 -> {
				//自定义播放
				mConfigVideo.f_source = 1
				mConfigVideo.f_playUrl = url
			}

			// 1 腾讯视频
			1 -> {
				// 设置腾讯视频
				mConfigVideo.f_source = 0
				mConfigVideo.f_videoId = vid
				mConfigVideo.f_videoType = if (isLive) {
					1
				} else {
					0
				}
			}
			// 2 白牌播放
			2 -> {
				//自定义播放
				mConfigVideo.f_source = 2
				mConfigVideo.f_videoId = vid
			}
		}

		mVideoProxy = VideoController(context, mConfigVideo)
		mVideoPlayerPlugin = GHVideoPlayerPlugin(mVideoProxy, viewId)
		this.flutterEngine = flutterEngine
		// The channel is opened on the engine's Dart executor before the player is created, so
		// callback events have a channel to go to.
		mVideoPlayerPlugin.setupChannel(flutterEngine.dartExecutor)

		mVideoView = mVideoProxy.createView()
		mVideoProxy.prepare()

		mVideoProxy.setStateListener(object : PlayerStateListener.PlayerListenerAdapter() {

		})

		mVideoProxy.setUiCallback(object : VideoUiCallback.VideoUiCallbackAdapter() {
			override fun onComplete() {
				Log.d(TAG, "onComplete")
				playerCallBack("completed", mapOf(
					"duration" to mVideoProxy.duration))
			}

			override fun onPrepared() {
				Log.d(TAG, "onPrepared")
				playerCallBack("initialized", mapOf(
					"duration" to mVideoProxy.duration,
					"videoWidth" to mVideoProxy.videoWidth,
					"videoHeight" to mVideoProxy.videoHeight,
				))
			}
		})

		mVideoProxy.setPlaybackListener(object : PlaybackListener.PlaybackListenerAdapter() {
			override fun onError(errCode: Int, msg: String?) {
				// The code is sent as a string and a null message as an empty one, so code 5 with
				// no message gives state error, code "5" and msg "".
				playerCallBack("error",mapOf(
					"code" to errCode.toString(),
					"msg" to (msg ?:""),
					)
				)
			}
		})
	}

	/**
	 * Searches the view tree depth first and returns the first TextureView found, or null if there
	 * is none.
	 */
	private fun findTextureView(videoView: View): TextureView?{
		if(videoView is TextureView){
			return videoView
		}
		if(videoView is ViewGroup){
			for (i in 0 until videoView.childCount){
				val child = videoView.getChildAt(i)
				val tv = findTextureView(child)
				if (tv != null) {
					return tv
				}
			}
		}
		return null
	}

	/**
	 * Merges the state and the params into one map; for example, onComplete sends {state:
	 * completed, duration: d} as the player.callBack method.
	 */
	private fun playerCallBack(state: String, param: Map<String, Any>? = null) {
		val data = mutableMapOf<String, Any>()
		data["state"] = state
		if (param != null) {
			data.putAll(param)
		}
		mVideoPlayerPlugin.sendEvent("player.callBack", data)
	}

	override fun dispose() {
		Log.d(TAG, "dispose")
		// 视图销毁的时候dispose，原生回收
		mVideoProxy.release()
	}

	override fun getView(): View {
		// Returns mTextureView when it is set, and otherwise the view made by the controller's
		// create.
		val _view = mTextureView ?: mVideoView
		Log.d(TAG, "getView:${_view}")
		return _view
	}
}
