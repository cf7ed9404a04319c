/*
 * Callback with a required perform action and an optional reset hook.
 */
package com.tencent.gamehelper.view.downloadbutton;

public abstract class DownloadButtonCallback {
    public void onReset() {

    }

    public abstract void perform();
}
