/*
 * Renders a WebView into a new ARGB bitmap of the view's current size. When the view returns an X5
 * extension, the extension's visible snapshot is drawn into the canvas. Otherwise the view's
 * drawing cache is painted over a white background and released afterwards. errorIconMap links
 * type codes to icon drawables, and several codes share the default or the common icon.
 */
package com.tencent.gamehelper.webview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.tencent.common.log.TLog
import com.tencent.gamehelper.ResDrawables
import com.tencent.smtt.sdk.WebView

object WebViewCapture {

    // 类型码对应的图标资源
    private val errorIconMap: HashMap<Int, Int> = hashMapOf(
        0 to ResDrawables.type_icon_default,
        1002 to ResDrawables.type_icon_default,
        10002 to ResDrawables.type_icon_10002,
        10012 to ResDrawables.type_icon_10012,
        10020 to ResDrawables.type_icon_10020,
        20001 to ResDrawables.type_icon_20001,
        1003 to ResDrawables.type_icon_common,
        20006 to ResDrawables.type_icon_common,
        10013 to ResDrawables.type_icon_common,
        10032 to ResDrawables.type_icon_10032,
    )

    @JvmStatic
    fun captureWebView(webView: WebView?): Bitmap? {
        if (webView == null) {
            return null // 确保 WebView 不为空
        }
        // 创建一个与 WebView 大小相同的位图
        val bitmap = Bitmap.createBitmap(webView.width, webView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap) // 创建画布

        try {
            val extension = webView.getX5WebViewExtension()
            if (extension == null) {
                val paint = Paint()  // 创建增加抗锯齿的画笔
                paint.setAntiAlias(true)
                canvas.drawColor(Color.WHITE) // 白色背景
                // The cache is enabled and built only for this copy, then disabled and destroyed.
                webView.isDrawingCacheEnabled = true
                try {
                    webView.buildDrawingCache()
                    val drawingCache = webView.getDrawingCache()
                    canvas.drawBitmap(drawingCache, 0f, 0f, paint)
                } finally {
                    webView.isDrawingCacheEnabled = false
                    webView.destroyDrawingCache()
                }
            } else {
                extension.snapshotVisible(canvas, false, false, false, false)
            }
        } catch (e: Exception) {
            TLog.e("WatermarkHelper", "captureWebContent error", e)
            bitmap.recycle()
            return null
        }
        return bitmap // 返回生成的位图
    }
}
