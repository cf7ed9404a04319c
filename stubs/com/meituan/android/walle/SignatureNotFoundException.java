// Stand-in for Walle (com.meituan.android.walle, not served here): the file has no APK signing block.
package com.meituan.android.walle;

public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
