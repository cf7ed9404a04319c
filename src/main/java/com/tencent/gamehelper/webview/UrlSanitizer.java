/*
 * Strips a fixed set of account, role and token query parameters from a URL string and keeps every
 * other parameter, including repeated ones, in their original order. cleanUrl parses the string,
 * rebuilds the query without the matching keys and returns the rebuilt string. It returns the
 * input unchanged when the input is empty or when parsing throws.
 */
package com.tencent.gamehelper.webview;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class UrlSanitizer {
    // 需要做脱敏的敏感 query 参数名
    private static final Set<String> sensitiveParams = new HashSet<>(Arrays.asList(
            "autoInRoleId", "roleId", "uniqueRoleId",
            "roleName", "roleLevel", "roleJob", "isMainRole",
            "areaId", "areaName", "serverId", "serverName",
            "uin", "toUin", "openid", "toOpenid", "accType",
            "accessToken", "access_token", "appOpenid",
            "userId", "token", "wxAppid", "appid"
    ));
    // 常见可能包含 URL 的键名
    private static final List<String> urlParamKeys = Arrays.asList(
            "url", "open_url", "key_open_url_with_role",
            "KEY_OPEN_URL_WITH_ACCOUNT_ONLY",
            "KEY_OPEN_URL_WITH_TITLE_ROLE",
            "KEY_OPEN_URL_WITH_BOTTOM_ROLE",
            "KEY_OPEN_URL_WITHOUT_FUNCTION",
            "originalUrl"
    );

    // 内部辅助函数
    private interface ParamFilter {
        boolean matches(String key);
    }

    private static String removeFilteredParams(Uri uri, ParamFilter filter) {
        // The builder starts from a copy with only the query cleared, so scheme, path and fragment
        // stay as they were, and the kept pairs are appended again in order. For example,
        // "a?uin=1&x=2&x=3" becomes "a?x=2&x=3".
        Uri.Builder builder = uri.buildUpon()
                .clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if (filter.matches(key)) continue;
            for (String value : uri.getQueryParameters(key)) {
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.build().toString();
    }

    private static String removeSensitiveParams(Uri uri) {
        return removeFilteredParams(uri, UrlSanitizer::isSensitiveParam);
    }

    // 公共方法：清洗 URL 中的敏感参数
    public static String cleanUrl(String url) {
        // Null and "" are returned as given, without being parsed.
        if (TextUtils.isEmpty(url)) return url;
        try {
            return removeSensitiveParams(Uri.parse(url));
        } catch (Exception e) {
            return url;
        }
    }

    private static boolean isSensitiveParam(String key) {
        return sensitiveParams.contains(key);
    }
}
