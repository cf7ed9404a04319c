/*
 * Mirrors one router activity's lifecycle onto its router channel and into RecordManager.
 * Registered as a lifecycle observer, it sends a named method call for each stage, each carrying
 * url, params and uniqueId. On create it registers and reports init, on resume it pushes itself,
 * on pause it pops itself, and on destroy it unregisters. pageState makes sure the dealloc notice
 * goes out at most once, either on pause or on destroy.
 */
package com.tencent.trouter.container.record

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.container.TRouterActivity
import com.tencent.trouter.utils.IntentHelper

class ActivityRecord(val activity: TRouterActivity) : PageRecord(), LifecycleObserver {
    // 1: initialized, 2: shown, 3: hidden, 4: about to be released
    private var pageState: Int = 0

    init {
        // url and params are copied once at construction; later only onNewIntent replaces params.
        url = activity.url
        params = activity.params
    }

    override val routerChannel: RouterChannel?
        get() = activity.routerChannel

    fun notifyBackPressed() {
        sendMethod("onBackPressed")
    }

    /**
     * True while Dart has disabled the back key for this page (disableBackKey hides the record),
     * so the back press stays with the Flutter page instead of finishing the activity.
     */
    fun canGoBack(): Boolean = isHidden

    /**
     * RecordManager adds the request and result codes to result, then runs the one-shot callback
     * stored under this record's uniqueId.
     */
    fun handleResult(requestCode: Int, resultCode: Int, result: MutableMap<String, Any?>) {
        RecordManager.onPageResult(this, requestCode, resultCode, result)
    }

    fun onNewIntent(intent: Intent) {
        // The new params replace the stored ones, so later lifecycle calls also send the new
        // values.
        params = IntentHelper.parseParams(intent)
        sendMethod("didInitPageContainer", params)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun didInitPageContainer() {
        sendMethod("didInitPageContainer")
        RecordManager.registerRecord(this)
        reportInit()

        pageState = 1
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onAppear() {
        sendMethod("didShowPageContainer")
        RecordManager.pushRecord(this)

        pageState = 2
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        RecordManager.unregisterRecord(this)

        // If pause already sent willDeallocPageContainer (state 4), it is not sent again.
        if (pageState < 4) {
            sendMethod("willDeallocPageContainer")
            pageState = 4
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onDisappear() {
        sendMethod("didDisappearPageContainer")
        pageState = 3

        // The release notice goes out early only when the activity is finishing and
        // removeWhenFinish is set; otherwise onDestroy sends it.
        if (activity.isFinishing && activity.removeWhenFinish) {
            sendMethod("willDeallocPageContainer")
            pageState = 4
        }

        // This pops only when this record is on top of the stack; unregisterRecord on destroy
        // clears any leftovers.
        RecordManager.popRecord(this)
    }

    companion object
}
