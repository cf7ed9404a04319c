/*
 * Holds four fixed integer codes, set once when the class loads; getAllowedCodes returns that same
 * list to every caller.
 */
package com.tencent.gamehelper.webview2.logic;

import java.util.List;

import java.util.Arrays;

public abstract class WhitelistedCodes {

    private static final List<Integer> allowedCodes;
    static {
        allowedCodes = Arrays.asList(10009, 10032, 10033, 10004);
    }

    public static List<Integer> getAllowedCodes() {
        return allowedCodes;
    }
}
