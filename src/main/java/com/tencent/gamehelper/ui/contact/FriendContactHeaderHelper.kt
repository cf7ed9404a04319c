/*
 * Fills a contact header with two horizontal rows: team entries configured in TeamTopEntryManager
 * for the given game, and tool functions passed in by the caller. update builds both item lists
 * and gives each row its own ToolFunctionAdapter, or hides the row when its list is empty. It then
 * remembers the view, the game id and two content signatures, so a repeat call with unchanged
 * input returns early. That state lives in this singleton and reset clears it. Clicks either hand
 * find_player entries to the caller's listener or navigate through JumpRouter and report a stat
 * event.
 */
package com.tencent.gamehelper.ui.contact

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tencent.common.log.TLog
import com.tencent.gamehelper.biz.chat.ChatResourceIds
import com.tencent.gamehelper.biz.chat.ResourceIdsLarge
import com.tencent.gamehelper.entity.HomePageFunction
import com.tencent.gamehelper.imagesave.ImageLoaderUtils
import com.tencent.gamehelper.model.ActivityTeamEntry
import com.tencent.gamehelper.model.TeamTopEntryManager
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.wegame.common.imageloader.WGImageLoader

import java.lang.ref.WeakReference
import java.util.Properties

import org.json.JSONException
import org.json.JSONObject

object FriendContactHeaderHelper {
    /**
     * Header view from the last completed build, compared by identity in update. It is held weakly
     * so this singleton does not keep the view alive.
     */
    private var viewRef: WeakReference<View>? = null

    // 两个独立的 adapter，分别处理战队功能和工具功能
    private var teamFunctionAdapterRef: WeakReference<ToolFunctionAdapter>? = null  // 战队功能
    private var toolFunctionAdapterRef: WeakReference<ToolFunctionAdapter>? = null  // 工具
    
    // assignedGameId 变化时又叠加原有的 viewRef 不为空，无法重新创建 adapter
    private var lastAssignedGameId = -1

    /**
     * 数据签名，用于检测数据变化
     */
    private var lastDataSignature: String = ""

    /**
     * Signature of the team entries at the last build, produced by generateTeamDataSignature and
     * compared in update.
     */
    private var lastTeamDataSignature: String = ""

    /**
     * One tile. buildItems sets teamEntry on team items and function on tool items; title is the
     * label shown.
     */
    class ToolFunctionItem(val title: String) {
        var function: HomePageFunction? = null
        var teamEntry: ActivityTeamEntry? = null
    }

    /**
     * Called when a find_player team entry is clicked, in place of navigation.
     */
    interface OnClickFindPlayerListener {
        fun onClick()
    }

    /**
     * 构建战队功能项和工具功能项列表
     */
    private fun buildItems(
        toolFunctions: List<HomePageFunction>,
        assignedGameId: Int,
        listTeamFunctionItems: MutableList<ToolFunctionItem>,
        listToolFunctionItems: MutableList<ToolFunctionItem>
    ) {
        // Every configured team entry becomes an item titled by its text, in configuration order,
        // with no filtering.
        val activityTeamEntries: List<ActivityTeamEntry> = TeamTopEntryManager.getGameConfigs(assignedGameId)

        if (activityTeamEntries.isNotEmpty()) {
            activityTeamEntries.forEach { entry: ActivityTeamEntry ->
                listTeamFunctionItems.add(ToolFunctionItem(entry.text).apply { teamEntry = entry })
            }
        }

        // 添加工具功能项
        toolFunctions.let { list ->
            for (function in list) {
                // 普通工具
                val title = function.name?.trim()
                // Names are trimmed, and null or blank ones are dropped. A function named "  "
                // therefore gets no tile.
                if (!title.isNullOrBlank()) {
                    listToolFunctionItems.add(ToolFunctionItem(title).apply { this.function = function })
                }
            }
        }
    }


    /**
     * 生成数据签名，用于检测数据变化
     */
    private fun generateDataSignature(toolFunctions: List<HomePageFunction>?): String {
        return when {
            toolFunctions != null -> {
                // Joins each function's name, icon and JSON text with ':' and the functions with
                // '|'. For example, [A with icon a.png and no json, B with nothing] gives
                // "A:a.png:|B::". Order counts, so a reordered list forces a rebuild. A null list
                // yields "empty".
                toolFunctions.joinToString("|") { function ->
                    "${function.name ?: ""}:${function.icon ?: ""}:${function.json?.toString() ?: ""}"
                }
            }
            else -> "empty"
        }
    }

    /**
     * 生成 team 数据签名（用于检测显示的 teamFunction 是否变化）
     */
    private fun generateTeamDataSignature(gameId: Int): String {
        val items = TeamTopEntryManager.getGameConfigs(gameId)
        // Covers text, icon and buttonUrl, so a changed jump target also triggers a rebuild even
        // when the label is the same.
        return items.joinToString("|") { "${it.text}:${it.icon ?: ""}:${it.buttonUrl}" }
    }

    /**
     * 设置RecyclerView的基本属性
     */
    private fun setupRecyclerView(recyclerView: RecyclerView, context: Context, isTeam: Boolean) {
        // 只在首次设置LayoutManager
        if (recyclerView.layoutManager == null) {
            // A LayoutManager is created only when none is set, so rebuilding the same view reuses
            // it. Rows scroll horizontally.
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        
        // 设置RecyclerView的固定大小优化
        recyclerView.setHasFixedSize(true)
        
        // 启用ViewHolder预缓存
        recyclerView.setItemViewCacheSize(10)
        
        // 设置Tag区分战队功能和工具功能
        val tag = if (isTeam) "team_functions" else "tool_functions"
        recyclerView.setTag(tag)
    }

    /**
     * Forgets the cached view, adapters and signatures. With viewRef null, the next update cannot
     * take the early return and always rebuilds.
     */
    fun reset() {
        viewRef?.clear()
        teamFunctionAdapterRef?.clear()
        toolFunctionAdapterRef?.clear()
        viewRef = null
        teamFunctionAdapterRef = null
        toolFunctionAdapterRef = null
        lastDataSignature = ""
        lastTeamDataSignature = ""
        lastAssignedGameId = -1
    }

    /**
     * 更新或添加 header 上的功能面板
     */
    fun update(
        context: Context?,
        view: View?,
        toolFunctions: List<HomePageFunction>?,
        assignedGameId: Int,
        listener: OnClickFindPlayerListener?
    ) {
        // A null context or view makes update a no-op and leaves the cached state as it was.
        val safeContext = context ?: return
        val v = view ?: return

        val currentSignature = generateDataSignature(toolFunctions)
        val currentTeamDataSignature = generateTeamDataSignature(assignedGameId)


        // The early return happens only for the same view instance, the same game id and both
        // signatures unchanged. Any difference rebuilds both rows from scratch.
        if (viewRef?.get() === v &&
            lastAssignedGameId == assignedGameId &&
            lastDataSignature == currentSignature &&
            lastTeamDataSignature == currentTeamDataSignature) {
            return
        }
        // The old state is cleared first, and the fields are written again only at the end of a
        // build.
        reset()
        
        val teamFunctions = mutableListOf<ToolFunctionItem>()
        val functions = mutableListOf<ToolFunctionItem>()
        // A null toolFunctions list is treated as empty, so the tool row is hidden.
        buildItems(toolFunctions = toolFunctions ?: emptyList(), assignedGameId = assignedGameId, teamFunctions, functions)
        
        // 战队功能显示在第一个RecyclerView中
        val recyclerView1: RecyclerView? = v.findViewById(ChatResourceIds.rv_team_functions)
        // If the header has no view with this id, the row is skipped and no adapter is kept for
        // it.
        if (recyclerView1 != null) {
            if (teamFunctions.isNotEmpty()) {
                setupRecyclerView(recyclerView1, safeContext, true)
                
                val adapter = ToolFunctionAdapter(
                    safeContext, 
                    teamFunctions, 
                    isTeam = true, 
                    listener
                )
                recyclerView1.adapter = adapter
                recyclerView1.visibility = View.VISIBLE
                teamFunctionAdapterRef = WeakReference(adapter)
            } else {
                // The adapter is detached as well as hidden, so an empty team list leaves no stale
                // tiles behind.
                recyclerView1.adapter = null
                recyclerView1.visibility = View.GONE
                teamFunctionAdapterRef = null
            }
        }
        
        // 工具功能显示在第二个RecyclerView中
        val recyclerView2: RecyclerView? = v.findViewById(ChatResourceIds.rv_tool_functions)
        if (recyclerView2 != null) {
            if (functions.isNotEmpty()) {
                setupRecyclerView(recyclerView2, safeContext, false)
                
                val adapter = ToolFunctionAdapter(
                    safeContext, 
                    functions, 
                    isTeam = false, 
                    listener
                )
                recyclerView2.adapter = adapter
                recyclerView2.visibility = View.VISIBLE
                toolFunctionAdapterRef = WeakReference(adapter)
            } else {
                recyclerView2.adapter = null
                recyclerView2.visibility = View.GONE
                toolFunctionAdapterRef = null
            }
        }
        
        // The cache is stored last, so the early-return check can only match a build that ran to
        // the end.
        viewRef = WeakReference(v)
        lastAssignedGameId = assignedGameId
        lastDataSignature = currentSignature
        lastTeamDataSignature = currentTeamDataSignature
    }

    /**
     * Serves one row. isTeam selects the item layout, the column count and the click routing for
     * team entries.
     */
    class ToolFunctionAdapter(
        private val context: Context?,
        private val items: List<ToolFunctionItem>?,
        private val isTeam: Boolean,
        private val listener: OnClickFindPlayerListener? = null
    ) : RecyclerView.Adapter<ToolFunctionAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): ViewHolder {
            // Team tiles use the team header item layout, and tool tiles use the tool function
            // layout.
            val containerResId = if (isTeam) {
                ResourceIdsLarge.team_function_header_item  // 四个 item
            } else {
                ResourceIdsLarge.contact_tool_function  // 三个 item
            }
            val view = LayoutInflater.from(parent.context)
                .inflate(containerResId, parent, false)
            
            // 动态计算宽度
            context?.let { ctx ->
                val screenWidth = ctx.resources.displayMetrics.widthPixels
                // The screen width minus 16 dp on each side is split evenly. At 1080 px and
                // density 3.0 the padding is 96 px, giving team tiles (1080-96)/4 = 246 px and
                // tool tiles 984/3 = 328 px. Integer division drops any remainder. With a null
                // context, the inflated params are kept.
                val containerPadding = (16 * 2 * ctx.resources.displayMetrics.density).toInt()
                val columns = if (isTeam) 4 else 3
                val itemWidth = (screenWidth - containerPadding) / columns
                
                // 设置 item 宽度，高度设为 WRAP_CONTENT
                view.layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            
            return ViewHolder(view)
        }

        /**
         * A null item list counts as zero, so the row draws nothing.
         */
        override fun getItemCount(): Int = items?.size ?: 0

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // getOrNull skips positions outside the list instead of throwing.
            items?.getOrNull(position)?.let { function ->
                holder.bind(function)
            }
        }

        /**
         * Team entries are checked first and always return, so a team item never reaches the
         * function handling below.
         */
        private fun handleClick(function: ToolFunctionItem?) {
            val ctx = context ?: return
            if (function == null) return

            val teamEntry = function.teamEntry
            if (teamEntry != null) {
                // find_player 入口交给监听处理
                if (isFindPlayerEntry(teamEntry)) {
                    // With no listener given, a find_player click does nothing.
                    listener?.onClick()
                } else {
                    openTeamEntry(teamEntry)
                }
                return
            }

            val func = function.function
            if (func != null) {
                // A function with no json neither navigates nor reports.
                val json = func.json
                if (json != null) {
                    JumpRouter.jumpWithJsonObject(ctx, json)
                    val name = func.name ?: ""
                    val props = Properties().apply { put("name", name) }
                    GameStat.reportEventWithProperties("501", "91001", props)
                }
            } else {
                // Items from buildItems always carry one of the two fields, so this branch only
                // serves items with neither set. It reports the title without navigating.
                val props = Properties().apply { put("name", function.title) }
                GameStat.reportEventWithProperties("501", "91001", props)
            }
        }

        private fun isFindPlayerEntry(entry: ActivityTeamEntry): Boolean {
            // This is a case-sensitive substring match on the raw buttonUrl. Any url containing
            // find_player goes to the listener and is never parsed.
            return entry.buttonUrl.contains("find_player", ignoreCase = false)
        }

        private fun openTeamEntry(entry: ActivityTeamEntry) {
            try {
                // buttonUrl must be a JSON object string. On a parse failure the error is logged
                // and nothing is reported. A null context after parsing returns silently.
                val jsonObject = JSONObject(entry.buttonUrl)
                val ctx = context ?: return
                JumpRouter.jumpWithJsonObject(ctx, jsonObject)
                val props = Properties().apply { put("name", entry.text) }
                GameStat.reportEventWithProperties("501", "91001", props)
            } catch (e: JSONException) {
                TLog.e("FriendContactHeaderHelper", "Parse ActivityTeamEntry buttonUrl error: ${e.message}")
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Child views are looked up once per holder and reused on every bind.
             */
            private val iconView: ImageView = itemView.findViewById(ChatResourceIds.iv_icon)
            private val titleView: TextView = itemView.findViewById(ChatResourceIds.tv_title)

            fun bind(function: ToolFunctionItem) {
                titleView.text = function.title

                // 优先使用战队入口图标，其次使用功能图标
                val teamEntry = function.teamEntry?.takeIf { !TextUtils.isEmpty(it.icon) }
                if (teamEntry != null) {
                    WGImageLoader.loadInto(teamEntry.icon, iconView)
                } else {
                    function.function?.takeIf { !TextUtils.isEmpty(it.icon) }
                        ?.also { func ->
                            ImageLoaderUtils.loadVersioned(func.icon, iconView)
                    } ?: iconView.setImageDrawable(null)
                }

                // The listener is replaced on every bind, so a recycled holder always acts on the
                // item it currently shows.
                itemView.setOnClickListener { handleClick(function) }
            }

        }
    }
}
