/*
 * Holds one pending launch. onCreate registers the result launcher, and launchForResult stores the
 * callback and starts the Intent once. A result or a launch exception is delivered to the
 * callback, after which the fragment removes itself.
 */
package com.tencent.gamehelper.flutter.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * 隐藏的 Fragment，用于跨 Activity 接收 ActivityResult 回调
 * Fragment 作为代理，负责启动目标 Activity 并接收其返回结果
 */
class GhostFragment : Fragment() {
  private var activityLauncher: ActivityResultLauncher<Intent>? = null
  /**
   * Set before launching and never reset, so each instance launches at most once; ActivityLauncher
   * adds a fresh instance for every call.
   */
  private var isLaunched = false
  private var resultCallback: ((Int, Intent?) -> Unit)? = null

  /**
   * 清理资源并移除 Fragment
   */
  private fun cleanup() {
    // Dropping the callback first means a later onDestroy cannot call it a second time.
    resultCallback = null
    // isAdded skips removal when the fragment is already detached, for example when onDestroy runs
    // cleanup again.
    if (isAdded) {
      removeSelf()
    }
  }

  /**
   * 移除自身 Fragment
   */
  private fun removeSelf() {
    parentFragmentManager.beginTransaction()
      .remove(this)
      .commitAllowingStateLoss()
  }

  /**
   * 启动目标 Activity 并设置回调
   *
   * @param intent 要启动的 Intent
   * @param callback 结果回调，参数为 (resultCode, data)
   */
  fun launchForResult(intent: Intent, callback: (resultCode: Int, data: Intent?) -> Unit) {
    // 防止重复启动
    if (isLaunched) return

    resultCallback = callback
    isLaunched = true

    // 启动目标 Activity
    try {
      val launcher = activityLauncher
      if (launcher != null) {
        launcher.launch(intent)
      }
    } catch (e: Exception) {
      // 启动失败，通知回调
      callback.invoke(Activity.RESULT_CANCELED, null)
      cleanup()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // 注册 Activity Result Launcher
    activityLauncher = registerForActivityResult(
      ActivityResultContracts.StartActivityForResult()
    ) { result ->
      // 接收到 onActivityResult 后调用回调
      resultCallback?.invoke(result.resultCode, result.data)
      // 清理并移除 Fragment
      cleanup()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    cleanup()
  }
}
