// Stand-in for the MNA ZTSDK download kit: the APK signature scheme v2 reader's error.
package com.tencent.mna.ztsdk.channel.v2;

public final class ApkSignatureSchemeV2Verifier {
    private ApkSignatureSchemeV2Verifier() {
    }

    public static class SignatureNotFoundException extends Exception {
        public SignatureNotFoundException(String message) {
            super(message);
        }
    }
}
