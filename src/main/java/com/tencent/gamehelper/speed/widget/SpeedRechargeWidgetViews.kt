/*
 * Builds the widget's RemoteViews from a SpeedRechargeWidgetState. It picks the large or small
 * layout, shows exactly one of the login, mall-entry or coupon groups, and fills the coupon rows.
 * Every clickable element gets a PendingIntent to SpeedRechargeWidgetActionActivity that carries
 * the action name, coupon fields, account and widget id as extras. The request code and data URI
 * of each intent come from the widget id and a slot number, which keeps buttons and widgets from
 * replacing each other's intents. The shared date formatter is used under a lock because
 * SimpleDateFormat is not thread-safe.
 */
package com.tencent.gamehelper.speed.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import com.tencent.gamehelper.games.GameLayoutIds
import com.tencent.gamehelper.games.GameResIds
import com.tencent.gamehelper.games.GameStringIds
import com.tencent.gamehelper.games.GameViewIds
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

internal object SpeedRechargeWidgetViews {

    /**
     * Only ASCII letters are pattern letters, so the Chinese text is copied literally. An instant
     * on 3 March renders as "03.03截止" in the default time zone.
     */
    private val dateFormat = SimpleDateFormat("MM.dd截止", Locale.CHINA)

    fun buildWidgetViews(
        context: Context,
        state: SpeedRechargeWidgetState,
        isLarge: Boolean,
        appWidgetId: Int
    ): RemoteViews {
        val layoutId = if (isLarge) GameLayoutIds.widgetLarge else GameLayoutIds.widgetSmall
        val views = RemoteViews(context.packageName, layoutId)
        // The large layout shows up to three coupon rows; the small layout shows one.
        val maxCoupons = if (isLarge) 3 else 1
        // An expireAt of 0 or less counts as having no expiry and is kept. Expired coupons are
        // dropped before take, so they use no slot. Example: [expired, A, B, C] on the large
        // layout gives [A, B, C].
        val visibleCoupons = state.coupons
            .filterNot { coupon -> coupon.expireAt > 0L && coupon.expireAt <= System.currentTimeMillis() }
            .take(maxCoupons)

        // The three flags are mutually exclusive. Logged out shows login, logged in with no
        // coupons shows the mall entry, and otherwise the coupons show.
        val showCoupons = state.isLoggedIn && visibleCoupons.isNotEmpty()
        val showEmpty = state.isLoggedIn && visibleCoupons.isEmpty()
        val showLogin = !state.isLoggedIn
        val showRole = state.isLoggedIn && state.roleName.isNotEmpty()

        // Clears the container so only the rows added below remain in it.
        views.removeAllViews(GameViewIds.couponContainer)
        // roleGroup and noRoleGroup are complements. The name text is set even when empty and is
        // only hidden.
        views.setViewVisibility(GameViewIds.roleGroup, if (showRole) View.VISIBLE else View.GONE)
        views.setViewVisibility(GameViewIds.noRoleGroup, if (showRole) View.GONE else View.VISIBLE)
        views.setTextViewText(GameViewIds.roleNameText, state.roleName)
        views.setViewVisibility(GameViewIds.roleNameText, if (showRole) View.VISIBLE else View.GONE)
        views.setViewVisibility(GameViewIds.couponContainer, if (showCoupons) View.VISIBLE else View.GONE)
        views.setViewVisibility(GameViewIds.mallEntry, if (showEmpty) View.VISIBLE else View.GONE)
        views.setViewVisibility(GameViewIds.loginGroup, if (showLogin) View.VISIBLE else View.GONE)

        // The header image is set only for the large layout.
        if (isLarge) {
            views.setImageViewResource(
                GameViewIds.headerImage,
                if (state.isLoggedIn) GameResIds.headerLoggedIn else GameResIds.headerLoggedOut
            )
        }

        if (showCoupons) {
            // Always adds maxCoupons rows, and missing slots get a null coupon that renders
            // INVISIBLE, which keeps its space. Example: large with one coupon gives one filled
            // row and two blank ones.
            repeat(maxCoupons) { index ->
                views.addView(
                    GameViewIds.couponContainer,
                    buildCouponRow(
                        context = context,
                        coupon = visibleCoupons.getOrNull(index),
                        index = index,
                        isLarge = isLarge,
                        appWidgetId = appWidgetId,
                        accountUin = state.accountUin
                    )
                )
            }
        }

        // Buttons are bound whichever group is visible.
        bindButtons(context, views, appWidgetId, state)
        return views
    }

    private fun bindButtons(
        context: Context,
        views: RemoteViews,
        appWidgetId: Int,
        state: SpeedRechargeWidgetState
    ) {
        // Slots 20 to 22 are kept for buttons, 0 to 2 for coupon actions and 10 to 12 for calendar
        // buttons. Request codes appWidgetId*100+slot therefore do not collide within a widget;
        // for widget 7, recharge is 720, login 721 and mall 722.
        val rechargeIntent = buildActionIntent(
            context = context,
            action = "recharge",
            coupon = null,
            appWidgetId = appWidgetId,
            slot = 20,
            accountUin = state.accountUin,
            mallJumpUrl = state.rechargeUrl
        )
        val mallIntent = buildActionIntent(
            context = context,
            action = "mall",
            coupon = null,
            appWidgetId = appWidgetId,
            slot = 22,
            accountUin = state.accountUin,
            mallJumpUrl = state.mallUrl
        )
        views.setOnClickPendingIntent(GameViewIds.rechargeButton, rechargeIntent)
        views.setOnClickPendingIntent(GameViewIds.mallEntry, mallIntent)
        views.setOnClickPendingIntent(
            GameViewIds.loginButton,
            buildActionIntent(
                context = context,
                action = "login",
                coupon = null,
                appWidgetId = appWidgetId,
                slot = 21,
                accountUin = state.accountUin
            )
        )
        // rechargeButton and rechargeEntry share one PendingIntent.
        views.setOnClickPendingIntent(GameViewIds.rechargeEntry, rechargeIntent)
    }

    private fun buildCouponRow(
        context: Context,
        coupon: SpeedCoupon?,
        index: Int,
        isLarge: Boolean,
        appWidgetId: Int,
        accountUin: String
    ): RemoteViews {
        val layoutId = if (isLarge) GameLayoutIds.couponRowLarge else GameLayoutIds.couponRowSmall
        val views = RemoteViews(context.packageName, layoutId)
        // A missing coupon still yields a row, but it is invisible and has no click handler.
        if (coupon == null) {
            views.setViewVisibility(GameViewIds.couponRoot, View.INVISIBLE)
            return views
        }
        if (isLarge) {
            // The first row has no divider above it.
            views.setViewVisibility(GameViewIds.couponDivider, if (index == 0) View.GONE else View.VISIBLE)
        }

        // Any status other than CLAIMABLE is shown as a coupon to use.
        val prefix = if (coupon.status == SpeedCouponStatus.CLAIMABLE) {
            context.getString(GameStringIds.couponClaim)
        } else {
            context.getString(GameStringIds.couponUse)
        }
        // Example: amount 5 and threshold 30 give "¥5" and "<prefix>·满30可用".
        val threshold = "满${coupon.threshold}可用"
        views.setTextViewText(GameViewIds.couponAmount, "¥${coupon.amount}")
        views.setTextViewText(GameViewIds.couponDesc, "$prefix·$threshold")
        // An expireAt of 0 leaves the expiry text blank.
        views.setTextViewText(GameViewIds.couponExpiry, if (coupon.expireAt > 0) formatExpiry(coupon.expireAt) else "")
        views.setImageViewResource(
            GameViewIds.couponAction,
            if (coupon.status == SpeedCouponStatus.CLAIMABLE) GameResIds.couponClaimIcon else GameResIds.couponUseIcon
        )

        // The action string tells the receiving activity whether to claim or use the coupon.
        val action = if (coupon.status == SpeedCouponStatus.CLAIMABLE) "claim" else "use"
        views.setOnClickPendingIntent(
            GameViewIds.couponAction,
            buildActionIntent(
                context = context,
                action = action,
                coupon = coupon,
                appWidgetId = appWidgetId,
                slot = index,
                accountUin = accountUin
            )
        )

        // The calendar button appears only for USABLE coupons on the large layout. Other large
        // rows hide it, and small rows never touch it.
        if (isLarge && coupon.status == SpeedCouponStatus.USABLE) {
            val calendarText = when (coupon.calendarStatus) {
                SpeedCalendarStatus.SUBSCRIBED -> GameStringIds.calendarSubscribed
                SpeedCalendarStatus.PENDING -> GameStringIds.calendarPending
                SpeedCalendarStatus.UNAUTHORIZED -> GameStringIds.calendarUnauthorized
                SpeedCalendarStatus.UNKNOWN -> GameStringIds.calendarUnknown
            }
            views.setViewVisibility(GameViewIds.calendarButton, View.VISIBLE)
            views.setTextViewText(GameViewIds.calendarButton, context.getString(calendarText))
            // Only UNAUTHORIZED routes to the permission action; every other status uses
            // "calendar".
            val calendarAction = if (coupon.calendarStatus == SpeedCalendarStatus.UNAUTHORIZED) {
                "calendar_permission"
            } else {
                "calendar"
            }
            views.setOnClickPendingIntent(
                GameViewIds.calendarButton,
                buildActionIntent(
                    context = context,
                    action = calendarAction,
                    coupon = coupon,
                    appWidgetId = appWidgetId,
                    slot = index + 10,
                    accountUin = accountUin
                )
            )
        } else if (isLarge) {
            views.setViewVisibility(GameViewIds.calendarButton, View.GONE)
        }
        return views
    }

    /**
     * mallJumpUrl defaults to the coupon's link, or "" when there is no coupon.
     */
    private fun buildActionIntent(
        context: Context,
        action: String,
        coupon: SpeedCoupon?,
        appWidgetId: Int,
        slot: Int,
        accountUin: String,
        mallJumpUrl: String = coupon?.mallJumpUrl.orEmpty()
    ): PendingIntent {
        // A new id is generated on every render, and FLAG_UPDATE_CURRENT puts it into the existing
        // PendingIntent.
        val trackingId = UUID.randomUUID().toString()
        // Only the "calendar" action sends codeId as coupon_id. Every other action,
        // "calendar_permission" included, sends the coupon id.
        val couponId = if (action == "calendar") coupon?.codeId else coupon?.id
        val intent = Intent(context, SpeedRechargeWidgetActionActivity::class.java).apply {
            // Extras do not count when intents are compared, so this per-widget, per-slot URI
            // keeps the intents distinct.
            data = Uri.parse("speedwidget://open/$appWidgetId/$slot")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("widget_action", action)
            putExtra("coupon_id", couponId)
            putExtra("expire_at", coupon?.expireAt ?: 0L)
            putExtra("mall_jump_url", mallJumpUrl)
            putExtra("app_widget_id", appWidgetId)
            putExtra("tracking_id", trackingId)
            putExtra("account_uin", accountUin)
        }
        // Example: widget 7, slot 12 gives request code 712. FLAG_IMMUTABLE stops the host from
        // filling in the intent.
        return PendingIntent.getActivity(
            context,
            appWidgetId * 100 + slot,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun formatExpiry(expireAt: Long): String {
        // Locks the shared formatter so concurrent renders cannot corrupt its internal calendar.
        return synchronized(dateFormat) { dateFormat.format(Date(expireAt)) }
    }
}
