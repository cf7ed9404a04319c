/*
 * Empty marker type that BaseNewMsgListActivity subclasses return from createCallback.
 */
package com.tencent.gamehelper.ui.common;

public interface NewMsgCallback {
}
