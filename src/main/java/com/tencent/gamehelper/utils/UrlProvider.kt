/*
 * Builds fixed web addresses, some carrying a game id, plus user-facing strings for the privacy
 * statement and error codes. Strings are read from resources through the application context.
 */
package com.tencent.gamehelper.utils

import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.modulebasecommon.ModuleStrings

object UrlProvider {
    @JvmStatic
    fun getBeianUrl(): String = "https://beian.miit.gov.cn/"

    @JvmStatic
    fun getGameInfoUrl(): String =
        "https://app.example/fe/common/infomation?cGameId=${GameRegistry.cgameKeyId}"

    @JvmStatic
    fun getPrivacyStatement(): String {
        val context = AppContextHolder.getContext()
        // Every $APP_NAME$ placeholder in the resource text is replaced with the application's
        // label.
        return context.getString(ModuleStrings.privacyStatement)
            .replace("\$APP_NAME\$", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
    }

    @JvmStatic
    fun getSdkRulesUrl(chatRooGameId: Int): String =
        "https://static.example/cdn/app_common/sdkRules/index.html?gameId=$chatRooGameId"

    @JvmStatic
    fun getUserAgreementUrl(chatRooGameId: Int): String =
        "https://static.example/cdn/app_common/userAgreement/index.html?gameId=$chatRooGameId"

    @JvmStatic
    fun getErrorMessage(code: Int): String {
        val context = AppContextHolder.getContext()
        return when (code) {
            // These codes all share the generic message. Any other code is formatted into
            // errorWithCode, so 500 shows its number.
            1002,
            1003,
            10002,
            10012,
            10020,
            10021 -> context.getString(ModuleStrings.errorGeneric)
            else -> context.getString(ModuleStrings.errorWithCode, code)
        }
    }

    @JvmStatic
    fun getPrivacyPolicyUrl(chatRooGameId: Int): String =
        "http://static.example/cdn/app_common/privacyPolicy/index.html?gameId=$chatRooGameId"
}
