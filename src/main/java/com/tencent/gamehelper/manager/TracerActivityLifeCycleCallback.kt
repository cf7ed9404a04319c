/*
 * Attaches one PageTracer to each activity when it is created, then stops and drops it when the
 * activity stops or is destroyed. Tracers are kept in a map keyed by the activity's hashCode.
 * onTraceStage, onRequestStart and onRequestEnd find the tracer the same way and do nothing when
 * there is none.
 */
package com.tencent.gamehelper.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.tencent.gamehelper.pagetracer.PageTracer

class TracerActivityLifeCycleCallback : Application.ActivityLifecycleCallbacks {
    /**
     * Entries are found only while an activity's hashCode stays the same from creation to stop.
     */
    private val tracerMap = HashMap<Int, PageTracer>()

    private fun getTracerWithActivity(activity: Activity): PageTracer? {
        return tracerMap[activity.hashCode()]
    }

    private fun removeTracerWithActivity(activity: Activity) {
        tracerMap.remove(activity.hashCode())
    }

    private fun setTracerWithActivity(activity: Activity, tracer: PageTracer) {
        tracerMap[activity.hashCode()] = tracer
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val config = ActivityTracerManager.createDefaultConfig()
        // When tracing is disabled, no tracer is stored, so every later lookup for this activity
        // returns null.
        if (!config.enabled) {
            return
        }
        val tracer = ActivityTracerManager.createTracerWithConfig(activity.localClassName, config)
        tracer.bindView(activity.window.decorView)
        setTracerWithActivity(activity, tracer)
        // The focus listener captures this tracer directly and never goes through the map.
        activity.window.decorView.viewTreeObserver.addOnWindowFocusChangeListener { hasFocus ->
            if (hasFocus) {
                tracer.onFocusGained()
            }
        }
        tracer.setTracking(true)
    }

    override fun onActivityStopped(activity: Activity) {
        stopTracerWithActivity(activity)
    }

    private fun stopTracerWithActivity(activity: Activity) {
        val tracer = getTracerWithActivity(activity)
        // The entry is removed here and onActivityStarted adds nothing back, so an activity
        // restarted after stopping has no tracer until it is created again; the later
        // onActivityDestroyed call finds nothing to stop.
        tracer?.stop()
        removeTracerWithActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        stopTracerWithActivity(activity)
    }

    fun onTraceStage(activity: Activity, stage: String) {
        val tracer = getTracerWithActivity(activity)
        tracer?.elapsedTime(stage)
    }

    /**
     * This resumes the tracer when a request begins; onRequestEnd calls start when it finishes.
     */
    fun onRequestStart(activity: Activity) {
        val tracer = getTracerWithActivity(activity)
        tracer?.resume()
    }

    fun onRequestEnd(activity: Activity) {
        val tracer = getTracerWithActivity(activity)
        tracer?.start()
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
