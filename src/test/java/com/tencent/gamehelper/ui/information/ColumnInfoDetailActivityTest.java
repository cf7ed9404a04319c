/*
 * Builds a ColumnInfo that holds only a column id and an update flag, then opens
 * ColumnInfoDetailActivity with it under the "columninfo" extra. The test waits for the column's
 * text and one of its articles, presses subscribe, and checks that both the server's columnSubs
 * store and the page's label change.
 */
package com.tencent.gamehelper.ui.information;

import android.content.Intent;
import android.view.View;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A column opened as a page's enterColumn opens it (the column's JSON, to be updated) shows the server's
 * column and its articles; subscribing puts the column among the user's subscriptions in the server's store.
 */
@RunWith(RobolectricTestRunner.class)
public class ColumnInfoDetailActivityTest {

    @Test
    public void columnShownAndSubscribed() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        // Only columnId 460001 and update 1 are given, so the column text awaited below must come
        // from the server's answer.
        ColumnInfo column = ColumnInfo.parseColumnInfo(new JSONObject("{\"columnId\":\"460001\",\"update\":1}"), 20001, false, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnInfoDetailActivity.class)
                .putExtra("columninfo", column);
        ActivityController<ColumnInfoDetailActivity> controller = Robolectric.buildActivity(ColumnInfoDetailActivity.class, intent).setup();
        try {
            View root = controller.get().getWindow().getDecorView();
            JobEnv.await(() -> JobEnv.shows(root, "Every balance change explained") && JobEnv.shows(root, "Season 3 patch notes"));

            // Read before the click, so the pair awaited below is keyed by the signed-in user.
            long me = JobEnv.me().get("userId").getAsLong();
            root.findViewById(BizInfoResourceIds.subscribeButton).performClick();
            JobEnv.await(() -> server.store().hasPair("columnSubs", me, 460001));
            // The store check and the label check are separate. The page itself must show the
            // subscribed state as well as the server recording it.
            JobEnv.await(() -> JobEnv.shows(root, "取消订阅"));
        } finally {
            // Tearing down in finally ends the activity even when a wait fails.
            controller.pause().stop().destroy();
        }
    }
}
