/*
 * Shows the teen-mode introduction screen with one button. The button's label and action depend on
 * two states: the coordinator's isInTeenMode flag and the controller's teenModeOpen value. The
 * controller supplies the subtitle and the formatted content through LiveData.
 * TeenModeChangeEvents keep teenModeOpen current while the screen is open.
 */
package com.tencent.settings.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.broadcastevents.TeenModeChangeEvents
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.settings.LayoutIds
import com.tencent.gamehelper.settings.StringIds
import com.tencent.gamehelper.settings.ViewIds
import com.tencent.settings.teenmode.TeenModeAutoEnableCoordinator

class TeenModeIntroActivity : BaseActivity() {
    private lateinit var viewModel: TeenModeIntroController
    private lateinit var btnEnable: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(StringIds.teen_mode)
        setContentView(LayoutIds.activity_teen_mode_intro)
        
        viewModel = ViewModelProvider(this)[TeenModeIntroController::class.java]
        
        // The button must be bound before observeData, because the teenModeOpen observer writes
        // its text as soon as it is registered. initData runs last so both observers are in place
        // before any data is posted.
        bindEnableButton()
        observeData()
        setupEventHandling()
        viewModel.initData()
    }
    
    private fun bindEnableButton() {
        btnEnable = findViewById(ViewIds.btn_enable)
        btnEnable.setOnClickListener { onEnableClicked() }
    }
    
    private fun onEnableClicked() {
        // When isInTeenMode is true the button only confirms and closes the screen. Otherwise the
        // controller starts the open or the close flow, depending on teenModeOpen.
        if (TeenModeAutoEnableCoordinator.isInTeenMode()) {
            finish()
        } else {
            viewModel.onEnableRequested(this)
        }
    }
    
    private fun observeData() {
        viewModel.teenModeOpen.observe(this) { isOpen ->
            btnEnable.text = if (TeenModeAutoEnableCoordinator.isInTeenMode()) {
                getString(StringIds.teen_mode_intro_confirm)
            } else {
                if (isOpen) getString(StringIds.teen_mode_close) else getString(StringIds.teen_mode_open)
            }
        }
        
        viewModel.info.observe(this) { info ->
            if (info != null) {
                findViewById<TextView>(ViewIds.tv_subtitle).text = viewModel.getSubtitle(this)
                findViewById<TextView>(ViewIds.tv_content).text = viewModel.getFormattedContent(this, info)
            }
        }
    }
    
    private fun setupEventHandling() {
        EventCenter.newHelperFor(this)
            .registerEventClasses(TeenModeChangeEvents::class.java)
            .addEventHandler { events ->
                if (events is TeenModeChangeEvents) {
                    // Setting the event's state here relabels the button after teen mode is opened
                    // or closed on another screen.
                    viewModel.teenModeOpen.value = events.isOpen
                }
            }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TeenModeIntroActivity::class.java))
        }
    }
}
