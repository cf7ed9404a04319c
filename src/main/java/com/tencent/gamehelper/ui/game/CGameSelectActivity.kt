/*
 * Shows a list of game zones, lets the user pick one, and hands the choice to CGameSwitchHelper to
 * switch. onCreate reads the source extra, initViews wires the views and buttons, and loadData
 * fetches the list, whose callback shows either the content or an error. selectedGame is the
 * shared state here: row taps and the preselection of the current game set it, and the confirm
 * button state, the confirm click and the login-result retry read it. The source decides whether
 * cancel and back log the user out (LOGIN) or just close the screen.
 */
package com.tencent.gamehelper.ui.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.ResStrings
import com.tencent.gamehelper.ResourceIdsH
import com.tencent.gamehelper.manager.CGameManager
import com.tencent.gamehelper.view.CommonEmptyView
import com.tencent.gamehelper.view.CommonLoadingView
import com.tencent.gamehelper.view.TGTToast
import com.tencent.settings.teenmode.TeenModeManager
import com.tencent.settings.teenmode.activity.CloseTeenModeDialogFragment

class CGameSelectActivity : BaseActivity() {

    companion object {
        /**
         * The source travels as its Int value and is turned back into a Source in onCreate.
         */
        fun start(context: Context, source: Int) {
            val intent = Intent(context, CGameSelectActivity::class.java).apply {
                putExtra("source", source)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var rootLayout: ViewGroup
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: CommonLoadingView
    private lateinit var emptyView: CommonEmptyView
    private lateinit var bottomBar: View
    private lateinit var btnCancel: Button
    private lateinit var btnConfirm: Button

    private var adapter: CGameSelectAdapter? = null
    private var selectedGame: GameInfo? = null
    /**
     * Stays LOGIN until onCreate overwrites it with the value from the intent.
     */
    private var source: CGameSwitchHelper.Source = CGameSwitchHelper.Source.LOGIN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdsH.activity_cgame_select)

        // If the extra is missing, LOGIN's value is used.
        source = CGameSwitchHelper.Source.fromValue(intent.getIntExtra("source", CGameSwitchHelper.Source.LOGIN.value))
        TLog.i("CGameSelectActivity", "onCreate source:$source")

        initViews()
        loadData()
    }

    private fun initViews() {
        title = "选择游戏专区"

        rootLayout = findViewById(IdRes.root_layout)
        recyclerView = findViewById(IdRes.recycler_view)
        loadingView = findViewById(IdRes.loading_view)
        emptyView = findViewById(IdRes.empty_view)
        bottomBar = findViewById(IdRes.bottom_bar)
        btnCancel = findViewById(IdRes.btn_cancel)
        btnConfirm = findViewById(IdRes.btn_confirm)

        // Keep the bottom bar above the system navigation bar.
        val initialBottom = bottomBar.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            bottomBar.setPadding(
                bottomBar.paddingLeft,
                bottomBar.paddingTop,
                bottomBar.paddingRight,
                initialBottom + systemBars.bottom
            )
            // Returning CONSUMED keeps the insets from being passed on to rootLayout's children.
            WindowInsetsCompat.CONSUMED
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(CGameDividerDecoration(this))

        emptyView.setButton("重试") {
            loadData()
        }

        btnCancel.setOnClickListener {
            onCancelClick()
        }

        btnConfirm.setOnClickListener {
            onConfirmClick()
        }

        // Runs before any data arrives, so the confirm button starts disabled because nothing is
        // selected yet.
        updateConfirmButton()
    }

    private fun loadData() {
        showLoading()
        // The callback is moved onto the UI thread before any views are touched. A null result
        // counts as failure. The retry button calls this method again, which rebuilds the adapter
        // from scratch.
        CGameSelectRepo.requestSwitchGameList { data ->
            runOnUiThread {
                if (data != null) {
                    showContent(data)
                } else {
                    showError("获取游戏列表失败")
                }
            }
        }
    }

    private fun showLoading() {
        loadingView.visibility = View.VISIBLE
        loadingView.setTip("加载中...")
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.GONE
        // The bottom bar stays visible in the loading, content and error states, so cancel is
        // always reachable.
        bottomBar.visibility = View.VISIBLE
    }

    private fun showContent(data: GameListData) {
        loadingView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
        bottomBar.visibility = View.VISIBLE

        // Builds a flat list. For example, 2 recent games and 3 others give header, 2 games,
        // header, 3 games, which is 7 items. An empty section gets no header. If both sections are
        // empty, an empty list is shown rather than the error view.
        val items = mutableListOf<GameListItem>()

        if (data.recentlyPlayedList.isNotEmpty()) {
            items.add(GameListItem.HeaderItem("最近在玩"))
            data.recentlyPlayedList.forEach { game ->
                items.add(GameListItem.GameItem2(game))
            }
        }

        if (data.list.isNotEmpty()) {
            items.add(GameListItem.HeaderItem("游戏列表"))
            data.list.forEach { game ->
                items.add(GameListItem.GameItem2(game))
            }
        }

        // The tap lambda reads the adapter property that this same statement assigns. It is
        // already set by the time any row can be tapped.
        adapter = CGameSelectAdapter(items) { game ->
            selectedGame = game
            adapter?.setSelectedGame(game)
            updateConfirmButton()
        }
        recyclerView.adapter = adapter

        // Preselect the game the user is currently in, if it is in the list.
        val currentGameId = CGameManager.getCurrentCGameId()
        // An id of 0 or below is treated as having no current game.
        if (currentGameId > 0) {
            // The recent list is searched first, so a game that appears in both sections is
            // matched by its recent entry.
            val currentGame = (data.recentlyPlayedList + data.list).find { it.cGameId == currentGameId }
            if (currentGame != null) {
                selectedGame = currentGame
                adapter?.setSelectedGame(currentGame)
                updateConfirmButton()
            }
        }
    }

    private fun showError(message: String) {
        loadingView.visibility = View.GONE
        recyclerView.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
        emptyView.setTip(message)
        bottomBar.visibility = View.VISIBLE
    }

    private fun updateConfirmButton() {
        val isSelected = selectedGame != null
        btnConfirm.isEnabled = isSelected
        btnConfirm.setTextColor(
            if (isSelected) resources.getColor(android.R.color.white) else resources.getColor(ResStrings.text_disabled)
        )
    }

    private fun onCancelClick() {
        TLog.i("CGameSelectActivity", "onCancelClick source:$source")
        // When the screen was opened from login, cancelling logs the user out instead of just
        // closing the screen.
        when (source) {
            CGameSwitchHelper.Source.LOGIN -> {
                CGameSwitchHelper.logoutAndReturn(this)
            }
            else -> {
                finish()
            }
        }
    }

    private fun onConfirmClick() {
        // Shows a toast and stops if nothing is selected.
        val game = selectedGame ?: run {
            TGTToast.showToast(this, "请选择一个专区")
            return
        }

        val teenModeManager = TeenModeManager.getInstance()
        // While teen mode is on, the switch is blocked and the close-teen-mode dialog is shown
        // instead. The user has to confirm again afterwards.
        if (teenModeManager.loadTeenModeInfo().isOpen) {
            CloseTeenModeDialogFragment.show(this)
            return
        }

        TLog.i("CGameSelectActivity", "onConfirmClick gameId:${game.cGameId}, gameName:${game.gameName}, source:$source")
        CGameSwitchHelper.start(this, game.cGameId, source)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TLog.i("CGameSelectActivity", "onActivityResult requestCode: $requestCode, resultCode: $resultCode")
        // handleLoginResult reports whether it consumed the result. Its callback retries the
        // confirm when a game is selected and otherwise reloads the list. Results it does not
        // handle go to the base class.
        val handled = CGameSwitchHelper.handleLoginResult(this, requestCode, resultCode) {
            if (selectedGame != null) {
                onConfirmClick()
            } else {
                loadData()
            }
        }
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells CGameSwitchHelper to cancel the switch when the screen is destroyed.
        CGameSwitchHelper.cancelSwitch()
    }

    override fun onBackPressed() {
        // Uses the same branching as onCancelClick, so back and cancel behave the same way.
        when (source) {
            CGameSwitchHelper.Source.LOGIN -> {
                CGameSwitchHelper.logoutAndReturn(this)
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * Both account-switch hooks are overridden with empty bodies, so these events trigger no
     * action on this screen.
     */
    override fun onPlatformAccountSwitch() {
    }

    override fun onPlatformAccountSwitchLogin() {
    }
}
