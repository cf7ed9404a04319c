/*
 * Renders a flat list that mixes section headers and game rows in a RecyclerView, choosing the row
 * type from the item's subclass. The view type picks which holder gets inflated, and
 * onBindViewHolder casts to that same holder. Selection is kept only as one game id (-1 for none)
 * and is checked against each row as it binds. Clicking a row only passes its GameInfo to
 * onItemClick; the highlight moves only when setSelectedGame is called.
 */
package com.tencent.gamehelper.ui.game

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.bible.ui.widget.image.AsyncImageView
import com.tencent.bible.vangogh.CornerParams
import com.tencent.common.util.DensityUtils
import com.tencent.gamehelper.R

class CGameSelectAdapter(
    private val items: List<GameListItem>,
    private val onItemClick: (GameInfo) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every row whose cGameId matches is drawn as selected, so duplicate ids light up together.
     */
    private var selectedId: Int = -1

    override fun getItemCount(): Int = items.size

    // 1: header row, 2: game row
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is GameListItem.HeaderItem -> 1
        is GameListItem.GameItem2 -> 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is GameListItem.HeaderItem -> (holder as HeaderViewHolder).bind(item.title)
            is GameListItem.GameItem2 -> {
                val model = item.item
                // Rows keep no selection state of their own; the highlight is worked out again on
                // every bind.
                val selected = model.cGameId == selectedId
                (holder as GameViewHolder).bind(model, selected)
                // The listener is set again on each bind because recycled holders would otherwise
                // report the game of an earlier row.
                holder.itemView.setOnClickListener { onItemClick(model) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than 1 inflates a game row.
        return if (viewType == 1) {
            HeaderViewHolder(inflater.inflate(R.layout.layout_switch_header, parent, false))
        } else {
            GameViewHolder(inflater.inflate(R.layout.layout_switch_game_item, parent, false))
        }
    }

    /**
     * Marks the given game as selected and refreshes the rows of the previous and new selection.
     */
    fun setSelectedGame(game: GameInfo?) {
        val old = selectedId
        selectedId = game?.cGameId ?: -1
        // The old rows are refreshed before the new ones. For example, moving from id 5 to id 7
        // refreshes rows with 5, then rows with 7. Passing null refreshes only the old rows, and
        // picking the same game again refreshes its rows twice.
        if (old != -1) {
            items.forEachIndexed { index, entry ->
                if (entry is GameListItem.GameItem2 && entry.item.cGameId == old) {
                    notifyItemChanged(index)
                }
            }
        }
        if (selectedId != -1) {
            items.forEachIndexed { index, entry ->
                if (entry is GameListItem.GameItem2 && entry.item.cGameId == selectedId) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    companion object

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(title: String) {
            titleView.text = title
        }
    }

    class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: AsyncImageView = itemView.findViewById(R.id.iv_game_icon)
        private val nameView: TextView = itemView.findViewById(R.id.tv_game_name)
        private val labelView: TextView = itemView.findViewById(R.id.tv_label)
        private val selectedView: ImageView = itemView.findViewById(R.id.iv_selected)

        init {
            // The 8dp corner radius is converted to pixels once per holder, not on every bind.
            val radius = DensityUtils.dpToPx(itemView.context, 8f)
            iconView.setDisplayOptions(CornerParams().roundCorner(radius.toFloat()))
        }

        fun bind(game: GameInfo, isSelected: Boolean) {
            nameView.text = game.gameName
            // Both branches set visibility because a recycled view may still carry the state of a
            // previous row.
            if (game.label.isNullOrEmpty()) {
                labelView.visibility = View.GONE
            } else {
                labelView.text = game.label
                labelView.visibility = View.VISIBLE
            }
            iconView.load(game.icon).display()
            selectedView.setImageResource(if (isSelected) R.drawable.icon_game_selected else R.drawable.icon_game_unselected)
        }
    }
}
