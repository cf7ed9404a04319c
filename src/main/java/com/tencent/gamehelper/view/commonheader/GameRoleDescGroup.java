/*
 * Role description group with its own layout whose showRoleDesc() is always true regardless of
 * display mode, which also keeps the game icon hidden.
 */
package com.tencent.gamehelper.view.commonheader;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.modulebasecommon.LayoutIds;

public class GameRoleDescGroup extends ComRoleDescGroup {


    public GameRoleDescGroup(Context context) {
        super(context);
    }

    public GameRoleDescGroup(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.gameRoleDescGroup;
    }

    @Override
    public boolean showRoleDesc() {
        return true;
    }
}
