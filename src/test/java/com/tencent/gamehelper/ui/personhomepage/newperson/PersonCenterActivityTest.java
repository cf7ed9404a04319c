package com.tencent.gamehelper.ui.personhomepage.newperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.bible.router.ui.UiRouter;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.router.AppRouteBuilder;

import com.tencent.gamehelper.R;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.webview2.WebViewRouteProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The person centre (where another player's avatar leads), opened by its route, shows their nickname and
 * introduction from the server; a stranger is added from its relation bar and a player blacklisted from its more menu;
 * and a role card there opens the role's page.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {
    @Test
    public void personCentreShowsThePlayersNickname() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        ActivityController<PersonCenterActivity> screen = personCentre(10003);
        try {
            View root = screen.get().getWindow().getDecorView();
            JobEnv.await(() -> JobEnv.shows(root, "Carol") && JobEnv.shows(root, "Team captain"));
            // her relation bar (私聊) leaves the collapsed panel's tab strip above it
            View bar = root.findViewById(R.id.bottom_layout);
            View tabs = root.findViewById(R.id.tab_indicator_container);
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the bar and the panel lay out
                return bar.isShown() && bar.getHeight() > 0;
            });
            int[] barAt = new int[2];
            int[] tabsAt = new int[2];
            bar.getLocationInWindow(barAt);
            tabs.getLocationInWindow(tabsAt);
            assertTrue(tabsAt[1] + tabs.getHeight() <= barAt[1]);
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void strangerIsAddedFromTheRelationshipBar() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        ActivityController<PersonCenterActivity> screen = personCentre(10002);
        try {
            View root = screen.get().getWindow().getDecorView();
            View[] addFriend = new View[1];   // the relation bar's (the Moments tab's page has its own, hidden, of that id)
            JobEnv.await(() -> (addFriend[0] = JobEnv.first(root, v -> v.getId() == R.id.add_friend_button && v.isShown())) != null);
            addFriend[0].performClick();
            JobEnv.await(() -> server.store().hasPair("friends", 10001, 10002));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void playerIsBlacklistedFromTheMoreMenu() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        ActivityController<PersonCenterActivity> screen = personCentre(10003);
        try {
            // the title bar's more button offers the menu the server lists for this relation (menuList)
            View more = screen.get().findViewById(R.id.btn_more);
            JobEnv.await(() -> JobEnv.shows(screen.get().getWindow().getDecorView(), "Carol") && more.isShown());   // her page's data read
            more.performClick();
            JobEnv.tapInDialog("加入黑名单");
            JobEnv.tapInDialog("确定");
            JobEnv.await(() -> server.store().hasPair("blacklist", 10001, 10003));
            // the relation bar then offers to take her off the blacklist
            View leave = screen.get().findViewById(R.id.blacklist_button);
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);   // the relation is read again after the change
                return leave.isShown();
            });
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** The person centre turned (recreated with its saved state) holds one page, the one it restored. */
    @Test
    public void recreatedCentreHoldsOnePage() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        ActivityController<PersonCenterActivity> screen = personCentre(10003);
        try {
            JobEnv.await(() -> JobEnv.shows(screen.get().getWindow().getDecorView(), "Carol"));
            screen.recreate();
            ShadowLooper.idleMainLooper();
            long pages = screen.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PersonCenterFragment).count();
            assertEquals(1, pages);
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** A refresh of the page (a new-moment tip) keeps the tab the player chose, not the one the page was opened on. */
    @Test
    public void refreshKeepsTheChosenTab() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonCenterActivity.class)
                .putExtra("TO_USER_ID", 10003L).putExtra("PERSONAL_HOMEPAGE_TO_TAB", "record");
        ActivityController<PersonCenterActivity> screen = Robolectric.buildActivity(PersonCenterActivity.class, intent).setup();
        try {
            View root = screen.get().getWindow().getDecorView();
            ViewPager pager = root.findViewById(R.id.view_pager);
            View[] momentsTab = new View[1];
            JobEnv.await(() -> {   // her page as the server gave it, opened on its Roles tab
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                ViewGroup tabs = root.findViewById(R.id.tab_container);
                momentsTab[0] = JobEnv.childShowing(tabs, tabs.getClass(), "Moments");
                return JobEnv.shows(root, "Team captain") && momentsTab[0] != null && pager.getCurrentItem() == 1;
            });
            momentsTab[0].performClick();
            JobEnv.await(() -> pager.getCurrentItem() == 0);
            EventCenter.getInstance().postEventWithData(EventId.ON_NEW_MOMENT_TIP, null);
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(0, pager.getCurrentItem());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void momentTabPageShowsThePlayersMoment() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        ActivityController<PersonCenterActivity> screen = personCentre(10003);
        try {
            View root = screen.get().getWindow().getDecorView();
            // the server's tab pages for Carol: the first, her moments, lists the moment she posted
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the pages lay out
                return JobEnv.shows(root.findViewById(R.id.view_pager), "Won five ranked games in a row today.");
            });
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // texts measured as on a device, where the panel's room is judged
    public void rolesTabPageShowsThePlayersRoleCard() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        ActivityController<PersonCenterActivity> screen = personCentre(10003);
        try {
            View root = screen.get().getWindow().getDecorView();
            // the second of Carol's tab pages lists the role cards of her bound roles
            View[] rolesTab = new View[1];
            JobEnv.await(() -> {   // the tab row as it is now (the page lays its tabs out again as her data comes in)
                ViewGroup tabs = root.findViewById(R.id.tab_container);
                rolesTab[0] = JobEnv.childShowing(tabs, tabs.getClass(), "Roles");
                return rolesTab[0] != null;
            });
            rolesTab[0].performClick();
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return JobEnv.shows(root.findViewById(R.id.view_pager), "CarolArrow");
            });
            // the card's three data lines: level, job and battles
            assertTrue(JobEnv.shows(root.findViewById(R.id.view_pager), "Battles"));
            // the card is in sight on the panel as it opens, between its tab strip and the relation bar
            View name = JobEnv.first(root.findViewById(R.id.view_pager),
                    v -> v instanceof TextView && "CarolArrow".contentEquals(((TextView) v).getText()));
            int[] nameAt = new int[2];
            int[] tabsAt = new int[2];
            int[] barAt = new int[2];
            name.getLocationInWindow(nameAt);
            View tabs = root.findViewById(R.id.tab_indicator_container);
            tabs.getLocationInWindow(tabsAt);
            root.findViewById(R.id.bottom_layout).getLocationInWindow(barAt);
            assertTrue(nameAt[1] + " under " + barAt[1], nameAt[1] >= tabsAt[1] + tabs.getHeight() && nameAt[1] + name.getHeight() <= barAt[1]);
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** A tap on the player's role card opens the role's page, which the server has. */
    @Test
    public void roleCardOpensTheRolesPage() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        WebViewRouteProvider.INSTANCE.register();   // as the start's SdkInitHelper does: where web pages open
        ActivityController<PersonCenterActivity> screen = personCentre(10003);
        try {
            View root = screen.get().getWindow().getDecorView();
            View[] card = new View[1];
            JobEnv.await(() -> {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                ViewGroup tabs = root.findViewById(R.id.tab_container);
                View rolesTab = JobEnv.childShowing(tabs, tabs.getClass(), "Roles");
                if (rolesTab != null && card[0] == null) {
                    rolesTab.performClick();
                }
                View name = JobEnv.first(root.findViewById(R.id.view_pager),
                        v -> v instanceof TextView && "CarolArrow".contentEquals(((TextView) v).getText()));
                for (card[0] = name; card[0] != null && !card[0].hasOnClickListeners(); ) {
                    card[0] = card[0].getParent() instanceof View ? (View) card[0].getParent() : null;
                }
                return card[0] != null;
            });
            card[0].performClick();

            Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            String url = page.getStringExtra("url");
            assertTrue(url, url.contains("/page/role/3000301"));
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("CarolArrow"));
            }
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** The person centre of that user, as its route (where another player's avatar leads) opens it. */
    private static ActivityController<PersonCenterActivity> personCentre(long userId) {
        Application app = RuntimeEnvironment.getApplication();
        UiRouter.open(app, new AppRouteBuilder(app).setPath("personCenter").putLong("TO_USER_ID", userId).build());
        return Robolectric.buildActivity(PersonCenterActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
    }
}
