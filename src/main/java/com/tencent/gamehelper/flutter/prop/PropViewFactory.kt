/*
 * Builds a CommonPropPlatView for each Flutter platform-view request, decodes the creation
 * arguments and binds them before returning the view.
 */
package com.tencent.gamehelper.flutter.prop

import android.content.Context
import com.tencent.gamehelper.view.prop.PropInfo
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory
import org.json.JSONObject

class PropViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        val view = CommonPropPlatView(context!!)

        // If the arguments are not a map, or a key is missing or not a string, propInfo and infoId
        // stay null and are passed to bindPropInfo unchanged.
        val params = args as? Map<String, Any>
        val propInfoStr = params?.get ("propInfo") as? String
        val infoId = params?.get("infoId") as? String
        val propInfo = propInfoStr?.let { s ->
            PropInfo.parse(JSONObject(s))
        }
        view.updateView(propInfo, infoId)

        return view
    }
}
