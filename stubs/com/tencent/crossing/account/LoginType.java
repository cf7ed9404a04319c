// Stand-in for Crossing (com.tencent.crossing.account.LoginType): account kinds and their native values.
package com.tencent.crossing.account;

public enum LoginType {
    UNKNOWN(0), QQ(1), WECHAT(2), GUEST(3), PHONE(4);

    private final int nativeValue;

    LoginType(int nativeValue) {
        this.nativeValue = nativeValue;
    }

    public int getNativeValue() {
        return nativeValue;
    }

    public static LoginType fromNative(int value) {
        for (LoginType type : values()) {
            if (type.nativeValue == value) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
