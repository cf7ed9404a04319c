/*
 * Shows a list of menu entries above a cancel button, like a bottom sheet. onViewCreated binds the
 * container and cancel button, then renderMenus inflates one TextView per Menu in menus. Every
 * tap, whether on an item or on cancel, ends in cancelListener, so the host closes the sheet
 * through that single callback.
 */
package com.tencent.gamehelper.ui.information.comment.floatdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tencent.gamehelper.biz.comment.R

class SheetMenuFragment : Fragment( ) {

	data class Menu(
		val text: String? = null,
		val textColor: Int = 0,
		val extra: Any? = null,
		val onClick: View.() -> Unit = {},
		val isCancel: Boolean = false,
	) {
		companion object
	}

	private var menus: List<Menu>? = null
	private var cancelVisible = true
	private var cancelListener: () -> Unit = {}

	private lateinit var menuContainer: ViewGroup
	private lateinit var btnCancel: View

	/**
	 * Clears the container first, so calling it again rebuilds the list without duplicating items.
	 * It relies on the lateinit views, so it can only run after onViewCreated.
	 */
	private fun renderMenus() {
		menuContainer.removeAllViews()
		menus?.forEach { menu ->
			val menuView = layoutInflater.inflate(
				R.layout.sheet_menu_item, menuContainer, false
			) as TextView
			menuView.text = menu.text

			// 0 表示使用布局默认颜色
			if (menu.textColor != 0)
				menuView.setTextColor(menu.textColor)

			// The entry's own action runs first, with the tapped view as receiver, and then
			// cancelListener closes the sheet.
			menuView.setOnClickListener {
				menu.onClick(it)
				cancelListener()
			}

			menuContainer.addView(menuView)
		}

		btnCancel.visibility = if (!cancelVisible) View.GONE else View.VISIBLE
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
		inflater.inflate(R.layout.sheet_menu_fragment, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		menuContainer = view.findViewById(R.id.menu_container)
		btnCancel = view.findViewById(R.id.btn_cancel)
		btnCancel.setOnClickListener {
			cancelListener()
		}
		renderMenus()
	}

	companion object

}
