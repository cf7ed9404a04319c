/*
 * Opens the information detail page through the app router. The scalar arguments become URI
 * parameters on the "infodetail" page, and the InformationBean goes as a Serializable in the
 * Bundle that UiRouter.open receives with the URI.
 */
package com.tencent.gamehelper.moment.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.router.AppRouteBuilder;

public class InformationDetailRouter {

    public static void openDetail(Context context, InformationBean bean, long detailType, String target, int amount, String title){
        Uri uri = new AppRouteBuilder(context)
                .page("infodetail")
                .putLong("information_detail_type", detailType)
                .putString("information_comment_target_id", target)
                .putInt("information_comment_amount", amount)
                .putString("information_detail_title", title)
                .build();
        Bundle bundle = new Bundle();
        bundle.putSerializable("information_detail_bean", bean);
        UiRouter.open(context, uri, bundle);
    }
}
