/*
 * Wraps a CommonPropView as a Flutter platform view. PropViewFactory creates it and calls
 * updateView once, which passes the prop data and current info id to bindPropInfo.
 */
package com.tencent.gamehelper.flutter.prop

import android.content.Context
import com.tencent.gamehelper.view.prop.CommonPropView
import com.tencent.gamehelper.view.prop.PropInfo
import io.flutter.plugin.platform.PlatformView

class CommonPropPlatView (val context: Context): PlatformView {
    //  Android使用CommonPropView
    var propView = CommonPropView(context)

    override fun getView(): CommonPropView {
        return propView
    }

    override fun dispose() {
    }

    fun updateView(propInfo: PropInfo?, currentInfoId: String?) {
        propView.bindPropInfo(propInfo, currentInfoId)
    }

}
