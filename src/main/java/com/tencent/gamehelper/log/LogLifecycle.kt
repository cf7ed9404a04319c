/*
 * Hooks that CrossLogHelper and CrossingLogImp call at logging init, ready, fallback and close;
 * all bodies are empty.
 */
package com.tencent.gamehelper.log

import android.content.Context

object LogLifecycle {

    //日志初始化
    @JvmStatic
    fun onLogInit(context: Context){

    }

    //crossing 日志初始化成功
    @JvmStatic
    fun onLogReady(){

    }

    // 切换到TLog日志打印方式
    @JvmStatic
    fun onLogFallback(){

    }

    //关闭日志
    @JvmStatic
    fun onLogClose(){

    }
}
