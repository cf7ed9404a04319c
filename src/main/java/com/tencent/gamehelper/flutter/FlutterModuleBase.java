/*
 * Empty abstract class with no members, so it adds nothing to subclasses.
 */
package com.tencent.gamehelper.flutter;

public abstract class FlutterModuleBase {

}
