/*
 * Empty interface that declares no methods for implementers.
 */
package com.tencent.gamehelper.toast;

public interface ToastCallback {
}
