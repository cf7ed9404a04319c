/*
 * Streams screenshot events to the caller. onListen builds a ScreenShotListenerManager and returns
 * it as the stream's handle, and onCancel later receives that same object to stop it. Listening
 * starts only after the privacy statement has been agreed to. Each detected shot sends its image
 * path as one event.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.common.log.TLog
import com.tencent.gamehelper.ui.main.PrivacyStatementHelper
import com.tencent.gamehelper.utils.ScreenShotListenerManager
import com.tencent.native_channel.NativePlugin

/**
 * 截屏监听插件
 */
class ScreenShotDetectorPlugin : NativePlugin() {

    companion object {
        const val TAG = "ScreenShotDetectorPlugin"
    }

    override fun onRegisterMethodCallHandler() {
        super.onRegisterMethodCallHandler()

        registerStreamMethod(
            "startListenScreenShot",
            object : StreamHandler<ScreenShotListenerManager>() {
                override fun onListen(delegate: EventCall): ScreenShotListenerManager {
                    val manager = ScreenShotListenerManager()
                    if (!PrivacyStatementHelper.isAgreed()) {
                        TLog.w(TAG, "用户未同意隐私政策，跳过截屏监听")
                        // An unstarted manager is still returned so that onCancel always has the
                        // stream's object to act on.
                        return manager
                    }
                    manager.setListener(object :
                        ScreenShotListenerManager.ScreenshotListener {
                        override fun onShot(imagePath: String?) {
                            // A null path is sent as an empty string, so events are never null.
                            delegate.sendEvent(imagePath ?: "")
                        }
                    })
                    // The listener is attached before listening begins, so the first detected shot
                    // already has a receiver.
                    manager.startListening()
                    return manager
                }

                override fun onCancel(cancelAbleObj: ScreenShotListenerManager?) {
                    super.onCancel(cancelAbleObj)
                    // The safe call covers a null handle passed to onCancel.
                    cancelAbleObj?.stopListening()
                }
            }
        )
    }
}
