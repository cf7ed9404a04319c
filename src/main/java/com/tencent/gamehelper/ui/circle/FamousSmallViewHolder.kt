/*
 * Finds the CircleImageView circle_item_user_icon once, when the holder is created, and exposes it
 * read-only for binding.
 */
package com.tencent.gamehelper.ui.circle

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.view.CircleImageView

class FamousSmallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var userIcon: CircleImageView = itemView.findViewById(IdRes.circle_item_user_icon)
        private set
}
