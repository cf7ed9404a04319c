/*
 * Chooses the Flutter render mode as an integer 0, 1 or 2. A remote config string read through
 * RDeliveryManager overrides the caller's default, with the newer key checked before the legacy
 * one. Config strings and defaults are both normalised, unrecognised config is ignored, and an
 * invalid default becomes texture.
 */
package com.tencent.gamehelper.flutter

import com.tencent.common.log.TLog
import com.tencent.gamehelper.shiply.RDeliveryManager

object FlutterRenderModeResolver {
    private const val TAG = "FlutterRenderModeResolver"
    private const val RENDER_MODE_OVERRIDE_KEY = "flutterRenderModeOverride"
    private const val LEGACY_MAIN_PAGE_RENDER_MODE_KEY = "mainPageFlutterRenderMode"

    private const val RENDER_MODE_TEXTURE_NAME = "texture"
    private const val RENDER_MODE_SURFACE_NAME = "surface"
    private const val RENDER_MODE_IMAGE_NAME = "image"

    const val RENDER_MODE_TEXTURE = 0
    const val RENDER_MODE_SURFACE = 1
    const val RENDER_MODE_IMAGE = 2

    /**
     * Keeps the key and raw text beside the mode only so resolve can log where an override came
     * from.
     */
    private data class RenderModeOverride(
            val key: String,
            val rawValue: String?,
            val mode: Int
    )

    @JvmStatic
    @JvmOverloads
    fun resolve(defaultRenderMode: Int, scene: String? = null): Int {
        val normalizedDefault = normalize(defaultRenderMode) ?: RENDER_MODE_TEXTURE
        val shiplyOverride = resolveShiplyOverride()

        /**
         * Example: with default 1 and the override key holding " Image ", the result is 2. If
         * neither key is set or valid, the result is 1.
         */
        val resolvedMode = shiplyOverride?.mode ?: normalizedDefault
        TLog.i(
                TAG,
                "resolve scene:$scene default:$defaultRenderMode normalizedDefault:$normalizedDefault " +
                        "shiplyKey:${shiplyOverride?.key ?: "none"} shiplyValue:${shiplyOverride?.rawValue ?: "none"} " +
                        "resolved:$resolvedMode"
        )
        return resolvedMode
    }

    @JvmStatic
    @JvmOverloads
    fun resolveString(defaultRenderMode: String?, scene: String? = null): String {
        val normalizedDefault = normalize(defaultRenderMode) ?: RENDER_MODE_TEXTURE
        return resolve(normalizedDefault, scene).toString()
    }

    private fun resolveShiplyOverride(): RenderModeOverride? {
        return readOverride(RENDER_MODE_OVERRIDE_KEY)
                ?: readOverride(LEGACY_MAIN_PAGE_RENDER_MODE_KEY)
    }

    private fun readOverride(key: String): RenderModeOverride? {
        val rawValue = RDeliveryManager.getString(key, null)
        // A missing or unrecognised value returns null, which lets resolveShiplyOverride go on to
        // the legacy key.
        val normalizedRaw = normalize(rawValue) ?: return null
        return RenderModeOverride(key = key, rawValue = rawValue, mode = normalizedRaw)
    }

    @JvmStatic
    fun normalize(renderMode: Int): Int? {
        return when (renderMode) {
            RENDER_MODE_TEXTURE,
            RENDER_MODE_SURFACE,
            RENDER_MODE_IMAGE -> renderMode
            else -> null
        }
    }

    @JvmStatic
    fun normalize(renderMode: String?): Int? {
        // The value is trimmed and lowercased before matching, so "SURFACE" and "1" both map to 1,
        // and null matches nothing.
        return when (renderMode?.trim()?.lowercase()) {
            RENDER_MODE_TEXTURE_NAME, RENDER_MODE_TEXTURE.toString() ->
                RENDER_MODE_TEXTURE
            RENDER_MODE_SURFACE_NAME, RENDER_MODE_SURFACE.toString() ->
                RENDER_MODE_SURFACE
            RENDER_MODE_IMAGE_NAME, RENDER_MODE_IMAGE.toString() ->
                RENDER_MODE_IMAGE
            else -> null
        }
    }
}
