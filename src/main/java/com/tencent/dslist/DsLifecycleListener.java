/*
 * Three callbacks for when an object is shown, hidden or released.
 */
package com.tencent.dslist;

public interface DsLifecycleListener {

    void onShow();

    void onHide();

    void onRelease();
}
