/*
 * Adapter for privacy setting rows. Each row shows the label of a HomeFunctionItem entry, and a
 * click opens that entry's target through JumpRouter.
 */
package com.tencent.gamehelper.ui.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.settings.LayoutIds

class PrivacySettingAdapter : RecyclerView.Adapter<PrivacySettingViewHolder>() {

    /**
     * Empty until a caller fills it; rows are bound by index.
     */
    var items = mutableListOf<HomeFunctionItem>()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: PrivacySettingViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrivacySettingViewHolder {
        return PrivacySettingViewHolder(
            LayoutInflater.from(parent.context).inflate(LayoutIds.privacy_setting_item_view, null).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }).apply {
            // One listener is attached per created holder, not per bind. It reads the entry from
            // the view tag that bind sets, so a recycled row opens its current item. Entries
            // without a function do nothing when clicked.
            setOnItemClickListener { view ->
                val data = view.tag
                if (data is HomeFunctionItem && data.function != null) {
                    JumpRouter.jumpWithJsonObject(view.context, data.function?.json)
                }
            }
        }
    }
}
