/*
 * Stores the widget's data as JSON strings in one private SharedPreferences file: a single pending
 * widget action, a versioned snapshot of the widget state, and a map of calendar event ids keyed
 * by account and coupon. An in-memory set keeps a second claim of the same account and coupon from
 * going through until release is called. refreshState takes a freshly fetched state, fills an
 * empty role name from the cached snapshot of the same account, computes each coupon's calendar
 * status, and saves the result. markSubscribed records an event id and patches that snapshot.
 * Public methods are synchronized on the object, so their reads and writes do not interleave
 * within the process.
 */
package com.tencent.gamehelper.speed.widget

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

object SpeedRechargeWidgetRepository {
    /**
     * Lives only in memory, so it starts empty after a process restart. Entries have the form
     * "uin:couponId".
     */
    private val claimedKeys = mutableSetOf<String>()

    /**
     * Every section opens the same file and uses distinct keys: "pending_action", "state" and
     * "calendar_subscriptions".
     */
    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences("speed_recharge_widget", Context.MODE_PRIVATE)

    // --- 领取防抖 ---

    @Synchronized
    fun claim(accountUin: String, couponId: String): Boolean {
        // Only the first caller per key gets true. Example: claim("1","c") gives true, a repeat
        // gives false, and after release("1","c") it gives true again. An empty uin still forms
        // ":c".
        val key = "$accountUin:$couponId"
        if (key in claimedKeys) return false
        claimedKeys.add(key)
        return true
    }

    @Synchronized
    fun release(accountUin: String, couponId: String) {
        // Removing a key that is absent does nothing, so an unmatched release has no effect.
        claimedKeys.remove("$accountUin:$couponId")
    }

    // --- 待处理动作 ---

    @Synchronized
    fun savePendingAction(context: Context, action: PendingWidgetAction) {
        // Only one pending action is kept, and each save overwrites the previous one. A null
        // couponId makes org.json drop the key, which parsePendingAction reads back as null.
        val json = JSONObject()
            .put("action", action.action)
            .put("couponId", action.couponId)
            .put("expireAt", action.expireAt)
            .put("widgetId", action.widgetId)
            .put("trackingId", action.trackingId)
            .put("mallJumpUrl", action.mallJumpUrl)
            .put("accountUin", action.accountUin)
        // commit writes synchronously, so the action is stored before this method returns.
        getPrefs(context).edit().putString("pending_action", json.toString()).commit()
    }

    @Synchronized
    fun peekPendingAction(context: Context): PendingWidgetAction? {
        // Leaves the stored action in place; popPendingAction is the consuming read.
        val raw = getPrefs(context).getString("pending_action", null) ?: return null
        return parsePendingAction(raw)
    }

    @Synchronized
    fun popPendingAction(context: Context): PendingWidgetAction? {
        val prefs = getPrefs(context)
        val raw = prefs.getString("pending_action", null) ?: return null
        val action = parsePendingAction(raw) ?: return null
        // Removal happens only after a successful parse, and a following pop finds nothing.
        prefs.edit().remove("pending_action").commit()
        return action
    }

    /**
     * optString gives "" and optLong/optInt give 0 for missing keys. Only couponId maps an absent
     * key, JSON null or "" to null; for example {"couponId":""} yields null.
     */
    private fun parsePendingAction(raw: String): PendingWidgetAction? {
        return try {
            val json = JSONObject(raw)
            PendingWidgetAction(
                action = json.optString("action"),
                couponId = json.optString("couponId").takeUnless { json.isNull("couponId") }?.takeIf { it.isNotEmpty() },
                expireAt = json.optLong("expireAt"),
                widgetId = json.optInt("widgetId"),
                trackingId = json.optString("trackingId"),
                mallJumpUrl = json.optString("mallJumpUrl"),
                accountUin = json.optString("accountUin")
            )
        } catch (_: Exception) {
            // Malformed JSON yields null instead of throwing.
            null
        }
    }

    // --- Widget 状态缓存 ---

    private const val CACHE_VERSION = 3

    /**
     * Writes the whole state as one JSON string stamped with CACHE_VERSION, with enums stored by
     * name. A null calendarEventId leaves out the key, and loadState reads that back as null.
     */
    @Synchronized
    fun saveState(context: Context, state: SpeedRechargeWidgetState) {
        val couponsArray = JSONArray()
        state.coupons.forEach { coupon ->
            couponsArray.put(
                JSONObject()
                    .put("id", coupon.id)
                    .put("amount", coupon.amount)
                    .put("threshold", coupon.threshold)
                    .put("expireAt", coupon.expireAt)
                    .put("status", coupon.status.name)
                    .put("mallJumpUrl", coupon.mallJumpUrl)
                    .put("batchId", coupon.batchId)
                    .put("codeId", coupon.codeId)
                    .put("calendarStatus", coupon.calendarStatus.name)
                    .put("calendarEventId", coupon.calendarEventId)
            )
        }
        val json = JSONObject()
            .put("cacheVersion", CACHE_VERSION)
            .put("isLoggedIn", state.isLoggedIn)
            .put("roleName", state.roleName)
            .put("accountUin", state.accountUin)
            .put("rechargeUrl", state.rechargeUrl)
            .put("mallUrl", state.mallUrl)
            .put("coupons", couponsArray)
        // Removing "debug_mode" and writing "state" go into the same commit.
        getPrefs(context).edit()
            .remove("debug_mode")
            .putString("state", json.toString())
            .commit()
    }

    @Synchronized
    fun loadState(context: Context): SpeedRechargeWidgetState? {
        // Returns null when nothing is stored, when the version differs, or when parsing fails.
        val raw = getPrefs(context).getString("state", null) ?: return null
        return try {
            val root = JSONObject(raw)
            // A missing version reads as 0, so any stamp other than CACHE_VERSION discards the
            // snapshot rather than converting it. For example, a stored version 2 loads as null.
            if (root.optInt("cacheVersion") != CACHE_VERSION) return null
            // A missing coupons array gives an empty list, not a failure.
            val couponsArray = root.optJSONArray("coupons") ?: JSONArray()
            val coupons = mutableListOf<SpeedCoupon>()
            for (index in 0 until couponsArray.length()) {
                // Entries that are not objects are skipped.
                val couponJson = couponsArray.optJSONObject(index) ?: continue
                // status uses valueOf, so an unknown name throws and the whole load returns null.
                // An unknown calendarStatus instead falls back to UNKNOWN.
                coupons.add(
                    SpeedCoupon(
                        id = couponJson.optString("id"),
                        amount = couponJson.optInt("amount"),
                        threshold = couponJson.optInt("threshold"),
                        expireAt = couponJson.optLong("expireAt"),
                        status = SpeedCouponStatus.valueOf(couponJson.optString("status")),
                        mallJumpUrl = couponJson.optString("mallJumpUrl"),
                        batchId = couponJson.optString("batchId"),
                        codeId = couponJson.optString("codeId"),
                        calendarStatus = SpeedCalendarStatus.values()
                            .firstOrNull { it.name == couponJson.optString("calendarStatus") }
                            ?: SpeedCalendarStatus.UNKNOWN,
                        calendarEventId = couponJson.takeUnless { it.isNull("calendarEventId") }?.optLong("calendarEventId")
                    )
                )
            }
            // Missing top-level fields become false or "".
            SpeedRechargeWidgetState(
                isLoggedIn = root.optBoolean("isLoggedIn"),
                roleName = root.optString("roleName"),
                accountUin = root.optString("accountUin"),
                rechargeUrl = root.optString("rechargeUrl"),
                mallUrl = root.optString("mallUrl"),
                coupons = coupons
            )
        } catch (_: Exception) {
            null
        }
    }

    // --- 日历订阅状态（本地缓存） ---

    private fun loadSubscriptions(context: Context): Map<String, Long> {
        // The map is one JSON object of key to event id. If it is absent or corrupt, the result is
        // an empty map.
        val raw = getPrefs(context).getString("calendar_subscriptions", null) ?: return emptyMap()
        return try {
            val json = JSONObject(raw)
            // A value that is not numeric becomes 0 through optLong.
            json.keys().asSequence().associateWith { json.optLong(it) }
        } catch (_: Exception) {
            emptyMap()
        }
    }

    /**
     * Replaces the whole stored map, so callers must pass the complete set.
     */
    private fun saveSubscriptions(context: Context, subscriptions: Map<String, Long>) {
        val json = JSONObject()
        subscriptions.forEach { (key, id) -> json.put(key, id) }
        getPrefs(context).edit().putString("calendar_subscriptions", json.toString()).commit()
    }

    /**
     * Same "uin:couponId" form that claim builds.
     */
    private fun key(accountUin: String, couponId: String): String = "$accountUin:$couponId"

    // 将不带账号前缀的旧记录迁移为 "账号:券" 形式的键
    private fun migrateSubscriptions(context: Context, accountUin: String): MutableMap<String, Long> {
        val loaded = loadSubscriptions(context).toMutableMap()
        // With an empty uin no rewriting happens and the map is returned as loaded.
        if (accountUin.isEmpty()) return loaded
        var changed = false
        // Iterates over a copy because loaded is changed inside the loop.
        loaded.toMap().forEach { (couponId, eventId) ->
            if (!couponId.contains(':')) {
                val accountKey = key(accountUin, couponId)
                // An existing account-prefixed entry wins, and the bare entry is dropped either
                // way. Example: {"c1":5,"u:c1":7} with uin "u" becomes {"u:c1":7}.
                if (accountKey !in loaded) loaded[accountKey] = eventId
                loaded.remove(couponId)
                changed = true
            }
        }
        // Writes back only when a bare key was rewritten.
        if (changed) saveSubscriptions(context, loaded)
        return loaded
    }

    // --- 刷新状态 ---

    /**
     * 用传入的状态刷新 Widget 状态：角色名为空时从缓存恢复，并按日历权限和已订阅的券码更新日历状态
     */
    @Synchronized
    fun refreshState(context: Context, apiState: SpeedRechargeWidgetState): SpeedRechargeWidgetState {
        // The cache is used only when it is logged in and for the same account, so a role name
        // never carries over between accounts.
        val cached = loadState(context)?.takeIf { it.isLoggedIn && it.accountUin == apiState.accountUin }
        // 角色名为空时用缓存恢复
        val roleName = apiState.roleName.ifEmpty { cached?.roleName ?: "" }

        // A null result makes every coupon that has a code UNKNOWN. Status here comes from
        // SpeedMallCalendar, not from the calendar_subscriptions map.
        val localEventIds = SpeedMallCalendar.getSubscribedCouponCodes(context, apiState.coupons)

        val mergedCoupons = apiState.coupons.map { coupon ->
            val calendarStatus = when {
                // Permission is checked first, so without it every coupon is UNAUTHORIZED, even
                // one with an empty codeId.
                !SpeedMallCalendar.hasCalendarPermission(context) -> SpeedCalendarStatus.UNAUTHORIZED
                coupon.codeId.isEmpty() || localEventIds == null -> SpeedCalendarStatus.UNKNOWN
                coupon.codeId in localEventIds -> SpeedCalendarStatus.SUBSCRIBED
                else -> SpeedCalendarStatus.PENDING
            }
            coupon.copy(calendarStatus = calendarStatus)
        }

        val newState = apiState.copy(coupons = mergedCoupons, roleName = roleName)
        // This snapshot is what the next refresh and markSubscribed read back.
        saveState(context, newState)
        return newState
    }

    @Synchronized
    fun markSubscribed(context: Context, accountUin: String, couponId: String, eventId: Long) {
        // Bare keys are rewritten first, so the account-prefixed key written below is the one that
        // survives.
        val subs = migrateSubscriptions(context, accountUin)
        subs["$accountUin:$couponId"] = eventId
        // Drops a bare entry for this coupon, which migration keeps when accountUin is empty.
        subs.remove(couponId)
        saveSubscriptions(context, subs)

        // 同步更新缓存状态
        val current = loadState(context) ?: return
        // The subscription map is saved regardless, but the snapshot is patched only when it
        // belongs to the same account.
        if (current.accountUin != accountUin) return
        val updated = current.coupons.map {
            // Matches on coupon id, not codeId.
            if (it.id == couponId) it.copy(calendarStatus = SpeedCalendarStatus.SUBSCRIBED, calendarEventId = eventId)
            else it
        }
        saveState(context, current.copy(coupons = updated))
    }
}
