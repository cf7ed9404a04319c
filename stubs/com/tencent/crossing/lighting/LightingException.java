// Stand-in for Crossing (com.tencent.crossing.lighting.LightingException): a network module failure with its code.
package com.tencent.crossing.lighting;

public class LightingException extends Exception {
    private final int code;

    public LightingException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
