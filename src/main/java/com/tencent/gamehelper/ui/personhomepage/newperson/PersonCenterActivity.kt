/*
 * Hosts a PersonCenterFragment for one user's profile. start() packs the target user id, role id
 * and optional tab into Intent extras. onCreate hands those extras to the fragment factory and
 * adds the fragment to the container. onActivityResult forwards every result to that fragment.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.IdRes

class PersonCenterActivity : BaseActivity() {
    /**
     * Set in onCreate; until then results are only logged.
     */
    private var fragment: PersonCenterFragment? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragment?.dispatchActivityResult(null, requestCode, resultCode, data)
        Log.d("PersonCenterActivityTag", "onActivityResult, requesetCode:$requestCode, resultCode:$resultCode")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideInternalActionBar()
        fragment = supportFragmentManager.findFragmentById(IdRes.fragmentContainer) as? PersonCenterFragment
        if (fragment != null) return
        fragment = PersonCenterFragment.newInstance(intent.extras)
        // commitAllowingStateLoss avoids an exception if the activity state has already been
        // saved.
        supportFragmentManager.beginTransaction().add(IdRes.fragmentContainer, fragment!!).commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, toUserId: Long, roleId: Long, tab: String?) {
            val starter = Intent(context, PersonCenterActivity::class.java)
            starter.putExtra("TO_USER_ID", toUserId)
            starter.putExtra("roleId", roleId)
            starter.putExtra("PERSONAL_HOMEPAGE_TO_TAB", tab)
            // A non-Activity context has no task to launch into, so NEW_TASK is added in that
            // case.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(starter)
        }
    }
}
