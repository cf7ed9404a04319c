/*
 * Builds a settings screen as a vertical RecyclerView list of group headers and option rows.
 * Subclasses describe each row with a SetOption and add it through addItem, addGroup or addItems,
 * which wrap it in a SetItem and then refresh the adapter. SetAdapter picks a holder from
 * SetItem.viewType: 1 gives a group title, 0 gives an option row. ItemViewHolder turns each
 * SetOption flag into the visibility of a view and sends row clicks and checkbox taps back to the
 * option's own listeners. The add methods call notifyChanged, and notifyChanged reads mAdapter, so
 * they only work once onCreate has run.
 */
package com.tencent.gamehelper.ui.main

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.settings.DrawableIds
import com.tencent.gamehelper.settings.LayoutIds
import com.tencent.gamehelper.settings.ViewIds
import com.tencent.gamehelper.ui.adapter.BaseViewTypeAdapter2
import com.tencent.wegame.common.imageloader.loadImage

/**
 * Subclasses fill the list after calling super.onCreate, because the adapter and list are created
 * there.
 */
open class BaseSetActivity : BaseActivity() {

    /**
     * viewType 1 is a group header that uses only groupName. viewType 0 is an option row that
     * needs option and uses edgeType to pick its background.
     */
    class SetItem(val viewType: Int = 0, val groupName : String? = null, val option : SetOption? = null, val edgeType : Int = 0) {
        companion object
    }

    /**
     * The var fields can be changed after a row is added. The screen shows the change only after
     * notifyChanged rebinds the rows.
     */
    class SetOption @JvmOverloads constructor(var title : String? = null,
                     var subtitle : String? = null,
                     val arrowVisible : Boolean = true,
                     var badgeVisible : Boolean = false,
                     val checkBoxVisible : Boolean = false,
                     val iconVisible : Boolean = false,
                     var dividerVisible : Boolean = false,
                     val iconRes : Int? = null,
                     val iconUrl : String? = null,
                     var checked : Boolean = false,
                     val clickListener : ((SetOption) -> Unit)? = null,
                     var extra : String? = null,
                     var checkedListener : ((Boolean, SetOption) -> Unit)? = null
    )

    class SetAdapter(context: Context, items : List<SetItem>) : BaseViewTypeAdapter2<SetItem>(context, items) {

        init {
            // These ids must match the values that getDataViewType returns from SetItem.viewType.
            registerViewType(1, GroupViewHolder::class.java)
            registerViewType(0, ItemViewHolder::class.java)
        }

        override fun getDataViewType(position: Int): Int {
            return getItem(position).viewType
        }

        class GroupViewHolder : BaseItemHolder() {

            private var titleView : TextView? = null

            override fun onPrepare() {
                super.onPrepare()
                setContentLayout(LayoutIds.setGroupItem)
                titleView = findView(ViewIds.groupTitle)
            }

            override fun onBindData(position: Int, data: Any?) {
                super.onBindData(position, data)
                val item : SetItem? = data as? SetItem
                // A null item clears the title rather than leaving the text of a recycled row.
                titleView?.text = item?.groupName
            }
        }

        class ItemViewHolder : BaseItemHolder() {

            private var titleView : TextView? = null
            private var subtitleView : TextView? = null
            private var iconView : ImageView? = null
            private var arrowView : ImageView? = null
            private var checkBox : CheckBox? = null
            private var badgeView : TextView? = null
            private var dividerView : View? = null
            private var edgeView : View? = null
            private var lineView : View? = null

            override fun onPrepare() {
                super.onPrepare()
                setContentLayout(LayoutIds.setOptionItem)
                titleView = findView(ViewIds.title)
                subtitleView = findView(ViewIds.subtitle)
                iconView = findView(ViewIds.icon)
                arrowView = findView(ViewIds.arrow)
                checkBox = findView(ViewIds.checkBox)
                badgeView = findView(ViewIds.badge)
                dividerView = findView(ViewIds.divider)
                edgeView = findView(ViewIds.edge)
                lineView = findView(ViewIds.line)
            }

            /**
             * Every view is reset on each bind, because holders are recycled and would otherwise
             * keep the state of an earlier row.
             */
            override fun onBindData(i: Int, data: Any?) {
                super.onBindData(i, data)
                val item : SetItem = data as? SetItem ?: return
                // Group items have no option, so they end here and the option views are left as
                // they are.
                val option = item.option ?: return
                // For example, a three-option block gets edgeTypes 1, 2 and 3, which give top,
                // middle and bottom backgrounds. Any unknown value draws as middle.
                val edgeResId = when (item.edgeType) {
                    0 -> DrawableIds.setItemBgSingle
                    1 -> DrawableIds.setItemBgTop
                    2 -> DrawableIds.setItemBgMiddle
                    3 -> DrawableIds.setItemBgBottom
                    else -> DrawableIds.setItemBgMiddle
                }
                edgeView?.setBackgroundResource(edgeResId)
                // The separator line shows only below the first and middle rows. The last row, a
                // single row and unknown edgeTypes get no line.
                lineView?.visibility = if (item.edgeType == 1 || item.edgeType == 2) View.VISIBLE else View.GONE
                titleView?.text = option.title
                subtitleView?.text = option.subtitle

                arrowView?.visibility = if (option.arrowVisible) View.VISIBLE else View.GONE

                badgeView?.visibility = if (option.badgeVisible) View.VISIBLE else View.GONE

                if(option.iconVisible && null != iconView) {
                    iconView!!.visibility = View.VISIBLE
                    val iconRes = option.iconRes
                    val iconUrl = option.iconUrl
                    // iconRes takes priority over iconUrl. If iconVisible is set but neither
                    // source is given, the icon is still hidden.
                    if (iconRes != null) {
                        iconView!!.setImageResource(iconRes)
                    } else if (iconUrl != null) {
                        loadImage(iconView!!, iconUrl)
                    } else {
                        iconView!!.visibility = View.GONE
                    }
                } else {
                    iconView?.visibility = View.GONE
                }

                checkBox?.visibility = if (option.checkBoxVisible) View.VISIBLE else View.GONE
                checkBox?.isChecked = option.checked
                // The listener is replaced on each bind so that it always refers to the option
                // bound now.
                checkBox?.setOnClickListener(View.OnClickListener {
                    onCheckBoxChagne(v = it, option)
                })

                dividerView?.visibility = if (option.dividerVisible) View.VISIBLE else View.GONE
            }

            override fun onItemClick(i: Int, data: Any?) {
                super.onItemClick(i, data)
                val item : SetItem = data as? SetItem ?: return
                // Header rows have no option, so clicking them does nothing.
                val option = item.option ?: return
                option.clickListener?.let { it(option) }
            }

            private fun onCheckBoxChagne(v : View, option : SetOption) {
                Log.d("BaseActivity", "onCheckBoxChagne:" + checkBox?.isChecked)
                // The checked state is read when the posted runnable runs, not when the click
                // happens. option.checked is not written here.
                MainThreadHandler.post(Runnable{
                    option.checkedListener?.invoke(checkBox!!.isChecked, option)
                })
            }
        }
    }

    override fun onCreate(inBundle: Bundle?) {
        super.onCreate(inBundle)
        setContentView(LayoutIds.activityBaseSet)
        // The adapter gets the items list, so later additions appear once notifyChanged is called.
        mAdapter = SetAdapter(this, items)

        val rv = findViewById<RecyclerView>(ViewIds.recyclerView)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = mAdapter
    }

    lateinit var mAdapter: SetAdapter

    val items = mutableListOf<SetItem>()

    fun addItem(item : SetOption) {
        // A plain row with edgeType 0 uses the single-row background.
        items.add(SetItem(0, null, item))
        notifyChanged()
    }

    fun addGroup(groupName : String, items : List<SetOption>) {
        // The header is added before its options, so it appears directly above them.
        this.items.add(SetItem(1, groupName, null))
        addItems(items)
        notifyChanged()
    }

    // Edge type: 0 = single item, 1 = first, 2 = middle, 3 = last
    fun addItems(items : List<SetOption>) {
        // Edge types are counted only within this call, so each addItems call forms its own block.
        // For example, one option gets 0, and two options get 1 and 3.
        items.forEachIndexed { index: Int, setOption: SetOption ->
            var edgeType = 1
            if(items.size == 1) {
                edgeType = 0
            } else if(index == 0) {
                edgeType = 1
            } else if(index == items.size -1) {
                edgeType = 3
            } else {
                edgeType = 2
            }
            this.items.add(SetItem(0, null, setOption, edgeType))
        }
        notifyChanged()
    }

    /**
     * Fails if called before onCreate, because mAdapter is not set until then.
     */
    fun notifyChanged() {
        mAdapter.notifyDataSetChanged()
    }
}
