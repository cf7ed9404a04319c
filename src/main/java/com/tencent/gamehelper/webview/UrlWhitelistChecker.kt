/*
 * Accepts an http or https URL only when its host is a listed domain or a subdomain of one. The
 * authority is checked with two parsers, android Uri and java.net.URI. The URL is refused unless
 * both agree on a host that has no user info, control characters or backslashes.
 */
package com.tencent.gamehelper.webview

import android.net.Uri
import java.net.URI
import java.util.Locale

object UrlWhitelistChecker {
    @JvmStatic
    fun matchesDomainWhitelist(url: String?, whitelist: Collection<String?>?): Boolean {
        if (url.isNullOrBlank() || whitelist == null) {
            return false
        }
        return try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme ?: return false
            if (!(scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true))) {
                return false
            }
            if (!url.startsWith("$scheme://", ignoreCase = true)) {
                return false
            }
            val authority = uri.encodedAuthority ?: return false
            if (authority.any { it.code <= 0x1F || it == '\u007F' } || authority.contains('\\')) {
                return false
            }
            // The character right after the raw authority must not be a backslash.
            if (url.getOrNull("$scheme://".length + authority.length) == '\\') {
                return false
            }
            val serverAuthority = URI("$scheme://$authority").parseServerAuthority()
            if (serverAuthority.rawUserInfo != null) {
                return false
            }
            // A port of -1 means that no port was given.
            if (serverAuthority.port !in (-1..65535)) {
                return false
            }

            val host = serverAuthority.host?.lowercase(Locale.ROOT) ?: return false
            // The host from java.net.URI must equal the host from Uri, ignoring case.
            if (!host.equals(uri.host, ignoreCase = true)) {
                return false
            }

            if (whitelist.isEmpty()) {
                return false
            }

            for (domain in whitelist) {
                // Entries are trimmed, lowercased and stripped of one leading dot. Null or blank
                // entries are skipped.
                val normalizedDomain = domain?.trim()?.lowercase(Locale.ROOT)?.removePrefix(".")
                if (normalizedDomain.isNullOrEmpty()) {
                    continue
                }
                // For example, the whitelist entry .example.com matches example.com and
                // a.example.com but not badexample.com, because a suffix match needs a dot before
                // the domain.
                if (host == normalizedDomain || host.endsWith(".$normalizedDomain")) {
                    return true
                }
            }

            false
        } catch (e: Exception) {
            false
        }
    }
}
