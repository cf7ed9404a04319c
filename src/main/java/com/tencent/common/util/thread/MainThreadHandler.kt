/*
 * Holds one Handler on the main looper, exposed as instance, handler and sharedInstance, plus
 * helpers that run blocks on the main thread either after a delay or as soon as possible.
 */
package com.tencent.common.util.thread

import android.os.Handler
import android.os.Looper

class MainThreadHandler private constructor():Handler(Looper.getMainLooper()) {

    companion object {
        @JvmField
        val instance = MainThreadHandler()
        @JvmStatic
        val handler = instance
        @JvmStatic
        val sharedInstance: MainThreadHandler = instance

        @JvmStatic
        val mainHandler: Handler
            get() = instance

        @JvmStatic
        fun getInstance(): MainThreadHandler = instance

        /** getHandler, sharedInstance and post for Kotlin callers that use the method forms. */
        @JvmName("handlerOf")
        fun getHandler(): Handler = instance

        @JvmName("sharedInstanceOf")
        fun getSharedInstance(): MainThreadHandler = instance

        fun post(runnable: Runnable): Boolean = instance.post(runnable)

        @JvmStatic
        fun postDelayedTask(delayMillis: Long,test: () -> Unit){
            instance.postDelayed({
                runTask(test)
            },delayMillis)
        }

        private fun runTask(test: () -> Unit) {
            test()
        }

        @JvmStatic
        fun runOnMainThread(runnable:Runnable) {
            // When already on the main thread the block runs inline and synchronously instead of
            // being queued, so it has finished before this call returns.
            if(Looper.myLooper() == Looper.getMainLooper()){
                runnable.run()
                return
            }
            MainThreadHandler.instance.post(runnable)
        }

        @JvmStatic
        fun runTaskOnMainThread(task:() -> Unit){
            runOnMainThread{
                runTaskNow(task)
            }
        }

        private fun runTaskNow(task:() -> Unit){
            task()
        }
    }
}
