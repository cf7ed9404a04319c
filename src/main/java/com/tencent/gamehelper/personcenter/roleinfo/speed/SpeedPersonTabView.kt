/*
 * Supplies the role tab of a person home page. For the ROLE tab type it builds a role-info
 * fragment, picking its class by the current sub game id and passing the page's user id as an
 * argument. It keeps that fragment so that resuming the view reloads its data.
 */
package com.tencent.gamehelper.personcenter.roleinfo.speed

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.personcenter.CommonPersonTabView
import com.tencent.gamehelper.personcenter.roleinfo.speedm.SpeedmRoleInfoFragment
import com.tencent.gamehelper.ui.main.BaseContentFragment
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment
import com.tencent.gamehelper.ui.personhomepage.entity.PageTab

class SpeedPersonTabView(context: Context, fragment: HomePageBaseFragment) : CommonPersonTabView(context, fragment) {

    /**
     * The last fragment built for the ROLE tab. It stays null until createTabFragment is called
     * with ROLE.
     */
    private var contentFragment: BaseContentFragment? = null

    override fun createTabFragment(type: PageTab.TabType): BaseContentFragment? {
        Log.d("SpeedPersonTabView", "getChildItem:" + type)
        if (type == PageTab.TabType.ROLE) {
            // Sub game 10013 gets SpeedRoleInfoFragment, every other sub game SpeedmRoleInfoFragment
            if (10013 == AccountMgr.getInstance().getCurrentSubGameId()) {
                contentFragment = SpeedRoleInfoFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putLong("dnf_user_id", homeFragment.pageData.userId)
                        }
                    }
            }else {
                contentFragment = SpeedmRoleInfoFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putLong("dnf_user_id", homeFragment.pageData.userId)
                        }
                    }
            }
            return contentFragment
        }
        // Every other tab type gets no fragment here and leaves contentFragment unchanged.
        return null
    }

    override fun onResumeView() {
        // Does nothing until a ROLE fragment has been created.
        contentFragment?.loadData()
    }

    companion object

}
