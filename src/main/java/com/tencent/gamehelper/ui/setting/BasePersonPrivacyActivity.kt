/*
 * Base screen for privacy settings. On creation it inflates its layout and connects a vertical
 * list to a PrivacySettingAdapter, and it exposes both the list and the adapter to subclasses.
 */
package com.tencent.gamehelper.ui.setting

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.settings.LayoutIds
import com.tencent.gamehelper.settings.ViewIds

open class BasePersonPrivacyActivity : BaseActivity() {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: PrivacySettingAdapter

    private fun initRecyclerView() {
        mRecyclerView = findViewById(ViewIds.setting_recyclerview)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = PrivacySettingAdapter()
        mRecyclerView.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.person_privacy_activity)
        // This must follow setContentView, because the list is looked up in the inflated layout.
        // The adapter starts with no items.
        initRecyclerView()
    }

    companion object
}
