/*
 * Shows role-job entries as recycled rows: each row is inflated once, and its
 * SearchRoleJobViewHolder is stored in the row's tag. setItems replaces the list and refreshes the
 * view. getView binds the current item and also puts it in the clickable child view's tag. One
 * click listener reads that tag to open the item's jump target and report its subtitle.
 */
package com.tencent.gamehelper.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.tencent.gamehelper.R
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.statistics.StatsReporter

class SearchRoleJobAdapter : BaseAdapter() {

    private var items: List<SearchJsonBean>? = null

    fun setItems(items: List<SearchJsonBean>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): SearchJsonBean? = items?.get(position)

    override fun getItemId(position: Int): Long = 0
    override fun getCount(): Int = items?.size ?: 0

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        var convertView = view
        val data = getItem(i)
        var holder: SearchRoleJobViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup?.context).inflate(R.layout.search_role_job_item, viewGroup, false)
            holder = SearchRoleJobViewHolder(convertView)
            convertView!!.tag = holder
            holder.itemView.tag = data
            holder.itemView.setOnClickListener(::onItemClick)
        } else {
            holder = convertView.tag as SearchRoleJobViewHolder
            // The click listener set at inflation stays with the reused view, so only the tag is
            // refreshed here. Without this, a click would act on the item this view showed before.
            holder.itemView.tag = data
        }
        holder.bind(data)
        return convertView
    }

    // The clicked job is read back from the item view's tag
    private fun onItemClick(v: View) {
        val tag = v.tag
        if (tag is SearchJsonBean) {
            JumpRouter.jumpWithJsonObject(v.context, tag.extra)
            StatsReporter.reportEvent23613(tag.subtitle);
        }
    }
}
