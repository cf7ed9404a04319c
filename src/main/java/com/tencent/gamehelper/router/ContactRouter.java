/*
 * Calls contact methods through the method router instead of opening screens. Arguments are passed
 * in a MethodParamsBuilder, with null as the third argument.
 */
package com.tencent.gamehelper.router;

import android.content.Context;

import com.tencent.bible.router.method.MethodParamsBuilder;
import com.tencent.bible.router.method.MethodRouter;

public class ContactRouter {

    public static void addOrUpdateContact(Context ctx, Object param) {
        MethodParamsBuilder methodParams = new MethodParamsBuilder();
        methodParams.putObject("contactObj", param);
        MethodRouter.routeWithBuilder(new AppRouteBuilder(ctx).setPath("contact_addOrUpdateContact").build(), methodParams, null);
    }

    public static void subscribeFromInformation(Context ctx, boolean isShowToast, long userId, long infoId) {
        MethodParamsBuilder methodParams = new MethodParamsBuilder();
        methodParams.putLong("friendUserId", userId);
        methodParams.putLong("infoId", infoId);
        // The isShowToast argument is sent under the isSubscribe key, so the receiving method
        // reads it as that flag.
        methodParams.putBoolean("isSubscribe", isShowToast);
        MethodRouter.routeWithBuilder(new AppRouteBuilder(ctx).setPath("contact_subscribeFromInformation").build(), methodParams, null);
    }

}
