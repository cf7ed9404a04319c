/*
 * Single callback with no arguments, signalling that some operation has finished.
 */
package com.tencent.gamehelper.ui.moment.listener;

public interface MomentCompleteListener {

    void onComplete();
}
