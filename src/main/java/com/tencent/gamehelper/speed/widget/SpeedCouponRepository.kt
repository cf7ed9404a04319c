/*
 * Loads the coupon data for the speed recharge widget by sending two header-authenticated requests
 * at the same time, one for claimable coupons and one for coupons the user already holds, then
 * waiting on a latch until both answer. The login account's uin is compared with the current uin
 * before and after the wait, so an account switch during the request ends in an IOException rather
 * than a result for the wrong account. Both response bodies become one coupon list, with claimable
 * coupons first, and the action links come from the first response that carries them. A missing
 * login, missing credentials or an auth failure code gives the logged-out state instead of an
 * error.
 */
package com.tencent.gamehelper.speed.widget

import android.content.Context
import com.tencent.gamehelper.account.Account
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.bdcfg.AppConfig
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.netscene.BaseNetScene
import com.tencent.gamehelper.netscene.SceneCenter
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Keeps no state between calls, so each load builds its own latch and result array.
 */
internal class SpeedCouponRepository : SpeedWidgetLoader {
    /**
     * Credential fields for one login type; they are checked for emptiness before they become
     * request headers.
     */
    private data class CouponAuth(
        val accessToken: String,
        val openId: String,
        val accountType: String,
        val appId: String
    )

    /**
     * One callback's outcome: result and returnCode as the callback passed them, and data as the
     * raw JSON body, which may be null.
     */
    private data class CouponListResponse(
        val result: Int,
        val returnCode: Int,
        val data: JSONObject?
    ) {
        fun isSuccess(): Boolean = result == 0 && returnCode == 0
        /**
         * An auth failure is recognised by returnCode alone, whatever result holds.
         */
        fun isAuthFailure(): Boolean = returnCode == -30530 || returnCode == -30003
    }

    /**
     * Blocks the calling thread for up to REQUEST_TIMEOUT_SECONDS while both requests complete;
     * callers must expect an IOException on an account switch, a timeout or a failed response.
     */
    override fun load(context: Context, isLoggedIn: Boolean): SpeedRechargeWidgetState {
        if (!isLoggedIn) return emptyState()
        val account = AccountManager.getLoginAccount() ?: return emptyState()
        val requestUin = account.uin
        // An empty uin, or one that differs from AccountManager's current uin, means the account
        // changed after the login account was read.
        if (requestUin.isEmpty() || requestUin != AccountManager.getUin()) {
            throw IOException("Account changed before speed coupon request")
        }
        val authParams = buildAuthParams(account) ?: return emptyState()
        val mainRole = RoleManager.getInstance().getMainRoleByGameId(20006)
        // Checked again because the role lookup above runs after the first check.
        if (requestUin != AccountManager.getUin()) {
            throw IOException("Account changed before speed coupon request")
        }
        // Slot 0 holds the claimable list response and slot 1 the user coupon response; each
        // callback writes only its own slot, and the latch count comes from the array length so
        // the two always match.
        val responses = AtomicReferenceArray<CouponListResponse>(2)
        val latch = CountDownLatch(responses.length())

        sendCouponRequest(
            path = "/play/getspeedmavailablecouponlist",
            params = authParams,
            roleId = mainRole?.f_roleId,
            responses = responses,
            index = 0,
            latch = latch
        )
        sendCouponRequest(
            path = "/play/getspeedmusercoupons",
            params = authParams,
            roleId = mainRole?.f_roleId,
            responses = responses,
            index = 1,
            latch = latch
        )

        // completed is false on timeout; a late callback may still fill its slot, but the slots
        // are read only once, below.
        val completed = latch.await(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        if (requestUin != AccountManager.getUin()) {
            throw IOException("Account changed during speed coupon request")
        }
        // An auth failure in any response yields the logged-out state instead of an error.
        val responseList = (0 until responses.length()).map { responses.get(it) }
        // Checked before the timeout so that an auth failure from whichever request did answer
        // still returns the logged-out state.
        if (responseList.any { it?.isAuthFailure() == true }) return emptyState()
        if (!completed) {
            throw IOException("Speed coupon request timeout")
        }
        val availableResponse = responses.get(0) ?: throw IOException("Missing available coupon response")
        val userResponse = responses.get(1) ?: throw IOException("Missing user coupon response")
        // One failed response fails the whole load; the message carries both return codes in slot
        // order.
        if (!availableResponse.isSuccess() || !userResponse.isSuccess()) {
            throw IOException(
                "Speed coupon request failed: ${availableResponse.returnCode},${userResponse.returnCode}"
            )
        }

        // Claimable coupons come first, then usable ones, each group in response order with
        // expired items dropped.
        val coupons = parseCoupons(
            json = availableResponse.data,
            status = SpeedCouponStatus.CLAIMABLE
        ) + parseCoupons(
            json = userResponse.data,
            status = SpeedCouponStatus.USABLE
        )
        // Links come from the claimable response when it has an actionUrls object, otherwise from
        // the user response; if neither has one, both URLs are empty strings.
        val actionUrls = extractActionUrls(availableResponse.data) ?: extractActionUrls(userResponse.data)
        return SpeedRechargeWidgetState(
            isLoggedIn = true,
            coupons = coupons,
            roleName = resolveRoleName(),
            accountUin = requestUin,
            rechargeUrl = actionUrls?.optString("recharge").orEmpty(),
            mallUrl = actionUrls?.optString("mall").orEmpty()
        )
    }

    /**
     * Returns null, so load gives the logged-out state, when userId or token is missing, when the
     * login type is neither 1 nor 2, or when the chosen access token or openid is empty.
     */
    private fun buildAuthParams(account: Account): Map<String, String>? {
        if (account.userId.isNullOrEmpty() || account.token.isNullOrEmpty()) {
            return null
        }

        val auth = when (account.loginAccountType) {
            // QQ login
            1 -> {
                // A QQ login without a ticket has no credentials to send.
                val qqTicket = account.qqTicket ?: return null
                CouponAuth(
                    accessToken = qqTicket.accessToken ?: "",
                    openId = qqTicket.openId ?: "",
                    accountType = "qc",
                    appId = AppConfig.qqAppId.toString()
                )
            }
            // WeChat login
            2 -> {
                CouponAuth(
                    accessToken = account.wxAccessToken ?: "",
                    openId = account.wxAppOpenid ?: "",
                    accountType = "wx",
                    appId = AppConfig.wechatAppId.toString()
                )
            }
            else -> return null
        }

        if (auth.accessToken.isEmpty() || auth.openId.isEmpty()) {
            return null
        }

        // Both requests send these as HTTP headers, not as parameters; the device type is always
        // "android".
        return mapOf(
            "t-access-token" to auth.accessToken,
            "t-openid" to auth.openId,
            "t-account-type" to auth.accountType,
            "t-appid" to auth.appId,
            "t-device-type" to "android"
        )
    }

    private fun sendCouponRequest(
        path: String,
        params: Map<String, String>,
        roleId: Long?,
        responses: AtomicReferenceArray<CouponListResponse>,
        index: Int,
        latch: CountDownLatch
    ) {
        val builder = BaseNetScene.SceneBuilder()
        builder.setSceneCmd(path)
        builder.putParam("via", "qqfcmzs_50")
        builder.putParam("cCurrentGameId", 20006)
        // Role id is sent only when a main role exists and its id is positive.
        if (roleId != null && roleId > 0L) {
            builder.putParam("uniqueRoleId", roleId)
        }
        params.forEach { (key, value) -> builder.putHeader(key, value) }
        // The response is stored before the count goes down, so when await returns true both slots
        // can be read.
        builder.setCallback2 { result, returnCode, _, data, _ ->
            responses.set(index, CouponListResponse(result, returnCode, data))
            latch.countDown()
        }
        // Sending does not wait for the answer; this method returns before the callback runs.
        SceneCenter.getInstance().sendWithPriority(builder.build())
    }

    /**
     * Reads data.list from the body; a missing body or list gives an empty result, and entries
     * that are not objects are skipped.
     */
    private fun parseCoupons(json: JSONObject?, status: SpeedCouponStatus): List<SpeedCoupon> {
        val list = json?.optJSONObject("data")?.optJSONArray("list") ?: JSONArray()
        val nowSeconds = System.currentTimeMillis() / 1000
        val coupons = mutableListOf<SpeedCoupon>()
        for (i in 0 until list.length()) {
            val item = list.optJSONObject(i) ?: continue
            val endTime = item.optLong("endTime")
            // endTime is in seconds; 0 or missing means no expiry, while a value at or before now
            // drops the coupon.
            if (endTime > 0L && endTime <= nowSeconds) continue

            val batchId = item.optString("batchId")
            val codeId = item.optString("codeId")
            // The id prefers codeId, then batchId, then a fallback built from status and index:
            // with both empty, CLAIMABLE at index 3 gives claimable_3.
            val id = codeId.ifEmpty { batchId.ifEmpty { "${status.name.lowercase()}_$i" } }
            val rawAmount = item.optInt("amt")
            val rawThreshold = item.optInt("leastPrice")
            coupons.add(
                SpeedCoupon(
                    id = id,
                    amount = rawAmount.toCouponAmount(),
                    threshold = rawThreshold.toCouponAmount(),
                    expireAt = if (endTime > 0L) TimeUnit.SECONDS.toMillis(endTime) else 0L,
                    status = status,
                    mallJumpUrl = item.optString("mallJumpUrl"),
                    batchId = batchId,
                    codeId = codeId
                )
            )
        }
        return coupons.toList()
    }

    private fun extractActionUrls(json: JSONObject?): JSONObject? {
        return json?.optJSONObject("data")?.optJSONObject("actionUrls")
    }

    /**
     * Values of 100 or more that are whole multiples of 100 are divided by 100, and all others
     * pass unchanged: 500 gives 5, 150 stays 150, 50 stays 50.
     */
    private fun Int.toCouponAmount(): Int {
        if (this < 100 || this % 100 != 0) return this
        return this / 100
    }

    /**
     * Prefers the main role's name, then the first role of the game with a non-empty name, and
     * otherwise returns an empty string.
     */
    private fun resolveRoleName(): String {
        val roleManager = RoleManager.getInstance()
        val mainRole = roleManager.getMainRoleByGameId(20006)
        val mainRoleName = mainRole?.f_roleName.orEmpty()
        if (mainRoleName.isNotEmpty()) return mainRoleName
        return roleManager.getRolesByGameId(20006)
            ?.firstOrNull { !it.f_roleName.isNullOrEmpty() }
            ?.f_roleName
            .orEmpty()
    }

    /**
     * Returned for every not-logged-in or missing-credential case; all other fields keep their
     * defaults.
     */
    private fun emptyState(): SpeedRechargeWidgetState {
        return SpeedRechargeWidgetState(isLoggedIn = false, coupons = emptyList())
    }

    private companion object {
        /**
         * Seconds that load waits on the latch before it reports a timeout.
         */
        const val REQUEST_TIMEOUT_SECONDS = 6L
    }
}
