/*
 * Empty DsLifecycleListener, so subclasses override only the callbacks they need.
 */
package com.tencent.dslist;

public class DsLifecycleAdapter implements DsLifecycleListener {

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRelease() {
    }
}
