// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.export.injector.network.TabNetworkError): a refresh failure.
package com.tencent.tab.exp.sdk.export.injector.network;

public class TabNetworkError {
    private final int code;
    private final String message;

    public TabNetworkError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** No error means success. */
    public static boolean isSuccess(TabNetworkError error) {
        return error == null || error.code == 0;
    }

    @Override
    public String toString() {
        return "TabNetworkError{code=" + code + ", message=" + message + "}";
    }
}
