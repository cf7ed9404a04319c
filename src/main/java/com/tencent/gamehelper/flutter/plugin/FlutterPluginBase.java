/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package com.tencent.gamehelper.flutter.plugin;

public abstract class FlutterPluginBase {}
