/*
 * Static holder for an Account2 that supplies the user id; it stays null until setUserProvider is
 * called.
 */
package com.tencent.gamehelper.shiply;

public class ShiplyUserHolder {

    public interface Account2 {
        String getUserId();
    }

    private static Account2 userProvider;

    public static Account2 getUserProvider() {
        return userProvider;
    }

    public static void setUserProvider(Account2 model) {
        userProvider = model;
    }
}
