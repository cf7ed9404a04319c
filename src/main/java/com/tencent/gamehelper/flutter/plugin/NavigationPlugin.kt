/*
 * Exposes navigation and window controls of the front activity to callers on the native channel:
 * going back, reading the status bar height, working the slide menu, setting screen orientation
 * and switching the status bar mode. Each handler is registered by name and looks up
 * BaseActivity.getCurrentActivity when it runs, so it acts on whichever activity is current at
 * that moment.
 */
package com.tencent.gamehelper.flutter.plugin

import android.content.pm.ActivityInfo
import android.os.Build
import com.tencent.common.util.DensityUtils
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.base.ui.SlideMenuManager
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.ui.share.ImageShareActivity
import com.tencent.gamehelper.utils.StatusBarUtil
import com.tencent.native_channel.NativePlugin

class NavigationPlugin : NativePlugin(){

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onRegisterMethodCallHandler() {
        registerSyncMethod("back") {
            // Nothing happens when there is no current activity or it is already destroyed.
            BaseActivity.getCurrentActivity()?.run {
                if (!isDestroyed_) {
                    onBackPressed()
                }
            }
        }

        registerSyncMethod("getStatusBarHeight"){
            // The height comes from StatusBarUtil in pixels and is returned in dp, converted
            // against the application context.
            return@registerSyncMethod DensityUtils.pxToDp(
                    AppContextHolder.getContext(),
                    StatusBarUtil.getStatusBarHeight().toFloat()
            )
        }
        registerSyncMethod("toggleSlideMenu") {
            SlideMenuManager.getInstance().toggleMenu(BaseActivity.getCurrentActivity())
        }
        registerSyncMethod("closeSlideMenu") {
            SlideMenuManager.getInstance().closeMenu(BaseActivity.getCurrentActivity())
        }
        registerSyncMethod("showSlideMenu") {
            SlideMenuManager.getInstance().showMenu(BaseActivity.getCurrentActivity())
        }

        registerMethod("setOrientation") {
            //0 表示竖屏, 其他为横屏
            val orientation = getInt("orientation"); 
            val activity = BaseActivity.getCurrentActivity()
            // A missing activity or an ImageShareActivity leaves orientation unchanged.
            if (activity != null && activity !is ImageShareActivity) {
                if (orientation == 0) {
                    // From API level S on, the USER_ variant is used so that sensor and user
                    // rotation settings still apply within portrait or landscape.
                    activity.requestedOrientation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT else
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    activity.requestedOrientation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE else
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }

        }

        registerSyncMethod("setStatusBarStyle"){
            //延迟 100ms 后按 style 设置状态栏模式
            val style = getInt("style")
            // The activity is captured before the delay, so the later change targets the activity
            // that was current when the call arrived.
            val activity = BaseActivity.getCurrentActivity()
            MainThreadHandler.postDelayedTask(100L){
                // Style 1 passes false and style 2 passes true; any other style does nothing.
                if (style == 1){
                    StatusBarUtil.setStatusBarMode(activity, false)
                }
                else if (style == 2){
                    StatusBarUtil.setStatusBarMode(activity, true)
                }
            }

        }
    }

}
