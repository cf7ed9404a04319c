// Stand-in for Shiply upgrade (com.tencent.shiply.utils.SignatureNotFoundException): a zip record was not found.
package com.tencent.shiply.utils;

public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
