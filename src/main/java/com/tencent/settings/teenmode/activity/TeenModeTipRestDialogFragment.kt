/*
 * Shows a rest reminder dialog whose text comes from TeenModeManager. It cannot be cancelled by
 * back or by touching outside it. It closes only through events: a TeenModeChangeEvents reporting
 * teen mode off, or any BroadcastEvents. The close button appears only when isInTeenMode is false,
 * and it starts CloseTeenModeActivity instead of dismissing the dialog.
 */
package com.tencent.settings.teenmode.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.gamehelper.broadcastevents.BroadcastEvents
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.settings.LayoutIds
import com.tencent.gamehelper.settings.ViewIds
import com.tencent.settings.teenmode.TeenModeAutoEnableCoordinator
import com.tencent.settings.teenmode.TeenModeManager

class TeenModeTipRestDialogFragment : BaseDialogFragment() {
    private lateinit var eventHandler: EventHandleHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With all three cancel paths switched off, the dialog stays until one of the events
        // handled below dismisses it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setBackCancelable(false)
        eventHandler = EventCenter.newHelperFor(this)
        eventHandler
            .registerEventClasses(TeenModeChangeEvents::class.java)
            .registerEventClasses(BroadcastEvents::class.java)
            .addEventHandler {
                if (it is TeenModeChangeEvents && !it.isOpen) {
                    // dismissAllowingStateLoss lets the dialog close even when an event arrives
                    // after the host has saved its state.
                    dismissAllowingStateLoss()
                }
                if (it is BroadcastEvents) {
                    dismissAllowingStateLoss()
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.dialog_teen_mode_tip_rest, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(ViewIds.tv_content).text = TeenModeManager.getInstance().getRestTipText()
        val closeView = view.findViewById<View>(ViewIds.btn_close)
        if (TeenModeAutoEnableCoordinator.isInTeenMode()) {
            // With the button gone, the user has no way to close the dialog, and it waits for an
            // event.
            closeView.visibility = View.GONE
        } else {
            closeView.setOnClickListener(::onCloseClicked)
        }
    }

    private fun onCloseClicked(view: View) {
        // The dialog itself stays open here and closes only once a TeenModeChangeEvents with
        // isOpen false or a BroadcastEvents arrives.
        CloseTeenModeActivity.start(requireContext())
    }
}
