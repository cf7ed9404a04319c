/*
 * Starts an Activity for a result from any Activity by attaching a GhostFragment, which registers
 * the result launcher and forwards the result code and data to the callback. At most one such
 * fragment, found by GHOST_TAG, is kept per FragmentActivity.
 */
package com.tencent.gamehelper.flutter.utils

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import com.tencent.gamehelper.BaseActivity

/**
 * Activity 启动工具类
 * 使用 Fragment 作为代理来接收 ActivityResult，处理跨 Activity 的结果返回
 */
object ActivityLauncher {
  private const val GHOST_TAG = "GhostFragment_Tag_gameHelper"

  /**
   * 启动 Activity 并处理返回结果
   *
   * @param activity 当前 Activity
   * @param intent 要启动的 Intent
   * @param callback 结果回调，参数为 (resultCode, data)
   */
  fun launchForResult(activity: Activity, intent: Intent, callback: (resultCode: Int, data: Intent?) -> Unit) {
    // A finishing Activity gets no launch, and the callback is never called.
    if (activity.isFinishing) return

    // A plain Activity falls back to BaseActivity's current Activity; if that is null, the call
    // returns silently.
    val fragmentActivity = when (activity) {
      is FragmentActivity -> activity
      else -> BaseActivity.getCurrentActivity() // 回退到当前 Activity
    } ?: return

    fragmentActivity.runOnUiThread {
      // 再次检查 Activity 状态 (双重保险)
      if (fragmentActivity.isFinishing || fragmentActivity.isDestroyed) return@runOnUiThread

      // 防止重复添加 Fragment
      val existing = fragmentActivity.supportFragmentManager.findFragmentByTag(GHOST_TAG)
      if (existing != null) {
        fragmentActivity.supportFragmentManager.beginTransaction()
          .remove(existing)
          .commitAllowingStateLoss()
      }

      // commitNow runs the fragment's onCreate, where its launcher is registered, before
      // launchForResult reads it.
      val ghostFragment = GhostFragment()
      // 使用 commitNow 确保 Fragment 立即创建，避免时序问题
      fragmentActivity.supportFragmentManager.beginTransaction()
        .add(ghostFragment, GHOST_TAG)
        .commitNowAllowingStateLoss()
      ghostFragment.launchForResult(intent, callback)
    }
  }
}
