/*
 * Controls the floating publish buttons on a person homepage. At construction it binds two buttons
 * inside rootView and routes both clicks through one listener. The container is shown only on the
 * current user's own page, and the selected tab's type picks which button is visible. setTabs must
 * run before updateButtons can change the buttons; before that, updateButtons only toggles the
 * container. The moment button opens the post screen when its checks pass. The works button opens
 * a bottom dialog whose numbered items PublishDialogListener routes and then reports as a stat
 * event.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.tencent.bible.router.ui.UiRouter
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.common.GameCustomHelper
import com.tencent.gamehelper.dialog.CommonBottomDialog
import com.tencent.gamehelper.dialog.MenuItem
import com.tencent.gamehelper.dialog.OnItemClickListener
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.router.SubmitWorkRouter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity
import com.tencent.gamehelper.utils.TeamCodeUtil
import java.util.Locale
import java.util.Properties

/**
 * 发布按钮控制器
 * 负责悬浮按钮的显示、隐藏和点击事件处理
 * 
 * @param rootView 根视图
 * @param userId 用户ID
 */
open class PublishButtonController(private val rootView: View, private val userId: Long) {

    private lateinit var flFloatBtnContainer: View
    private lateinit var btnPublishMoment: ImageView
    private lateinit var btnPublishWorks: ImageView
    private var tabs: List<PageTab>? = null

    /**
     * Declared above init on purpose: Kotlin runs property initializers and init blocks in
     * declaration order, so moving this below init would attach a null listener and clicks would
     * do nothing.
     */
    private val clickListener = View.OnClickListener { v ->
        onButtonClick(v)
    }

    init {
        initViews()
    }

    private fun initViews() {
        flFloatBtnContainer = rootView.findViewById(IdRes.flFloatBtnContainer)

        btnPublishMoment = rootView.findViewById(IdRes.btnPublishMoment)
        btnPublishMoment.setOnClickListener(clickListener)

        btnPublishWorks = rootView.findViewById(IdRes.btnPublishWorks)
        btnPublishWorks.setOnClickListener(clickListener)
    }

    private fun getActivity(): Activity? {
        val context = rootView.context
        // Only a context that is itself an Activity is accepted; for any other context both click
        // actions return without doing anything.
        return if (context is Activity) context else null
    }

    private fun onButtonClick(v: View) {
        when (v.id) {
            IdRes.btnPublishMoment -> publishMoment()
            IdRes.btnPublishWorks -> showPublishDialog()
        }
    }

    private fun publishMoment() {
        val activity = getActivity() ?: return

        // 跳转到发帖页面
        if (!TeamCodeUtil.isTeamCodeAllowed(activity)) {
            // Reached only when isTeamCodeAllowed returns false. A gather game opens the post
            // screen with fromPage set to homePage. Otherwise the screen opens, without that
            // extra, only if the role for f_gameId is bound. A null gameInfo opens nothing.
            val gameInfo = AccountMgr.getInstance().currentGameInfo
            if (gameInfo != null && GameManager.isGatherGame()) {
                val intent = Intent(activity, SubmitMomentActivity::class.java)
                intent.putExtra("fromPage", "homePage")
                activity.startActivity(intent)
            } else if (gameInfo != null && RoleBindAlertActivity.isBindRole(gameInfo.f_gameId, activity)) {
                val intent = Intent(activity, SubmitMomentActivity::class.java)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * 显示发布作品对话框
     */
    protected fun showPublishDialog() {
        val activity = getActivity() ?: return

        val dialog = CommonBottomDialog(activity)
        val listener = PublishDialogListener(activity)
        val subGameId = AccountMgr.getInstance().currentSubGameId
        // 投稿项按子游戏追加后缀
        var subBusinessName = ""
        // For example, subGameId 10014 turns the two submission labels into "图文投稿-DNF" and
        // "视频投稿-DNF"; any unlisted id leaves the labels without a suffix.
        when (subGameId) {
            10011 -> subBusinessName = "-CF"
            10014 -> subBusinessName = "-DNF"
            10038 -> subBusinessName = "-CFHD"
            20003 -> subBusinessName = "-CFM"
            20014 -> subBusinessName = "-MDNF"
            else -> {}
        }

        // The numbers 3, 4, 1 and 2 are the same values PublishDialogListener parses back from the
        // clicked item's subtitle to choose a route.
        dialog.addCountItem("审核中作品查看", 3, listener)
        dialog.addCountItem("未通过作品查看", 4, listener)
        dialog.addCountItem("图文投稿$subBusinessName", 1, listener)
        dialog.addCountItem("视频投稿$subBusinessName", 2, listener)
        dialog.show()
    }

    /**
     * 官方投稿弹出窗口的响应
     *
     * 1 图文
     * 2 视频
     * 3 我的待审核作品
     * 4 我的未通过作品
     */
    class PublishDialogListener(private val activity: Activity) : OnItemClickListener {
        override fun onItemClick(v: View, item: MenuItem) {
            // subtitle must be non-null and numeric, otherwise the !! or toInt throws. Every value
            // other than 3 and 4, including 1 and 2, goes to SubmitWorkRouter.
            when (val type = item.subtitle!!.toInt()) {
                3 -> {
                    // Same route as case 4 except status is 0. With sub game 20003 and user 123
                    // this yields "userWorkManager?gameId=20003&userId=123&status=0", which
                    // Uri.encode escapes so its ?, & and = stay inside the single route parameter.
                    val url = String.format(
                        Locale.getDefault(),
                        "userWorkManager?gameId=%1d&userId=%2d&status=%3d",
                        AccountMgr.getInstance().currentSubGameId,
                        AccountManager.getUserIdAsLong(),
                        0
                    )
                    UiRouter.openUrl(activity, "cfpage://flutter_host?route=${Uri.encode(url)}")
                }

                4 -> {
                    // Same as case 3 but with status 2.
                    val url = String.format(
                        Locale.getDefault(),
                        "userWorkManager?gameId=%1d&userId=%2d&status=%3d",
                        AccountMgr.getInstance().currentSubGameId,
                        AccountManager.getUserIdAsLong(),
                        2
                    )
                    UiRouter.openUrl(activity, "cfpage://flutter_host?route=${Uri.encode(url)}")
                }
                
                else -> SubmitWorkRouter.openSubmitWork(activity, type)
            }

            // Runs after every branch, so each tapped item is reported with its name as the type
            // property.
            val properties = Properties()
            properties.put("type", item.name)
            GameStat.reportEventWithProperties(
                "590",
                "70528",
                properties
            )
        }
    }

    /**
     * 设置Tab列表
     */
    fun setTabs(tabs: List<PageTab>) {
        this.tabs = tabs
        // New tabs always reset the buttons to the first tab.
        updateButtons(0)
    }

    /**
     * 根据当前Tab更新按钮显示状态
     */
    fun updateButtons(position: Int) {
        // On another user's page the container is hidden and the method returns before tabs are
        // read.
        if (!AccountManager.isCurrentUin(userId)) {
            flFloatBtnContainer.visibility = View.GONE
            return
        }
        flFloatBtnContainer.visibility = View.VISIBLE
        
        // Before setTabs is called, only the container visibility changes here.
        val tabs = this.tabs ?: return
        // A position past the end gives a null tab, which falls to the else branch and hides both
        // buttons; position must not be negative.
        val tab = if (tabs.size > position) tabs[position] else null
        
        when (tab?.type) {
            PageTab.TabType.MOMENT -> {
                btnPublishMoment.visibility = View.VISIBLE
                btnPublishWorks.visibility = View.GONE
            }
            PageTab.TabType.PHOTO -> {
                btnPublishMoment.visibility = View.VISIBLE
                btnPublishWorks.visibility = View.GONE
            }
            PageTab.TabType.WORKS -> {
                btnPublishMoment.visibility = View.GONE
                // The works button becomes visible only when shouldShowCustomHelper returns true.
                if (GameCustomHelper.shouldShowCustomHelper()) {
                    btnPublishWorks.visibility = View.VISIBLE
                }
            }
            else -> {
                btnPublishMoment.visibility = View.GONE
                btnPublishWorks.visibility = View.GONE
            }
        }
    }
}
