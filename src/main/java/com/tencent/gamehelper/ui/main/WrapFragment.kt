/*
 * Hosts the child fragment that its creator sets in contentFragment inside its own container
 * layout and applies a status-bar style when it becomes visible. The mode is read from the statusBarMode argument in onCreate.
 * setUserVisibleHint passes the visibility on to the child and picks the style each time the page
 * is shown.
 */
package com.tencent.gamehelper.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tencent.gamehelper.modulebasecommon.LayoutIds
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.gamehelper.utils.StatusBarUtil

class WrapFragment : Fragment() {
    var contentFragment: Fragment? = null
    private var statusBarMode: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null when there are no arguments. With arguments but no key, getInt returns 0,
        // which falls through to the alternate status-bar mode.
        statusBarMode = arguments?.getInt("statusBarMode")
    }

    companion object {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.fragmentWrap, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (contentFragment != null) {
            childFragmentManager.beginTransaction()
                .replace(ViewIds.fragmentContainer, contentFragment!!)
                .commitNowAllowingStateLoss()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        contentFragment?.userVisibleHint = isVisibleToUser
        if (isVisibleToUser) {
            // Mode 2 calls setStatusBarMode with true and mode 1 with false; anything else,
            // including null or 0, uses applyAltStatusBarMode.
            if (statusBarMode != null && statusBarMode == 2) {
                StatusBarUtil.setStatusBarMode(activity, true);
            } else if (statusBarMode != null && statusBarMode == 1) {
                StatusBarUtil.setStatusBarMode(activity, false);
            } else StatusBarUtil.applyAltStatusBarMode(activity);
        }
    }
}
