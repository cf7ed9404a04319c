/*
 * Hosts RoleCardFragment inside the container of the activity's own layout.
 */
package com.tencent.gamehelper.ui.rolecard;

import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResourceIdsH;

@Deprecated
public class RoleCardActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsH.activity_role_card);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would create a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        RoleCardFragment roleCardFragment = new RoleCardFragment();
        getSupportFragmentManager().beginTransaction().add(IdRes.fragment_container, roleCardFragment).commitAllowingStateLoss();
    }
}
