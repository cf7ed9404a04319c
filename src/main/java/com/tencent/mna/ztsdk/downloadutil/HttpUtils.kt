/*
 * Extension helpers for HttpURLConnection plus redirect resolution. configure applies a fixed GET
 * profile before a connection is used, as BitmapLoader does. logResponse dumps status, type,
 * length and every header at warning level. resolveRedirect follows Location headers by hand.
 */
package com.tencent.mna.ztsdk.downloadutil

import android.text.TextUtils

import com.tencent.mna.ztsdk.core.ZTSDK
import com.tencent.mna.ztsdk.core.log.ZTLog

import java.io.IOException
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL

@Throws(ProtocolException::class)
fun HttpURLConnection.configure() {
    connectTimeout = 10000
    readTimeout = 10000
    requestMethod = "GET"
    useCaches = false
    setRequestProperty("Connection", "close")
    // The agent string ends with the SDK name followed by the version name and code from ZTSDK.
    setRequestProperty("User-Agent","Mozilla/5.0 (Linux; Android 10; UNKnown) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/89.0.4389.72 Mobile Safari/537.36/" + " ZTSDK/" + ZTSDK.getVersionName() + "/" + ZTSDK.getVersionCode() + "}")
    setRequestProperty("Content-Type", "application/octet-stream; charset=UTF-8")
    // Asks for no content coding, so the body arrives without compression.
    setRequestProperty("Accept-Encoding", "identity")
}

@Throws(IOException::class)
fun HttpURLConnection.logResponse(msg: String) {
    ZTLog.w("ZTLOGCORE", msg + " Response - responseCode:" + "$responseCode" + " ")
    ZTLog.w("ZTLOGCORE", msg + " Response - contentType:" + "$contentType" + " ")
    ZTLog.w("ZTLOGCORE", msg + " Response - contentLength:" + "${ConnectionUtils.fetchContentLength(this)}" + " ")

    // Each value is followed by a comma, e.g. values a and b log as "a,b,"; the status line shows
    // up under a null key.
    headerFields.forEach { (k: String?, v: List<String?>) ->
        var value = ""
        v.forEach {
            value += "$it,"
        }
        ZTLog.w("ZTLOGCORE", "$msg Response - $k - $value ")
    }
}

/**
 * 解析重定向URL
 * @param url 原始URL
 * @return 最终URL（无重定向时返回原URL）
 */
fun resolveRedirect(url: String): String {
    var conn: HttpURLConnection? = null
    try {
        conn = URL(url).openConnection() as HttpURLConnection
        conn.apply {
            // Automatic following must be off, otherwise the Location header would never be seen
            // here.
            instanceFollowRedirects = false  // 必须设为false
            connectTimeout = 5000
            readTimeout = 5000
        }

        val location = conn.getHeaderField("Location")
        // Each Location found starts another call on the new address, so a chain A to B to C
        // returns C; an empty header ends the chain, and any exception returns the address reached
        // so far.
        return if (TextUtils.isEmpty(location)) url else resolveRedirect(URL(URL(url), location).toString())
    } catch (e: Exception) {
        e.printStackTrace()
        return url
    } finally {
        conn?.disconnect()
    }
}
