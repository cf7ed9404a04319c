/*
 * Supplies one search-result fragment per ViewPager tab, built from a list of SearchParams. The
 * "all" tab gets an AllCategorySearchFragment carrying the item listener, and every other tab gets
 * a ChildSearchFragment keyed by the tab label. setTabList swaps in a new list, and because every
 * position reports POSITION_NONE, the pager rebuilds all pages.
 */
package com.tencent.gamehelper.ui.search

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tencent.wegame.common.fragment.FragmentStatePagerAdapterEx

class SearchPagerAdapter(fm: FragmentManager,
                            private var mPageTabList: List<SearchParams>?,
                            private var mItemListener: SearchResultAdapter.SearchItemListener?) : FragmentStatePagerAdapterEx(fm) {

    private val allCategoryKey = "all"

    override fun getCount(): Int {
        mPageTabList?.apply {
            return this.size
        }
        return 0
    }

    override fun getItem(position: Int): Fragment {
        val param = mPageTabList?.get(position) ?: SearchParams()
        // The params' own extras Bundle is reused when present, so the keys below are written into
        // that same Bundle.
        val bundle = param.extras ?: Bundle()
        bundle.putString("SEARCH_KEY", param.url)
        bundle.putInt("SEARCH_GAME_ID", param.type)
        if (allCategoryKey == param.label) { //tab all
            //传递数据到allcategory fragment
            bundle.putString("SEARCH_ALL_CATEGORY_DATA", param.subtitle)
            bundle.putInt("SEARCH_ENTER_FROM", param.mode)
            val fragment = AllCategorySearchFragment()
            fragment.setListener(mItemListener)
            fragment.arguments = bundle
            return fragment
        } else { //其它tab
            //传递数据到其它fragment
            bundle.putString(ChildSearchFragment.KEY_TYPE, param.label)
            val fragment = ChildSearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getItemPosition(obj: Any): Int {
        // Treating every page as changed makes notifyDataSetChanged drop and recreate each
        // fragment instead of keeping stale tabs.
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mPageTabList?.get(position)?.title
    }


    fun setTabList(tabList: List<SearchParams>?) {
        // A null list becomes an empty one, so getCount returns 0 and no tabs are shown.
        this.mPageTabList = tabList ?: ArrayList()
        this.notifyDataSetChanged()
    }
}
