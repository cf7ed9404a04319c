/*
 * Shows the user's per-game data authorization settings in a list and submits the edited choices.
 * onCreate takes the comma-separated game ids from the intent, or else from GameManager's gathered
 * sub-game ids, sets up the list and the two buttons, and then calls loadAuthorizations.
 * loadAuthorizations fills the shared gameList and snapshots its state in preConfig and
 * preRefuseAll. Either button calls saveAuthorization, which compares the current list with that
 * snapshot to decide whether a re-login is needed. postUserConfig then sends the data and, on
 * success, finishes with RESULT_OK.
 */
package com.tencent.gamehelper.ui.setting.gamedata

import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.gamehelper.settings.R
import com.tencent.gamehelper.storage.RoleStorage
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONObject

class AuthorizationActivity : BaseActivity() {

    /**
     * The adapter holds this same list instance, so loadAuthorizations refills it in place and
     * then calls notifyDataSetChanged instead of replacing it.
     */
    private val gameList = mutableListOf<GameAuthorization>()
    private var gameIds = ""
    private lateinit var gameRecyclerView: RecyclerView
    private val gameAdapter = GameAdapter(this, gameList)
    private lateinit var btnRefuseAll: View
    private lateinit var btnConfirm: View
    // 是否来自绑定角色
    private var fromBind = false
    // 是否来自绑定平台账号
    private var fromBindAccount = false
    /**
     * Authorization string taken right after loading; saveAuthorization compares the current
     * string against it to detect changes.
     */
    private var preConfig = ""
    private var preRefuseAll = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_auth_activity)
        title = "游戏信息授权"
        gameIds = intent.getStringExtra("gameIds") ?: ""
        
        // 检查是否来自绑定角色或需要强制全部授权
        val fromBindRole = intent.getBooleanExtra("from_bind_role", false)
        fromBindAccount = intent.getBooleanExtra("from_bind_account", false)
        var forceAllowAll = intent.getIntExtra("forceAllowAll", 0) == 1
        // Either extra turns on the preset that loadAuthorizations applies to every game.
        fromBind = fromBindRole || forceAllowAll
        
        TLog.d("AuthorizationActivity", "onCreate gameIds:$gameIds, fromBind:$fromBind")
        
        // 如果 gameIds 为空，尝试从 GameManager 获取
        if (gameIds.isBlank()) {
            // 使用全部的归并后的子游戏 id 列表
            val gameIdsList = GameManager.getInstance().gatherSubGameIds
            val joinedIds = gameIdsList?.joinToString(",")
            // The joined string is null when gatherSubGameIds returns null, and empty when it
            // returns an empty list; both cases finish the activity.
            if (joinedIds == null || joinedIds.isBlank()) {
                finish()
                return
            }
            gameIds = joinedIds
        }
        
        gameRecyclerView = findViewById(R.id.game_list)
        btnRefuseAll = findViewById(R.id.btn_refuse_all)
        btnConfirm = findViewById(R.id.btn_confirm)

        gameRecyclerView.layoutManager = LinearLayoutManager(this)
        
        // 设置分隔线
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(gameRecyclerView.resources.getDrawable(R.drawable.divider_line, null))
        gameRecyclerView.addItemDecoration(dividerItemDecoration)
        
        gameRecyclerView.adapter = gameAdapter

        // 设置全部拒绝按钮颜色
        tintRefuseAllButton()

        btnRefuseAll.setOnClickListener { onRefuseAllClick(it) }
        btnConfirm.setOnClickListener { onConfirmClick(it) }

        loadAuthorizations()
    }

    private fun loadAuthorizations() {
        showProgress("加载中...")
        AuthorizationManager.loadUserGameConfig(gameIds, { list ->
            hideProgress()
            gameList.clear()
            list?.forEach {
                gameList.add(GameAuthorization.copy(it))
            }
            
            // Both snapshots are taken before the fromBind presets below, so the presets count as
            // changes when the user saves.
            preRefuseAll = AuthorizationManager.isAllFullyAuthorized(gameList)
            preConfig = AuthorizationManager.buildAuthString(gameList)
            // 来自绑定角色或强制全部授权时，预设所有游戏的账户和好友关系授权
            if (fromBind) {
                // Presets every game to account value 1 and friendship value 2, overwriting what
                // was loaded.
                gameList.forEach {
                    it.accountAuthorization = 1
                    it.friendshipAuthorization = 2
                }
            }
            gameAdapter.notifyDataSetChanged()

        }, { error: ErrorInfo ->
            hideProgress()
            TGTToast.showToast(this, error.msg)
        })
    }

    private fun saveAuthorization(isRefuseAll: Boolean) {
        val data = AuthorizationManager.buildAuthJson(gameList, isRefuseAll)
        val nowConfig = AuthorizationManager.buildAuthString(gameList)
        TLog.d("BaseActivity", "\npreConfig:$preConfig" +
                "\nisPreRefuseAll:$preRefuseAll" +
                "\nnowConfig:$nowConfig" +
                "\nisNowRefuseAll:$isRefuseAll")
        
        // 本次选择全部拒绝，或与加载时的配置不同，则需要重新登录
        val reLogin = isRefuseAll || preConfig != nowConfig || (isRefuseAll && preRefuseAll)
        postUserConfig(data, reLogin)
    }

    private fun onRefuseAllClick(view: View) {
        saveAuthorization(true)
    }

    private fun onConfirmClick(view: View) {
        saveAuthorization(false)
    }

    private fun postUserConfig(data: JSONObject, isNeedReLogin: Boolean) {
        // Only a success callback is passed, so the result is set and the activity finished only
        // from inside it.
        AuthorizationManager.postUserConfig(data, {
            if (isNeedReLogin) {
                // In the account-binding flow, stored roles are kept and no MAIN_REINIT is sent,
                // even when a re-login is needed.
                if (!fromBindAccount) {
                    RoleStorage.getInstance().delAll()
                    EventCenter.sendEventWithoutData(EventId.MAIN_REINIT)
                }
            }
            setResult(android.app.Activity.RESULT_OK)
            finish()
        })
    }
    private fun tintRefuseAllButton() {
        try {
            // 将按钮背景的颜色替换为 #beb6a3
            val tintColor = Color.parseColor("#beb6a3")
            // Masks out each channel of the parsed color, so #beb6a3 gives r=190, g=182, b=163.
            val r = ((tintColor and 0xff0000) shr 16).toFloat()
            val g = ((tintColor and 0x00ff00) shr 8).toFloat()
            val b = (tintColor and 0x0000ff).toFloat()

            // Every colour input weight is zero and the offsets are the tint channels, so each
            // pixel becomes the tint colour. The 1f in the last row keeps the original alpha,
            // which preserves the button's shape.
            val matrix = floatArrayOf(
                0f, 0f, 0f, 0f, r,
                0f, 0f, 0f, 0f, g,
                0f, 0f, 0f, 0f, b,
                0f, 0f, 0f, 1f, 0f
            )
            
            val drawable = btnRefuseAll.background
            drawable.colorFilter = ColorMatrixColorFilter(matrix)
            // Sets the filtered drawable back as the button's background.
            btnRefuseAll.background = drawable
        } catch (e: Exception) {
        }
    }
}
