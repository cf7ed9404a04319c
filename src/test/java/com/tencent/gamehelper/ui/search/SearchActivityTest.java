package com.tencent.gamehelper.ui.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tencent.bible.vangogh.ImageLoader2;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.netscene.ChatRolesScene;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.FriendListScene;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.bridge.SkinBridge;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.bridge.storage.StorageInitializer;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.model.SearchKey;
import com.tencent.gamehelper.ui.information.InformationSearchActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The search screen shows the server's hot words, a typed keyword is searched on the server, and the
 * server's matching article shows in the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchActivityTest {

    @Test
    public void hotWordsShownAndKeywordSearched() throws Exception {
        StandInServer server = JobEnv.signedIn();
        SkinBridge.install();   // the start path's module init (GameHelperModulesInitor) does this; JobEnv does not
        ImageLoader2.getLoader();   // as MainApplication inits its image loader: Glide's view tag key before any image request
        StorageInitializer.init(RuntimeEnvironment.getApplication());   // as the start path does, then the DB after login:
        StorageManager.getInstance().init();                            // news results are checked against it
        JobEnv.zoneChosen(JobEnv.GATHERING_ZONE);   // the zone, the own profile and the friends, as the start path leaves them
        new GetUserInfo(Long.parseLong(AccountManager.getUserId()), 20001).doScene();
        new FriendListScene(20001).doScene();
        JobEnv.await(() -> AppContactManager.getInstance().getMySelfContact() != null && !AppContactManager.getInstance()
                .getAppFriendsByUserId(AppContactManager.getInstance().getMySelfContact().f_userId, "Carol").isEmpty());
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = activity.findViewById(R.id.history_list);
        JobEnv.await(() -> hasHotWord(history.getAdapter(), "patch"));

        ((EditText) activity.findViewById(R.id.search_edit)).setText("guide");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);   // the watcher searches one second after typing

        JobEnv.await(() -> {
            JsonObject counted = server.store().first("searches", k -> "guide".equals(k.get("keyword").getAsString()));
            return counted != null && counted.get("count").getAsLong() == 4;
        });
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);   // lets the pager and list lay out
            return JobEnv.shows(activity.getWindow().getDecorView(), "Beginner guide: lanes");
        });

        // a friend found by name: the row shows the name
        ((EditText) activity.findViewById(R.id.search_edit)).setText("Carol");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return friendRow(activity.getWindow().getDecorView()) != null;
        });
        TextView name = friendRow(activity.getWindow().getDecorView()).findViewById(R.id.nick_name_id);
        assertTrue("the friend's name is " + name.getWidth() + " px wide", "Carol".contentEquals(name.getText()) && name.getWidth() > 0);
    }

    /** A group of the current role found by its name: the results show the group's row with its name. */
    @Test
    public void groupFoundByNameShowsItsRow() throws Exception {
        JobEnv.signedIn();
        SkinBridge.install();
        ImageLoader2.getLoader();
        StorageInitializer.init(RuntimeEnvironment.getApplication());
        StorageManager.getInstance().init();
        JobEnv.zoneChosen(JobEnv.GATHERING_ZONE);
        GameItem game = new GameItem();   // its game 20001 chosen, whose main role's groups the search looks in
        game.f_gameId = 20001;
        GameStorage.getInstance().addOrUpdate(game);
        GameManager.getInstance().setCurrentSubGameId(20001);
        new ChatRolesScene(20001, false, false).doScene();   // the game's chat roles and their groups, as the start path fetches them
        JobEnv.await(() -> RoleManager.getInstance().getRoleByRoleId(3000101) != null);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit)).setText("Squad");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);   // the watcher searches one second after typing
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return JobEnv.shows(activity.getWindow().getDecorView(), "Alice Squad");
        });
    }

    /** Text changed while a search is in flight: once its (stale) reply is in, the final text is searched and shown. */
    @Test
    public void textChangedDuringSearchSearchesFinalText() throws Exception {
        StandInServer server = JobEnv.signedIn();
        SkinBridge.install();
        ImageLoader2.getLoader();
        StorageInitializer.init(RuntimeEnvironment.getApplication());
        StorageManager.getInstance().init();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_edit)).setText("guide");
        synchronized (server.store()) {   // a slow server: it answers no request until the block ends
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);   // the search for "guide" is sent
            ((EditText) activity.findViewById(R.id.search_edit)).setText("team");
            ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);   // "team" is due while "guide" is unanswered
        }
        JobEnv.await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return JobEnv.shows(activity.getWindow().getDecorView(), "Looking for a team for tonight.");
        });
    }

    /** The news search: text changed while its search is in flight; once that (stale) reply is in, the final text is searched and shown. */
    @Test
    public void newsSearchTextChangedInFlightSearchesFinalText() throws Exception {
        StandInServer server = JobEnv.signedIn();
        SkinBridge.install();
        StorageInitializer.init(RuntimeEnvironment.getApplication());
        StorageManager.getInstance().init();
        InformationSearchActivity activity = Robolectric.buildActivity(InformationSearchActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText("patch");
        synchronized (server.store()) {   // a slow server: it answers no request until the block ends
            Thread.sleep(1300);   // the watcher's timer searches one second after typing
            ShadowLooper.idleMainLooper();   // the search for "patch" is sent
            edit.setText("guide");
            Thread.sleep(1300);
            ShadowLooper.idleMainLooper();
        }
        JobEnv.await(() -> JobEnv.shows(activity.getWindow().getDecorView(), "Beginner guide: lanes"));
        assertTrue(JobEnv.shows(activity.getWindow().getDecorView(), "Beginner guide: lanes"));
        assertFalse(JobEnv.shows(activity.getWindow().getDecorView(), "Season 3 patch notes"));
    }

    /** The row a results list makes for a found app friend, laid out at the list's width; null while there is none. */
    private static View friendRow(View root) {
        ListView list = (ListView) JobEnv.first(root, v -> v instanceof ListView && v.getWidth() > 0 && friendAt((ListView) v) >= 0);
        if (list == null) {
            return null;
        }
        View row = list.getAdapter().getView(friendAt(list), null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    /** The position of the list's first app friend, or -1. */
    private static int friendAt(ListView list) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof AppContact) {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasHotWord(ListAdapter adapter, String word) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SearchKey && ((SearchKey) item).f_id == -5 && word.equals(((SearchKey) item).f_key)) {
                return true;
            }
        }
        return false;
    }
}
