/*
 * Declares a switchable text cipher with paired encrypt and decrypt operations.
 */
package com.tencent.gamehelper.netscene;

public interface CipherHandler {
    boolean isEnabled();
    String encrypt(String content);
    String decrypt(String content);
}
