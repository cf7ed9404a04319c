/*
 * Drives a launch splash screen that shows a cached video, GIF or still image (or a bundled
 * default video), runs a countdown timer with a tap-to-skip label, and calls the callback once the
 * splash may end. Finishing needs two flags: finished, set by countdown end, video completion,
 * error, skip or screen-off; and jumpReady, set by notifyLaunchCompleted(). tryFinish() fires the callback
 * only when both are true. pause() and resume() follow the host's lifecycle: while paused, a
 * countdown that ends only records finishWhenResumed. resume() then either finishes or rebuilds
 * the video at the saved position. init registers a screen-off receiver that release() must
 * unregister.
 */
package com.tencent.gamehelper.ui.main

import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.ResDrawables
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.splash.SplashHelper
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.utils.ImageUtil
import com.tencent.gamehelper.video.PortraitScreenVideoView
import java.io.FileInputStream
import org.json.JSONObject
import pl.droidsonroids.gif.GifDrawable
import kotlin.math.roundToLong

/**
 * 闪屏布局辅助类。处理倒计时、跳过、视频播放。
 */
class LaunchSplashViewHelper(
    private val rootView: View,
    private val callback: LaunchSplashViewHelper.Callback2?,
    private val config: JSONObject?
) {

    /**
     * Invoked by tryFinish() on the UI thread, after the overlay views are hidden, once the splash
     * is both finished and jump-ready.
     */
    fun interface Callback2 { fun run() }

    // 状态
    private var jumpTime: Int = 0
    /**
     * Set only by notifyLaunchCompleted(); until then, finished splashes wait without calling back.
     */
    private var jumpReady: Boolean = false
    /**
     * Once true, the countdown update listener stops ticking and releases the animator on its next
     * frame.
     */
    private var finished: Boolean = false
    /**
     * Set by skip(); it suppresses the countdown's onFinish even if the countdown reaches zero on
     * the same frame.
     */
    private var skipped: Boolean = false
    /**
     * Set when the user taps the ad; notifyLaunchCompleted() then jumps to it.
     */
    private var adClicked: Boolean = false
    var keepSplash: Boolean = false
    private var countdownAnimator: ValueAnimator? = null
    private var videoView: PortraitScreenVideoView? = null
    /**
     * Time left in the countdown, updated on every animator frame and zeroed once skipped or
     * finished.
     */
    var remainingMillis: Long = 0
    /**
     * Video position saved by pause(); resume() rebuilds the video only when this is greater than
     * 0.
     */
    private var resumePosition: Int = 0
    private var paused: Boolean = false
    /**
     * Set when the countdown ends while paused, so that resume() finishes instead of restarting
     * playback.
     */
    private var finishWhenResumed: Boolean = false
    private val TAG = LaunchSplashViewHelper::class.java.simpleName

    /**
     * Drops any pending delayed hideVideoBackdrop() posted by scheduleHide().
     */
    private fun cancelScheduledHide() { imageView.removeCallbacks(hideRunnable) }

    // 视图
    private val timerText: TextView = rootView.findViewById(IdRes.tv_timer)
    private val imageView = rootView.findViewById<ImageView>(IdRes.iv_splash)

    /**
     * Selects the branch in showSplash(); a value other than "video" or "picture" finishes at
     * once.
     */
    private var pageType: String = "picture"

    fun isLaunchCompleted() = jumpReady
    fun isFinished() = finished

    /**
     * On screen off, an unfinished splash is marked finished, offered to tryFinish() and hidden,
     * so it does not resume behind the lock screen.
     */
    private val homeWatcherReceiver = object : BroadcastReceiver() {
        private var action: String? = null

        override fun onReceive(context: Context, intent: Intent) {
            action = intent.action
            if (Intent.ACTION_SCREEN_OFF == action) { //锁屏
                if (!finished) {
                    finished = true
                    tryFinish()
                    hideSplash()
                }
            }
        }
    }

    init {
        timerText.visibility = View.GONE
        // Tapping the timer skips the splash and reports a stat event.
        timerText.setOnClickListener { skip(); GameStat.reportEvent("730", "28000") }
        config?.let {
            // Without the key this is -1; with a null config it stays 0. Either way it is not
            // positive, so the timer text is never shown.
            jumpTime = it.optInt("jumpTime", -1)
            // org.json's optString gives "" for a missing key, which sends showSplash() to its
            // finish-immediately branch.
            pageType = it.optString("pageType")
        }

        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        rootView.context.registerReceiver(homeWatcherReceiver, intentFilter)
    }

    /**
     * Needs a callback plus both jumpReady and finished; otherwise it returns silently and a later
     * call must retry.
     */
    private fun tryFinish() {
        val cb = callback ?: return
        if (!jumpReady || !finished) return
        ThreadPool.runOnUiThread {
            hideViews()
            cb.run()
        }
    }

    /**
     * Out of 1..15, values above 15 become 15 and the rest become 2: for example 20→15, 0→2, -1→2
     * and 7→7.
     */
    private fun clampJumpTime(time: Int): Int {
        return if (time !in 1..15) {
            if (time > 15) 15 else 2
        } else time.takeIf { it > 0 } ?: 2
    }

    private fun hideViews() {
        timerText.visibility = View.GONE
        rootView.findViewById<TextView>(IdRes.tv_splash_tip)?.visibility = View.GONE
        rootView.findViewById<View>(IdRes.splash_overlay)?.visibility = View.GONE
    }

    /**
     * With a video, the placeholder image comes back and the video is paused and hidden. Without
     * one, the image is cleared.
     */
    private fun hideSplash() {
        videoView?.let { vv ->
            resetImageView()
            vv.pause(); vv.visibility = View.GONE
        } ?: imageView.setImageDrawable(null)
        hideViews()
    }

    /**
     * Fallback that hides the placeholder if the rendering-start info event never hides it.
     */
    private val hideRunnable = Runnable { hideVideoBackdrop() }

    private fun hideImage() {
        cancelScheduledHide()
        imageView.visibility = View.GONE
    }

    /**
     * Acts only while the video view is visible, so a splash already hidden by hideSplash() is
     * left alone.
     */
    private fun hideVideoBackdrop() {
        videoView?.let { v ->
            if (v.visibility == View.VISIBLE) {
                hideImage()
                v.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    private fun clearPending() { }

    /**
     * Re-posting after a cancel keeps at most one pending hide, 500 ms after playback starts.
     */
    private fun scheduleHide() {
        cancelScheduledHide()
        imageView.postDelayed(hideRunnable, 500)
    }

    /**
     * Clearing listeners and the field lets a later startCountdown() build a fresh animator.
     */
    fun releaseAnimator() {
        countdownAnimator?.let { ca ->
            if (ca.isRunning) ca.pause()
            ca.removeAllUpdateListeners()
            ca.removeAllListeners()
        }
        countdownAnimator = null
    }

    private fun showTimer() {
        // Runs after notifyLaunchCompleted(), so a splash with a positive jumpTime shows the timer only
        // once jumping is allowed.
        if (jumpTime > 0 && !finished) timerText.visibility = View.VISIBLE
    }

    /**
     * Puts the background drawable behind a new video, so nothing blank shows before the first
     * frame renders.
     */
    private fun resetImageView() {
        cancelScheduledHide()
        imageView.setImageResource(ResDrawables.splash_background)
        imageView.visibility = View.VISIBLE
    }

    /**
     * Animates an Int from seconds down to 0 linearly over seconds×1000 ms. onFinish runs on the
     * frame that reaches 0, unless the splash was skipped.
     */
    private fun startCountdown(seconds: Int, onFinish: (() -> Unit)?) {
        var lastTime: Int = -1
        // A countdown is built only once; while it exists, later calls only restart it if it is
        // not running, and the new onFinish is ignored.
        if (countdownAnimator == null) {
            countdownAnimator = ValueAnimator.ofInt(seconds, 0).apply {
                addUpdateListener { animation ->
                    if (!skipped && !finished) {
                        val v = animation.animatedValue
                        val currentTime = (v as? Int) ?: -1
                        // With seconds = 5 and fraction 0.3, remaining = 0.7×5×1000 = 3500 ms.
                        remainingMillis = ((1 - animation.animatedFraction) * seconds * 1000).roundToLong()
                        if (lastTime != currentTime) {
                            lastTime = currentTime
                            if (jumpTime > 0) {
                                ThreadPool.runOnUiThread {
                                    val s = "$currentTime" + "s"
                                    timerText.visibility = View.VISIBLE
                                    // Shows "3s 跳过" while counting and just " 跳过" at zero.
                                    timerText.text = String.format("%s 跳过", if (currentTime == 0) "" else s)
                                }
                            }
                            // Reaching zero marks the splash finished. onFinish decides whether to
                            // call tryFinish() now or defer it.
                            if (currentTime == 0) {
                                finished = true
                                if (!skipped) onFinish?.invoke()
                                releaseAnimator()
                            }
                        }
                    } else {
                        // Skip or finish from elsewhere ends the countdown on its next frame.
                        remainingMillis = 0
                        releaseAnimator()
                    }
                }
                interpolator = LinearInterpolator()
            }
        }
        countdownAnimator?.let {
            // Prevents restarting a countdown that is already running when showSplash() runs again
            // from resume().
            if (!it.isRunning) {
                it.duration = seconds * 1000L
                it.start()
            }
        }
    }

    /**
     * Tears down the video and its listeners, clears the views and unregisters the receiver; it
     * must be called only once, after init.
     */
    fun release() {
        cancelScheduledHide()
        releaseAnimator()
        videoView?.let { vv ->
            vv.stopPlayback()
            vv.setOnCompletionListener(null)
            vv.setOnErrorListener(null)
            vv.setOnPreparedListener(null)
            rootView.findViewById<ViewGroup>(IdRes.splash_video_container)?.removeView(vv)
        }
        videoView = null; imageView.setImageDrawable(null)
        timerText.visibility = View.GONE
        rootView.findViewById<TextView>(IdRes.tv_splash_tip)?.visibility = View.GONE
        rootView.context.unregisterReceiver(homeWatcherReceiver)
    }

    /**
     * Saves the video position only while unfinished. The countdown is not paused, so its onFinish
     * checks paused instead.
     */
    fun pause() {
        cancelScheduledHide()
        val vv = videoView
        if (!finished && vv != null) {
            vv.pause()
            resumePosition = vv.currentPosition
        }
        paused = true
    }

    /**
     * A countdown that ended while paused now finishes; otherwise a visible video with a saved
     * position is rebuilt and sought there.
     */
    fun resume() {
        if (finishWhenResumed) {
            tryFinish()
        } else {
            val vv = videoView
            if (vv != null && vv.visibility == View.VISIBLE && resumePosition > 0) {
                showSplash(resumePosition)
            }
        }
        paused = false
    }

    /**
     * position 0 shows a background until the first frame; a positive position seeks; null just
     * starts playback.
     */
    fun showSplash(position: Int?) {
        val file = SplashHelper.instance.getSplashCacheFile(config)
        if (file == null || !file.exists()) {
            // A missing cache file falls back to the bundled video when GameManager.isDNFIP()
            // holds, and otherwise ends the splash at once.
            if (GameManager.isDNFIP()) { showDefaultSplash(position); return }
            finished = true; tryFinish(); return
        }
        val path = file.absolutePath

        if (pageType == "video") {
            val vp = rootView.findViewById<ViewGroup>(IdRes.splash_video_container)
            val oldVideo = videoView
            // The old view is kept in a local so it can be stopped after the new view is already
            // in the container.
            resetImageView()
            val videoView0 = oldVideo
            val view = PortraitScreenVideoView(rootView.context)
            videoView = view
            if (position == 0) view.setBackgroundResource(ResDrawables.splash_background)
            // Index 0 places the video below the container's other children; the previous video is
            // removed only afterwards.
            vp.addView(view, 0)
            videoView0?.let { vv ->
                vv.stopPlayback()
                vv.setOnCompletionListener(null)
                vv.setOnErrorListener(null)
                vv.setOnPreparedListener(null)
                vp.removeView(vv)
            }
            view.playVideo(path) { mediaPlayer ->
                clearPending()
                // On the first rendered frame, the placeholder image and the video background are
                // removed so the video shows through.
                mediaPlayer.setOnInfoListener { _, what, _ ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        hideImage()
                        videoView?.setBackgroundColor(Color.TRANSPARENT)
                    }
                    true
                }
                // A resumed video starts only once its seek completes, then the fallback hide is
                // scheduled.
                mediaPlayer.setOnSeekCompleteListener { mp ->
                    mp.start()
                    scheduleHide()
                }
                // Splash video always plays muted.
                mediaPlayer.setVolume(0f, 0f)
                // No jumpTime means a single 15 s play, with no loop. A positive jumpTime loops
                // the video for the clamped time, such as jumpTime 30 → 15 s.
                val duration = if (jumpTime <= 0) {
                    mediaPlayer.isLooping = false; 15
                } else {
                    mediaPlayer.isLooping = true; clampJumpTime(jumpTime)
                }
                startCountdown(duration) {
                    val currentVideo = videoView
                    if (paused) {
                        if (currentVideo != null && currentVideo.isPlaying) videoView?.pause()
                        finishWhenResumed = true
                    } else {
                        tryFinish()
                    }
                }
            }
            // Fires only for a non-looping video; playback ending counts as finished.
            view.setOnCompletionListener {
                cancelScheduledHide()
                finished = true
                tryFinish()
                releaseAnimator()
            }
            // A broken file logs, hides the timer and finishes on the UI thread. Returning true
            // reports the error as handled.
            view.setOnErrorListener { _, what, extra ->
                cancelScheduledHide()
                TLog.w(TAG, "闪屏文件损坏，无法播放，直接进入主页 what = $what, extra = $extra")
                ThreadPool.runOnUiThread {
                    finished = true
                    timerText.visibility = View.GONE
                    tryFinish()
                }
                true
            }
            // A positive position is applied by seeking; the seek-complete listener then starts
            // playback.
            if (position != null && position > 0) {
                view.seekTo(position)
            } else {
                view.start()
                scheduleHide()
            }
        } else if (pageType == "picture") {
            try {
                // The header type picks GifDrawable for animated files and BitmapDrawable for the
                // rest.
                val type = ImageUtil.getImageType(FileInputStream(file))
                if ("gif" == type) {
                    val gifDrawable = GifDrawable(file)
                    val duration = clampJumpTime(jumpTime)
                    startCountdown(duration) {
                        if (paused) {
                            if (gifDrawable.isRunning) gifDrawable.stop()
                            finishWhenResumed = true
                        } else {
                            tryFinish()
                        }
                    }
                    imageView.setImageDrawable(gifDrawable)
                    gifDrawable.start()
                } else {
                    val bitmapDrawable = FileInputStream(file).use { BitmapDrawable(imageView.resources, it) }
                    imageView.setImageDrawable(bitmapDrawable)
                    // A still image with jumpTime -1 still counts down clamp(-1) = 2 s, with the
                    // timer hidden.
                    startCountdown(clampJumpTime(jumpTime)) {
                        if (paused) finishWhenResumed = true else tryFinish()
                    }
                }
            } catch (e: Exception) {
                // Any failure to read or decode the image ends the splash immediately.
                finished = true
                tryFinish()
            }
        } else {
            // Unknown page type: nothing is shown and the splash ends.
            finished = true
            tryFinish()
        }
    }

    /**
     * Mirrors the video branch of showSplash() but plays the app's raw default_splash resource.
     */
    fun showDefaultSplash(position: Int?) {
        // Forcing -1 keeps the timer label hidden for the default video.
        jumpTime = -1
        val vp = rootView.findViewById<ViewGroup>(IdRes.splash_video_container)
        val oldVideo = videoView
        resetImageView()
        val videoView0 = oldVideo
        val view = PortraitScreenVideoView(rootView.context)
        videoView = view
        if (position == 0) view.setBackgroundResource(ResDrawables.splash_background)
        vp.addView(view, 0)
        videoView0?.let { vv ->
            vv.stopPlayback()
            vv.setOnCompletionListener(null)
            vv.setOnErrorListener(null)
            vv.setOnPreparedListener(null)
            vp.removeView(vv)
        }
        val uri = "android.resource://${rootView.context.packageName}/raw/default_splash"
        view.playVideo(uri) { mediaPlayer ->
            clearPending()
            mediaPlayer.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    hideImage()
                    videoView?.setBackgroundColor(Color.TRANSPARENT)
                }
                true
            }
            mediaPlayer.setOnSeekCompleteListener { mp ->
                mp.start()
                scheduleHide()
            }
            mediaPlayer.setVolume(0f, 0f)
            // The default video always gets a fixed 15 s countdown.
            startCountdown(15) {
                val currentVideo = videoView
                if (paused) {
                    if (currentVideo != null && currentVideo.isPlaying) videoView?.pause()
                    finishWhenResumed = true
                } else {
                    tryFinish()
                }
            }
        }
        view.setOnCompletionListener {
            cancelScheduledHide()
            finished = true
            tryFinish()
            releaseAnimator()
        }
        view.setOnErrorListener { _, what, extra ->
            cancelScheduledHide()
            TLog.w(TAG, "闪屏文件损坏，无法播放，直接进入主页 what = $what, extra = $extra")
            ThreadPool.runOnUiThread {
                finished = true
                timerText.visibility = View.GONE
                tryFinish()
            }
            true
        }
        if (position != null && position > 0) {
            view.seekTo(position)
        } else {
            view.start()
            scheduleHide()
        }
    }

    /**
     * The splash ends only when jumpReady is already set; otherwise it waits for notifyLaunchCompleted().
     */
    fun skip() {
        skipped = true; finished = true; tryFinish()
    }

    /**
     * Calls tryFinish() as well, since the splash may have finished before it became jump-ready.
     */
    fun notifyLaunchCompleted() {
        jumpReady = true
        ThreadPool.runOnUiThread { showTimer() }
        // An ad tapped before launching was done is opened now.
        if (adClicked) jumpToAd() else tryFinish()
    }

    fun setAdClicked(clicked: Boolean) {
        adClicked = clicked
    }

    /**
     * Ends the splash at once; the host's callback then opens the main page, which reads the
     * saved ad.
     */
    fun jumpToAd() = skip()

    /**
     * Back is taken only once the splash has ended.
     */
    fun canGoBack() = finished

    /**
     * Hides the splash without tryFinish(), so the callback is not invoked here.
     */
    fun forceFinish() {
        finished = true; hideSplash()
    }

    companion object
}
