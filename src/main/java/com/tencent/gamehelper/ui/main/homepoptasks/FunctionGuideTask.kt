/*
 * Shows a one-time full-screen guide image as one step of the home pop-up task queue. shouldWait
 * checks a stored flag. If the flag is already set, the task finishes at once. Otherwise it shows
 * or reuses a FullScreenGuideDialog, points that dialog back at itself and sets the flag. The
 * dialog calls notifyFinished on the task from onDismiss, so the queue moves on only after the
 * user closes the guide.
 */
package com.tencent.gamehelper.ui.main.homepoptasks

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.tencent.gamehelper.R
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.utils.PopTaskManager

class FunctionGuideTask(private var activity: FragmentActivity) : PopTaskManager.PopTask("FunctionGuide") {

    override fun shouldWait(): Boolean {
        return showFunctionGuide(activity)
    }

    /**
     * Returns true when the dialog was shown, because completion then comes later from its
     * dismissal. When the flag is already true, it notifies completion itself and returns false.
     * The flag is written synchronously right after show, so a guide is never offered twice, even
     * if it closes itself immediately.
     */
    private fun showFunctionGuide(activity: FragmentActivity): Boolean {
        if (ConfigStore.getInstance().getBooleanOrDefault("FUNCTION_GUIDE_4_0", false)) {
            notifyFinished()
            return false
        }

        val fragmentManager = activity.supportFragmentManager
        // Reusing a dialog already registered under this tag stops a recreated activity from
        // stacking a second copy. setTask is still needed, because task is a plain field and a
        // fragment rebuilt by the system starts with it null.
        val dialog = fragmentManager.findFragmentByTag("FunctionGuideDialog") as? FullScreenGuideDialog
            ?: FullScreenGuideDialog()
        dialog.setTask(this)
        if (!dialog.isAdded) {
            dialog.show(fragmentManager, "FunctionGuideDialog")
        }

        ConfigStore.getInstance().putBooleanSync("FUNCTION_GUIDE_4_0", true)
        return true
    }

    class FullScreenGuideDialog : DialogFragment() {

        private var task: FunctionGuideTask? = null

        fun setTask(task: FunctionGuideTask?) {
            this.task = task
        }

        /**
         * Dismisses while allowing state loss, so closing after the activity has saved its state
         * does not throw.
         */
        override fun dismiss() {
            super.dismissAllowingStateLoss()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog_TransparentBg_HideStatusBar)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val root = inflater.inflate(R.layout.dialog_function_guide, container, false)
            val ivGuideBg = root.findViewById<ImageView>(R.id.iv_guide_bg)

            // Guide image per supported sub-game; any other game closes the dialog
            when (GameManager.getInstance().getCurrentSubGameId()) {
                10011 -> {
                    ivGuideBg.setImageResource(R.drawable.function_guide_game_10011)
                }
                10038 -> {
                    ivGuideBg.setImageResource(R.drawable.function_guide_game_10038)
                }
                20003 -> {
                    // This id sets the drawable as the background rather than the image source, so
                    // it stretches to the view's bounds instead of following the ImageView's scale
                    // type.
                    ivGuideBg.setBackgroundResource(R.drawable.function_guide_game_20003)
                }
                else -> {
                    dismiss()
                }
            }

            root.setOnClickListener {
                dismiss()
            }
            return root
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            // This is how a shown guide completes its task; if the dialog was rebuilt without
            // setTask, task is null and nothing is notified.
            task?.notifyFinished()
        }

        override fun onStart() {
            super.onStart()
            val dialog = getDialog()
            if (dialog != null) {
                val window = dialog.window
                if (window != null) {
                    window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
                    // -1 is MATCH_PARENT, so the window fills the screen both ways, and the
                    // transparent background lets the guide image cover it edge to edge.
                    window.setLayout(-1, -1)
                    window.setBackgroundDrawableResource(android.R.color.transparent)
                }
            }
        }
    }

    companion object FunctionGuideCompanion {
    }
}
