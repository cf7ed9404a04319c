package com.tencent.gamehelper.ui.information.comment.floatdialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tencent.gamehelper.biz.comment.R

/**
 * Bottom sheet that hosts one content fragment inside a DragDismissView: dragging the content
 * away (or a tap outside it) dismisses the sheet, and the listener hears of it.
 */
class SheetDialogFragment : DialogFragment() {

    interface DialogListener {
        fun onDismiss()
    }

    interface DismissListener : DialogListener

    private var content: Fragment? = null
    private var listener: DialogListener? = null
    private var dimBehind = true
    private var ratio: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        // A sheet restored without its content fragment has nothing to show.
        if (content == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sheet_dialog_fragment, container, false)
        val dragView = view.findViewById<DragDismissView>(R.id.sheet_drag_view)
        val contentFrame = view.findViewById<View>(R.id.sheet_content)
        dragView.dismissListener = { dismissAllowingStateLoss() }
        dragView.canDragCallback = { (content as? DragDismissView.CanDragListener)?.canDrag() ?: true }
        // The content takes ratio of the screen height from the bottom; 0 or less fills it.
        if (ratio > 0 && ratio < 1) {
            contentFrame.layoutParams.height = (resources.displayMetrics.heightPixels * ratio).toInt()
        }
        view.setOnClickListener { dismissAllowingStateLoss() }
        content?.let {
            if (childFragmentManager.findFragmentById(R.id.sheet_content) !== it) {
                childFragmentManager.beginTransaction().replace(R.id.sheet_content, it).commitNowAllowingStateLoss()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setGravity(Gravity.BOTTOM)
            if (!dimBehind) window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    override fun onDestroyView() {
        // The content fragment is cached by its caller and shown again in a new sheet.
        content?.let {
            if (it.isAdded) childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    companion object {
        /**
         * Shows [fragment] in a sheet under [tag]. [fullScreen] lets the content fill the screen,
         * [dimBehind] darkens the page below, [ratio] is the sheet's share of the screen height.
         */
        @JvmStatic
        fun show(activity: FragmentActivity, fragment: Fragment, tag: String?, fullScreen: Boolean,
                 listener: DialogListener?, dimBehind: Boolean, ratio: Double?): SheetDialogFragment {
            val sheet = SheetDialogFragment()
            sheet.content = fragment
            sheet.listener = listener
            sheet.dimBehind = dimBehind
            sheet.ratio = if (fullScreen) 0.0 else ratio ?: 0.0
            sheet.show(activity.supportFragmentManager, tag)
            return sheet
        }
    }
}
