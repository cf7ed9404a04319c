/*
 * Loads an image by URL for the Flutter side and returns it as PNG bytes. The "loadImage" handler
 * reads the width, height and url arguments and may set a resize on an ImageConfig before
 * submitting a bitmap load. The load is asynchronous, so the reply is sent from listener callbacks
 * rather than as a returned value: success2 carries the bytes and error2 carries the failure.
 */
package com.tencent.gamehelper.flutter.plugin

import android.graphics.Bitmap
import com.tencent.bible.vangogh.ImageConfig
import com.tencent.bible.vangogh.ImageLoadListener
import com.tencent.bible.vangogh.ImageLoader2
import com.tencent.bible.vangogh.ImageOptions
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.native_channel.NativePlugin
import java.io.ByteArrayOutputStream

class ImageLoaderPlugin: NativePlugin() {

    companion object{
        const val ZERO = 0
    }
    override fun onRegisterMethodCallHandler() {
        super.onRegisterMethodCallHandler()
        registerMethod("loadImage"){
            val width = getInt("width")
            val height = getInt("height")
            val url = getArgument<String>("url")
            val config = ImageConfig()
            // The resize is applied only when both sizes are nonzero, scaled by 1.5 and truncated.
            // For example, 100x33 becomes 150x49.
            if (width != ZERO && height != ZERO){
                config.resize((width * 1.5).toInt(), (height * 1.5).toInt())
            }
            ImageLoader2.with(AppContextHolder.getContext()).asBitmap().load(url)
                .withConfig(config)
                .listener(object : ImageLoadListener<Bitmap>{
                    override fun onImageStarted(url: String?) {}

                    override fun onImageProgress(url: String?, progress: Float) {}

                    override fun onImageLoaded(url: String?, bitmap: Bitmap?) {
                        val stream = ByteArrayOutputStream()
                        // If the bitmap is null, nothing is written and an empty byte array is
                        // still sent as a success.
                        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        val imageByte: ByteArray = stream.toByteArray()
                        // The label targets the method-call receiver of registerMethod, not the
                        // anonymous listener, so the reply goes back to the caller.
                        this@registerMethod.success2(imageByte)
                    }

                    override fun onImageFailed(url: String?, e: Exception?) {
                        // The error is reported with code "-1", the exception message or an empty
                        // string, and empty details.
                        this@registerMethod.error2("-1",e?.message  ?: "","")
                    }
                })
                .submit(ImageOptions())
        }
    }
}
