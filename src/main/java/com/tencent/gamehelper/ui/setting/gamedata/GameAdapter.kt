/*
 * Binds a fixed list of GameAuthorization entries to RecyclerView rows: each holder inflates
 * item_game_authorization, and each bind passes the entry at that position to
 * GameAuthViewHolder.update.
 */
package com.tencent.gamehelper.ui.setting.gamedata

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tencent.gamehelper.settings.LayoutIds

class GameAdapter(
    private var context: Context,
    private val mGameAuthorizationList: List<GameAuthorization>
) : RecyclerView.Adapter<GameAuthViewHolder>() {
    override fun getItemCount(): Int {
        return mGameAuthorizationList.size
    }

    override fun onBindViewHolder(holder: GameAuthViewHolder, position: Int) {
        // getOrNull skips binding for a position outside the list, so that row keeps its previous
        // content.
        mGameAuthorizationList.getOrNull(position)?.let { holder.update(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameAuthViewHolder {
        val view = LayoutInflater.from(context).inflate(LayoutIds.item_game_authorization, parent, false)
        return GameAuthViewHolder(view)
    }

}
