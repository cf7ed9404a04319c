/*
 * Shows a two-button dialog as a standalone activity. start packs a title and two button labels
 * into intent extras. onCreate inflates the layout, registers the instance with DialogManager,
 * then copies the extras into the views. The left button reports DialogManager.onConfirm and the
 * right one onCancel, and onDestroy unregisters the same instance, so DialogManager holds the
 * activity only while it is alive.
 */
package com.tencent.mna.ztsdk.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.tencent.mna.ztsdk.download.R
import com.tencent.mna.ztsdk.downloadutil.DialogManager

class CommonDialogActivity : Activity() {

    companion object {
        private const val KEY_TITLE = "key_title"
        private const val KEY_LEFT_BUTTON = "key_left_button"
        private const val KEY_RIGHT_BUTTON = "key_right_button"

        fun start(context: Context?, title: String, leftButtonText: String, rightButtonText: String) {
            // NEW_TASK lets a non-activity context, such as the application context, launch it; a
            // null context launches nothing.
            context?.startActivity(
                Intent(context, CommonDialogActivity::class.java)
                    .putExtra(KEY_TITLE, title)
                    .putExtra(KEY_LEFT_BUTTON, leftButtonText)
                    .putExtra(KEY_RIGHT_BUTTON, rightButtonText)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            // Only an activity can suppress the transition animation, so plain contexts skip this
            // step.
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }

    private var titleView: TextView? = null
    private var leftButton: TextView? = null
    private var rightButton: TextView? = null

    private fun initViewsFromIntent() {
        titleView = findViewById(R.id.com_tencent_ztsdk_text_title)
        leftButton = findViewById(R.id.com_tencent_ztsdk_button_left)
        rightButton = findViewById(R.id.com_tencent_ztsdk_button_right)
        // A missing extra leaves that view as the layout defines it.
        val intent = intent ?: return
        intent.getStringExtra(KEY_TITLE)?.let {
            setTitle(it)
        }
        intent.getStringExtra(KEY_LEFT_BUTTON)?.let {
            setLeftButton(it)
        }
        intent.getStringExtra(KEY_RIGHT_BUTTON)?.let {
            setRightButton(it)
        }
    }

    private fun setTitle(text: String) {
        titleView?.text = text
    }

    private fun setLeftButton(text: String) {
        setButton(leftButton, text, View.OnClickListener { onLeftButtonClick(it) })
    }

    private fun onLeftButtonClick(v: View) {
        DialogManager.onConfirm()
    }

    private fun setButton(textView: TextView?, text: String, clickListener: View.OnClickListener) {
        // An empty label hides the button instead of showing a blank one, so passing "" as
        // rightButtonText gives a single-button dialog.
        if (text.isNotEmpty()) {
            textView?.visibility = View.VISIBLE
            textView?.text = text
            textView?.setOnClickListener(clickListener)
        } else {
            textView?.visibility = View.GONE
        }
    }

    private fun setRightButton(text: String) {
        setButton(rightButton, text, View.OnClickListener { onRightButtonClick(it) })
    }

    private fun onRightButtonClick(v: View) {
        DialogManager.onCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initViewsFromIntent, because findViewById returns null until the layout
        // is set.
        super.setContentView(R.layout.com_tencent_ztsdk_activity_common_dialog)
        DialogManager.setActivity(this)
        initViewsFromIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        DialogManager.clearActivity(this)
    }
}
