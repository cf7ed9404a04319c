/*
 * Hands a download URL off to an external browser activity, but only when the URL matches a domain
 * allow-list. isTrustedDomain rebuilds that list on every call from two built-in entries plus the
 * PARTNER_DOMAINS set in ConfigStore. It then leaves the matching to UrlWhitelistChecker. download
 * refuses finishing or destroyed activities and shows a toast when a URL is rejected or the launch
 * fails. It returns true only when startActivity did not throw.
 */
package com.tencent.gamehelper.webview

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.common.log.TLog
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.view.TGTToast

abstract class WebSafeDownloadHelper {
    companion object {
        fun isTrustedDomain(url: String?): Boolean {
            // Because the set is built on each call, a change to the stored PARTNER_DOMAINS takes
            // effect on the next check.
            val partnerDomains = HashSet<String>()
            partnerDomains.add("partner.example")
            partnerDomains.add("vendor.example")
            val storeDomains = ConfigStore.getInstance().getStringSet("PARTNER_DOMAINS")
            if (storeDomains != null) {
                storeDomains.forEach { partnerDomains.add(it.toString()) }
            }
            return UrlWhitelistChecker.matchesDomainWhitelist(url, partnerDomains)
        }

        @JvmStatic
        fun startDownload(context: Context, url: String?): Boolean {
            // A context that is not an Activity skips the lifecycle check.
            val hostActive = context is Activity
            if (hostActive) {
                val activity = context as Activity
                if (activity.isFinishing || activity.isDestroyed) {
                    return false
                }
            }
            if (!isTrustedDomain(url)) {
                TLog.i("WebSafeDownLoadHelper", "Download blocked: destination is not trusted")
                TGTToast.showToast(context, "下载地址未在白名单中")
                return false
            }

            val target = Uri.parse(url).normalizeScheme()
            val intent = Intent(Intent.ACTION_VIEW, target)
                .addCategory(Intent.CATEGORY_BROWSABLE)
            if (!hostActive) {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            try {
                context.startActivity(intent)
                TLog.i("WebSafeDownLoadHelper", "Download handed off: host=${target.host}")
                return true
            } catch (ex: ActivityNotFoundException) {
                TLog.w("WebSafeDownLoadHelper", "Download handoff failed: no browser available")
                TGTToast.showToast(context, "未找到可用浏览器，无法下载")
            } catch (ex: SecurityException) {
                TLog.w("WebSafeDownLoadHelper", "Download handoff failed: browser launch denied")
                TGTToast.showToast(context, "无法打开浏览器，请稍后重试")
            }
            // This line is reached only after one of the caught launch failures.
            return false
        }
    }
}
