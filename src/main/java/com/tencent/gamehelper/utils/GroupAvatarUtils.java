/*
 * Shows a group's avatar: its members' icons in a GroupAvatarView.
 */
package com.tencent.gamehelper.utils;

import android.view.View;

import com.tencent.gamehelper.GroupAvatarStyle;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.view.commonheader.GroupAvatarView;

public class GroupAvatarUtils {

    public static void loadGroupAvatar(Contact group, View view, GroupAvatarStyle style) {
        // A null group or a view that is not a GroupAvatarView is ignored silently.
        if (group == null || !(view instanceof GroupAvatarView))
            return;
        ((GroupAvatarView) view).setRoleIcons(group.f_memberIcon);
    }
}
