/*
 * Declares the callbacks a host implements to follow the Flutter render surface and to finish
 * view-root drawing, the last taking an optional surface.
 */
package com.tencent.gamehelper.flutter

import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * Host contract for Flutter render surface updates and draw-finish handling.
 */
interface FlutterDrawFinishHost {
    fun updateFlutterRenderSurface(surfaceView: SurfaceView?)

    fun onRenderSurfaceRedrawNeededAsync(holder: SurfaceHolder, drawingFinished: Runnable)

    fun maybeForceViewRootDrawFinish(stage: String, renderSurfaceView: SurfaceView? = null)
}
