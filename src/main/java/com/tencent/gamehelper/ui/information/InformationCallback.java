/*
 * Single-method callback that receives an InformationBean through onInfoClick.
 */
package com.tencent.gamehelper.ui.information;

import com.tencent.gamehelper.model.InformationBean;

public interface InformationCallback {
    void onCancelCollect(InformationBean bean);
}
