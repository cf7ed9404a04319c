/*
 * RecyclerView adapter that shows each famous circle item's avatar; it holds the caller's list by
 * reference, not as a copy.
 */
package com.tencent.gamehelper.ui.circle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.gamehelper.ResourceIdsH
import com.tencent.gamehelper.model.CircleFamousItem
import com.tencent.wegame.common.imageloader.ImageLoader

class CircleFamousSmallAdapter(mData: MutableList<CircleFamousItem>?) : RecyclerView.Adapter<FamousSmallViewHolder>() {
    private var items = mData

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return if (items != null) {
            items!!.size
        } else 0
    }

    override fun onBindViewHolder(holder: FamousSmallViewHolder, position: Int) {
        val item = items?.get(position)
        item?.let {
            ImageLoader.loadImage(it.userIcon, holder.userIcon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FamousSmallViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(ResourceIdsH.layoutFamousSmallItem, parent, false)
        return FamousSmallViewHolder(view)
    }

    /**
     * A null argument keeps the current list. The RecyclerView is not notified here, so the caller
     * must refresh it.
     */
    fun setData(data: MutableList<CircleFamousItem>?) {
        data?.let {
            items = it
        }
    }
}
