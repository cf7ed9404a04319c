/*
 * Adapts the person-center screen for one sub-game so that the header follows the visible tab: a
 * role tab gets a top-rounded, colored card background with an image layer, and any other tab gets
 * the plain bg_head_info background. bindViews caches the header views, the corner radius and the
 * fallback color, then shifts the header upward. setupData calls loadBackground, which loads the
 * image through Glide and may store a custom color in roleCardBgColor, and then calls
 * updateHeaderStyle, which reads that field. onPageChanged reruns updateHeaderStyle on every tab
 * switch. filterTabs removes role tabs that belong to another sub-game.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tencent.bible.utils.DisplayUtils
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.imagesave.RoundedCornerTransformation
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.ui.main.ShellFragment
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab
import com.tencent.gamehelper.utils.StatusBarUtil
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONException
import org.json.JSONObject

/**
 * DNF 专属个人中心 Fragment
 *
 * 角色卡 Tab 下头部使用角色卡背景图与背景色，其他 Tab 使用普通头部背景。
 */
class DnfPersonCenterFragment : PersonCenterFragment() {

    companion object {

    }

    // ---- Views ----
    /** 背景图层（仅角色卡 Tab 时可见） */
    private var bgImageView: ImageView? = null
    /**
     * Receives either the bg_head_info drawable or the GradientDrawable built in
     * updateHeaderStyle, and is moved up 22dp in bindViews.
     */
    private var headerLayout: RelativeLayout? = null
    /** 非角色卡区的占位图层（非角色卡Tab时可见） */
    private var nonRoleView: View? = null

    // ---- DNF 扩展数据缓存 ----

    /** 卡片圆角半径（px） */
    private var cornerRadius: Int = 0

    /** 卡片背景颜色，来源 AppContact.f_roleCardBgColor */
    private var roleCardBgColor: String? = null

    /** 角色卡默认背景色 */
    private var roleCardDefaultColor: Int = 0


    override fun bindViews() {
        super.bindViews()
        // These are nullable casts, so a view missing from the layout leaves its field null and
        // the later ?. calls do nothing; loadBackground still dereferences bgImageView with !!.
        bgImageView = findChildView(com.tencent.gamehelper.R.id.bg_image) as ImageView?
        headerLayout = findChildView(com.tencent.gamehelper.R.id.header_layout) as RelativeLayout?
        nonRoleView = findChildView(com.tencent.gamehelper.R.id.non_role_bg)
        viewPager.setBackgroundColor(resources.getColor(com.tencent.gamehelper.R.color.color_background_dnf))
        // The same pixel radius feeds both the header GradientDrawable and Glide's
        // RoundedCornerTransformation, so the image corners line up with the background corners.
        cornerRadius = DisplayUtils.dpToPx(AppContextHolder.getContext(), 22f)
        // Used whenever roleCardBgColor is empty, which covers the case where no contact color has
        // been loaded yet.
        roleCardDefaultColor = Color.parseColor("#0E151A")

        // 头部上移 22dp，滑动面板顶部间距相应加大
        val tabHeightPx = DisplayUtils.dpToPx(context, 22f).toFloat()
        (headerLayout)?.apply {
            // The header moves up by 22dp in pixels. At density 3 that is 66px.
            translationY = -tabHeightPx
        }
        titleBar.hideTitleBarBg()
        val statusBarHeight = StatusBarUtil.getToolbarHeight()
        // The panel's top margin is the toolbar height plus the same offset. With a 150px toolbar
        // and a 66px offset, the margin is 216px.
        slidingUpPanel.anchorOffset = statusBarHeight + tabHeightPx.toInt()
    }

    /**
     * This does nothing unless the sub-game id is 10014 and the current tab is a role tab. It then
     * asks the content fragment inside the current ShellFragment to refresh. Any exception becomes
     * a generic toast instead of escaping.
     */
    override fun captureRoleCard() {
        try {
            if (AccountMgr.getInstance().getCurrentSubGameId() != 10014) {
                TGTToast.showToast(AppContextHolder.getContext(), "手游暂未支持此功能，敬请期待")
                return
            }

            val currentIndex = viewPager.currentItem
            val tab = pagerAdapter?.getTabAt(currentIndex)
            // getTabAt returns null when the index is out of range, so an empty adapter also takes
            // this branch.
            if (tab == null || tab.type != PageTab.TabType.ROLE) {
                TGTToast.showToast(AppContextHolder.getContext(), "请在角色卡栏目下进行截图")
                return
            }
            val currentFragment = pagerAdapter?.primaryFragment
            // These are safe casts: if the page is not a ShellFragment or its content is not
            // Refreshable, nothing is refreshed and no toast is shown.
            val shellFragment = currentFragment as? ShellFragment
            val contentFragment = shellFragment?.getContentFragment()
            val refreshable = contentFragment as? HomePageBaseFragment.Refreshable
            refreshable?.refresh()
        } catch (e:Exception) {
            TGTToast.showToast(AppContextHolder.getContext(), "截图发生未知异常")
        }
    }

    /**
     * Every non-role tab is kept. A role tab whose rawJson has a param object is kept only when
     * param.gameId equals the current sub-game id. For example, gameId 10014 survives while the
     * current id is 10014. optInt gives 0 when gameId is absent. A missing param object or JSON
     * that fails to parse keeps the tab.
     */
    override fun filterTabs(list: List<PageTab>): List<PageTab> {
        val curSubGameId = AccountMgr.getInstance().getCurrentSubGameId()
        return list.filter { tab ->
            val option = tab.rawJson
            if (tab.type == PageTab.TabType.ROLE && option != null) {
                try {
                    val rolePageRoot = JSONObject(option)
                    val rolePageParam = rolePageRoot.optJSONObject("param")
                    if (rolePageParam != null) {
                        val rolePageGameId = rolePageParam.optInt("gameId")
                        rolePageGameId == curSubGameId
                    } else {
                        true
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    true
                }
            } else {
                true
            }
        }
    }

    /**
     * @param position 页面变化后的索引
     */
    override fun onPageChanged(position: Int) {
        super.onPageChanged(position)
        updateHeaderStyle()
    }

    /**
     * 根据当前 Tab 类型切换 header 样式：
     * - ROLE Tab → 显示角色卡背景图
     * - 其他 Tab → 使用普通头部背景
     */
    private fun updateHeaderStyle() {
        val currentIndex = viewPager.currentItem
        // If the pager index is beyond tabs, for example because tabs is empty, currentTab
        // is null and the header keeps its previous style.
        val currentTab = if (tabs.size > currentIndex) tabs[currentIndex] else null
        val isRoleTab = currentTab?.type == PageTab.TabType.ROLE
        if (currentTab != null) {
            // 是否是角色卡Tab
            if (!isRoleTab) {
                // 非角色卡样式：隐藏背景图，显示非角色卡占位背景
                headerLayout?.setBackgroundResource(com.tencent.gamehelper.R.drawable.bg_head_info)
                bgImageView?.visibility = View.GONE
                nonRoleView?.visibility = View.VISIBLE
                tabIndicator.setTabStyle(com.tencent.gamehelper.R.attr.tabIndicatorNormalStyle)
            } else {
                try {
                    // 角色卡样式：顶部圆角背景，背景色取 roleCardBgColor
                    val headerBg = GradientDrawable()
                    headerBg.setShape(GradientDrawable.RECTANGLE)
                    // Color.parseColor throws on a malformed string. The catch below then leaves
                    // the header's previous background in place.
                    headerBg.setColor(if (TextUtils.isEmpty(roleCardBgColor)) roleCardDefaultColor else Color.parseColor(roleCardBgColor))
                    // The radii come as (x, y) pairs for top-left, top-right, bottom-right and
                    // bottom-left. Only the two top corners are rounded.
                    headerBg.setCornerRadii(
                        floatArrayOf(
                            cornerRadius.toFloat(),
                            cornerRadius.toFloat(),
                            cornerRadius.toFloat(),
                            cornerRadius.toFloat(),
                            0f,
                            0f,
                            0f,
                            0f,
                        )
                    )
                    headerLayout?.setBackground(headerBg)
                } catch (_: Exception) {
                }
                // This runs even when building the drawable failed, so visibility and the
                // indicator style always switch to the role variant.
                bgImageView?.visibility = View.VISIBLE
                nonRoleView?.visibility = View.GONE
                tabIndicator.setTabStyle(com.tencent.gamehelper.R.attr.tabIndicatorRoleStyle)
            }
        }
    }

    /**
     * The header and the title-bar background alpha both follow the panel's slide offset.
     */
    override fun onPanelSlide2(slideOffset: Float) {
        headerView.onSlide(slidingUpPanel, slideOffset)
        titleBar.setTitleBgAlpha(slideOffset)
    }

    override fun updateRelationshipBar() {
        super.updateRelationshipBar()
        // The bottom bar is hidden again after every base-class update, so whatever the base class
        // sets is overridden.
        bottomBar.visibility = View.GONE
    }


    /**
     * 页面数据更新后加载角色卡背景并刷新头部样式
     *
     * @param updateFromNet 是否来自网络更新
     */
    override fun setupData(updateFromNet: Boolean) {
        super.setupData(updateFromNet)
        // loadBackground must run before updateHeaderStyle so that a color read from appContact is
        // already in roleCardBgColor when the header drawable is built.
        loadBackground()
        updateHeaderStyle()
    }

    /** 加载角色卡背景图 */
    private fun loadBackground() {
        // Without a contact, no image loads and roleCardBgColor keeps its previous value.
        if (appContact == null) {
            return
        }

        // 背景图圆角效果
        val requestOptions = RequestOptions().transform(
            RoundedCornerTransformation(cornerRadius.toFloat(), cornerRadius.toFloat(), 0f, 0f)
        )
        // 角色卡背景色
        val _roleCardBgColor = appContact?.f_roleCardBgColor
        // 角色卡背景图
        val roleCardBgUrl = appContact?.f_roleCardBgUrl
        // An empty URL loads the bundled default image and leaves roleCardBgColor untouched. A URL
        // loads the remote image and adopts the contact color only if it is non-empty, so an empty
        // color keeps the previous or default one.
        if (TextUtils.isEmpty(roleCardBgUrl)) {
            // 未配置背景图时使用默认背景图
            Glide.with(AppContextHolder.getContext()).load(com.tencent.gamehelper.R.drawable.dnf_userinfocard_bgimg).apply(requestOptions).diskCacheStrategy(DiskCacheStrategy.NONE).into(bgImageView!!)
        } else {
            // 加载角色卡背景图
            Glide.with(AppContextHolder.getContext()).load(roleCardBgUrl).apply(requestOptions).into(bgImageView!!)
            // 角色卡背景色
            if (!TextUtils.isEmpty(_roleCardBgColor)) {
                roleCardBgColor = _roleCardBgColor
            }
        }
    }
}
