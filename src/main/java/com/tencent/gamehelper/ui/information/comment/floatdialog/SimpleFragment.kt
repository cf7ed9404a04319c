/*
 * Fragment that shows a view passed in at construction instead of inflating a layout; when the
 * view is null it has no UI.
 */
package com.tencent.gamehelper.ui.information.comment.floatdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SimpleFragment(
	private var contentView: View? = null
) : Fragment( ) {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return contentView
	}



}
