/*
 * Opens InfoActivity the way the news button does and checks three behaviours. First, the feed
 * shows the channels and articles already on the server. Second, a pull-down after adding a new
 * article brings that article into the list. Third, repeated upward drags after adding twelve
 * older articles load a further page and raise the list's item count. feedShowing finds the
 * pull-to-refresh feed that is both on screen and holding the given text, and drag sends a
 * synthetic finger gesture with the looper idled between moves. Each test creates its own server
 * state through JobEnv.signedIn and destroys its activity in finally.
 */
package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.standin.StandInServer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The information page (JumpRouter 10002 opens InfoActivity) shows the server's channels and their articles,
 * asks again when pulled down and loads the next page when scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /** Opens the information page as ButtonHandler.openInfoActivity starts it for the game's news button. */
    private static ActivityController<InfoActivity> open() throws Exception {
        JobEnv.gameChosen();   // with the game's record as the game setting stores it (its param says which info checks it wants)
        // a finger on the screen puts the window in touch mode (Robolectric resets it for each test)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class);
        intent.putExtra("game_ID", GameManager.getCGameId());
        intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", "{}");
        intent.putExtra("KEY_INFORMATION_BUTTON_ID", 2);
        intent.putExtra("KEY_INFORMATION_TITLE", "News");
        // The feed data comes from network answers that arrive after setup, so each test waits
        // before it looks at the screen.
        return Robolectric.buildActivity(InfoActivity.class, intent).setup();
    }

    @Test
    public void feedShowsServerArticles() throws Exception {
        JobEnv.signedIn();
        ActivityController<InfoActivity> controller = open();
        try {
            View root = controller.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                // Each check idles the main looper for 20 ms, so UI work posted since the last
                // check runs before the views are inspected.
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return JobEnv.shows(root, "Guides") && JobEnv.shows(root, "Top plays of the week");
            });
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds an article record with the field names of the server store's "articles" list. Every
     * article made here has game 20001 and channel 1, and its sub-content repeats the title.
     */
    private static JsonObject article(long id, String title, String released) {
        JsonObject article = new JsonObject();
        article.addProperty("iInfoId", id);
        article.addProperty("gameId", 20001);
        article.addProperty("channelId", 1);
        article.addProperty("sTitle", title);
        article.addProperty("sSubContent", title);
        article.addProperty("dtReleaseTime", released);
        article.addProperty("sInfoType", "info");
        article.addProperty("sIsVideo", "0");
        return article;
    }

    /** The feed's pull-to-refresh layout on screen: the one whose list shows the text. */
    private static SwipeRefreshLayout feedShowing(View view, String text) {
        // A match must be a visible SwipeRefreshLayout whose ListView shows the text.
        if (view instanceof SwipeRefreshLayout && view.isShown() && JobEnv.childShowing(view, ListView.class, text) != null) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // The layout's left edge must fall inside the root's width. For example, with a root
            // 1080 wide, a feed whose left edge is at x=1080 lies to the right and is skipped.
            if (at[0] >= 0 && at[0] < view.getRootView().getWidth()) {
                return (SwipeRefreshLayout) view;
            }
        }
        // Searches depth-first in child order and returns the first match. For a view that is not
        // a ViewGroup, the instanceof check ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwipeRefreshLayout found = feedShowing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger drag over the view from one height to another, one move a frame (the screen lays out between them). */
    private static void drag(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Every event in the gesture shares this down time as its start, which is how MotionEvent
        // marks one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
        // Sends ten moves, each a tenth further along. For a drag from 100 to 2000, step 3 lands
        // at 100 + 1900 * 3 / 10 = 670. The 16 ms idle before each move lets the screen lay out in
        // between.
        for (int step = 1; step <= 10; step++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
        }
        // One more idle before the UP event, so the last move is handled before the finger lifts.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, to, 0));
    }

    @Test
    public void pullingDownShowsWhatCameSince() throws Exception {
        StandInServer server = JobEnv.signedIn();
        ActivityController<InfoActivity> controller = open();
        try {
            View root = controller.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return feedShowing(root, "Top plays of the week") != null;
            });
            // Added only after the first page is on screen, so just a new request can bring this
            // article into the list.
            server.store().add("articles", article(500901, "Hotfix is live", "2026-12-18 08:00:00"));

            SwipeRefreshLayout refresh = feedShowing(root, "Top plays of the week");
            // Drags from a tenth of the height down to twice the height, for example from 100 to
            // 2000 on a 1000-high layout, well past its bottom edge.
            drag(refresh, refresh.getHeight() / 10f, refresh.getHeight() * 2f);
            JobEnv.spinnerSettled(refresh);
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                // Needs both conditions: the new article is in the list and the refresh indicator
                // has stopped.
                return JobEnv.childShowing(refresh, ListView.class, "Hotfix is live") != null && !refresh.isRefreshing();
            });
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        StandInServer server = JobEnv.signedIn();
        // For i = 1 this adds id 500911 titled "Archive story 101". Twelve such records go in
        // before the page opens.
        for (int i = 1; i <= 12; i++) {   // older than the seed's articles: the feed's second page
            server.store().add("articles", article(500910 + i, "Archive story " + (100 + i), "2026-11-" + (10 + i) + " 12:00:00"));
        }
        ActivityController<InfoActivity> controller = open();
        try {
            View root = controller.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return feedShowing(root, "Top plays of the week") != null;
            });
            SwipeRefreshLayout feed = feedShowing(root, "Top plays of the week");
            // The row found holds the text, and its parent is the feed's ListView itself.
            ListView list = (ListView) JobEnv.childShowing(feed, ListView.class, "Top plays of the week").getParent();
            // The item count before scrolling, compared at the end.
            int firstPage = list.getCount();
            // Makes at most 40 upward drags, each moving the finger from 90% to 10% of the list's
            // height. After each drag the test idles 500 ms so a next-page answer can arrive. The
            // loop stops as soon as story 101 is showing.
            for (int i = 0; i < 40 && JobEnv.childShowing(list, ListView.class, "Archive story 101") == null; i++) {
                drag(list, list.getHeight() * 9 / 10f, list.getHeight() / 10f);
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            }
            assertNotNull(JobEnv.childShowing(list, ListView.class, "Archive story 101"));
            // A higher count shows items were appended to the list, not just scrolled into view.
            assertTrue(list.getCount() > firstPage);
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
