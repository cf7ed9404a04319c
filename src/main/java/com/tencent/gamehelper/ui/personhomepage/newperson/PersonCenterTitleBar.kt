/*
 * The person home page title bar: it inflates its layout, sends back, more, edit and nav-menu
 * clicks to one shared listener, and fills the nickname, gender, level, VIP and game-role views
 * from an AppContact. setInMainActivity chooses between the back button and the drawer menu.
 * bindData stores the contact and the HomepageConfig, and from them decides whether the more
 * button or the edit button shows. In DNF mode the edit button has a red point driven by a
 * ConfigStore flag, which is refreshed at startup and whenever the sub-game selection event fires.
 * setTitleBgAlpha fades the background, the info row and the slide icon together.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.tencent.bible.router.ui.UiRouter
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.ResDrawables
import com.tencent.gamehelper.ResLayouts
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.entity.ProfileFactory
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.AppContact
import com.tencent.gamehelper.personcenter.roleinfo.dnf.DnfStatReporter
import com.tencent.gamehelper.router.AppRouteBuilder
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.ui.main.MainActivity
import com.tencent.gamehelper.view.RedPointImageView
import com.tencent.gamehelper.view.TitleNavMenu
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup
import com.tencent.gamehelper.view.commonheader.cf.RoleGameIconView

class PersonCenterTitleBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet) {
    private var contact: AppContact? = null
    /**
     * Set by bindData and null until then, so the more-menu click does nothing before data is
     * bound.
     */
    private var personCenterInfo: HomepageConfig? = null
    private var titleBarBg: View
    private var titleInfoLayout: View
    private var titleView: TextView
    private var roleGameIconView: RoleGameIconView
    private var sexView: ImageView
    private var levelView: ImageView
    private var vipView: ImageView
    private var backView: View
    private var moreView: ImageView
    private var shareView: View
    private lateinit var btnEdit: RedPointImageView
    private var openSlideView: View
    /**
     * Taken from the contact's f_userId, or 0 when no contact is bound; it is passed to the drawer
     * stats report.
     */
    private var userId = 0L
    private var navMenu: TitleNavMenu
    
    /**
     * One listener is shared by every clickable child and dispatches on the view id.
     */
    private val clickListener = View.OnClickListener { v ->
        val id = v.id
        when (id) {
            IdRes.back -> {
                (context as? Activity)?.finish()
            }
            IdRes.btn_more -> {
                personCenterInfo?.let {
                    PersonCenterMoreMenuHelper.showMoreMenu(context, it)
                }
            }
            IdRes.btn_edit -> {
                DnfStatReporter.INSTANCE.reportEvent()
                // In DNF mode, opening settings also clears the stored red-point flag and hides
                // the dot, so later updateRedPoint calls keep it hidden until the flag is set true
                // again.
                if (GameManager.isDNFIP()) {
                    UiRouter.open(context, AppRouteBuilder(context).path("dnf_home_page_setting").build())
                    ConfigStore.getInstance().putBooleanSync("HOME_PAGE_SETTING_RED_POINT_IS_SHOW", false)
                    btnEdit.setRedPointState(0)
                } else {
                    // Non-DNF games open the settings page through the Flutter router instead.
                    FlutterSchemeRouter.openFlutterPage(this.context, "info_setting_page?modId=404")
                }
            }
            IdRes.tgt_title_nav_menu -> {
                onNavMenuClick()
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(ResLayouts.person_center_title_bar, this)
        backView = findViewById(IdRes.back)
        backView.setOnClickListener(clickListener)
        titleBarBg = findViewById(IdRes.iv_title_bar_bg)
        titleInfoLayout = findViewById(IdRes.ll_title_info)
        titleView = findViewById(IdRes.tv_title)
        roleGameIconView = findViewById(IdRes.role_game_icon_view)
        sexView = findViewById(IdRes.iv_sex)
        levelView = findViewById(IdRes.iv_level)
        vipView = findViewById(IdRes.iv_vip)
        moreView = findViewById(IdRes.btn_more)
        moreView.setOnClickListener(clickListener)
        btnEdit = findViewById(IdRes.btn_edit)
        btnEdit.setOnClickListener(clickListener)
        openSlideView = findViewById(IdRes.iv_open_slide)
        navMenu = findViewById(IdRes.tgt_title_nav_menu)
        navMenu.refresh()
        shareView = findViewById(IdRes.btn_share)
        // Hidden by default; only bindData shows it, and only on the viewer's own page in DNF
        // mode.
        shareView.visibility = View.GONE
        updateRedPoint()
        // Re-reads the red point when the sub-game selection changes, since the edit dot is used
        // only in DNF mode; registration is tied to the hosting FragmentActivity.
        EventHandleHelper.createForOwner(context as FragmentActivity).registerEventIds(EventId.ON_SUB_GAME_SELECT_CHANGED)
                .addEventIdHandler { id, data ->
                    if (id == EventId.ON_SUB_GAME_SELECT_CHANGED) {
                        if (GameManager.isDNFIP()) {
                            updateRedPoint()
                        }
                    }
                }
    }

    /**
     * Syncs the edit button's dot with the stored flag: state 1 shows it and 0 hides it. Outside
     * DNF mode nothing changes, so a dot set earlier keeps its state.
     */
    private fun updateRedPoint() {
        if (GameManager.isDNFIP()) {
            val isShowHomePageSettingRedPoint = ConfigStore.getInstance().getBoolean("HOME_PAGE_SETTING_RED_POINT_IS_SHOW")
            if (isShowHomePageSettingRedPoint) {
                btnEdit.setRedPointState(1)
                return
            }
            btnEdit.setRedPointState(0)
        }
    }

    private fun onNavMenuClick() {
        // The drawer toggle and both stat reports happen only when the host is MainActivity; in
        // any other host the click is ignored.
        val activity = context as? MainActivity
        if (activity != null) {
            activity.toggleDrawer()
            StatsReporter.reportEvent20903()
            StatsReporter.reportEvent22700(userId)
        }
    }

    fun getShareView(): View {
        return shareView
    }

    fun getTitleInfoLayout(): View {
        return titleInfoLayout
    }
    
    fun hideTitleBarBg() {
        titleBarBg.visibility = View.GONE
    }

    /**
     * Pages inside the main activity show the drawer menu instead of back; every other host shows
     * back and hides the menu.
     */
    fun setInMainActivity(isInMainActivity: Boolean) {
        Log.d("PersonCenterTitleBar", "isInMainActivity:" + isInMainActivity)
        if (isInMainActivity) {
            backView.visibility = View.GONE
            navMenu.visibility = View.VISIBLE
        } else {
            backView.visibility = View.VISIBLE
            navMenu.visibility = View.GONE
        }
    }

    /**
     * Order matters: bindContactViews sets the more button from the menu list, and the self check
     * below then overrides it. On the viewer's own page, more is always hidden and edit shown; on
     * anyone else's page, more is always shown.
     */
    fun bindData(appContact: AppContact?, personCenterInfo: HomepageConfig?) {
        Log.d("PersonCenterTitleBar", "setupData")
        this.contact = appContact
        userId = this.contact?.f_userId ?: 0
        this.personCenterInfo = personCenterInfo
        bindContactViews()
        val isSelf = AccountManager.isCurrentUin(userId)
        if (isSelf) {
            moreView.visibility = View.GONE
            btnEdit.visibility = View.VISIBLE
            if (GameManager.isDNFIP()) {
                shareView.visibility = View.VISIBLE
            }
        } else {
            moreView.visibility = View.VISIBLE
            btnEdit.visibility = View.GONE
        }
    }

    /**
     * With no contact, only the role icon is hidden; the name, gender, level and VIP views keep
     * their previous contents.
     */
    private fun bindContactViews() {
        val contact = this.contact
        if (contact != null) {
            titleView.text = contact.f_nickname
            val gender = contact.f_sex
            sexView.visibility = View.VISIBLE
            // Gender codes: 1 shows the male icon, 2 the female icon, and any other value hides
            // the gender view.
            when (gender) {
                1 -> sexView.setImageResource(ResDrawables.icon_sex_male)
                2 -> sexView.setImageResource(ResDrawables.icon_sex_female)
                else -> sexView.visibility = View.GONE
            }
            ComNickNameGroup.setLevelBadgeFromUrl(context, levelView, contact.f_userLevel, contact.f_avatar, null)
            ComNickNameGroup.bindVid(context, vipView, contact.f_vipTips, contact.f_avatar, false)
            val profile = ProfileFactory.fromAppContact(contact)
            roleGameIconView.setGameInfo(profile)
        } else {
            roleGameIconView.visibility = View.GONE
        }
        val menuList = personCenterInfo?.menuList
        // A null config or an empty menu list hides the more button; for example, a list with two
        // entries shows it.
        val isVisible = menuList != null && menuList.isNotEmpty()
        moreView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Applies the same alpha to all three views; for example, 0.5 makes them half transparent, and
     * 0 makes them invisible while they stay in the layout.
     */
    fun setTitleBgAlpha(alpha: Float) {
        titleBarBg.alpha = alpha
        titleInfoLayout.alpha = alpha
        openSlideView.alpha = alpha
    }

}
