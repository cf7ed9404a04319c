/*
 * Holds the plugin's process-wide setup: the WebView factory, the application and the logger, set
 * once behind an atomic flag. Either init or ensureInitialized must run before getWebViewFactory
 * is read, or the lateinit field throws.
 */
package com.tencent.tencent_flutter_webview

import android.app.Application
import android.content.Context
import com.tencent.tencent_flutter_webview.defaultImpl.DefaultWebViewFactory
import com.tencent.tencent_flutter_webview.interfaces.Logger2
import com.tencent.tencent_flutter_webview.interfaces.WebViewFactory
import java.util.concurrent.atomic.AtomicBoolean

object FlutterWebViewHelper {

    private val initialized: AtomicBoolean = AtomicBoolean(false)

    private lateinit var webViewFactory: WebViewFactory
    private lateinit var application: Application;

    fun ensureInitialized(context: Context) {
        // compareAndSet(false, false) succeeds only while the flag is still false and leaves it
        // unchanged. init then flips the flag, so an earlier explicit init call with a custom
        // factory or logger is kept instead of the defaults.
        if (initialized.compareAndSet(false, false)) {
            // If not initialized yet, init plugin using default configuration.
            init(context)
        }
    }

    fun getWebViewFactory(): WebViewFactory {
        return webViewFactory;
    }

    fun init(context: Context, factory: WebViewFactory? = null, logger: Logger2? = null) {
        // Assigned on every call, even when the flag is already set.
        application = context.applicationContext as Application
        try {
            // Only the first call that gets here installs the factory and logger; later calls keep
            // the first ones.
            if (initialized.compareAndSet(false, true)) {
                webViewFactory = factory ?: DefaultWebViewFactory();
                WebViewLog.logger = logger
            }
        } catch (e: Exception) {
            WebViewLog.error("FlutterWebViewHelper", "init Exception: $e")
        }
    }
}
