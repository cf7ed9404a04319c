package com.tencent.gamehelper.netscene

/** 统一的错误返回。 */
data class ErrorInfo(val code: Int, val msg: String?, private val busiResponse: Any? = null)
