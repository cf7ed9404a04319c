/*
 * Adapter that shows the devices list, one DeviceViewHolder per entry, with each row inflated from
 * the device item layout.
 */
package com.tencent.gamehelper.ui.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.common.util.DensityUtils
import com.tencent.gamehelper.settings.LayoutIds

class DeviceAdapter : RecyclerView.Adapter<DeviceViewHolder>() {
    /**
     * Callers replace this list whole and must then notify the adapter. Rows read it by index on
     * every bind.
     */
    var devices = mutableListOf<LoginDevice>()

    override fun getItemCount(): Int = devices.size

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        holder.bind(devices[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        return DeviceViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutIds.device_item_view, parent, false).apply {
                // Overrides the inflated layout params with full width and a fixed height from
                // DensityUtils.dpToPx for 76.
                layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 76f))
            })
    }
}
