/*
 * Builds the fragment for a role tab. Only tabs of type ROLE get one. The current sub-game id from
 * AccountMgr picks between two role-info fragment classes. In both branches the caller's data
 * value goes to the fragment as a Long argument in a Bundle.
 */
package com.tencent.gamehelper.speed

import android.os.Bundle
import android.util.Log
import com.tencent.gamehelper.BaseFragment
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.personcenter.roleinfo.speed.SpeedRoleInfoFragment
import com.tencent.gamehelper.personcenter.roleinfo.speedm.SpeedmRoleInfoFragment
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab
import com.tencent.gamehelper.ui.personhomepage.newperson.PageFragmentFactory

class RoleTabFactory : PageFragmentFactory {
    override fun create(tab: PageTab, data: Long): BaseFragment? {
        // Any other tab type falls through to null, so callers must handle a missing fragment.
        if (tab.type == PageTab.TabType.ROLE) {
            val currentSubGameId = AccountMgr.getInstance().currentSubGameId
            Log.d("PersonCenterModule", "createRoleTab:$currentSubGameId")
            // Only exactly 10013 selects SpeedRoleInfoFragment; every other id goes to
            // SpeedmRoleInfoFragment.
            if (currentSubGameId == 10013) {
                val roleInfoFragment = SpeedRoleInfoFragment()
                val bundle = Bundle()
                // Both branches use the same argument key, so either fragment reads the value
                // under one key.
                bundle.putLong("dnf_user_id", data)
                roleInfoFragment.arguments = bundle
                return roleInfoFragment
            } else {
                val roleInfoFragment = SpeedmRoleInfoFragment()
                val bundle = Bundle()
                bundle.putLong("dnf_user_id", data)
                roleInfoFragment.arguments = bundle
                return roleInfoFragment
            }
        }
        return null
    }
}
