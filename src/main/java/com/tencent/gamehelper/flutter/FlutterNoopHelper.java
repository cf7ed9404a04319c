/*
 * Provides one static method whose empty body means calling it has no effect.
 */
package com.tencent.gamehelper.flutter;

public abstract class FlutterNoopHelper {
    public static void doNothing() {
    }
}
