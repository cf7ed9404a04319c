/*
 * Exercises the Moments tab, and the pages reached from it, under Robolectric against a
 * StandInServer whose store each test reads or seeds. Tests sign in, most choose the game, and
 * host MomentMainFragment in a bare BaseActivity through openTab. They then poll with JobEnv.await
 * while idling the main looper until the wanted card or view is shown. An activity the code starts
 * is read from the shadow's next started intent. Where the test continues, it builds that activity
 * from the intent by hand and hands results back with receiveResult. Store rows or fields a test
 * adds are removed or restored in finally blocks, and release tears the tab down after each test.
 */
package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.netscene.GameCircleScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.ui.chat.ChatMembersActivity;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.circle.CircleEditActivity;
import com.tencent.gamehelper.ui.circle.CircleEnterWayActivity;
import com.tencent.gamehelper.ui.circle.CircleManagerActivity;
import com.tencent.gamehelper.ui.moment.message.MessageMomentActivity;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment2.AllTopicActivity;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.moment2.feed.FeedItemView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Moments tab as MainActivity hosts it: the square's tabs from the server's menu, the seeded
 * moments listed, a like and the detail from a row, a post from the tab's publish button (an empty one refused
 * with the app's own message), a topic link and a circle label, and the way from one's own moment to the message centre.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsTabTest {
    /**
     * The controller of the hosting activity, set by openTab and torn down by release. It stays
     * null in recreatedMomentPageHoldsOneList, which never opens the tab.
     */
    private ActivityController<BaseActivity> tab;

    /** The Moments tab on the main screen's tab container, signed in with the zone chosen. */
    private StandInServer momentsTab() throws Exception {
        // Sign-in and the game choice are both set before openTab, so the fragment is created with
        // them already in place. The returned server gives callers access to the store.
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        openTab();
        return server;
    }

    /**
     * Builds the screen the way the main screen hosts the tab. A FrameLayout carrying the tab
     * container id becomes the content view, and MomentMainFragment is added into it with
     * commitNow, so the fragment is attached before this method returns.
     */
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

    /**
     * Waits for Bob's seeded card first. It then checks that all four titles from the server's
     * menu are present and clickable, likes that card, and opens its detail page.
     */
    @Test
    public void squareListsMomentsAndRowsLikeAndOpen() throws Exception {
        StandInServer server = momentsTab();
        View root = tab.get().getWindow().getDecorView();
        // A one-element array lets the lambda passed to await hand the found row back out, since a
        // lambda can only capture effectively final locals.
        View[] row = new View[1];
        JobEnv.await(() -> {
            // Each poll advances the main looper by 20 ms, so posted work can run before the view
            // tree is searched again.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            row[0] = rowShowing(root, "Looking for a team for tonight.");
            return row[0] != null;
        });
        for (String name : new String[] {"Friends", "Recommend", "Topics", "Latest"}) {
            View title = tabTitled(root, name);
            assertNotNull(name, title);
            // Clicking each title also proves that the returned parent carries a listener. An
            // unmatched name fails earlier, at the assertNotNull with that name as its message.
            title.performClick();
            // 300 ms of looper time after each click lets the tab switch settle before the next
            // title is looked up.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }

        // The like is checked on the server's likes list, not on the view, so the click must reach
        // the server.
        row[0].findViewById(MomentResIds.operateThirdLayout).performClick();
        // liked scans the likes pairs for user 10001 and moment 600002, which is the same id the
        // opened detail page must receive.
        JobEnv.await(() -> liked(server, 10001, 600002));

        row[0].performClick();
        // getNextStartedActivity removes the intent it returns, so a second call would not return
        // it again.
        Intent open = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(SingleMomentActivity.class.getName(), open.getComponent().getClassName());
        // The default of 0 makes a missing feedId extra fail the comparison instead of matching by
        // chance.
        assertEquals(600002L, open.getLongExtra("feedId", 0));
    }

    /** A video moment's play button (the play setting at its default 0) plays the video in its card. */
    @Test
    public void videoMomentPlaysInItsCard() throws Exception {
        momentsTab();
        View root = tab.get().getWindow().getDecorView();
        View[] play = new View[1];
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // Takes the first shown RecyclerView that already has rows. Before the feed loads
            // there may be none, in which case this poll only skips the scroll and tries again.
            RecyclerView list = (RecyclerView) JobEnv.first(root, v -> v instanceof RecyclerView && v.isShown()
                    && ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0);
            if (list != null) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);   // the video moment is the last row
            }
            // Looking the row up again after the scroll finds the card once it is bound and shown;
            // until then, row is null and the poll returns false.
            View row = rowShowing(root, "Triple kill from last night");
            // visible only returns the play icon while it is shown, so the wait also covers the
            // icon being laid out.
            play[0] = row == null ? null : visible(row, MomentResIds.videoPlayIcon);
            return play[0] != null;
        });

        play[0].performClick();

        // GONE is asserted rather than INVISIBLE, so the icon must be removed from layout once
        // playback starts.
        assertEquals(View.GONE, play[0].getVisibility());
    }

    @Test
    public void publishButtonPostsAndRefusesEmpty() throws Exception {
        StandInServer server = momentsTab();
        View root = tab.get().getWindow().getDecorView();
        // The publish button is clicked only after the feed has shown its first card.
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return rowShowing(root, "Looking for a team for tonight.") != null;
        });
        visible(root, MomentResIds.publishButton).performClick();
        Intent publish = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        // The editor is built from the exact intent the tab started, so it receives every extra
        // the tab put on it.
        ActivityController<SubmitMomentActivity> page = Robolectric.buildActivity(SubmitMomentActivity.class, publish).setup();
        try {
            // Lets the work that setup posted run before any view of the editor is used.
            ShadowLooper.idleMainLooper();
            View submit = page.get().findViewById(MomentResIds.submitButton);
            submit.performClick();
            // An empty submit is checked only through the latest toast text, which must be the
            // app's own message.
            assertEquals("至少输入1个字", ShadowToast.getTextOfLatestToast());

            ((EditText) page.get().findViewById(MomentIdRes.momentInput)).setText("Looking for a duo partner tonight");
            // The topic button's all-topics page returns a topic, which the post carries
            page.get().findViewById(MomentResIds.extraButton).performClick();
            Intent topics = Shadows.shadowOf(page.get()).getNextStartedActivity();
            // -1 is RESULT_OK. The result carries the topic text under key and its id as a string
            // under id, and the post must turn that string into the numeric topicId 450001.
            Shadows.shadowOf(page.get()).receiveResult(topics, -1, new Intent().putExtra("key", "#SeasonThree#").putExtra("id", "450001"));
            submit.performClick();
            // The store is polled until a moment containing the typed text arrives. It is then
            // looked up once more so the stored object can be read.
            JobEnv.await(() -> server.store().first("moments",
                    m -> m.get("text").getAsString().contains("Looking for a duo partner tonight")) != null);
            JsonObject posted = server.store().first("moments", m -> m.get("text").getAsString().contains("Looking for a duo partner tonight"));
            assertEquals(450001L, posted.get("topicId").getAsLong());
        } finally {
            // Tears the editor down in lifecycle order, even when an assertion above fails.
            page.pause().stop().destroy();
        }
    }

    /** The own moment's avatar opens the own moments page, whose message button opens the message centre. */
    @Test
    public void ownAvatarLeadsToMessageCentre() throws Exception {
        StandInServer server = JobEnv.signedIn();
        // Seeds a moment by user 10001 with its time in seconds taken from the current clock,
        // matching the seconds used by the other seeded times.
        JsonObject moment = JsonParser.parseString("{\"momentId\": 600902, \"userId\": 10001, \"gameId\": 20001, \"type\": 1,"
                + " \"text\": \"Alice's first win of the season\", \"time\": " + System.currentTimeMillis() / 1000 + "}").getAsJsonObject();
        // Added before momentsTab so that the tab's first load already finds it.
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
            // The avatar on this card is expected to open MomentMainActivity; the page that intent
            // opens is then built by hand.
            row[0].findViewById(IdRes.avatarImage).performClick();
            Intent own = Shadows.shadowOf(tab.get()).getNextStartedActivity();
            assertEquals(MomentMainActivity.class.getName(), own.getComponent().getClassName());
            ActivityController<MomentMainActivity> page = Robolectric.buildActivity(MomentMainActivity.class, own).setup();
            try {
                ShadowLooper.idleMainLooper();
                // The message button is looked up through visible, so it must be shown on the own
                // moments page, not merely present in its tree.
                visible(page.get().getWindow().getDecorView(), MomentResIds.messageButton).performClick();
                Intent messages = Shadows.shadowOf(page.get()).getNextStartedActivity();
                assertEquals(MessageMomentActivity.class.getName(), messages.getComponent().getClassName());
            } finally {
                page.pause().stop().destroy();
            }
        } finally {
            // Removal compares by identity (==), so only the object this test added is taken out.
            server.store().remove("moments", m -> m == moment);
        }
    }

    /** A team-up moment whose team, not yet full, already has five members shows the fifth member in the last slot. */
    @Test
    public void makeTeamMomentShowsItsFifthMember() throws Exception {
        StandInServer server = JobEnv.signedIn();
        StringBuilder members = new StringBuilder();
        // Builds five member objects for users 10001 to 10005, named Player 1 to 5. The comma is
        // added only before items after the first, which keeps the array valid.
        for (int i = 1; i <= 5; i++) {
            members.append(i > 1 ? "," : "").append("{\"userId\": ").append(10000 + i)
                    .append(", \"nickname\": \"Player ").append(i).append("\", \"avatar\": \"http://127.0.0.1/avatar/").append(i).append(".png\"}");
        }
        JsonObject moment = JsonParser.parseString("{\"momentId\": 600903, \"userId\": 10002, \"gameId\": 20001, \"type\": 14,"
                + " \"text\": \"Our squad needs one more\", \"time\": " + System.currentTimeMillis() / 1000 + "}").getAsJsonObject();
        // activityInfo is stored as a JSON string, not a nested object. With isTeamFull 0,
        // minMembersNum 6 and five members, the team is open and its fifth slot holds a member.
        moment.addProperty("activityInfo", "{\"name\": \"Friday squad\", \"isTeamFull\": 0, \"minMembersNum\": 6, \"members\": [" + members + "]}");
        server.store().add("moments", moment);
        try {
            momentsTab();
            View root = tab.get().getWindow().getDecorView();
            ImageView[] fifth = new ImageView[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                View row = rowShowing(root, "Our squad needs one more");
                // Looks in the row for the fifth avatar slot, and the wait holds until that slot
                // is shown.
                fifth[0] = row == null ? null : row.findViewById(ViewIds.iv_avatar5);
                return fifth[0] != null && fifth[0].isShown();
            });
            Drawable shown = fifth[0].getDrawable();
            Drawable addIcon = fifth[0].getContext().getDrawable(R.drawable.ic_add_member);
            // Drawables are compared by constant state, because each getDrawable call can return a
            // new instance. The assertion passes when the slot has no drawable or has any image
            // other than the add icon.
            assertFalse("the fifth slot shows the add icon", shown != null && shown.getConstantState() == addIcon.getConstantState());
        } finally {
            server.store().remove("moments", m -> m == moment);
        }
    }

    /** The user's own moment page, made again from its saved state (as after a rotation), holds one list, not two over each other. */
    @Test
    public void recreatedMomentPageHoldsOneList() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        // The own moment page is opened directly for user 10001, without going through the tab.
        Intent own = new Intent(RuntimeEnvironment.getApplication(), MomentMainActivity.class)
                .putExtra("friendUserId", 10001L).putExtra("sourceType", 1).putExtra("scene", 0).putExtra("lobby", 0);
        ActivityController<MomentMainActivity> page = Robolectric.buildActivity(MomentMainActivity.class, own).setup();
        try {
            // recreate destroys the activity and builds a new one from its saved state. Fragments
            // restored from that state are then counted alongside any added again.
            page.recreate();
            ShadowLooper.idleMainLooper();
            // Counts only fragments placed in fragmentContainer, and exactly one must remain after
            // recreation.
            long lists = page.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getId() == MomentResIds.fragmentContainer).count();
            assertEquals(1, lists);
        } finally {
            page.pause().stop().destroy();
        }
    }

    /** A moment's #topic# link in the square opens that topic's page. */
    @Test
    public void topicLinkOpensTopicPage() throws Exception {
        momentsTab();
        // inBobsRow waits until the content text of Bob's card is shown and contains the topic
        // text.
        TextView text = (TextView) inBobsRow(MomentResIds.contentText, "#FindATeam#");
        Spanned shown = (Spanned) text.getText();
        // The text must be a Spanned for the cast to work. Its first ClickableSpan has to cover
        // exactly #FindATeam#, with nothing extra on either side.
        ClickableSpan[] links = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals("#FindATeam#", shown.subSequence(shown.getSpanStart(links[0]), shown.getSpanEnd(links[0])).toString());
        // Calling onClick directly fires the link without needing the span's screen position.
        links[0].onClick(text);
        Intent open = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(TopicMomentActivity.class.getName(), open.getComponent().getClassName());
        // The topic travels as a Serializable TopicItem, and its id must be 450002.
        assertEquals(450002L, ((TopicItem) open.getSerializableExtra("topic")).id);
    }

    /**
     * With the game's circles the main screen asks for at start, a moment's circle label opens its circle, whose header
     * shows its ID and counts; joining it says so.
     */
    @Test
    public void circleLabelOpensCircle() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        SceneCenter.getInstance().sendWithPriority(new GameCircleScene());   // as MainActivity sends it at start
        // The wait holds until CircleMomentManager has circle 400002 cached, and only then is the
        // tab opened.
        JobEnv.await(() -> CircleMomentManager.getInstance(RuntimeEnvironment.getApplication()).getCircleByid(400002) != null);
        openTab();
        // The click goes to the resIdC2 view inside the label, once that label shows the circle
        // name.
        inBobsRow(MomentResIds.contentCircleLabel, "Team Finders").findViewById(MomentResIds.resIdC2).performClick();
        Intent open = Shadows.shadowOf(tab.get()).getNextStartedActivity();
        assertEquals(CircleActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(400002L, open.getLongExtra("circle_id", 0));

        ActivityController<CircleActivity> circlePage = Robolectric.buildActivity(CircleActivity.class, open).setup();
        try {
            View circleRoot = circlePage.get().getWindow().getDecorView();
            // The wait for a shown join button lets the circle page load before its header is
            // checked.
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return visible(circleRoot, IdRes.joinButtonId) != null;
            });
            // the header: the circle's ID and 热度 from the store, Alice as its visitor
            JobEnv.await(() -> JobEnv.shows(circleRoot, "ID: 80002"));
            assertEquals("1180", ((TextView) visible(circleRoot, R.id.active_num_view)).getText().toString());
            assertEquals("1", ((TextView) visible(circleRoot, R.id.visit_num_view)).getText().toString());
            // Joining must show the success toast and also add the pair of user 10001 and circle
            // 400002 to circleMembers.
            visible(circleRoot, IdRes.joinButtonId).performClick();
            JobEnv.await(() -> "加入成功!".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(server.store().hasPair("circleMembers", 10001, 400002));
        } finally {
            circlePage.pause().stop().destroy();
            // Removing the pair leaves the circle unjoined for later tests.
            server.store().removePair("circleMembers", 10001, 400002);
        }
    }

    /** Scrolling the Latest list to its end loads the next page after the rows already shown, all kept. */
    @Test
    public void squareLoadsNextPageKeepingRows() throws Exception {
        StandInServer server = JobEnv.signedIn();
        List<JsonObject> older = new ArrayList<>();
        // Adds twenty moments by user 10003, with ids 610001 to 610020, times 1765000001 to
        // 1765000020, and an empty cleIds array string. This gives the store more moments than one
        // page holds.
        for (int i = 1; i <= 20; i++) {
            older.add(JsonParser.parseString("{\"momentId\": " + (610000 + i) + ", \"userId\": 10003, \"gameId\": 20001, \"type\": 1,"
                    + " \"text\": \"Carol practice log " + i + "\", \"cleIds\": \"[]\", \"time\": " + (1765000000 + i) + "}").getAsJsonObject());
            server.store().add("moments", older.get(i - 1));
        }
        try {
            momentsTab();
            View root = tab.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return rowShowing(root, "Looking for a team for tonight.") != null;
            });
            RecyclerView list = (RecyclerView) visible(root, MomentResIds.feedRecyclerView);
            // The first page holds exactly 20 rows, fewer than the store now has.
            assertEquals(20, list.getAdapter().getItemCount());
            list.scrollToPosition(18);   // the first page's last rows come into view and the user scrolls on
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            // A small scroll after jumping to row 18 gives the list a scroll event near its end.
            list.scrollBy(0, 5);
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                // The wait finishes when the list shows every stored moment, meaning the next page
                // was appended.
                return list.getAdapter().getItemCount() == server.store().list("moments").size();
            });
            // Back at the top, Bob's card must still be listed, which shows that the new page was
            // added after the existing rows instead of replacing them.
            list.scrollToPosition(0);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertNotNull(rowShowing(root, "Looking for a team for tonight."));
        } finally {
            // contains uses JsonObject equality, so all twenty added moments are removed.
            server.store().remove("moments", m -> older.contains(m));
        }
    }

    /** The Friends tab lists the moments of the user's friends (Carol's). */
    @Test
    public void friendsTabListsFriendsMoments() throws Exception {
        momentsTab();
        View root = tab.get().getWindow().getDecorView();
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The Friends title is looked up only once it exists, and it is clicked after that.
            return tabTitled(root, "Friends") != null;
        });
        tabTitled(root, "Friends").performClick();
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The wait holds until Carol's moment is listed under Friends; a timeout is what fails
            // this test.
            return rowShowing(root, "Won five ranked games") != null;
        });
    }

    /**
     * The editor's topic search offers a name no topic has as 创建新话题; the post carries it, and the next search
     * lists it as a topic.
     */
    @Test
    public void newTopicFromTheEditorIsFoundByTheNextSearch() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        openTab();
        View root = tab.get().getWindow().getDecorView();
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // This test waits for the publish button itself, not for a card.
            return visible(root, MomentResIds.publishButton) != null;
        });
        visible(root, MomentResIds.publishButton).performClick();
        ActivityController<SubmitMomentActivity> page = Robolectric.buildActivity(SubmitMomentActivity.class,
                Shadows.shadowOf(tab.get()).getNextStartedActivity()).setup();
        // Declared outside the try so that finally can destroy whichever topics page is open at
        // that moment.
        ActivityController<AllTopicActivity> topics = null;
        try {
            ShadowLooper.idleMainLooper();
            ((EditText) page.get().findViewById(MomentIdRes.momentInput)).setText("Late night arena, anyone?");
            page.get().findViewById(MomentResIds.extraButton).performClick();
            Intent search = Shadows.shadowOf(page.get()).getNextStartedActivity();
            // Waits until searching Nope offers to create it as a new topic.
            topics = searched(search, "Nope", "创建新话题");
            View results = visible(topics.get().getWindow().getDecorView(), MomentResIds.searchResultContainer);
            View row = JobEnv.childShowing(results, ListView.class, "#Nope#");
            ListView list = (ListView) row.getParent();
            // The #Nope# row is clicked through its ListView, so the list's item click listener
            // runs with the row's position.
            list.performItemClick(row, list.getPositionForView(row), 0);
            // The topics page's result is handed back to the editor against the same request
            // intent.
            Shadows.shadowOf(page.get()).receiveResult(search, Activity.RESULT_OK, Shadows.shadowOf(topics.get()).getResultIntent());
            // The first topics page is destroyed before the post, since a new one is built for the
            // second search.
            topics.pause().stop().destroy();
            page.get().findViewById(MomentResIds.submitButton).performClick();
            JobEnv.await(() -> server.store().first("moments", m -> m.get("text").getAsString().contains("#Nope#")) != null);

            // The same intent opens a fresh topics page, and this time the search must list #Nope#
            // itself.
            topics = searched(search, "Nope", "#Nope#");
            // Once the topic exists, the search no longer offers to create it.
            assertFalse(JobEnv.shows(visible(topics.get().getWindow().getDecorView(), MomentResIds.searchResultContainer), "创建新话题"));
        } finally {
            if (topics != null) {
                topics.pause().stop().destroy();
            }
            page.pause().stop().destroy();
        }
    }

    /** The editor's topic page with the word typed into its search, once its results show the text. */
    private static ActivityController<AllTopicActivity> searched(Intent open, String word, String shown) throws InterruptedException {
        ActivityController<AllTopicActivity> topics = Robolectric.buildActivity(AllTopicActivity.class, open).setup();
        View topicsRoot = topics.get().getWindow().getDecorView();
        ((EditText) visible(topicsRoot, MomentResIds.searchEditText)).setText(word);
        // results is null until the result container is shown, so the wait covers both the
        // container appearing and the expected text, with 100 ms of looper time on each poll.
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View results = visible(topicsRoot, MomentResIds.searchResultContainer);
            return results != null && JobEnv.shows(results, shown);
        });
        return topics;
    }

    /** On a moment's page, tapping someone else's comment opens the reply input. */
    @Test
    public void commentTextOpensReplyInput() throws Exception {
        StandInServer server = JobEnv.signedIn();
        // Adds a comment by user 10003 on moment 600001 before the tab opens, so the detail page
        // can load it.
        JsonObject comment = JsonParser.parseString("{\"commentId\": 800002, \"momentId\": 600001, \"userId\": 10003, \"roleId\": 3000301,"
                + " \"text\": \"Thanks Alice, duo tonight?\", \"time\": 1765900600, \"replyCommentId\": 0, \"likeTotal\": 0}").getAsJsonObject();
        server.store().add("comments", comment);
        ActivityController<SingleMomentActivity> page = null;
        try {
            momentsTab();
            View root = tab.get().getWindow().getDecorView();
            View[] row = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                row[0] = rowShowing(root, "Won five ranked games in a row today.");
                return row[0] != null;
            });
            row[0].performClick();
            // The detail page is built from the intent the card click started.
            page = Robolectric.buildActivity(SingleMomentActivity.class, Shadows.shadowOf(tab.get()).getNextStartedActivity()).setup();
            View pageRoot = page.get().getWindow().getDecorView();
            View[] text = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                // Matches only a shown TextView that has a click listener and holds the comment
                // text.
                text[0] = JobEnv.first(pageRoot, v -> v instanceof TextView && v.isShown() && v.hasOnClickListeners()
                        && ((TextView) v).getText().toString().contains("Thanks Alice, duo tonight?"));
                return text[0] != null;
            });
            text[0].performClick();
            ShadowLooper.idleMainLooper();
            // getLatestDialog returns the most recent dialog, which must be showing and contain
            // the input field.
            Dialog input = ShadowDialog.getLatestDialog();
            assertNotNull(input);
            assertTrue(input.isShowing());
            assertNotNull(input.findViewById(MomentResIds.inputEdit));
        } finally {
            if (page != null) {
                page.pause().stop().destroy();
            }
            server.store().remove("comments", c -> c == comment);
        }
    }

    /** The owner of a circle, from its page's settings, edits the introduction, opens the admins and sets the join way. */
    @Test
    public void circleOwnerEditsSettings() throws Exception {
        StandInServer server = JobEnv.signedIn();
        // Edits the stored circle 400001 in place so that user 10001 is its owner. The finally
        // block sets the owner back to 10003 and removes verifyType.
        JsonObject circle = server.store().first("circles", c -> c.get("cleId").getAsLong() == 400001);
        circle.addProperty("ownerId", 10001);
        ActivityController<CircleActivity> circlePage = null;
        ActivityController<CircleManagerActivity> settings = null;
        try {
            JobEnv.gameChosen();
            SceneCenter.getInstance().sendWithPriority(new GameCircleScene());   // as MainActivity sends it at start
            // The circle must be in CircleMomentManager before the tab opens, as in
            // circleLabelOpensCircle.
            JobEnv.await(() -> CircleMomentManager.getInstance(RuntimeEnvironment.getApplication()).getCircleByid(400001) != null);
            openTab();
            View root = tab.get().getWindow().getDecorView();
            View[] label = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                View row = rowShowing(root, "Won five ranked games in a row today.");
                label[0] = row == null ? null : row.findViewById(MomentResIds.contentCircleLabel);
                // The wait holds until the label on this card is shown with the text Arena
                // Veterans.
                return label[0] != null && label[0].isShown() && JobEnv.shows(label[0], "Arena Veterans");
            });
            label[0].findViewById(MomentResIds.resIdC2).performClick();
            circlePage = Robolectric.buildActivity(CircleActivity.class, Shadows.shadowOf(tab.get()).getNextStartedActivity()).setup();
            View circleRoot = circlePage.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return visible(circleRoot, IdRes.managerButton) != null;
            });
            visible(circleRoot, IdRes.managerButton).performClick();
            // The settings page is built from the intent that the circle page's manager button
            // started.
            settings = Robolectric.buildActivity(CircleManagerActivity.class, Shadows.shadowOf(circlePage.get()).getNextStartedActivity()).setup();
            View settingsRoot = settings.get().getWindow().getDecorView();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                // Settings is treated as ready once its admin entry text is shown.
                return JobEnv.shows(settingsRoot, "设置管理员");
            });
            // Each settings entry is checked only by the class of the activity its click starts,
            // in order: edit, admins, join way.
            visible(settingsRoot, IdRes.bodyLayoutId).performClick();
            assertEquals(CircleEditActivity.class.getName(), Shadows.shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
            visible(settingsRoot, IdRes.shareIconId).performClick();
            assertEquals(ChatMembersActivity.class.getName(), Shadows.shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
            visible(settingsRoot, IdRes.levelLayoutId).performClick();
            Intent enterWay = Shadows.shadowOf(settings.get()).getNextStartedActivity();
            assertEquals(CircleEnterWayActivity.class.getName(), enterWay.getComponent().getClassName());
            // Sends join way 1 back with RESULT_OK (-1). The test then waits for verifyType 1 on
            // the circle object taken from the store.
            Shadows.shadowOf(settings.get()).receiveResult(enterWay, -1, new Intent().putExtra("CIRCLE_CURRENT_SELECT", 1));
            // A missing verifyType yields null, so the wait keeps polling instead of failing.
            JobEnv.await(() -> "1".equals(circle.has("verifyType") ? circle.get("verifyType").getAsString() : null));
        } finally {
            if (settings != null) {
                settings.pause().stop().destroy();
            }
            if (circlePage != null) {
                circlePage.pause().stop().destroy();
            }
            circle.addProperty("ownerId", 10003);
            circle.remove("verifyType");
        }
    }

    /** The view with the id in the square's row of Bob's moment, once it shows the text. */
    private View inBobsRow(int id, String text) throws InterruptedException {
        View root = tab.get().getWindow().getDecorView();
        View[] found = new View[1];
        // The wait lasts until Bob's card is shown and its child with that id is shown with the
        // text.
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            View row = rowShowing(root, "Looking for a team for tonight.");
            found[0] = row == null ? null : row.findViewById(id);
            return found[0] != null && found[0].isShown() && JobEnv.shows(found[0], text);
        });
        return found[0];
    }

    /**
     * Each likes entry is a two-element array of user id then moment id. The loop returns true on
     * the first match and false for an empty or unmatched list.
     */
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
        // Only shown FeedItemView cards count, so a card that is not shown is never returned.
        return JobEnv.first(root, v -> v instanceof FeedItemView && v.isShown() && JobEnv.shows(v, text));
    }

    /** The square's tab with that title (the tab view holding the title text). */
    private static View tabTitled(View root, String name) {
        // Requires the TextView's parent to have a click listener, so that a plain label with the
        // same text is not matched. The parent is returned because it is what takes the click.
        View title = JobEnv.first(root, v -> v instanceof TextView && name.contentEquals(((TextView) v).getText())
                && v.getParent() instanceof View && ((View) v.getParent()).hasOnClickListeners());
        return title == null ? null : (View) title.getParent();
    }

    /** The first shown view with the id. */
    private static View visible(View root, int id) {
        // Returns the first match from JobEnv.first, or null when no view with that id is shown.
        return JobEnv.first(root, v -> v.getId() == id && v.isShown());
    }


    @After
    public void release() {
        // Tears down the tab after every test. It is skipped when the test never opened the tab.
        if (tab != null) {
            tab.pause().stop().destroy();
        }
    }
}
