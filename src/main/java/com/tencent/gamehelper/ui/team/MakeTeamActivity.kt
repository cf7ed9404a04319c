/*
 * Shows a team-up screen as a tab strip over a ViewPager2 whose pages come from a server-side tab
 * list. onCreate wires the adapter and the TabLayoutMediator to the shared tabs list, then
 * loadTabs requests the config for the current sub-game. Success and error both clear tabs and
 * call refreshTabs, which puts the built-in Flutter tab at the front and asks the adapter to
 * rebuild. The adapter and mediator read tabs directly by size and position, so what they show
 * follows the list as of the last notifyDataSetChanged.
 */
package com.tencent.gamehelper.ui.team

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tencent.common.util.ktx.mapJsonArray
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.R
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.router.PageRouter
import com.tencent.gamehelper.ui.main.EmptyFragment
import org.json.JSONObject

class MakeTeamActivity : BaseActivity() {
    /**
     * Shared by the adapter, the mediator and the request callbacks; it is empty until the first
     * response, so the pager starts with zero pages.
     */
    private val tabs = mutableListOf<MakeTeamTabInfo>()
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewpage: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_team)
        mTabLayout = findViewById(R.id.tab_make_team)
        mViewpage = findViewById(R.id.vp_make_team)

        mViewpage.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return createTabFragment(position)
            }

            override fun getItemCount(): Int = tabs.size
        }

        // Keeps up to five pages on each side of the current one alive, so nearby Flutter and web
        // pages stay attached while swiping.
        mViewpage.offscreenPageLimit = 5
        TabLayoutMediator(mTabLayout, mViewpage) { tab, position ->
            bindTabTitle(tab, position)
        }.attach()

        title = "匹配组队"
        loadTabs()
    }

    private fun bindTabTitle(tab: TabLayout.Tab, position: Int) {
        tab.text = tabs[position].name
    }

    private fun createTabFragment(index: Int): Fragment {
        // A position outside the list yields a placeholder page instead of an index exception.
        if (index < 0 || index >= tabs.size) return EmptyFragment()
        val info = tabs[index]
        // Only addDefaultTab sets type 1, because parse leaves type at 0, so every server tab goes
        // through PageRouter with its link.
        return if (info.type == 1) {
            FlutterSchemeRouter.createFlutterFragment(this, "make_team_embed_page") ?: EmptyFragment()
        } else {
            PageRouter.createFragment(
                AppContextHolder.getContext(),
                mapOf("isInViewPager" to true, "open_url" to info.link)
            )
        }
    }

    private fun loadTabs() {
        BaseRequester.request(
            cmd = "/play/getteamupconfig",
            paramFiller = {
                put("gameId", AccountMgr.getInstance().getCurrentSubGameId())
            },
            transformer = { json ->
                (json as? JSONObject)?.optJSONArray("tabs")?.mapJsonArray {
                    MakeTeamTabInfo.parse(it as JSONObject)
                }
            },
            onSuccess = { result ->
                tabs.clear()
                @Suppress("UNCHECKED_CAST")
                val nonNull = (result as List<MakeTeamTabInfo>?).orEmpty()
                if (nonNull.isNotEmpty()) {
                    tabs.addAll(nonNull)
                }
                refreshTabs()
            },
            onFailure = {
                tabs.clear()
                refreshTabs()
            }
        )
    }

    private fun refreshTabs() {
        // Runs after every clear, so exactly one default tab sits at index 0; calling refreshTabs
        // without clearing first would add a second one.
        addDefaultTab()
        // The strip is hidden when only the default tab exists, e.g. an empty or failed response
        // gives size 1 and no visible tabs.
        mTabLayout.isVisible = tabs.size > 1
        mViewpage.adapter?.notifyDataSetChanged()
    }

    // The first tab always hosts the embedded Flutter team page
    private fun addDefaultTab() {
        tabs.add(0, MakeTeamTabInfo().apply {
            name = "组队"
            type = 1
        })
    }
}
