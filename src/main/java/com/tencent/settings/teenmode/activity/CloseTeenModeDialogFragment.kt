/*
 * Shows a cancelable tip dialog about closing teen mode: cancel dismisses it, while confirm opens
 * CloseTeenModeActivity and leaves the dialog up. It listens for TeenModeChangeEvents and
 * dismisses itself once an event reports the mode closed, so a successful close in the activity
 * also removes the tip.
 */
package com.tencent.settings.teenmode.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.settings.LayoutIds
import com.tencent.gamehelper.settings.ViewIds

class CloseTeenModeDialogFragment : BaseDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置可以通过外部关闭
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        EventCenter
            .newHelperFor(this)
            .registerEventClasses(TeenModeChangeEvents::class.java)
            .addEventHandler { event: Any ->
                if (event !is TeenModeChangeEvents) return@addEventHandler
                // dismissAllowingStateLoss does not throw if the host state was already saved,
                // which can happen when the event arrives while another activity is in front.
                if (!event.isOpen) dismissAllowingStateLoss() // 模式关闭时关闭弹窗
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            LayoutIds.close_teen_mode_dialog,
            container,
            false, // 不要自动添加到父容器中
        )

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(ViewIds.cancel)
            .setOnClickListener { v: View? -> onCancelClick(v) }
        view.findViewById<View>(ViewIds.confirm).setOnClickListener { v: View? -> onConfirmClick(v) }
    }

    private fun onCancelClick(v: View?) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClick(v: View?) {
        CloseTeenModeActivity.start(requireContext())
    }

    companion object {
        @JvmStatic
        fun show3(context: FragmentActivity) = show(context)

        fun show(context: FragmentActivity) {
            // The tag check keeps a second tip from stacking on one already shown.
            if (context.supportFragmentManager.findFragmentByTag("closeTipMode") != null) return
            val dialog = CloseTeenModeDialogFragment()
            dialog.show(context.supportFragmentManager, "closeTipMode")
        }
    }
}
