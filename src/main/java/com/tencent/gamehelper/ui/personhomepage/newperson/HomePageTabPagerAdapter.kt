/*
 * Builds the home-page ViewPager's pages from a PageTab list. Each tab becomes a ShellFragment,
 * whose real content is created by createFragmentForTab only when the shell's show listener fires.
 * Shells are cached per position through weak references so that getItem can hand back one that is
 * still alive. refreshTabs(true) clears that cache and makes getItemPosition return POSITION_NONE,
 * so the pager recreates every page. Every content fragment receives the same refreshRunnable,
 * which calls whatever callback setRefreshCallback stored last. mapPosition gives the tab
 * indicator a red-dot drawable for a works tab that has newer content.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tencent.bible.utils.DisplayUtils
import com.tencent.common.log.TLog
import com.tencent.common.util.StringUtil
import com.tencent.gamehelper.BaseFragment
import com.tencent.gamehelper.R
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.model.Channel
import com.tencent.gamehelper.personcenter.club.ClubMainFragment
import com.tencent.gamehelper.ui.information.ColumnInfoFragment
import com.tencent.gamehelper.ui.information.InformationFragment
import com.tencent.gamehelper.ui.main.BlackFragment
import com.tencent.gamehelper.ui.main.EmptyFragment
import com.tencent.gamehelper.ui.main.ShellFragment
import com.tencent.gamehelper.ui.moment.ContactMomentFragment
import com.tencent.gamehelper.ui.moment.ContextWrapper
import com.tencent.gamehelper.ui.moment.FriendMomentFragment
import com.tencent.gamehelper.ui.moment.GalleryMainFragment
import com.tencent.gamehelper.ui.moment.GameFragment
import com.tencent.gamehelper.ui.moment.MineMomentFragment
import com.tencent.gamehelper.ui.moment.MomentBaseFragment
import com.tencent.gamehelper.ui.personhomepage.common.NewRoleCardListFragment
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab
import com.tencent.gamehelper.view.pagerindicator.PositionMapper
import com.tencent.gamehelper.webview.WebViewFragment
import com.tencent.mars.xlog.Log
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx
import java.lang.ref.WeakReference

/**
 * HomePage Tab 页 Adapter（Fragment 适配器）
 *
 * 负责根据 Tab 类型动态创建对应的 Fragment。
 */
class HomePageTabPagerAdapter(
    private var context: Context,
    fm: FragmentManager?,
    private val tabs: List<PageTab>?,
    private var userId: Long,
    private var roleId: Long,
    private var gameId: Int,
) : FragmentStatePagerAdapterEx(fm), PositionMapper {

    /** refreshRunnable 执行时触发的回调 */
    private var refreshCallback: (() -> Unit)? = null

    /** true 时 getItemPosition 返回 POSITION_NONE，触发 ViewPager 全部重建 */
    private var rebuildRequested = false

    /**
     * The runnable reads refreshCallback when it runs, not when it is created, so a callback set
     * after the fragments exist still takes effect. A null callback makes it a no-op.
     */
    private val refreshRunnable = Runnable { refreshCallback?.invoke() }

    /** Fragment 引用缓存，getItem 时复用仍存活的 Fragment */
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    /**
     * The result is a drawable resource id for the indicator, or 0 for none. The red point needs
     * all four conditions: a WORKS tab, a lastUpdateTime in param, the tab not selected, and
     * lastUpdateTime greater than the stored HOMEPAGE_WORK_REMIND_ value. For example, 1700
     * against a stored 1600 gives the dot, while equal values give 0.
     */
    override fun mapPosition(position: Int): Int {
        val tab = tabs!![position]
        val param = tab.param

        // 作品栏目的更新提醒
        if (tab.type == PageTab.TabType.WORKS && param != null && param.has("lastUpdateTime") && !tab.selected) {
            val lastUpdateTime = StringUtil.getJsonLongOrZero(param, "lastUpdateTime")
            val localTime = ConfigStore.getInstance().getLong("HOMEPAGE_WORK_REMIND_")
            // 新内容提醒
            if (lastUpdateTime > localTime) {
                return R.drawable.tab_red_point
            }
        }
        return 0
    }

    /**
     * A null tab list reports 0 pages. The other methods index tabs with !!, which only stays
     * clear of a throw because the pager asks for no positions when the count is 0.
     */
    override fun getCount(): Int = tabs?.size ?: 0

    override fun getItem(position: Int): Fragment {
        Log.d("HomePageTabPager", "getItem:" + position)
        //如果fragment已经存在，直接返回
        val ref = fragmentRefs[position]
        // While the current game id is 1003, the cache is bypassed and a new shell is built on
        // every call. A reference whose fragment has been collected also falls through to a
        // rebuild.
        if (GameRegistry.getCurrentGameId() != 1003 && ref != null) {
            val existing = ref.get()
            if (existing != null) return existing
        }

        EmptyFragment.newInstance(true)
        val tab = tabs!![position]
        Log.d("HomePageTabPager", "getItem:" + tab.type + ", gameId:" + gameId)

        // 创建Tab的布局，每个Tab都是一个ShellFragment，内容 Fragment 在展示时才创建
        val commonView = ShellFragment()
        val bundle = Bundle()
        bundle.putString("TAB_JSON", tab.rawJson)
        val tabParam = tab.param
        if (tabParam != null) {
            // TAB_PARAM is only present when the tab has a param object, so readers must handle
            // its absence.
            bundle.putString("TAB_PARAM", tabParam.toString())
        }
        commonView.setArguments(bundle)
        commonView.setContentArguments(bundle)
        // The listener captures this tab and this adapter, so the content built later uses the
        // adapter's userId, roleId and gameId.
        commonView.setShowListener(ShellFragment.OnShowListener { fragment ->
            createFragmentForTab(tab, this, fragment)
        })
        val shellArguments = commonView.getArguments()
        if (shellArguments != null) {
            commonView.setArguments(shellArguments)
        } else {
            commonView.setArguments(Bundle())
        }
        // Once the shell is known to have an arguments Bundle, tab_type is added as the string
        // form of the tab type.
        val tabArguments = commonView.getArguments()
        if (tabArguments != null) {
            tabArguments.putString(
                "tab_type",
                PageTab.TabType.get(tab.type)
            )
        }

        // Any earlier reference at this position is overwritten.
        fragmentRefs.put(position, WeakReference(commonView))
        TLog.d("HomePageTabPager", "getItem:" + tab.type + ", gameId:" + gameId + ", fragment:" + commonView)
        return commonView
    }

    /**
     * rebuildRequested 为 true 时返回 POSITION_NONE，否则 POSITION_UNCHANGED
     */
    override fun getItemPosition(`object`: Any): Int {
        // This applies to every page at once. While rebuildRequested stays true, each
        // notifyDataSetChanged recreates all pages, until refreshTabs(false) resets it.
        return if (rebuildRequested) POSITION_NONE else POSITION_UNCHANGED
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs!![position].name
    }

    /** 清除 Fragment 缓存 */
    fun clearFragmentCache() {
        // Only the references are dropped, so the next getItem for each position builds a new
        // shell.
        fragmentRefs.clear()
    }

    override fun notifyDataSetChanged() {
        Log.e("HomePageTabPager", "notifyDataSetChanged getCount = ${count}")
        super.notifyDataSetChanged()
    }

    /** 获取指定位置的 PageTab，越界时返回 null */
    fun getTabAt(position: Int): PageTab? = tabs?.getOrNull(position)

    /** 触发刷新：rebuild=true 时清除缓存并重建所有 Fragment */
    fun refreshTabs(rebuild: Boolean) {
        // With rebuild false, the existing pages stay, because getItemPosition returns
        // POSITION_UNCHANGED. With true, the cache is cleared first, so the rebuilt pages are new
        // shells.
        rebuildRequested = rebuild
        if (rebuild) clearFragmentCache()
        notifyDataSetChanged()
    }

    /** 设置 refreshRunnable 执行时触发的回调 */
    fun setRefreshCallback(callback: (() -> Unit)?) {
        this.refreshCallback = callback
    }

    companion object {

        /**
         * 根据 Tab 类型创建对应的 Fragment
         */
        private fun createFragmentForTab(tab: PageTab, adapter: HomePageTabPagerAdapter, commonView: ShellFragment?) {
            var fragment: BaseFragment? = null

            // 优先使用注册表获取 Fragment
            fragment = FragmentRegistry.createFragment(tab, adapter.userId, adapter.gameId)
            if (fragment != null) {
                commonView!!.showContentFragment(fragment, adapter.refreshRunnable)
                return
            }

            val param = tab.param
            when (tab.type) {
                PageTab.TabType.RECORD -> // 角色卡片列表
                    fragment = NewRoleCardListFragment.newInstance(tab.param.toString(), adapter.userId, adapter.roleId, adapter.gameId, 1)
                PageTab.TabType.ROLE -> {}
                PageTab.TabType.MOMENT -> {
                    val context = ContextWrapper()
                    val fuin = adapter.userId
                    // A MOMENT tab must carry a param object, because the !! throws otherwise.
                    val isEssence = param!!.optInt("essence")
                    // title is read as an array of two [title, subtitle] pairs, and missing parts
                    // stay empty. For example, [["A","a"]] gives title1 "A", subTitle1 "a", and
                    // empty title2 and subTitle2.
                    val title = param.optJSONArray("title")
                    var title1 = ""
                    var title2 = ""
                    var subTitle1 = ""
                    var subTitle2 = ""
                    if (title != null) {
                        val titleA = title.optJSONArray(0)
                        val titleB = title.optJSONArray(1)
                        if (titleA != null) {
                            title1 = titleA.optString(0)
                            subTitle1 = titleA.optString(1)
                        }
                        if (titleB != null) {
                            title2 = titleB.optString(0)
                            subTitle2 = titleB.optString(1)
                        }
                    }
                    val momentFragment: MomentBaseFragment?
                    if (AccountManager.isCurrentUin(fuin)) {
                        val momentType =
                            if (param != null && param.optInt("momentType") == 1) 5 else 1
                        context.init(fuin, 0, momentType)
                        momentFragment =
                            if (momentType == 1) MineMomentFragment() else FriendMomentFragment()
                        context.momentIncomeType = 3
                        val bundle = Bundle()
                        bundle.putLong("_fid", fuin)
                        bundle.putInt("_sc", 0)
                        bundle.putInt("_st", momentType)
                        momentFragment.setArguments(bundle)
                        momentFragment.setWrapper(context)
                        // The tab position is shifted up by 40dp converted to pixels.
                        momentFragment.setTabPosition(-DisplayUtils.dpToPx(adapter.context, 40f))
                        if (isEssence == 1 && momentType == 1) {
                            // The second title is passed before the first. The header is only
                            // configured for essence 1 together with momentType 1.
                            momentFragment.setHeaderConfig(true, title2, title1, subTitle1, subTitle2)
                        }
                    } else {
                        context.init(fuin, 0, 2)
                        context.momentIncomeType = 4
                        momentFragment = ContactMomentFragment()
                        val bundle = Bundle()
                        bundle.putLong("_fid", fuin)
                        bundle.putInt("_sc", 0)
                        bundle.putInt("_st", 2)
                        momentFragment.setArguments(bundle)
                        momentFragment.setWrapper(context)
                        momentFragment.setTabPosition(-DisplayUtils.dpToPx(adapter.context, 40f))
                        if (isEssence == 1) {
                            momentFragment.setHeaderConfig(true, title2, title1, subTitle1, subTitle2)
                        }
                    }
                    fragment = momentFragment
                    Log.d("HomePageTabPager", "momentFragment:" + fragment)
                    //去掉头部
                    momentFragment.setHideHeader(true)
                }
                PageTab.TabType.PHOTO -> // 相册
                {
                    fragment = GalleryMainFragment()
                    val args = Bundle()
                    // A null param is passed as the text "null", unlike the GAME branch, which
                    // passes "".
                    args.putString("param_config", tab.param.toString())
                    args.putLong("friendUserId", adapter.userId)
                    args.putLong("roleId", adapter.roleId)
                    args.putInt("PARAM_FROM", 1)
                    fragment.arguments = args
                }
                PageTab.TabType.COLUMN -> // 专栏
                {
                    fragment = ColumnInfoFragment()
                    val colArgs = Bundle()
                    colArgs.putInt(ColumnInfoFragment.COLUMN_LIST_TYPE, 1)
                    colArgs.putLong("homePageUserId", adapter.userId)
                    fragment.arguments = colArgs
                }
                PageTab.TabType.WORKS -> // 作品
                {
                    val infoFragment = InformationFragment()
                    val infoArgs = Bundle()
                    val workChannel = Channel()
                    workChannel.gameId = adapter.gameId
                    workChannel.channelName = "作品"
                    // The channel id is the profile owner's userId, so the works list is tied to
                    // that user.
                    workChannel.channelId = adapter.userId
                    workChannel.type = "text"
                    workChannel.cache = true
                    workChannel.buttonType = 5
                    infoArgs.putSerializable("channel", workChannel)
                    infoFragment.setEmptyListener { isEmpty: Boolean -> onEmptyChanged(isEmpty) }
                    //去掉底部的内边距
                    infoFragment.setPaddingBottom(0)
                    fragment = infoFragment
                    fragment.setArguments(infoArgs)
                }
                PageTab.TabType.GAME -> // 游戏
                {
                    fragment = GameFragment()
                    val gameArgs = Bundle()
                    gameArgs.putString("param_config", if ((tab.param != null)) tab.param.toString() else "")
                    gameArgs.putLong("friendUserId", adapter.userId)
                    gameArgs.putLong("roleId", adapter.roleId)
                    fragment.arguments = gameArgs
                }
                PageTab.TabType.CLUB -> // 工会
                {
                    val clubFragment = ClubMainFragment()
                    val context1 = ContextWrapper()
                    context1.init(context1.userId, 0, 8)
                    clubFragment.setWrapper(context1)
                    val tagsBundle = Bundle()
                    // The profile owner's userId is passed under the key tagId.
                    tagsBundle.putLong("tagId", adapter.userId)
                    fragment = clubFragment
                    fragment.setArguments(tagsBundle)
                }
                PageTab.TabType.BLACK ->
                    fragment = BlackFragment()
                // All four types share WebViewFragment. optString gives "" for a missing url key,
                // and a null param also gives "".
                PageTab.TabType.MEMBERS, PageTab.TabType.PERFORMANCE, PageTab.TabType.PLAYER_DATA, PageTab.TabType.WEB -> // 网页类型
                {
                    val webFragment = WebViewFragment()
                    val urlArgs = Bundle()
                    val url= tab.param?.optString("url") ?: ""
                    urlArgs.putString("open_url", url)
                    urlArgs.putBoolean("isInViewPager", true)
                    webFragment.setArguments(urlArgs)
                    fragment = webFragment
                }
                else -> {
                    // Any unlisted tab type gets an EmptyFragment, so it still shows a page.
                    fragment = EmptyFragment.newInstance(true)
                }
            }

            // 展示创建好的Fragment
            if (fragment != null) {
                // fragment is only null here for a ROLE tab.
                commonView!!.showContentFragment(fragment, adapter.refreshRunnable)
            }
        }

        private fun onEmptyChanged(isEmpty: Boolean)
        {
        }
    }
}
