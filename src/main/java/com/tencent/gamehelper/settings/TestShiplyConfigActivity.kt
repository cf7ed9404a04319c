/*
 * Debug screen that lists every Shiply configuration from RDeliveryManager as one row per key
 * without an arrow, followed by a final row showing the original channel number.
 */
package com.tencent.gamehelper.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.tencent.gamehelper.dialog.ConfirmDialogs
import com.tencent.gamehelper.global.ChannelUtils
import com.tencent.gamehelper.shiply.RDeliveryManager
import com.tencent.gamehelper.ui.main.BaseSetActivity
import com.tencent.rdelivery.data.RDeliveryData

/**
 * 查看Shiply相关的配置数据，方便测试使用
 */
class TestShiplyConfigActivity : BaseSetActivity() {

    companion object launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, TestShiplyConfigActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Shiply配置"
        val configMap = RDeliveryManager.getAllConfigs()
        val configList = ArrayList<SetOption>(configMap.size)
        for ((key, value) in configMap) {
            // The subtitle shows value.n(), or empty text when it is null, followed by value.b().
            // Tapping the row opens a dialog with the full value.toString().
            val setOption = SetOption(
                title = key + ' ',
                subtitle = "开关：" + (value.n() ?: "") + " 值：" + value.b(),
                arrowVisible = false,
                clickListener = { _ ->
                    ConfirmDialogs.showMessageDialog(this, "配置详情", value.toString())
                }
            )
            configList.add(setOption)
        }
        for (item in configList) {
            addItem(item)
        }
        // Added after all config rows, so the channel row always appears last.
        val channel = ChannelUtils.getOriginalChannel()
        addItem(
            SetOption(
                title = "渠道号",
                subtitle = channel,
                arrowVisible = false
            )
        )
    }

}
