/*
 * Wraps the TDataMaster library. The native library loads when the object is first used, init sets
 * up the library with the application context, and every event is reported under one fixed event
 * ID.
 */
package com.tencent.mna.ztsdk.datamaster

import android.content.Context
import com.tdatamaster.tdm.TDataMaster

object DataMasterHelper {
    init {
        System.loadLibrary("TDataMaster")
    }

    var context: Context? = null

    fun init(context: Context) {
        this.context = context
        TDataMaster.getInstance().initialize(context.applicationContext)
    }

    /**
     * 打点
     *
     * @param eventName 事件ID
     * @param reportMap 打点内容
     */
    fun reportEvent2(eventName: String?, reportMap: Map<String, String>?) {
        TDataMaster.getInstance().reportEvent(15039, eventName, reportMap)
    }
}
