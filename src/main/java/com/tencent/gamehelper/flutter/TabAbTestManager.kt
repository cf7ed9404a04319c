/*
 * Holds one lazily created A/B experiment SDK instance, keyed to the logged-in user's id as its
 * guid, and answers experiment lookups from it. initializeContext stores the app, appId, sceneId
 * and domain, initializes the SDK runtime, subscribes to launch and account-switch events, then
 * tries to start at once. Each later event repeats that attempt through tryStartWithCurrentUser
 * into ensureStarted. Until a user id above zero is known, tabExpSDK stays null, getExpAssignment
 * returns an empty string and reportExpExpose does nothing.
 */
package com.tencent.gamehelper.flutter

import android.app.Application
import android.util.Log
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.tab.exp.sdk.export.injector.network.TabNetworkError
import com.tencent.tab.exp.sdk.export.listener.TabRefreshListener
import com.tencent.tab.exp.sdk.impl.TabExpSdk
import com.tencent.tab.exp.sdk.impl.TabSdkConfig
import com.tencent.tab.exp.sdk.impl.TabSdkFactory
import com.tencent.tab.exp.sdk.impl.TabSdkInitializer

object TabAbTestManager {
    private const val TAG = "TabAbTestManager"

    private var application: Application? = null
    private var appId: String? = null
    private var sceneId: String? = null
    private var requestDomainUrl: String? = null
    private var currentGuid: String? = null
    private var tabExpSDK: TabExpSdk? = null
    private var eventRegistered = false
    private var loginEventHandleHelper: EventHandleHelper? = null

    /**
     * Shared by SDK creation and guid switches; it only logs whether the refresh succeeded, so a
     * failed refresh is not retried here.
     */
    private val refreshListener = object : TabRefreshListener {
        override fun onRefreshFinish(error: TabNetworkError?) {
            val success = TabNetworkError.isSuccess(error)
            Log.i(TAG, "refresh finished, success=$success, error=$error")
        }
    }

    fun initializeContext(
        app: Application,
        appId: String,
        sceneId: String,
        requestDomainUrl: String? = null
    ) {
        Log.i(TAG, "initializeContext appId=$appId, sceneId=$sceneId")
        application = app
        this.appId = appId
        this.sceneId = sceneId
        this.requestDomainUrl = requestDomainUrl
        // Runs before the event registration and the first start attempt so the SDK runtime is
        // ready before any instance is created.
        TabSdkInitializer.init(app)
        registerNativeLoginEvent()
        tryStartWithCurrentUser()
    }

    // Creates the SDK on first use; afterwards only switches the guid when the user changed.
    @Synchronized
    private fun ensureStarted(
        appId: String?,
        sceneId: String?,
        guid: String?,
        requestDomainUrl: String?
    ): Boolean {
        // A null sceneId is allowed and becomes an empty string below, but a missing application,
        // appId or guid returns false without touching the SDK.
        if (application == null || appId.isNullOrEmpty() || guid.isNullOrEmpty()) {
            Log.w(TAG, "skip start, app=$application, appId=$appId, guid=$guid")
            return false
        }

        if (tabExpSDK == null) {
            val configBuilder = TabSdkConfig.Builder()
                .setAppId(appId)
                .setGuid(guid)
                .setSceneId(sceneId ?: "")
            if (!requestDomainUrl.isNullOrEmpty()) {
                configBuilder.setRequestDomainUrl(requestDomainUrl)
            }
            // Recorded at creation so the guid check below compares against the guid this instance
            // started with.
            currentGuid = guid
            tabExpSDK = TabSdkFactory.getInstance().create(configBuilder.build())
            tabExpSDK?.addRefreshListener(refreshListener)
            Log.i(TAG, "TAB SDK started, appId=$appId, sceneId=$sceneId, guid=$guid")
            return true
        }

        // For example, after an account switch from user 100 to 200 the guid "200" differs, so
        // switchGuid is called once; a repeated event for 200 changes nothing.
        if (currentGuid != guid) {
            currentGuid = guid
            tabExpSDK?.switchGuid(guid, refreshListener)
            Log.i(TAG, "TAB SDK switchGuid, guid=$guid")
        }
        return true
    }

    /**
     * Returns an empty string both when the SDK is not started and when layerCode has no
     * experiment, the same value as an empty assignment.
     */
    fun getExpAssignment(layerCode: String): String {
        val tabExperiment = tabExpSDK?.getExperimentReporter()
        if (tabExperiment == null) {
            Log.e(TAG, "getExpAssignment layerCode=$layerCode, tabExperiment is null")
            return ""
        }

        val experiment = tabExperiment.findExperiment(layerCode)
        if (experiment == null) {
            Log.e(TAG, "getExpAssignment layerCode=$layerCode, exp not found")
            return ""
        }

        val assignment = experiment.getAssignment() ?: ""
        Log.i(
            TAG,
            "getExpAssignment layerCode=$layerCode, assignment=$assignment, " +
                "expName=${experiment.getExpName()}, layerName=${experiment.getLayerName()}, " +
                "grayId=${experiment.getGrayId()}"
        )
        return assignment
    }

    /**
     * Skips silently when the SDK is not started or the layer is unknown, so exposure is reported
     * only for an experiment that was found.
     */
    fun reportExpExpose(layerCode: String) {
        val tabExperiment = tabExpSDK?.getExperimentReporter()
        val experiment = tabExperiment?.findExperiment(layerCode)
        if (tabExperiment == null || experiment == null) {
            return
        }
        tabExperiment.reportExpose(experiment)
        Log.i(TAG, "reportExpExpose layerCode=$layerCode, assignment=${experiment.getAssignment()}")
    }

    // Retries starting the SDK once the app has launched or the account switched.
    private fun registerNativeLoginEvent() {
        // Keeps repeated initializeContext calls from registering a second handler for the same
        // events.
        if (eventRegistered) {
            return
        }
        eventRegistered = true
        loginEventHandleHelper = EventCenter.newHelper()
            .registerEventIds(EventId.ON_APP_LAUNCH_COMPLETE, EventId.ON_PLATFORM_ACCOUNT_SWITCH)
            .addEventIdHandler { eventId, _ ->
                Log.i(TAG, "native event received, eventId=$eventId")
                tryStartWithCurrentUser()
            }
        Log.i(TAG, "native login events registered")
    }

    private fun tryStartWithCurrentUser() {
        val userId = AccountManager.getUserIdAsLong()
        Log.i(TAG, "tryStartWithCurrentUser userId=$userId")
        // Only a positive user id counts as logged in, and that id becomes the guid, so a zero or
        // negative id never starts the SDK.
        if (userId > 0 && !appId.isNullOrEmpty()) {
            ensureStarted(appId, sceneId, userId.toString(), requestDomainUrl)
        }
    }
}
