/*
 * The speed recharge desktop widget: renders the cached state at once, then loads the coupons in
 * the background, stores the refreshed state and renders it again. The large provider subclasses
 * it and renders the large layout.
 */
package com.tencent.gamehelper.speed.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import com.tencent.gamehelper.account.AccountManager

internal open class SpeedRechargeWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val isLarge = this is SpeedRechargeLargeWidgetProvider
        val cached = SpeedRechargeWidgetRepository.loadState(context)
            ?: SpeedRechargeWidgetState(isLoggedIn = false, coupons = emptyList())
        render(context, appWidgetManager, appWidgetIds, cached, isLarge)
        refresh(context.applicationContext, javaClass, isLarge)
    }

    companion object {
        private fun render(
            context: Context,
            manager: AppWidgetManager,
            ids: IntArray,
            state: SpeedRechargeWidgetState,
            isLarge: Boolean
        ) {
            ids.forEach { id ->
                manager.updateAppWidget(id, SpeedRechargeWidgetViews.buildWidgetViews(context, state, isLarge, id))
            }
            if (ids.isNotEmpty()) SpeedWidgetTracker.trackExposure(isLarge, state)
        }

        /** Loads the coupons off the main thread and renders every widget of the given provider, if one is placed. */
        fun refresh(context: Context, provider: Class<*>, isLarge: Boolean) {
            Thread {
                val manager = AppWidgetManager.getInstance(context) ?: return@Thread
                val ids = manager.getAppWidgetIds(ComponentName(context, provider)) ?: return@Thread
                if (ids.isEmpty()) return@Thread
                val state = try {
                    SpeedCouponRepository().load(context, AccountManager.getLoginAccount() != null)
                } catch (e: Exception) {
                    return@Thread
                }
                val refreshed = SpeedRechargeWidgetRepository.refreshState(context, state)
                render(context, manager, ids, refreshed, isLarge)
            }.start()
        }

        /** Refreshes the widgets of both providers. */
        fun refreshAll(context: Context) {
            refresh(context, SpeedRechargeWidgetProvider::class.java, false)
            refresh(context, SpeedRechargeLargeWidgetProvider::class.java, true)
        }
    }
}
