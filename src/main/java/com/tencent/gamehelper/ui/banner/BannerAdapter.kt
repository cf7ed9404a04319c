/*
 * Supplies a ViewPager with one BannerItemView per page, built from the list given to setData, and
 * makes pages loop by wrapping each position modulo the list size.
 */
package com.tencent.gamehelper.ui.banner

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.tencent.gamehelper.ui.adapter.ItemLayoutProvider

class BannerAdapter : PagerAdapter(), ItemLayoutProvider {

	private var cornerRadius: Int? = null
	private val items: MutableList<BannerInfo> = ArrayList()

	override fun getItemSpan(position: Int): Int {
		return position % items.size
	}

	override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
		val itemView = view as View
		container.removeView(itemView)
	}

	override fun getColumnCount(): Int {
		return items.size
	}

	/**
	 * With two or more banners the pager reports 10000 pages, so swiping and auto-sliding can keep
	 * moving forward. With three banners, position 7 shows banner 1.
	 */
	override fun getCount(): Int {
		return if (items.size > 1) {
			10000
		} else {
			items.size
		}
	}

	/**
	 * Maps any pager position back into the list, and returns an empty BannerInfo when the index
	 * falls outside it.
	 */
	fun getBannerInfo(position: Int): BannerInfo {
		//从0到count循环
		val p = position % items.size
		return if (p in items.indices) {
			items[p]
		} else BannerInfo()
	}

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		val bannerInfo = getBannerInfo(position)

		val context = container.context
		val itemView = BannerItemView(context)
		itemView.setCornerRadius(cornerRadius)
		container.addView(itemView, 0)
		itemView.bindBanner(bannerInfo)
		return itemView
	}

	override fun isViewFromObject(view: View, `object`: Any): Boolean {
		return view == `object`
	}

	fun setData(data: List<BannerInfo>) {
		items.clear()
		items.addAll(data)
	}
}
