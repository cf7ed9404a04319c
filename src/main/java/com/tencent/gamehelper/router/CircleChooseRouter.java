/*
 * Opens the circle selection page for a result with the given requestCode. It passes the current
 * circle ID and the chosen and joined circle ID arrays as extras.
 */
package com.tencent.gamehelper.router;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.bible.router.ui.UiRouter;

/**
 * 圈子选择页面路由
 * route()：选择圈子页面
 */
public class CircleChooseRouter {

    public static void openCircleChoose(@NonNull Activity activity, long circleId,
                                        long[] choosedCircleId, long[] joinedCircle,
                                        int requestCode) {
        Bundle extras = new Bundle();
        extras.putLong("circle_id", circleId);
        extras.putLongArray("joined_circle", joinedCircle);
        extras.putLongArray("choosed_circle_id", choosedCircleId);
        // The Activity is both the route context and the starter of the result request; the second
        // argument is passed as null.
        UiRouter.openForResult(activity, null, new AppRouteBuilder(activity)
                .setRoute("circleChoose")
                .build(), extras, requestCode);
    }
}
