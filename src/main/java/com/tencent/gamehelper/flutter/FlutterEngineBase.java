/*
 * Empty abstract class with no members or behaviour of its own.
 */
package com.tencent.gamehelper.flutter;

public abstract class FlutterEngineBase {
}
