/*
 * Declares FlutterEventWrapper, an empty class with no members or behaviour.
 */
package com.tencent.gamehelper.flutter

class FlutterEventWrapper
