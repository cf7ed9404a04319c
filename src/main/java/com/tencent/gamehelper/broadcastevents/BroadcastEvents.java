/*
 * Declares an empty final class with no members or behavior.
 */
package com.tencent.gamehelper.broadcastevents;

public final class BroadcastEvents {
}
