/*
 * The role-picked callback under the name the role dialogs' callers use; it is an
 * OnRoleSelectListener, so either can be handed to a selector.
 */
package com.tencent.gamehelper.ui.contact;

public interface OnRoleSelectedListener extends OnRoleSelectListener {
}
