/*
 * Callback through which a chosen Role is passed back to whoever asked for it.
 */
package com.tencent.gamehelper.ui.signin.itface;

import com.tencent.gamehelper.model.Role;

public interface RoleCallback {

    void onRoleSelected(Role role);
}
