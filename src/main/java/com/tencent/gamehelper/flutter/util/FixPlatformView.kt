/*
 * Works around drawing and attach problems for native fragments shown inside a Flutter screen.
 * fixViewDrawError switches a view to a software layer on Android 12 and below.
 * fixFragmentAttachError defers its work to the main handler and stops if the activity, the
 * container view or the Flutter fragment is not usable. It then removes any fragment already bound
 * to the tag or the container, and replaces it in the Flutter fragment's child FragmentManager
 * using synchronous commits. Failures are logged and never thrown to the caller.
 */
package com.tencent.gamehelper.flutter.util

import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FixPlatformView {
    private const val TAG = "FixPlatformView"

    fun fixViewDrawError(view: View) {
        // Android 12 及以下使用软件绘制
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            // The software layer covers this view and its children. On S_V2 and newer the current
            // layer type is left unchanged.
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    fun fixFragmentAttachError(
        mainHandler: Handler,
        activity: FragmentActivity,
        view: View,
        fragment: Fragment,
        tag: String
    ) {
        // Posting runs the attach on a later main-thread turn, so every check below sees the view
        // and activity state at that time, not at call time. The caller gets no result back.
        mainHandler.post {
            try {
                Log.d(
                    TAG,
                    "attach start " +
                            "tag=$tag " +
                            "fragment=${fragment::class.java.simpleName} " +
                            "containerId=${view.id} " +
                            "attached=${view.isAttachedToWindow} " +
                            "parent=${view.parent?.javaClass?.simpleName}@${view.parent?.hashCode()} " +
                            "activity=${activity.javaClass.simpleName}@${activity.hashCode()} " +
                            "finishing=${activity.isFinishing} " +
                            "destroyed=${activity.isDestroyed}"
                )

                // 检查 Activity 是否有效
                if (activity.isFinishing || activity.isDestroyed) {
                    Log.w(
                        TAG,
                        "Activity is finishing/destroyed, skipping fragment attach, tag=$tag"
                    )
                    return@post
                }

                // 先检查容器 view 是否有效
                if (view.parent == null || !view.isAttachedToWindow) {
                    Log.w(
                        TAG,
                        "Container view is not attached, skipping transaction, tag=$tag, containerId=${view.id}"
                    )
                    return@post
                }

                // 使用 FlutterFragment 的 ChildFragmentManager 进行替换
                // 找到 FlutterFragment
                val flutterFragment = activity.supportFragmentManager
                    .findFragmentByTag("flutter_fragment")
                // A fragment must be registered under the tag flutter_fragment in the activity's
                // support manager. Otherwise nothing is attached and only a warning is logged.
                if (flutterFragment == null) {
                    Log.w(TAG, "Flutter fragment not found, tag=$tag")
                    return@post
                }

                val fragmentManager = flutterFragment.childFragmentManager
                Log.d(
                    TAG,
                    "attach use flutterFragment=${flutterFragment::class.java.simpleName}@${flutterFragment.hashCode()} " +
                            "childFragmentCount=${fragmentManager.fragments.size} " +
                            "stateSaved=${fragmentManager.isStateSaved} " +
                            "tag=$tag"
                )

                // 检查是否可以执行事务
                if (fragmentManager.isStateSaved) {
                    Log.w(
                        TAG,
                        "FragmentManager state is saved, skipping transaction, tag=$tag"
                    )
                    return@post
                }

                // 先尝试通过 tag 或 containerId 移除已存在的 fragment，避免重复
                val existingByTag = fragmentManager.findFragmentByTag(tag)
                val existingById = fragmentManager.findFragmentById(view.id)
                // When both lookups find a fragment, the tag match wins. If the two differ, only
                // the tag match is removed here, and the replace below removes whatever is still
                // in the container.
                val existing = existingByTag ?: existingById
                if (existing != null) {
                    Log.d(
                        TAG,
                        "Removing existing fragment before replace: ${existing::class.java.simpleName}, " +
                            "existingByTag=${existingByTag != null}, " +
                            "existingById=${existingById != null}, " +
                            "tag=$tag, containerId=${view.id}"
                    )
                    // The removal runs synchronously, so the container check and the replace that
                    // follow see the updated manager.
                    fragmentManager.beginTransaction()
                        .remove(existing)
                        .commitNowAllowingStateLoss()
                } else {
                    Log.d(
                        TAG,
                        "No existing fragment before replace, tag=$tag, containerId=${view.id}"
                    )
                }

                // 再次检查容器 view 是否有效（因为可能在 remove 后状态改变）
                if (view.parent == null || !view.isAttachedToWindow) {
                    Log.w(
                        TAG,
                        "Container became invalid after removing old fragment, skipping, tag=$tag, containerId=${view.id}"
                    )
                    return@post
                }

                // 使用 replace 确保唯一性
                try {
                    fragmentManager.beginTransaction()
                        .replace(view.id, fragment, tag)
                        .commitNowAllowingStateLoss()

                    // The fragment is read back after the synchronous commit. A null in the log
                    // means nothing is registered under the tag.
                    val attachedFragment = fragmentManager.findFragmentByTag(tag)
                    Log.d(
                        TAG,
                        "Fragment attached with tag: $tag, attachedFragment=${attachedFragment?.javaClass?.simpleName}" +
                            "@${attachedFragment?.hashCode()}, containerId=${view.id}"
                    )

                    // Android 12及以下版本额外请求一次布局和重绘
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
                        // The second post delays the layout and redraw until after the current
                        // message, so they run once this commit has finished on the main thread.
                        // The condition covers the same Android 12 and below range as
                        // fixViewDrawError.
                        mainHandler.post {
                            view.requestLayout()
                            view.invalidate()
                        }
                    }
                } catch (e: Exception) {
                    // This catch is separate from the outer one so that commit failures are logged
                    // as such. Errors from the checks or the removal reach the outer handler.
                    Log.e(
                        TAG,
                        "Error committing transaction, tag=$tag, containerId=${view.id}",
                        e
                    )
                }
            } catch (e: Exception) {
                Log.e(
                    TAG,
                    "Error replacing fragment, tag=$tag, containerId=${view.id}",
                    e
                )
            }
        }
    }
}
