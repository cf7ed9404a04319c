/*
 * Builds a bottom menu from an ordered set of items and shows it inside a MenuDialog. Callers
 * create it with a context, chain the add and set calls, then call show, which fills in the title,
 * inflates one row per item into a content view made once in init, and wraps that view in a new
 * MenuDialog. Tapping a row runs the item's listener and then dismisses the dialog; the cancel
 * button cancels it. createWithMenus builds and shows the menu in a single call.
 */
package com.tencent.gamehelper.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.tencent.common.util.DensityUtils
import com.tencent.gamehelper.modulebasecommon.LayoutIds
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.gamehelper.utils.BundleUtils

class CommonBottomDialog(val context: Context) {

    /**
     * LinkedHashSet keeps rows in insertion order and does not add an item the set already holds.
     */
    private val items = LinkedHashSet<MenuItem>()
    private val contentView: View
    private val menuContainer: ViewGroup
    private val cancelButton: View
    private val menuScrollView: ScrollView
    private var title: String? = null
    private var selectedItemId: String? = null
    private var selectedColor: String? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var menuDialog: MenuDialog? = null

    init {
        // The decor view only supplies layout params to inflate, since attachToRoot is false; a
        // context that is not an Activity gives a null parent.
        val rootView = (context as? Activity)
            ?.window
            ?.decorView as? ViewGroup
        contentView = LayoutInflater.from(context).inflate(LayoutIds.commonBottomDialog, rootView, false)
        menuContainer = contentView.findViewById(ViewIds.llMenusContainer)
        cancelButton = contentView.findViewById(ViewIds.cancel)
        cancelButton.setOnClickListener {
            // menuDialog is null until show has run, so before then the cancel button does
            // nothing.
            menuDialog?.cancel()
        }
        menuScrollView = contentView.findViewById(ViewIds.llMenusContainerScroll)
    }

    fun setSelectedItemId(itemId: String?) { this.selectedItemId = itemId }
    fun setSelectedColor(color: String?) { this.selectedColor = color }

    fun setTitle(title: String?) { this.title = title }

    fun setCancelListener(listener: DialogInterface.OnCancelListener?): CommonBottomDialog {
        cancelListener = listener
        return this
    }

    fun hideCancelButton(): CommonBottomDialog {
        BundleUtils.setVisible(cancelButton, false)
        return this
    }

    fun addItem(menu: MenuItem): CommonBottomDialog {
        items.add(menu)
        return this
    }

    fun addSimpleItem(name: String, listener: OnItemClickListener?): CommonBottomDialog =
        addFullItem(name, null, null, listener)

    /**
     * A null count gives a null label; e.g. a count of 3 becomes the label "3".
     */
    fun addCountItem(name: String, count: Int?, listener: OnItemClickListener?): CommonBottomDialog =
        addFullItem(name, count?.toString(), null, listener)

    fun addLabeledItem(name: String, label: String?, listener: OnItemClickListener?): CommonBottomDialog =
        addFullItem(name, label, null, listener)

    fun addFullItem(name: String, label: String?, color: String?, listener: OnItemClickListener?): CommonBottomDialog =
        addItem(MenuItem(name, label, color, listener))

    fun addClickItem(name: String, onClick: (MenuItem) -> Unit): CommonBottomDialog =
        addFullItem(name, null, null, object : OnItemClickListener {
            override fun onItemClick(v: View, item: MenuItem) {
                onClick(item)
            }
        })

    fun removeItemById(id: String): CommonBottomDialog {
        // Matches on subtitle, the field createMenuItemView treats as the item id, and removes
        // every item whose subtitle equals id.
        items.removeAll { id == it.subtitle }
        return this
    }

    val itemCount: Int get() = items.size

    fun hide() { menuDialog?.hide() }

    // The name the Java callers use.
    fun showDialog() = show()

    fun show() {
        // With no items, show returns before building anything: no dialog appears and menuDialog
        // keeps its earlier value.
        if (items.isEmpty()) return

        contentView.findViewById<TextView>(ViewIds.title).apply {
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = title
        }

        // The container is reused across calls, so old rows are cleared first to avoid duplicates
        // on a repeated show.
        menuContainer.removeAllViews()
        for (item in items) {
            val itemView = createMenuItemView(item)
            menuContainer.addView(itemView)
        }
        // More than 8 items caps the scroll area at 400 dp; with 8 or fewer it keeps the height
        // from the layout.
        if (items.size > 8) {
            menuScrollView.layoutParams.height = DensityUtils.dipToPx(context, 400f)
        }

        // Every show creates a new MenuDialog and replaces the stored one, so hide, cancel and row
        // clicks act on the latest dialog.
        val dialog = MenuDialog(context, contentView, cancelListener)
        menuDialog = dialog
        // When the activity is finishing, the dialog is created and stored but never shown.
        if ((context as? Activity)?.isFinishing == true) return
        dialog?.show()
    }

    private fun createMenuItemView(item: MenuItem): View {
        val menuItemView = LayoutInflater.from(context).inflate(LayoutIds.menuItem, menuContainer, false)
        val textView = menuItemView.findViewById<TextView>(ViewIds.menuItemText)
        textView.text = item.name

        val id = item.subtitle
        val colorSelected = selectedColor
        val colorNormal = item.hint

        // The selected item takes the selected color, others their own color
        if (!id.isNullOrEmpty() && id == selectedItemId && colorSelected != null) {
            textView.setTextColor(Color.parseColor(colorSelected))
        } else if (colorNormal != null) {
            textView.setTextColor(Color.parseColor(colorNormal))
        }

        // The click handler receives the tapped TextView, not the whole row view.
        textView.setOnClickListener { onMenuItemClicked(item, this, it) }
        return menuItemView
    }

    companion object {
        private fun onMenuItemClicked(item: MenuItem, dialog: CommonBottomDialog, view: View) {
            item.listener?.onItemClick(view, item)
            // The listener runs before the dismiss, so it sees the dialog still showing.
            dialog.menuDialog?.dismiss()
        }

        @JvmStatic
        fun createWithMenus(
            context: Context,
            menus: List<MenuItem>,
            title: String? = null,
            selectedItemId: String? = null,
            selectedColor: String? = null
        ): CommonBottomDialog {
            return CommonBottomDialog(context).apply {
                // Items go straight into the set before show runs, so the first show includes all
                // of them.
                items.addAll(menus)
                setTitle(title)
                setSelectedColor(selectedColor)
                setSelectedItemId(selectedItemId)
                show()
            }
        }

        @JvmStatic
        fun createWithItems(context: Context, vararg menus: MenuItem): CommonBottomDialog =
            createWithMenus(context, menus.toList())
    }
}
