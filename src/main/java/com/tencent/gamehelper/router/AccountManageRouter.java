/*
 * Opens the my_account_manage screen with the mode passed as the MODE_TYPE int.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import com.tencent.bible.router.ui.UiRouter;

public class AccountManageRouter {

    public static void openAccountManage(Context ctx, int mode) {
        UiRouter.open(ctx, new AppRouteBuilder(ctx).setPath("my_account_manage")
                .putInt("MODE_TYPE", mode)
                .build());
    }

}
