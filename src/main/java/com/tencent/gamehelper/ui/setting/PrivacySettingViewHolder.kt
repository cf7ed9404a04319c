/*
 * Row holder that shows a setting's label and stores the entry as the row's tag for the click
 * handler.
 */
package com.tencent.gamehelper.ui.setting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.gamehelper.settings.ViewIds

class PrivacySettingViewHolder(private val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
    private val titleView = mItemView.findViewById<TextView>(ViewIds.setting_title)

    fun bind(data: HomeFunctionItem?) {
        if (data == null) {
            return
        }
        // The tag is how the adapter's click listener finds this row's current entry.
        mItemView.tag = data
        titleView.text = data.label ?: ""
    }

    fun setOnItemClickListener(listener: View.OnClickListener) {
        mItemView.setOnClickListener(listener)
    }
}
