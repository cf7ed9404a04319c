/*
 * Does for a router fragment what ActivityRecord does for an activity, with one difference: hide
 * and show changes also count as disappear and appear. A hidden fragment gets no resume or pause
 * of its own, so onHiddenChanged sends the show and disappear calls and does the stack push and
 * pop. The resume and pause handlers skip fragments that are hidden or not added, so a page is not
 * pushed twice. pageState makes sure the dealloc notice goes out at most once.
 */
package com.tencent.trouter.container.record

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.container.TRouterFragment

class FragmentRecord(val fragment: TRouterFragment) : PageRecord(), LifecycleObserver {
    // 1: initialized, 2: shown, 3: hidden, 4: about to be released
    private var pageState: Int = 0

    init {
        url = fragment.url
        params = fragment.params
    }

    override val routerChannel: RouterChannel?
        get() = fragment.routerChannel

    fun notifyBackPressed() {
        sendMethod("onBackPressed")
    }

    /**
     * Called from outside on a hide or show change. Hiding pops this record if it is on top;
     * showing always pushes it.
     */
    fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            sendMethod("didDisappearPageContainer")
            pageState = 3

            RecordManager.popRecord(this)
        } else {
            sendMethod("didShowPageContainer")
            RecordManager.pushRecord(this)

            pageState = 2
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onAppear() {
        // This guard keeps a hidden fragment from being pushed when its host resumes.
        if (fragment.isAdded && !fragment.isHidden) {
            sendMethod("didShowPageContainer")
            RecordManager.pushRecord(this)

            pageState = 2
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        RecordManager.unregisterRecord(this)

        if (pageState < 4) {
            sendMethod("willDeallocPageContainer")
            pageState = 4
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun didInitPageContainer() {
        sendMethod("didInitPageContainer")
        reportInit()
        RecordManager.registerRecord(this)

        pageState = 1
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onDisappear() {
        // Uses the same guard as onAppear, so a hidden fragment does not send a second disappear.
        if (fragment.isAdded && !fragment.isHidden) {
            sendMethod("didDisappearPageContainer")
            pageState = 3
            RecordManager.popRecord(this)
        }

        // fragment.activity can be null once the fragment is detached, and then no early release
        // is sent.
        val activity = fragment.activity
        if (activity != null && activity.isFinishing && fragment.removeWhenFinish) {
            sendMethod("willDeallocPageContainer")
            // Setting state 4 here makes onDestroy skip a second willDeallocPageContainer.
            pageState = 4
        }
    }

    companion object
}
