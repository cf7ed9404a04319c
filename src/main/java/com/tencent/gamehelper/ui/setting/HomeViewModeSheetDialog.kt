/*
 * Bottom sheet that lets the user choose between a double-column and a single-column home layout.
 * The companion show entry creates the fragment, hands it the callback and shows it at once.
 * onCreate loads the stored mode, onCreateDialog styles the window, and onCreateView binds the two
 * options, which only change the pending viewMode and their selected states. Only the confirm
 * button writes the choice to HomeViewPrefs and reports it to the callback; cancel discards it.
 */
package com.tencent.gamehelper.ui.setting

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tencent.gamehelper.global.HomeViewPrefs
import com.tencent.gamehelper.settings.DrawableIds
import com.tencent.gamehelper.settings.LayoutIds
import com.tencent.gamehelper.settings.StyleIds
import com.tencent.gamehelper.settings.ViewIds

class HomeViewModeSheetDialog : DialogFragment() {

    private var gridOption: View? = null
    private var listOption: View? = null
    // 0 = double-column view, 1 = single-column view
    private var viewMode: Int = 0
    /**
     * Receives the confirmed mode, 0 or 1. It is set by show before the dialog is added and may be
     * null.
     */
    private var callback: ((Int) -> Unit)? = null

    companion object {
        /**
         * Fragment tag used both to show the dialog and to detect one that is already shown.
         */
        private const val TAG = "HomeViewModeSheetDialog"

        fun show(fragmentManager: FragmentManager, callback: ((Int) -> Unit)?) {
            // Skips when the manager is destroyed or a fragment with this tag already exists, so
            // repeated calls open at most one sheet. showNow commits synchronously, so the next
            // call sees the tag at once.
            if (fragmentManager.isDestroyed || fragmentManager.findFragmentByTag(TAG) != null) {
                return
            }
            val fragment = HomeViewModeSheetDialog()
            fragment.callback = callback
            // showNow throws IllegalStateException once the host has saved its state. The error is
            // printed and no dialog appears.
            try {
                fragment.showNow(fragmentManager, TAG)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Marks exactly one option as selected for mode 0 or 1. The safe calls skip views that are not
     * yet created.
     */
    private fun updateSelectionState() {
        gridOption?.isSelected = viewMode == 0
        listOption?.isSelected = viewMode == 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, StyleIds.sheet_dialog_style)
        // The pending choice starts from the stored mode, so reopening the sheet shows the current
        // setting as selected.
        viewMode = HomeViewPrefs.getViewMode()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Dims the content behind by 0.6. With the transparent background and bottom gravity,
            // the sheet spans the full width and only its own layout is drawn.
            attributes.dimAmount = 0.6f
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.home_view_mode_sheet_dialog, container, false)

        val gridView = view.findViewById<View>(ViewIds.double_column_option)
        gridView.findViewById<ImageView>(ViewIds.option_icon).setImageResource(DrawableIds.double_column_icon)
        gridView.findViewById<TextView>(ViewIds.option_title).text = "双列视图"
        // Clicks change only the pending mode and the highlight; nothing is saved until confirm.
        gridView.setOnClickListener {
            viewMode = 0
            updateSelectionState()
        }
        gridOption = gridView

        val listView = view.findViewById<View>(ViewIds.single_column_option)
        listView.findViewById<ImageView>(ViewIds.option_icon).setImageResource(DrawableIds.single_column_icon)
        listView.findViewById<TextView>(ViewIds.option_title).text = "单列视图"
        listView.setOnClickListener {
            viewMode = 1
            updateSelectionState()
        }
        listOption = listView

        view.findViewById<TextView>(ViewIds.cancel_button).setOnClickListener {
            // Closes without saving, so the pending mode is dropped with the fragment. The
            // state-loss variant avoids an exception if the host has already saved its state.
            dismissAllowingStateLoss()
        }

        view.findViewById<TextView>(ViewIds.confirm_button).setOnClickListener {
            // Saves first, then dismisses, then reports the same mode, so the callback runs after
            // setViewMode has been called.
            HomeViewPrefs.setViewMode(viewMode)
            dismissAllowingStateLoss()
            callback?.invoke(viewMode)
        }

        // Applies the highlight for the stored mode when the sheet first appears.
        updateSelectionState()
        return view
    }
}
