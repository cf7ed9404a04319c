package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;
import com.tencent.gamehelper.ui.information.view.InfoVideoItemView;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.video.VideoIdResources;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The main screen's News tab, the way a user goes: each channel opens (the Videos channel
 * shows its two-video rows); two comments written on an article's comment page show in its list, and an article
 * with none shows the app's message; a column is subscribed; the search button finds an article
 * by a typed word and by a hot word, and a search by type finds the word typed while the last one
 * was still being answered.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabJobsTest {
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private StandInServer server;
    private long me;

    @Test
    public void everyChannelOpensAndVideosShowAsVideoRows() throws Exception {
        View news = newsTab();
        for (String channel : new String[]{"Guides", "Columns", "Esports", "Latest"}) {
            tap(news, channel);
            awaitShown(news, channel);
        }
        tap(news, "Videos");
        JobEnv.await(() -> {
            idle();
            View row = JobEnv.childShowing(news, ListView.class, "Top plays of the week");
            return row instanceof InfoVideoItemView && row.isShown();
        });
    }

    @Test
    public void twoCommentsWrittenOnAnArticleShowInItsList() throws Exception {
        View news = newsTab();
        Activity article = open(news, "Season 3 patch notes", InformationDetailActivity.class);
        article.findViewById(BizInfoResourceIds.commentEntry).performClick();
        FragmentActivity comments = (FragmentActivity) started(InformationCommentActivity.class);
        View page = comments.getWindow().getDecorView();
        awaitShown(page, "Finally a new map!");

        write(comments, "Nice patch, the new map looks big");
        write(comments, "The jungle is too big now");
        awaitShown(page, "Nice patch, the new map looks big");
        awaitShown(page, "The jungle is too big now");
        assertEquals(3, server.store().find("infoComments", c -> c.get("iInfoId").getAsLong() == 500001).size());
        assertNotNull(server.store().first("infoComments", c -> c.get("userId").getAsLong() == me
                && "The jungle is too big now".equals(c.get("message").getAsString())));
    }

    @Test
    public void anArticleShowsItsBody() throws Exception {
        View news = newsTab();
        Activity article = open(news, "Season 3 patch notes", InformationDetailActivity.class);
        android.webkit.WebView page = (android.webkit.WebView)
                ((com.tencent.smtt.sdk.WebView) article.findViewById(BizInfoResourceIds.webView)).getView();
        JobEnv.await(() -> {
            idle();
            return shadowOf(page).getLastLoadedUrl() != null;
        });
        String body = new String(Files.readAllBytes(Paths.get(Uri.parse(shadowOf(page).getLastLoadedUrl()).getPath())),
                StandardCharsets.UTF_8);
        assertTrue(body, body.contains("Balance changes and a new map."));
    }

    @Test
    public void aCommentsLikeCountGoesUpWhenTapped() throws Exception {
        View news = newsTab();
        Activity article = open(news, "Season 3 patch notes", InformationDetailActivity.class);
        article.findViewById(BizInfoResourceIds.commentEntry).performClick();
        Activity comments = started(InformationCommentActivity.class);
        View page = comments.getWindow().getDecorView();
        awaitShown(page, "Finally a new map!");
        View row = JobEnv.childShowing(page, ListView.class, "Finally a new map!");
        TextView likes = row.findViewById(com.tencent.gamehelper.R.id.title_text);
        int before = Integer.parseInt(likes.getText().toString().replace("赞 ", ""));

        likes.performClick();
        JobEnv.await(() -> server.store().hasPair("infoCommentLikes", me, 700001));
        idle();
        assertEquals("赞 " + (before + 1), likes.getText().toString());
    }

    @Test
    public void anArticleWithoutCommentsSaysSo() throws Exception {
        View news = newsTab();
        tap(news, "Guides");
        Activity article = open(news, "Beginner guide: lanes", InformationDetailActivity.class);
        article.findViewById(BizInfoResourceIds.commentEntry).performClick();
        Activity comments = started(InformationCommentActivity.class);
        awaitShown(comments.getWindow().getDecorView(), comments.getString(com.tencent.gamehelper.R.string.comment_empty));
    }

    @Test
    public void aColumnIsSubscribed() throws Exception {
        View news = newsTab();
        tap(news, "Columns");
        Activity column = open(news, "Patch Watch", ColumnInfoDetailActivity.class);
        View page = column.getWindow().getDecorView();
        awaitShown(page, "订阅");
        tap(page, "订阅");
        JobEnv.await(() -> server.store().hasPair("columnSubs", me, 460001));
    }

    @Test
    public void searchFindsArticlesByATypedAndAHotWord() throws Exception {
        View news = newsTab();
        news.findViewById(BizInfoResourceIds.searchButton).performClick();
        Activity search = started(com.tencent.gamehelper.ui.search.SearchActivity.class);
        View page = search.getWindow().getDecorView();
        EditText box = search.findViewById(com.tencent.gamehelper.R.id.search_edit);
        box.setText("patch");
        awaitShown(page, "Season 3 patch notes");

        box.setText("");
        awaitShown(page, "guide");
        tap(page, "guide");
        awaitShown(page, "Beginner guide: lanes");
    }

    @Test
    public void aMatchShowsItsWeekdayAndDetailTabs() throws Exception {
        View news = newsTab();
        View leagues = leagues(news);
        Activity league = open(leagues, "Schedule", com.tencent.gamehelper.ui.league.LeagueActivity.class);
        View schedule = league.getWindow().getDecorView();
        awaitShown(schedule, "2026-12-20 星期日");   // the match's day, Sunday 20 December
        RecyclerView matches = (RecyclerView) JobEnv.first(schedule, v -> v instanceof RecyclerView && v.isShown());
        JobEnv.await(() -> {   // a finger brings the last match into view, again while the list still loads
            matches.scrollToPosition(matches.getAdapter().getItemCount() - 1);
            idle();
            return label(schedule, "Arena League week 1") != null;
        });

        View detail = open(schedule, "Arena League week 1", ScheduleCourseDetailActivity.class).getWindow().getDecorView();
        View tabs = detail.findViewById(BizInfoResourceIds.tab_indicator);
        awaitShown(tabs, "News");
        awaitShown(tabs, "Videos");
        assertTrue("tab text drawn white on the white page", label(tabs, "Videos").getCurrentTextColor() != android.graphics.Color.WHITE);
    }

    @Test
    public void aLeaguesSubMenuShowsItsStandings() throws Exception {
        View news = newsTab();
        String season = "[{\"id\": 4803, \"type\": 7, \"name\": \"Standings\"}]";   // a sub-menu: its menuList holds its tabs
        com.google.gson.JsonArray menus = com.google.gson.JsonParser.parseString("[{\"id\": 4801, \"type\": 4, \"name\": \"Schedule\"},"
                + " {\"id\": 4802, \"name\": \"Season\"}]").getAsJsonArray();
        menus.get(1).getAsJsonObject().addProperty("menuList", season);
        com.google.gson.JsonObject cup = com.google.gson.JsonParser.parseString("{\"eId\": 48, \"gameId\": 20001, \"title\": \"Arena Cup\"}").getAsJsonObject();
        cup.addProperty("menuList", menus.toString());
        server.store().add("leagues", cup);
        server.store().add("matches", com.google.gson.JsonParser.parseString("{\"mId\": 480001, \"eId\": 48, \"gameId\": 20001, \"status\": 2,"
                + " \"namea\": \"Blue Owls\", \"nameb\": \"Red Foxes\", \"scorea\": 0, \"scoreb\": 2, \"aid\": 2, \"bid\": 1}").getAsJsonObject());
        View leagues = leagues(news);
        View page = open(leagues, "Arena Cup", com.tencent.gamehelper.ui.league.LeagueActivity.class).getWindow().getDecorView();
        awaitShown(page, "Season");
        tap(page, "Season");
        awaitShown(page, "Standings");   // the sub-menu's own tab strip over its pages
        awaitShown(page, "Blue Owls");   // the standings, built from the league's finished match
        View winner = JobEnv.childShowing(page, ListView.class, "Red Foxes");   // first, with its one win
        assertEquals("1", ((TextView) winner.findViewById(com.tencent.gamehelper.R.id.rank_tv)).getText().toString());
        assertEquals("1", ((TextView) winner.findViewById(com.tencent.gamehelper.R.id.tv_shep)).getText().toString());
    }

    @Test
    public void aLeaguesSubMenuShowsItsResults() throws Exception {
        View page = results();
        View match = JobEnv.childShowing(page, ListView.class, "Arena League week 0");
        assertEquals("1", ((TextView) match.findViewById(com.tencent.gamehelper.R.id.score_time_tv)).getText().toString());
        assertEquals("2", ((TextView) match.findViewById(com.tencent.gamehelper.R.id.score_hour_tv)).getText().toString());
        assertTrue("the right team won", match.findViewById(com.tencent.gamehelper.R.id.v_img).isShown());
    }

    /** The finished match's link card opens its video article, whose player slides its bars away when its timer comes due. */
    @Test
    public void aResultsLinkCardOpensItsVideoArticle() throws Exception {
        Activity article = open(results(), "Top plays of the week", InformationDetailActivity.class);
        awaitShown(article.getWindow().getDecorView(), "Top plays of the week");   // the player's title

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);   // the player's auto-hide timer
        View topBar = article.findViewById(VideoIdResources.topBarLayout);
        frames(topBar);
        assertEquals(-topBar.getHeight(), topBar.getTranslationY(), 0.5f);
    }

    @Test
    public void aSearchByTypeFromTheSearchPageListsResults() throws Exception {
        View news = newsTab();
        news.findViewById(BizInfoResourceIds.searchButton).performClick();
        View page = started(com.tencent.gamehelper.ui.search.SearchActivity.class).getWindow().getDecorView();
        awaitShown(page, "Players");   // the search types, one cell each
        tap(page, "News");
        Activity byType = started(com.tencent.gamehelper.ui.search.ChildSearchActivity.class);
        EditText box = byType.findViewById(com.tencent.gamehelper.R.id.search_input);
        box.setText("guide");
        awaitShown(byType.getWindow().getDecorView(), "Beginner guide: lanes");

        // a word typed while the last word's search is still unanswered (the server held) is searched after it
        synchronized (server.store()) {
            box.setText("lanes");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // its search goes out
            box.setText("patch");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        awaitShown(byType.getWindow().getDecorView(), "Season 3 patch notes");
    }

    /** The main screen with its News tab shown, as the bottom bar's News button shows it. */
    private View newsTab() throws Exception {
        server = JobEnv.signedIn();
        JobEnv.gameChosen();
        JobEnv.zoneChosen(20001);   // "Sample Arena" chosen on the zone selection screen, as a new user does
        new GetUserInfo(Long.parseLong(AccountManager.getUserId()), 20001).doScene();   // as the start path fetches it
        JobEnv.await(() -> AppContactManager.getInstance().getMySelfContact() != null);
        me = JobEnv.me().get("userId").getAsLong();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        MainActivity main = controller.get();
        FragmentFactory.getInstance().init(main.getSupportFragmentManager());
        List<HomePageFunction> bar = FragmentFactory.getBarFunctions(GameManager.getInstance().getCGameItem().f_gameId);
        HomePageFunction newsButton = bar.stream().filter(f -> f.type == 10002).findFirst().orElse(null);
        assertNotNull("no News tab", newsButton);
        FragmentFactory.getInstance().changeFragment(newsButton.buttonId, main, null);
        View news = main.findViewById(IdRes.tabContentContainer);
        awaitShown(news, "Latest");
        tap(news, "Latest");   // the channel an earlier visit left open is remembered
        awaitShown(news, "Season 3 patch notes");
        return news;
    }

    /** Comments as a user writes one: the page's input entry opens the input panel, whose send button posts it. */
    private void write(FragmentActivity comments, String text) throws Exception {
        comments.findViewById(com.tencent.gamehelper.biz.comment.ViewIds.commentInput).performClick();
        DialogFragment[] panel = new DialogFragment[1];
        JobEnv.await(() -> {
            idle();
            panel[0] = (DialogFragment) comments.getSupportFragmentManager().findFragmentByTag("InputPanel");
            return panel[0] != null && panel[0].getView() != null;
        });
        View view = panel[0].getView();
        ((EditText) view.findViewById(com.tencent.gamehelper.biz.comment.R.id.editText)).setText(text);
        view.findViewById(com.tencent.gamehelper.biz.comment.R.id.sendButton).performClick();
        JobEnv.await(() -> server.store().first("infoComments", c -> text.equals(c.get("message").getAsString())) != null);
        idle();
    }

    /** The Esports channel's league button: the list of the game's leagues. */
    private View leagues(View news) throws Exception {
        tap(news, "Esports");
        awaitShown(news, "Arena League week 1 preview");
        JobEnv.first(news, v -> v.getId() == BizInfoResourceIds.leagueButton && v.isShown()).performClick();
        return started(com.tencent.gamehelper.ui.league.GameLeagueActivity.class).getWindow().getDecorView();
    }

    /** The Arena League's Playoffs menu: its results page (type 8) with the league's finished match. */
    private View results() throws Exception {
        View leagues = leagues(newsTab());
        View page = open(leagues, "Arena League", com.tencent.gamehelper.ui.league.LeagueActivity.class).getWindow().getDecorView();
        awaitShown(page, "Playoffs");
        tap(page, "Playoffs");
        awaitShown(page, "Results");
        awaitShown(page, "Arena League week 0");
        return page;
    }

    /** Taps the row or button showing the text (brought into view first) and returns the screen it starts. */
    private Activity open(View root, String text, Class<? extends Activity> screen) throws Exception {
        awaitShown(root, text);
        tap(root, text);
        return started(screen);
    }

    /** The screen the last tap started, brought up as the system would. */
    private Activity started(Class<? extends Activity> screen) throws Exception {
        Intent[] next = new Intent[1];
        JobEnv.await(() -> {
            idle();
            Intent started = next[0] != null ? null : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && screen.getName().equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, next[0]).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /** A finger on the text: the nearest view that takes the click, or the list row that holds it. */
    private static void tap(View root, String text) {
        TextView label = label(root, text);
        assertNotNull("no visible text " + text, label);
        for (View view = label; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                frames(root);
                return;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        throw new AssertionError("nothing takes a tap on " + text);
    }

    /** The visible text view saying exactly the text, else one that contains it; lists are scrolled to find it. */
    private static TextView label(View root, String text) {
        TextView found = find(root, text, true);
        if (found == null) {
            found = find(root, text, false);
        }
        for (ListView list : lists(root, new ArrayList<>())) {
            for (int row = 0; found == null && row < list.getCount(); row++) {
                list.setSelection(row);
                idle();
                found = find(root, text, false);
            }
        }
        return found;
    }

    private static TextView find(View view, String text, boolean exact) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && onScreen(view)) {   // on the screen, not on a page beside it
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return (TextView) view;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text, exact);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the view, or the list row that holds it, is within the screen. */
    private static boolean onScreen(View view) {
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                return row.getGlobalVisibleRect(new Rect());
            }
        }
        return view.getGlobalVisibleRect(new Rect());
    }

    /** The shown lists in the tree, which a finger scrolls row by row to find a text. */
    private static List<ListView> lists(View view, List<ListView> found) {
        if (view instanceof ListView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            found.add((ListView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static void awaitShown(View root, String text) throws InterruptedException {
        JobEnv.await(() -> {
            idle();
            return label(root, text) != null;
        });
    }

    /** Screen frames, as a device draws them: a pager's or list's scroll runs on when its view is drawn. */
    private static void frames(View root) {
        View window = root.getRootView();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(new Canvas(frame));
        }
    }

    /** Lets the screens lay out and their posted work run. */
    private static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    @After
    public void leave() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        FragmentFactory.getInstance().release();
    }
}
