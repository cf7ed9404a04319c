package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.InfoHistoryManager;
import com.tencent.gamehelper.model.InfoHistoryBean;
import com.tencent.gamehelper.netscene.InfoDetailScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetConfigScene;
import com.tencent.gamehelper.standin.StandInServer;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The history page (the info function with isCollectionInfos) opened on its browse tab lists the article the
 * user read (its detail fetched as the detail page fetches it) and keeps it for the tab; the collect tab lists the
 * user's collected article.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryInfoFragmentTest {

    @Test
    public void readAndCollectedArticlesListed() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        long me = JobEnv.me().get("userId").getAsLong();
        server.store().addPair("collections", me, 500001);
        AtomicInteger read = new AtomicInteger(-1);
        InfoDetailScene detail = new InfoDetailScene(500002, 20001, 0, 0);
        detail.setCallback((result, code, msg, response, reason) -> read.set(code));
        SceneCenter.getInstance().sendWithPriority(detail);
        JobEnv.await(() -> read.get() >= 0);
        assertEquals(0, read.get());

        ActivityController<InfoActivity> controller = historyScreen();
        try {
            View root = controller.get().getWindow().getDecorView();
            ViewPager pager = root.findViewById(BizInfoResourceIds.view_pager);
            JobEnv.await(() -> pager.getCurrentItem() == 1 && JobEnv.shows(root, "Beginner guide: lanes"));
            // the first page is kept for the tab, shown first the next time before the server answers
            List<InfoHistoryBean> cached = InfoHistoryManager.getInstance(controller.get()).getInfoDatasFromCache(2);
            assertEquals(1, cached.size());
            assertEquals(500002, cached.get(0).informationBean.f_infoId);

            pager.setCurrentItem(0);
            JobEnv.await(() -> JobEnv.shows(root, "Season 3 patch notes"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void browseTabListsTheArticleOnceRecordingIsSwitchedBackOn() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        send(new SetConfigScene(1, "noHistoryAuth"));   // recording switched off, as the settings page does
        AtomicInteger read = new AtomicInteger(-1);
        InfoDetailScene detail = new InfoDetailScene(500002, 20001, 0, 0);
        detail.setCallback((result, code, msg, response, reason) -> read.set(code));
        SceneCenter.getInstance().sendWithPriority(detail);
        JobEnv.await(() -> read.get() >= 0);

        ActivityController<InfoActivity> controller = historyScreen();
        try {
            View root = controller.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // the jump to the browse tab waits 60 ms
                return JobEnv.shows(root, "去打开");
            });

            // switched on again: the settings page's success posts the change
            send(new SetConfigScene(0, "noHistoryAuth"));
            EventCenter.getInstance().postEventWithoutData(EventId.ON_RECORD_HISTORY_CONFIG_CHANGE);
            JobEnv.await(() -> JobEnv.shows(root, "Beginner guide: lanes"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /** The history page with its read (browse) and collected tabs, as its home function opens it. */
    private static ActivityController<InfoActivity> historyScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra("KEY_HOMEPAGEFUNCTION_NAME", "History")
                .putExtra("KEY_HOMEPAGEFUNCTION_PARAM", "{\"isCollectionInfos\":1,\"tagId\":2}");
        return Robolectric.buildActivity(InfoActivity.class, intent).setup();
    }

    private static void send(SetConfigScene scene) throws InterruptedException {
        AtomicInteger done = new AtomicInteger(-1);
        scene.setCallback((result, code, msg, response, reason) -> done.set(code));
        SceneCenter.getInstance().sendWithPriority(scene);
        JobEnv.await(() -> done.get() >= 0);
    }
}
