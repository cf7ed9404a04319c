/*
 * Shows the publish menu as a RecyclerView list, one row per MenuItem2. Tapping a row runs that
 * item's own listener and reports a stat event when the listener is present, then always calls the
 * shared listener passed to the adapter. The last row hides its divider.
 */
package com.tencent.gamehelper.ui.information

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.gamehelper.modulebasecommon.R
import com.tencent.gamehelper.stat.GameStat
import java.util.Properties

class PublishPopViewAdapter(
    private var mData: List<PublishMenuPopup.MenuItem2>?,
    private var onClickListener: View.OnClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.publish_type)
        val dividerView: View = itemView.findViewById(R.id.divider_view)
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mData?.get(position)
        // The item's own action and its stat report run only when it has a listener. The
        // adapter-wide listener runs after it on every tap.
        holder.itemView.setOnClickListener {
            if (item?.onClickListener != null) {
                item.onClickListener?.onClick(it)
                reportItemClick(item)
            }
            onClickListener?.onClick(it)

        }
        if (holder is ItemViewHolder) {
            holder.titleView.text = item?.label ?: ""
            // Only the final row hides its divider. INVISIBLE keeps the row height the same as
            // rows that show one.
            if (position == (mData?.size ?: 0) - 1) {
                holder.dividerView.visibility = View.INVISIBLE
            } else {
                holder.dividerView.visibility = View.VISIBLE
            }
        }
    }

    private fun reportItemClick(item: PublishMenuPopup.MenuItem2) {
        val properties: Properties = Properties()
        // The row's label is reported as tabName under the item's modId and eventId.
        properties["tabName"] = "${item.label}"
        GameStat.reportEventWithProperties(item.modId, item.eventId, properties)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.publish_pop_view_layout, parent, false)

        return ItemViewHolder(view)
    }
}
