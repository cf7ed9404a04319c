/*
 * True only for 11 digits starting with 1; matches checks the whole string.
 */
package com.tencent.gamehelper.ui.login.tel;

public class PhoneUtil {

    public static boolean isValidPhone(String phoneNum) {
        return phoneNum.matches("^1[0-9]{10}");
    }

}
