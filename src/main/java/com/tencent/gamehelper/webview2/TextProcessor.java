/*
 * Contract for turning one string into another through transform.
 */
package com.tencent.gamehelper.webview2;

public interface TextProcessor {

    String transform(String from);
}
