/*
 * Checks whether WeChat messageExt data starts with an expected prefix, and returns a fixed
 * callback label when it does or null otherwise.
 */
package com.tencent.gamehelper.wxapi;

/**
 * 微信消息判断工具
 */
abstract class WxMessageParser {

    static String matchWechatRequest(String wxBundleData, String expectedPrefix) {
        if (isBlank(wxBundleData) || isBlank(expectedPrefix)) {
            return null;
        }
        String trimmedData = wxBundleData.trim();
        String actualPrefix = extractPrefix(trimmedData);
        if (expectedPrefix.equalsIgnoreCase(actualPrefix)) {
            return "wechat_showmessage_request";
        }
        return null;
    }

    private static String extractPrefix(String text) {
        // For example, "Game: x" checked against "game" gives prefix "Game" and a match. ":x" has
        // its colon at 0 and gives null, and text with no colon also gives null.
        int colonIndex = text.indexOf(':');
        if (colonIndex <= 0) {
            return null;
        }
        return text.substring(0, colonIndex).trim();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
