/*
 * Drives the video section of the publish form. initViews must run first: it sizes the player and
 * cover to a 16:9 frame, hides the card and wires the play button. On a tap, the typed text is
 * sent in a VideoPublishPreRequest. If the request returns a video id, the card swaps its cover
 * for a PlayerView set up to play that id muted. resetPlayer and stopVideo let the owning screen
 * stop playback, and all views are found inside videoCard on each use.
 */
package com.tencent.gamehelper.ui.information

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.cardview.widget.CardView
import com.tencent.base.RoundedImage.RoundedImageView
import com.tencent.common.log.TLog
import com.tencent.gamehelper.biz.info.R
import com.tencent.gamehelper.ui.specification.R as SpecR
import com.tencent.gamehelper.video.ConfigVideo
import com.tencent.gamehelper.video.PlayerView
import com.tencent.gamehelper.video.uicontroller.UIBaseLayout
import com.tencent.gamehelper.video.uicontroller.UISmallVdoWithMuteLayout
import com.tencent.gamehelper.video.vicontroller.VideoController
import com.tencent.gamehelper.view.TGTToast
import com.tencent.skin.SkinImageView

/**
 * 发布动态：视频提交
 */
class VideoSubmitHelper(
    private val videoUrlInput: EditText, private val playBt: View,
    val videoCard: CardView,
) {

    /**
     * 显示/隐藏 播放器
     */
    private fun setPlayer(v: Boolean) {
        // Showing the player hides the cover and delete button, and hiding it shows them again.
        // Each change is applied only when the player's visibility actually changes.
        val playerView = videoCard.findViewById<PlayerView>(R.id.player_view)
        val rivVideoInfo = videoCard.findViewById<RoundedImageView>(R.id.riv_video_info)
        val ivDelVideo = videoCard.findViewById<SkinImageView>(R.id.iv_del_video)
        if (v) {
            if (playerView.visibility != View.VISIBLE) {
                playerView.visibility = View.VISIBLE
                rivVideoInfo.visibility = View.GONE
                ivDelVideo.visibility = View.GONE
            }
        } else {
            if (playerView.visibility == View.VISIBLE) {
                playerView.visibility = View.GONE
                rivVideoInfo.visibility = View.VISIBLE
                ivDelVideo.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置播放器属性
     */
    private fun setupPlayer(videoId: String) {
        val playerView = videoCard.findViewById<PlayerView>(R.id.player_view)
        val config = playerView.config
        config.f_videoId = videoId
        config.f_source = 0
        config.f_videoType = 0
        config.showIGroup = -1
        config.showShare = false
        config.hideOnlieText = false
        config.hidefull = true
        // The card's context must be an Activity, or this cast throws.
        playerView.setActivity(videoCard.context as Activity)
        // The factory makes the player use the small muted control layout.
        playerView.setLayoutFactory(UIControllerFactory(playerView, this, config))
        playerView.setVideoSound(false)
        playerView.setAutoHeight(false)
        playerView.setFullScreenBlocked(true)
        playerView.setHideLogo(true) //不显示水印
        playerView.setStatusBarAdjust(false)
        // The settings above are applied before play, and the controller is restarted so the video
        // begins from its start.
        playerView.setQuality("shd") //设置清晰度
        playerView.play() //开始播放
        playerView.restartController()
        playerView.playFromStart()
    }

    /**
     * 动态调整封面尺寸
     */
    private fun dealVideoSize(view: View?) {
        if (view == null) return
        try {
            val mLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            // The width is the screen width minus the card margin, and the height is 9/16 of it. A
            // 1080px screen with a 60px margin gives 1020 by 573.
            val maxSize: Int = (view.context.resources.displayMetrics.widthPixels -
                    view.context.resources.getDimensionPixelSize(SpecR.dimen.video_card_margin))
            mLayoutParams.width = maxSize
            mLayoutParams.height = ((maxSize * 9.0f) / 16).toInt()
            view.layoutParams = mLayoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化
     */
    fun initViews() {
        val playerView = videoCard.findViewById<PlayerView>(R.id.player_view)
        val rivVideoInfo = videoCard.findViewById<RoundedImageView>(R.id.riv_video_info)

        //动态调整尺寸
        dealVideoSize(playerView)
        dealVideoSize(rivVideoInfo)

        //初始化隐藏
        videoCard.visibility = View.GONE

        //添加视频
        playBt.setOnClickListener {
            // Each tap re-reads the input and starts a new lookup.
            addVideo()
        }

        //点击卡片暂停播放
        videoCard.setOnClickListener {
            // A tap anywhere on the card pauses the video. Errors from a player that is not ready
            // are only logged.
            try {
                playerView.pause()
            } catch (e: Exception) {
                TLog.printStackTrace(e)
            }
        }
    }

    /**
     * 添加视频
     */
    private fun addVideo() {
        // Empty input shows the invalid-link toast and leaves the card as it was.
        if (TextUtils.isEmpty(videoUrlInput.text)) {
            //底部弹框提示无效的视频
            TGTToast.showToast(videoUrlInput.context, "该视频链接无法播放，请检查链接情况")
            return
        }
        // The card becomes visible and any earlier video is stopped before the new request is
        // sent.
        videoCard.visibility = View.VISIBLE
        //重置播放器
        resetPlayer()
        submitVideo()
    }

    private fun submitVideo() {
        val videoId: String = videoUrlInput.text.toString()
        // This check also rejects input made only of whitespace. The untrimmed text is what gets
        // sent.
        if (TextUtils.isEmpty(videoId.trim())) {
            TGTToast.showToast(videoUrlInput.context, "该视频链接无法播放，请检查链接情况")
            return
        }
        //查询视频信息
        VideoPublishPreRequest(videoId).apply {
            setCallback { result, returnCode, tips, jData, reserver ->
                TLog.d("SubmitVideoHelper", "result = $result returnCode=$returnCode$jData")
                // The request must succeed at both result and returnCode levels and carry data.
                // Anything else falls through to the invalid-link toast.
                if (result == 0 && returnCode == 0 && jData != null) {
                    val realVideoId = jData.optString("data")
                    if (!TextUtils.isEmpty(realVideoId)) {
                        // The player is shown and started on the main thread, not inside
                        // the callback.
                        videoCard.post {
                            //设置参数并显示播放器
                            setPlayer(true)
                            setupPlayer(realVideoId)
                        }
                        // Returning here skips the toast for a valid video.
                        return@setCallback
                    }
                }
                //底部弹框提示无效的视频
                TGTToast.showToast(videoUrlInput.context, "该视频链接无法播放，请检查链接情况")
            }
            // Sends the request. The callback above handles its reply.
            doScene()
        }
    }

    //重置播放器
    fun resetPlayer() {
        try {
            val playerView = videoCard.findViewById<PlayerView>(R.id.player_view)

            //停止播放器
            playerView.stopPlayer()
            // The player is stopped and released before its views go back to showing the cover.
            playerView.release()

            //隐藏播放器
            setPlayer(false)
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
    }

    //停止视频
    fun stopVideo() {
        try {
            val playerView = videoCard.findViewById<PlayerView>(R.id.player_view)
            playerView.pause()
        } catch (e: Exception) {
            TLog.printStackTrace(e)
        }
    }

    /**
     * Supplies the player's control layout. It uses the config built in setupPlayer, not the
     * config passed to createLayout.
     */
    private class UIControllerFactory(
        private val playerView: PlayerView, private val activity: VideoSubmitHelper,
        var configVideo: ConfigVideo,
    ) : PlayerView.LayoutFactory {
        override fun createLayout(
            context: Context?,
            config: ConfigVideo?,
            controller: VideoController?,
        ): UIBaseLayout {
            // 优先复用播放器已有的控制器
            val _controller: VideoController = playerView.controller
                ?: VideoController(activity.videoCard.context, configVideo)
            // The layout reuses the player's existing controller when there is one, and otherwise
            // makes a new one from the card's context.
            return UISmallVdoWithMuteLayout(
                activity.videoCard.context,
                configVideo,
                _controller
            )
        }
    }
}
