/*
 * Holds one role-job cell's icon and name views. bind loads the item's title into the icon and
 * shows its subtitle as the name.
 */
package com.tencent.gamehelper.ui.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.gamehelper.R
import com.tencent.wegame.common.imageloader.ImageLoader

class SearchRoleJobViewHolder(view: View) {

    val itemView: View = view.findViewById(R.id.search_role_job_grid_item)
    private val icon: ImageView = view.findViewById(R.id.role_job_icon)
    private val name: TextView = view.findViewById(R.id.role_job_name)

    fun bind(item: SearchJsonBean?) {
        if (item != null) {
            // Null or blank values are rewritten as "" back into the item itself, so bind changes
            // the item it is given.
            item.title = if (item.title.isNullOrBlank()) "" else item.title
            ImageLoader.loadImage(item.title, icon)
            item.subtitle = if (item.subtitle.isNullOrBlank()) "" else item.subtitle
            name.text = item.subtitle
        } else {
            // A null item still resets the name and reloads the icon, so a reused cell does not
            // keep the previous job's name.
            ImageLoader.loadImage("", icon)
            name.text = ""
        }
    }
}
