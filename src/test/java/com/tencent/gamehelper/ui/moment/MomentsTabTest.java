package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.netscene.GameCircleScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Jobs 14 to 18 and 37 from the Moments tab as MainActivity hosts it: the square's tabs from the server's menu, the seeded
 * moments listed, a like and the detail from a row, a post from the tab's publish button (an empty one refused
 * with the app's own message), a topic link and a circle label, and the way from one's own moment to the message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsTabTest {
    private ActivityController<BaseActivity> tab;

    /** The Moments tab on the main screen's tab container, signed in with the zone chosen. */
    private StandInServer momentsTab() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        openTab();
        return server;
    }

    private void openTab() {
        tab = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity host = tab.get();
        FrameLayout container = new FrameLayout(host);
        container.setId(IdRes.tabContentContainer);
        host.setContentView(container);
        MomentMainFragment moments = new MomentMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(IdRes.tabContentContainer, moments).commitNow();
        moments.setUserVisibleHint(true);   // as FragmentFactory shows the tab the user chose
    }

    @Test
    public void squareListsMomentsAndRowsLikeAndOpen() throws Exception {
        StandInServer server = momentsTab();
        View root = tab.get().getWindow().getDecorView();
        View[] row = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            row[0] = rowShowing(root, "Looking for a team for tonight.");
            return row[0] != null;
        });
        for (String name : new String[] {"Friends", "Recommend", "Topics", "Latest"}) {
            View title = tabTitled(root, name);
            assertNotNull(name, title);
            title.performClick();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }

        row[0].findViewById(MomentResIds.operateThirdLayout).performClick();
        JobEnv.await(() -> liked(server, 10001, 600002));

        row[0].performClick();
        Intent open = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(SingleMomentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(600002L, open.getLongExtra("feedId", 0));
    }

    @Test
    public void publishButtonPostsAndRefusesEmpty() throws Exception {
        StandInServer server = momentsTab();
        View root = tab.get().getWindow().getDecorView();
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return rowShowing(root, "Looking for a team for tonight.") != null;
        });
        visible(root, MomentResIds.publishButton).performClick();
        Intent publish = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        ActivityController<SubmitMomentActivity> page = Robolectric.buildActivity(SubmitMomentActivity.class, publish).setup();
        try {
            ShadowLooper.idleMainLooper();
            View submit = page.get().findViewById(MomentResIds.submitButton);
            submit.performClick();
            assertEquals("至少输入1个字", ShadowToast.getTextOfLatestToast());

            ((EditText) page.get().findViewById(MomentIdRes.momentInput)).setText("Looking for a duo partner tonight");
            // job 17: the topic button's all-topics page returns a topic, which the post carries
            page.get().findViewById(MomentResIds.extraButton).performClick();
            Intent topics = Shadows.shadowOf(page.get()).getNextStartedActivity();
            Shadows.shadowOf(page.get()).receiveResult(topics, -1, new Intent().putExtra("key", "SeasonThree").putExtra("id", "450001"));
            submit.performClick();
            JobEnv.await(() -> server.store().first("moments",
                    m -> m.get("text").getAsString().contains("Looking for a duo partner tonight")) != null);
            JsonObject posted = server.store().first("moments", m -> m.get("text").getAsString().contains("Looking for a duo partner tonight"));
            assertEquals(450001L, posted.get("topicId").getAsLong());
        } finally {
            page.pause().stop().destroy();
        }
    }

    /** Job 37: the own moment's avatar opens the own moments page, whose message button opens the message centre. */
    @Test
    public void ownAvatarLeadsToMessageCentre() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JsonObject moment = JsonParser.parseString("{\"momentId\": 600902, \"userId\": 10001, \"gameId\": 20001, \"type\": 1,"
                + " \"text\": \"Alice's first win of the season\", \"time\": " + System.currentTimeMillis() / 1000 + "}").getAsJsonObject();
        server.store().add("moments", moment);
        try {
            momentsTab();
            View root = tab.get().getWindow().getDecorView();
            View[] row = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                row[0] = rowShowing(root, "Alice's first win of the season");
                return row[0] != null;
            });
            row[0].findViewById(IdRes.avatarImage).performClick();
            Intent own = Shadows.shadowOf(tab.get()).getNextStartedActivity();
            assertEquals(MomentMainActivity.class.getName(), own.getComponent().getClassName());
            ActivityController<MomentMainActivity> page = Robolectric.buildActivity(MomentMainActivity.class, own).setup();
            try {
                ShadowLooper.idleMainLooper();
                visible(page.get().getWindow().getDecorView(), MomentResIds.messageButton).performClick();
                Intent messages = Shadows.shadowOf(page.get()).getNextStartedActivity();
                assertEquals(MessageMomentActivity.class.getName(), messages.getComponent().getClassName());
            } finally {
                page.pause().stop().destroy();
            }
        } finally {
            server.store().remove("moments", m -> m == moment);
        }
    }

    /** Job 17: a moment's #topic# link in the square opens that topic's page. */
    @Test
    public void topicLinkOpensTopicPage() throws Exception {
        momentsTab();
        TextView text = (TextView) inBobsRow(MomentResIds.contentText, "#FindATeam#");
        Spanned shown = (Spanned) text.getText();
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals("FindATeam", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        links[0].onClick(text);
        Intent open = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(TopicMomentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(450002L, ((TopicItem) open.getSerializableExtra("topic")).id);
    }

    /** Job 18: with the game's circles the main screen asks for at start, a moment's circle label opens its circle. */
    @Test
    public void circleLabelOpensCircle() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        SceneCenter.getInstance().sendWithPriority(new GameCircleScene());   // as MainActivity sends it at start
        JobEnv.await(() -> CircleMomentManager.getInstance(RuntimeEnvironment.getApplication()).getCircleByid(400002) != null);
        openTab();
        inBobsRow(MomentResIds.contentCircleLabel, "Team Finders").findViewById(MomentResIds.resIdC2).performClick();
        Intent open = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(CircleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(400002L, open.getLongExtra("circle_id", 0));
    }

    /** The view with the id in the square's row of Bob's moment, once it shows the text. */
    private View inBobsRow(int id, String text) throws InterruptedException {
        View root = tab.get().getWindow().getDecorView();
        View[] found = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View row = rowShowing(root, "Looking for a team for tonight.");
            found[0] = row == null ? null : row.findViewById(id);
            return found[0] != null && found[0].isShown() && JobEnv.shows(found[0], text);
        });
        return found[0];
    }

    private static boolean liked(StandInServer server, long userId, long momentId) {
        for (JsonElement pair : server.store().list("likes")) {
            if (pair.getAsJsonArray().get(0).getAsLong() == userId && pair.getAsJsonArray().get(1).getAsLong() == momentId) {
                return true;
            }
        }
        return false;
    }

    /** The moment card in the tree that shows the text. */
    private static View rowShowing(View root, String text) {
        return JobEnv.first(root, v -> v instanceof FeedItemView && v.isShown() && JobEnv.shows(v, text));
    }

    /** The square's tab with that title (the tab view holding the title text). */
    private static View tabTitled(View root, String name) {
        View title = JobEnv.first(root, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText())
                && v.getParent() instanceof View && ((View) v.getParent()).hasOnClickListeners());
        return title == null ? null : (View) title.getParent();
    }

    /** The first shown view with the id. */
    private static View visible(View root, int id) {
        return JobEnv.first(root, v -> v.getId() == id && v.isShown());
    }


    @After
    public void release() {
        if (tab != null) {
            tab.pause().stop().destroy();
        }
    }
}
