/*
 * Decides when a view counts as exposed and fires a DownloadButtonCallback. Once start registers
 * it as a pre-draw listener, every draw checks the view's local visible rectangle. Entering the
 * visible state calls exposeIfReady, and leaving it calls endExposure. started, windowVisible and
 * parentVisible must all be true for an exposure to begin, and the window and parent setters end a
 * running exposure when they turn false.
 */
package com.tencent.gamehelper.view.downloadbutton

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import kotlin.math.abs

/**
 * 曝光检测
 */
class ExposureDetector(private val view: View) : ViewTreeObserver.OnPreDrawListener {

    private val visibleRect = Rect()

    // 表达调用者是否拟使用检测功能
    private var started = false
    private var windowVisible = true
    // 表以view为根的子树是可见的
    private var parentVisible = true
    // 表达一次曝光检测的结束
    private var finished = false
    // 表达view是可见的，且满足最小曝光条件，不触发曝光
    private var exposed = false

    private var visibleRatio = 0f
    private var minDuration = 0
    private var startTime: Long = 0

    // 可见条件全部满足时候回调
    private var callback: DownloadButtonCallback? = null

    override fun onPreDraw(): Boolean {
        if (view.getLocalVisibleRect(visibleRect) && view.isShown) {
            // With a ratio of 0.5 on a 200x100 view, the visible part must be more than 100 px
            // wide and more than 50 px high. A zero ratio only needs some visible area.
            if (visibleRatio > 0f) {
                val vh = abs(visibleRect.bottom - visibleRect.top).toFloat()
                val vw = abs(visibleRect.right - visibleRect.left).toFloat()
                if (vh > visibleRatio * view.height && vw > visibleRatio * view.width) {
                    exposeIfReady()
                } else {
                    endExposure()
                }
            } else {
                exposeIfReady()
            }
        } else {
            endExposure()
        }
        return true
    }

    private fun exposeIfReady() {
        if (started && windowVisible && parentVisible && !exposed) {
            exposed = true
            startTime = System.currentTimeMillis()
            // With minDuration 0 the callback fires as soon as exposure begins. Otherwise it fires
            // in endExposure only if the view stayed exposed longer than minDuration milliseconds.
            if (minDuration == 0 && null != callback) {
                callback!!.perform()
            }
        }
    }

    private fun endExposure() {
        if (exposed) {
            exposed = false
            if (minDuration > 0 && System.currentTimeMillis() - startTime > minDuration && null != callback) {
                callback!!.perform()
            }
            // onReset runs whenever a running exposure ends, whether or not perform was called.
            callback?.onReset()
        }
    }

    fun finish() {
        finished = true
    }

    fun start() {
        started = true
        view.viewTreeObserver.addOnPreDrawListener(this)
    }

    /**
     * Removing the listener and then ending any running exposure can still fire a timed callback.
     */
    fun stop() {
        started = false
        view.viewTreeObserver.removeOnPreDrawListener(this)
        endExposure()
    }

    fun setParentVisible(visible: Boolean) {
        parentVisible = visible
        if (!visible) {
            endExposure()
        }
    }

    fun setWindowVisible(visible: Boolean) {
        // After finish, window visibility changes are ignored and windowVisible keeps its last
        // value.
        if (!finished) {
            windowVisible = visible
            if (!windowVisible) {
                endExposure()
            }
        }
    }

    fun setCallback(callback: DownloadButtonCallback) {
        this.callback = callback
    }

    fun setVisibleRatio(visibleRatio: Float) {
        this.visibleRatio = visibleRatio
    }

    fun setMinDuration(minDuration: Int) {
        this.minDuration = minDuration
    }

}
