/*
 * Supplies a ViewPager with inflated card pages over a list that loops. With two or more items the
 * pager reports 1000 pages and maps each one to an item by modulo, so swiping keeps cycling.
 * Subclasses give the layout and bind each page. setItems swaps the list, and since every page
 * reports POSITION_NONE, all pages are rebuilt.
 */
package com.tencent.gamehelper.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

abstract class BasePageCardAdapter<T> : PagerAdapter() {

    private val maxCount = 1000
    private var items: MutableList<T> = mutableListOf()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }

    fun getDataSize(): Int {
        return items.size
    }

    override fun getCount(): Int {
        return when {
            // Zero or one item gives that exact count, so a single card cannot be swiped; two or
            // more give maxCount.
            items.size <= 1 -> items.size
            else -> maxCount
        }
    }

    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(container.context).inflate(getLayoutId(), null)
        bindItemView(itemView, items[getRealPosition(position)], position,getRealPosition(position))
        container.addView(itemView)
        return itemView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    protected abstract fun getLayoutId(): Int

    protected abstract fun bindItemView(itemView: View, data: T, position: Int,realPosition:Int)

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    protected fun getItems(): MutableList<T>{
        return items
    }
    fun getRealPosition(position: Int): Int {
        val size = items.size
        if (size == 0) {
            return 0
        }
        // Example: with 3 items, page 7 maps to 7 % 3 = 1.
        return position % size
    }
}
