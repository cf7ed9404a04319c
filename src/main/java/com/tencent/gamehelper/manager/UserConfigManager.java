/*
 * Stores per-account settings in a SharedPreferences file named after the current account's uin.
 * The file is opened by init, either called directly or lazily on first use. getInt, getString and
 * all put methods open it if needed. getBoolean and getLong never open it: before init they just
 * return their default.
 */
package com.tencent.gamehelper.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.global.AppContextHolder;

public class UserConfigManager {

    /**
     * The KEY_ constants are shared key strings for callers; this class never reads them itself.
     */
    public static final String KEY_HONOR_PIC_CURRENT_ROLE = "key_honor_pic_current_role"; //荣耀界面的当前显示的角色
    private static volatile UserConfigManager sInstance;

    /**
     * Both end in an underscore, so callers presumably add a suffix to form the final key.
     */
    public static final String KEY_CURRENT_SELECTED_ACCOUNT = "key_current_selected_account_";
    public static final String KEY_CURRENT_SELECTED_ROLEID = "key_current_selected_roleid_";

    private UserConfigManager() {
    }

    /**
     * Stored by init; nothing else in this class reads it.
     */
    private String uin = null;
    private SharedPreferences mSharedPreferences;


    public boolean getBoolean(String keyValue) {
        // Without an open file this returns false and does not call init.
        if (mSharedPreferences != null) {
            return mSharedPreferences.getBoolean(keyValue, false);
        }
        return false;
    }

    public int getInt(String keyValue) {
        return getInt(keyValue, 0);
    }

    public int getInt(String keyValue, int defaultValue) {
        // Opens the account's file on first use so the read below never hits a null reference.
        checkSharedPrefsInstance();
        return mSharedPreferences.getInt(keyValue, defaultValue);
    }

    private void checkSharedPrefsInstance() {
        if (mSharedPreferences == null) {
            init();
        }
    }

    public static UserConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (UserConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new UserConfigManager();
                }
            }
        }
        return sInstance;
    }

    public long getLong(String keyValue) {
        // Like getBoolean, returns 0 before the file is open instead of opening it.
        if (mSharedPreferences != null) {
            return mSharedPreferences.getLong(keyValue, 0);
        }
        return 0;
    }

    public String getString(String keyValue) {
        checkSharedPrefsInstance();
        // A missing key yields "", never null.
        return mSharedPreferences.getString(keyValue, "");
    }

    public boolean getBoolean(String keyValue, boolean defaultValue) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getBoolean(keyValue, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Each call reopens the file from the current uin, so calling it again after the account
     * changes points all later reads and writes at the new account's file.
     */
    public void init() {
        uin = AccountManager.getUin();
        mSharedPreferences = AppContextHolder.getContext().getSharedPreferences(uin, Context.MODE_PRIVATE);
    }


    public void putBoolean(String keyValue, boolean value) {
        checkSharedPrefsInstance();
        // apply makes the new value visible at once and writes it to disk in the background.
        mSharedPreferences.edit().putBoolean(keyValue, value).apply();
    }


    public void putInt(String keyValue, int value) {
        checkSharedPrefsInstance();
        mSharedPreferences.edit().putInt(keyValue, value).apply();
    }


    public void putLong(String keyValue, long value) {
        checkSharedPrefsInstance();
        mSharedPreferences.edit().putLong(keyValue, value).apply();
    }

    public void putString(String keyValue, String value) {
        checkSharedPrefsInstance();
        mSharedPreferences.edit().putString(keyValue, value).apply();
    }

}
