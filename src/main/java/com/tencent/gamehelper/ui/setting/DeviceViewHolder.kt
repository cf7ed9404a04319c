/*
 * Holds the three text views of a device row, looked up once, and fills them from a LoginDevice on
 * bind.
 */
package com.tencent.gamehelper.ui.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.gamehelper.settings.ViewIds

class DeviceViewHolder(private val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
    private val deviceName = mItemView.findViewById<TextView>(ViewIds.device_name)
    private val currentDeviceLabel = mItemView.findViewById<TextView>(ViewIds.cur_device)
    private val loginTime = mItemView.findViewById<TextView>(ViewIds.device_login_time)

    fun bind(data: LoginDevice?) {
        // A null entry leaves the recycled row showing its previous text.
        if (data == null) {
            return
        }
        deviceName.text = data.deviceName ?: ""
        // GONE rather than INVISIBLE, so the label takes no space on rows for other devices.
        currentDeviceLabel.visibility = if (data.isCurrentDevice) View.VISIBLE else View.GONE
        loginTime.text = data.loginTime ?: ""
    }
}
