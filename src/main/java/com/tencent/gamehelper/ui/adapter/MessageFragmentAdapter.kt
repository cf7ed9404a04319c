/*
 * Builds a fragment tab pager from a JSON array of tab descriptors. setupTabs keeps only entries
 * with a name, a supported id and a belongGameId that fits the current game or sub-game. getItem
 * then creates one fragment per tag on first use and caches it both in its own field and in
 * fragments. updateData removes the attached fragments through the fragment manager, reloads the
 * tabs, drops the caches and notifies, so every page is rebuilt. Whether a tab may be selected is
 * tracked per position and set from outside.
 */
package com.tencent.gamehelper.ui.adapter

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.tencent.common.log.TLog
import com.tencent.common.util.ktx.forEachJson
import com.tencent.gamehelper.biz.chat.ChatProviders
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.GameItem
import com.tencent.gamehelper.ui.contact.ChatRoomContactFragment
import com.tencent.gamehelper.ui.contact.FriendContactFragment
import com.tencent.gamehelper.ui.session.SessionFragment
import com.tencent.gamehelper.view.pagerindicator.ClickInterceptor
import com.tencent.mars.xlog.Log

import org.json.JSONArray
import org.json.JSONObject

class MessageFragmentAdapter : FragmentPagerAdapter, SessionFragment.SessionListener, ClickInterceptor {
    private val tabs = mutableListOf<JSONObject>()
    private var sessionFragment: SessionFragment? = null
    private var friendFragment: Fragment? = null
    private var chatFragment: Fragment? = null
    private var circleFragment: Fragment? = null
    private var webFragment: Fragment? = null
    private var viewPager: ViewPager? = null
    /**
     * Records every created fragment in creation order, so updateData knows which ones to detach.
     */
    private val fragments = mutableListOf<Fragment?>()
    private val fragmentManager: FragmentManager
    private val handler = Handler(Looper.getMainLooper())
    private var selectedSubGameId: Int = 0
    /**
     * A position never set reads as false in canSelect, so a tab stays unselectable until
     * setTabVisible marks it.
     */
    private val tabVisibility = SparseBooleanArray()

    /**
     * JvmOverloads gives Java callers a two-argument form in which the sub-game id is 0, meaning
     * none is selected.
     */
    @JvmOverloads
    constructor(mFragmentManager: FragmentManager, array: JSONArray, currentSelectedSubGameId: Int = 0) : super(mFragmentManager) {
        this.selectedSubGameId = currentSelectedSubGameId
        this.fragmentManager = mFragmentManager
        setupTabs(array)
    }

    private fun isSupportedTag(tag: String): Boolean {
        return TextUtils.equals("message", tag) ||
                TextUtils.equals("friend", tag) ||
                TextUtils.equals("chat", tag) ||
                TextUtils.equals("circle", tag) ||
                TextUtils.equals("web", tag)
    }

    /**
     * Returns the cached fragment for the tag, creating and registering it on first request. A tag
     * outside the five handled here yields null, but setupTabs admits only those five.
     */
    private fun getOrCreateFragment(tag: String, param: JSONObject?): Fragment? {
        var fragment: Fragment? = null
        when {
            TextUtils.equals(tag, "message") -> {
                if (sessionFragment == null) {
                    sessionFragment = SessionFragment()
                    fragments.add(sessionFragment)
                    // Lets the session fragment call back into selectMessageTab.
                    sessionFragment?.setListener(this)
                }
                fragment = sessionFragment
            }
            TextUtils.equals(tag, "friend") -> {
                if (friendFragment == null) {
                    friendFragment = FriendContactFragment.newInstance(handler, null, selectedSubGameId)
                    fragments.add(friendFragment)
                }
                fragment = friendFragment
            }
            TextUtils.equals(tag, "chat") -> {
                if (chatFragment == null) {
                    var gameItem: GameItem? = null
                    // Only a positive sub-game id is looked up. If there is none, or the lookup
                    // finds no game, the generic chat room list is created.
                    if (selectedSubGameId > 0) gameItem = GameManager.getInstance().getGameItemById(selectedSubGameId)
                    chatFragment = if (gameItem != null) ChatRoomContactFragment.newInstanceForGame(gameItem) else ChatRoomContactFragment.newInstance()
                    fragments.add(chatFragment)
                }
                fragment = chatFragment
            }
            TextUtils.equals(tag, "circle") -> {
                if (circleFragment == null) {
                    circleFragment = ChatProviders.getFragmentFactory().pageInfo
                    fragments.add(circleFragment)
                }
                // Returns directly, so the circle case skips the log line below.
                return circleFragment
            }
            TextUtils.equals(tag, "web") -> {
                if (webFragment == null) {
                    // param is the tab's buttonInfo object passed in by getItem. It only matters
                    // on first creation, and later calls reuse the existing fragment.
                    webFragment = ChatProviders.getFragmentFactory().createWebFragment(param)
                    fragments.add(webFragment)
                }
                fragment = webFragment
            }
        }
        Log.d(TAG, "getFragmentByTag:$tag, fragment:$fragment")
        return fragment
    }

    private fun setupTabs(array: JSONArray) {
        tabs.clear()
        array.forEachJson { item ->
            if (item is JSONObject && item.has("name")) {
                val id = item.optString("id")
                if (isSupportedTag(id)) {
                    val belongGameId = item.optInt("belongGameId")
                    val gameId = GameManager.getCGameId()
                    Log.d(TAG, "name:${item.optString("name")}, belongGameId:$belongGameId")
                    // Example: with selectedSubGameId 0 and an account sub-game id of 5, an entry
                    // with belongGameId 5 is kept. An entry with belongGameId 7 is dropped unless
                    // 7 is the current game id.
                    if (belongGameId == 0 || belongGameId == gameId) {
                        tabs.add(item)
                    } else {
                        val subGameId = if (selectedSubGameId > 0) selectedSubGameId else AccountMgr.getInstance().currentSubGameId
                        if (subGameId == belongGameId) {
                            tabs.add(item)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "MessageFragmentAdapter"
    }

    override fun selectMessageTab() {
        // Uses the fixed page index 1 rather than getMessageTabPosition, and does nothing until
        // setViewPager has given a pager.
        viewPager?.currentItem = 1
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
        Log.d(TAG, "desotryItem:$position, obj:$obj")
    }

    /**
     * Keyed by page position, so after updateData reorders the tabs the old flags still apply to
     * the new positions.
     */
    override fun canSelect(position: Int): Boolean = tabVisibility.get(position)

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment = getOrCreateFragment(tabs[position].optString("id"), tabs[position].optJSONObject("buttonInfo"))!!

    /**
     * FragmentPagerAdapter names each page fragment by this id, so the name follows the tab id
     * rather than the tab's position.
     */
    override fun getItemId(position: Int): Long = tabs[position].optString("id").hashCode().toLong()

    /**
     * Makes notifyDataSetChanged destroy and re-create every page, which updateData needs once the
     * tabs change.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence = tabs[position].optString("name")

    fun getMessageTabPosition(): Int = getTabPosition("message")

    fun getTabPosition(tab: String): Int {
        for ((index, item) in tabs.withIndex()) {
            if (item.optString("id") == tab) return index
        }
        // Returns -1 when no tab has that id.
        return -1
    }

    fun setSelectedSubGameId(currentSelectedSubGameId: Int) {
        // Affects only fragments and tab filtering done after this call. An already built friend
        // or chat fragment keeps the old id until updateData.
        this.selectedSubGameId = currentSelectedSubGameId
    }

    fun setTabVisible(position: Int, visible: Boolean) {
        tabVisibility.put(position, visible)
    }

    fun setViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
    }

    fun updateData(array: JSONArray) {
        TLog.d(TAG, "updateData:$array")
        val removedFragments = mutableListOf<Fragment?>()
        // Only fragments still attached to the manager are removed.
        for (fragment in fragments) {
            if (fragment != null && fragment.isAdded) {
                removedFragments.add(fragment)
            }
        }

        if (removedFragments.isNotEmpty()) {
            var fragmentTransaction = fragmentManager.beginTransaction()
            for (fragment in removedFragments) {
                fragmentTransaction = fragmentTransaction.remove(fragment!!)
            }
            Log.d(TAG, "removeFragment:$removedFragments")
            // The removal is forced to finish before the pages rebuild. Otherwise
            // FragmentPagerAdapter could find the old fragment by its name and reattach it instead
            // of calling getItem.
            fragmentTransaction.commitNowAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }
        setupTabs(array)
        // Clearing these caches makes getItem build fresh fragments for the rebuilt tabs.
        fragments.clear()
        sessionFragment = null
        friendFragment = null
        chatFragment = null
        circleFragment = null
        webFragment = null
        notifyDataSetChanged()
    }
}
