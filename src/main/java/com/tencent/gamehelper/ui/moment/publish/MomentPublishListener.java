/*
 * Callbacks from the moment publish screen for cancel, input attach, preview, submit and media
 * picking.
 */
package com.tencent.gamehelper.ui.moment.publish;

import com.tencent.gamehelper.ui.moment.MomentInputComponent;

public interface MomentPublishListener {

    /**
     * 取消回调
     */
    void onCancel();

    void onInputAttached(MomentInputComponent component);

    void onPreview();

    void onSubmit();

    void onPickMedia();

}
