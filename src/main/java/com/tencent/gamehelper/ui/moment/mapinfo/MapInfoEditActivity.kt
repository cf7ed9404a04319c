/*
 * Screen titled for map editing that hosts a new SubmitLongMomentFragment in the fragment
 * container; all editing is done by that fragment.
 */
package com.tencent.gamehelper.ui.moment.mapinfo

import android.os.Bundle
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.gamehelper.ui.moment.SubmitLongMomentFragment

class MapInfoEditActivity : BaseActivity() {

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("地图编辑")
        val fragment = SubmitLongMomentFragment()
        // commitAllowingStateLoss lets the transaction run even after state is saved, though it
        // may then be lost on restore.
        supportFragmentManager.beginTransaction().replace(ViewIds.fragment_container, fragment).commitAllowingStateLoss()
    }
}
