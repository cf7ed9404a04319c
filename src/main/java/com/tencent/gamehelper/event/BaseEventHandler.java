/*
 * Marker supertype shared by EventDispatcher and EventSubscriber; it declares no methods.
 */
package com.tencent.gamehelper.event;

interface BaseEventHandler {
}
