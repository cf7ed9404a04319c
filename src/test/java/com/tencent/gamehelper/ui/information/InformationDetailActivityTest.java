/*
 * Fetches the user's own profile first and waits until AppContactManager holds the self contact.
 * It then resolves the infodetail route for article 500001 into an intent and builds
 * InformationDetailActivity from it. Once the detail's like count shows, the test presses like and
 * waits for the infoLikes pair. Next it opens the more menu and presses collect in the newest
 * popup window, then waits for the collections pair in the server's store.
 */
package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.standin.StandInServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * An article opened by its route (infodetail) shows the server's detail; like and favourite reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest {

    @Test
    public void articleLikedAndCollected() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // my own profile, as the start path fetches it after sign-in (the comment requests carry its user id)
        new GetUserInfo(Long.parseLong(AccountManager.getUserId()), 20001).doScene();
        // The detail page is built only after the self contact exists, so its requests have the
        // user's id.
        JobEnv.await(() -> AppContactManager.getInstance().getMySelfContact() != null);
        Application app = RuntimeEnvironment.getApplication();
        long me = JobEnv.me().get("userId").getAsLong();
        // resolveIntent only builds the intent and starts nothing. The controller below builds the
        // activity itself.
        Intent route = UiRouter.resolveIntent(app, "infodetail?iInfoId=500001");
        // The route's query value arrives as a long extra. A 0 here means the extra was missing.
        assertEquals(500001L, route.getLongExtra("iInfoId", 0));
        ActivityController<InformationDetailActivity> controller =
                Robolectric.buildActivity(InformationDetailActivity.class, route).setup();
        InformationDetailActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        try {
            // the server's detail is bound (its likes); writing comments is NewsTabJobsTest's
            JobEnv.await(() -> JobEnv.shows(root, "30"));

            screen.findViewById(BizInfoResourceIds.likeButton).performClick();
            JobEnv.await(() -> server.store().hasPair("infoLikes", me, 500001));

            screen.findViewById(BizInfoResourceIds.moreButton).performClick();
            // Takes the most recently shown popup, so it must be the one the more button's click
            // opened.
            PopupWindow more = shadowOf(app).getLatestPopupWindow();
            // The collect item sits in the popup's own content view, not in the activity's view
            // tree, so it is looked up there.
            more.getContentView().findViewById(BizInfoResourceIds.popupCollect).performClick();
            JobEnv.await(() -> server.store().hasPair("collections", me, 500001));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
