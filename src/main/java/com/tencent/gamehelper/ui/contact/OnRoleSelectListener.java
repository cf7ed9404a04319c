/*
 * Callback that receives the role a user picks in a role selector or dialog.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.model.Role;

public interface OnRoleSelectListener {
    void onRoleSelected(Role role);
}
