package com.tencent.gamehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.nineoldandroids.animation.ValueAnimator;
import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.bible.downloader.DownloadManager2;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.CGameManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.AuthInfoProvider;
import com.tencent.gamehelper.netscene.GameSettingScene;
import com.tencent.gamehelper.netscene.NetSceneModule;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneDescriptor;
import com.tencent.gamehelper.netscene.base.MapParamNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.splash.SplashHelper;
import com.tencent.gamehelper.standin.StandInServer;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.ui.login.LoginStateManager;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.setting.gamedata.AuthorizationManager;
import com.tencent.im.IMClient;
import com.tencent.settings.teenmode.TeenModeManager;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a job's screen needs before it opens: the stand-in server that the environment setting points the
 * app at, the context holder and net-scene module wired as the start path wires them (for tests that run
 * before the privacy statement is agreed, or under a plain application), and a signed-in account (as
 * LoginActivity keeps it).
 */
public final class JobEnv {
    /** The seed's gathering zone (sub-games 20001, 20002), which gameChosen() picks on the zone selection screen. */
    public static final int GATHERING_ZONE = 1004;
    private static StandInServer server;
    /** The application of the test that the server's store was seeded for. */
    private static Application serverApp;

    private JobEnv() {
    }

    /** Wires the app and signs in as Alice; returns the server. */
    public static StandInServer signedIn() throws Exception {
        return signedIn("85D4E824EB04C3A5A30D737EF0ECC75D");
    }

    /** Wires the app and signs in as the seed's user with that QQ openid (Carol's is CAROL_OPENID); returns the server. */
    public static StandInServer signedIn(String openid) throws Exception {
        app();
        signIn(openid);
        return server;
    }

    /** Starts the stand-in server, from its seed for each test, and wires the app to it. */
    public static StandInServer app() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        if (app != serverApp) {
            IMClient im = ReflectionHelpers.getStaticField(IMClient.class, "instance");
            if (im != null) {
                im.release();   // the IM registration and its locked mode an earlier test's start left
            }
            // the splash ad download an earlier test's start left (into that test's files), and its network watcher on
            // that test's app (dropped before its download may end below, whose end would take it off this app)
            ReflectionHelpers.setField(SplashHelper.Companion.getInstance(), "splashInfo", null);
            ReflectionHelpers.setField(SplashHelper.Companion.getInstance(), "networkReceiver", null);
            if (server != null) {   // the requests an earlier test left going end at its server, not at this test's
                settle();
            }
            // this app's database, not the one the earlier test's app opened under the same user's name
            ReflectionHelpers.setField(StorageManager.getInstance(), "mDBHelper", null);
            ReflectionHelpers.setField(StorageManager.getInstance(), "mDBName", null);
            // a sign-out an earlier test left waiting on its teen-mode usage report, whose timeout went with its looper
            ReflectionHelpers.<AtomicBoolean>getStaticField(LoginStateManager.class, "logoutInProgress").set(false);
            ReflectionHelpers.setField(TeenModeManager.getInstance(), "loggingOut", false);
            ReflectionHelpers.setField(TeenModeManager.getInstance(), "teenModeInfo", null);   // read again, not an earlier test's
            // the gathered games an earlier test's zone left cached, as a new process has none
            ReflectionHelpers.setField(AuthorizationManager.INSTANCE, "cachedGameIds", null);
            // the sub-game and the games an earlier test's app left cached (a late /game/setting reply of its main screen
            // chose its zone's game after it ended), as a new process has none
            ReflectionHelpers.setField(GameManager.getInstance(), "currentGameId", 0);
            ReflectionHelpers.setField(GameManager.getInstance(), "mGameInfoMap", new ConcurrentHashMap<>());
            ReflectionHelpers.<Map<?, ?>>getStaticField(DownloadManager2.class, "jobs").clear();
            // the animations an earlier test's screens left running (its flying red packets), whose next frame went with
            // its looper: while the main thread lists any, a new one's start queues no frame, so it never moves on
            ValueAnimator.clearAllAnimations();
            server = null;
            serverApp = app;
        }
        server();
        Object mainTabs = ReflectionHelpers.getStaticField(FragmentFactory.class, "instance");
        if (mainTabs != null) {   // the tabs of a main screen an earlier test left, gone as after its onDestroy
            ((FragmentFactory) mainTabs).release();
        }
        noZoneChosen();
        TCloudPushMgr.getInstance().unRegTCloudPush();   // the IM channel an earlier test's sign-in opened, gone with its app
        NetSceneModule.setContext(app);
        NetSceneModule.setChannelProvider(new SceneDescriptor() {
            @Override
            public String getContent() {
                return EnvironmentManager.getConfig().getUrl();
            }

            @Override
            public String getTitle() {
                return "test";
            }
        });
        NetSceneModule.setAccountProvider(new AuthInfoProvider() {
            @Override
            public String getUserId() {
                return AccountManager.getUserId();
            }

            @Override
            public String getAccountId() {
                return "qqConnect";
            }

            @Override
            public String getToken() {
                return AccountManager.getToken();
            }
        });
        return server;
    }

    /**
     * Later tests in this process start with no kept sign-in, as a first start has. The IM channel that the start
     * opened closes first, as a sign-out closes it (a pull sent signed out is told that the sign-in is lost, and the
     * welcome page that this opens reaches the next test), and the start's own requests end.
     */
    public static void forgetTheSignIn() throws InterruptedException {
        TCloudPushMgr.getInstance().unRegTCloudPush();
        settle();
        AccountManager.clearCurrentLoginUin();
        AccountManager.setLoginAccount(null);
    }

    /**
     * Runs the main looper until the server has answered no request for half a second (at most five seconds): what
     * the screens asked for has come back and been handled.
     */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!server.quietFor(500) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /**
     * Starts the stand-in server for this sandbox on the port the build reserved (standin.port), which the app's
     * setting names from the JVM's start; a server that another sandbox left running there is stopped first.
     */
    public static StandInServer server() throws Exception {
        Object running = System.getProperties().get("standin.running");
        if (server == null || running != server) {
            if (running != null) {
                running.getClass().getMethod("stop").invoke(running);
            }
            server = StandInServer.start(Integer.getInteger("standin.port", 0)).useAsAppServer();
            System.getProperties().put("standin.running", server);
        }
        return server;
    }

    /**
     * As the start path leaves it after sign-in: the signed-in user's database, the gathering zone (GATHERING_ZONE)
     * chosen on the zone selection screen, and its sub-game 20001.
     */
    public static void gameChosen() throws InterruptedException {
        StorageManager.getInstance().init();
        zoneChosen(GATHERING_ZONE);
        GameItem game = new GameItem();
        game.f_gameId = GameManager.getCGameId();
        game.f_isSelected = true;
        GameStorage.getInstance().addOrUpdate(game);
        gameSettingsFetched();
        GameManager.getInstance().setCurrentSubGameId(20001);   // as chosen on the game selection screen, now that it is stored
    }

    /** A game's own zone chosen on the zone selection screen, and the games' settings the start path then fetches. */
    public static void ownZoneChosen(int zone) throws InterruptedException {
        zoneChosen(zone);
        gameSettingsFetched();
    }

    /** The start path's games: their settings fetched and stored (/game/setting). */
    private static void gameSettingsFetched() throws InterruptedException {
        boolean[] games = new boolean[1];
        GameSettingScene.sendSettingSkipSelect((flag, code, msg, data, extra) -> games[0] = true);
        await(() -> games[0]);
    }

    /** The zone chosen, as CGameSwitchHelper leaves it after the zone selection screen. */
    public static void zoneChosen(int zone) {
        CGameManager.switchCGame(zone);
        CGameManager.markCGameSelected();
    }

    /** As on a fresh device: no zone chosen yet (a test before this one may have chosen one). */
    private static void noZoneChosen() {
        CGameManager.switchCGame(0);
        for (Object key : MmkvPrefs.getDefault().getAllKeys()) {
            if (key.toString().startsWith("cgame_")) {
                MmkvPrefs.getDefault().removeSync(key.toString());
            }
        }
    }

    /** The signed-in user's record in the server's store. */
    public static JsonObject me() {
        String id = AccountManager.getUserId();
        return server.store().first("users", u -> id.equals(u.get("userId").getAsString()));
    }

    /** The signed-in user's settings in the server's store. */
    public static JsonObject config() {
        return server.store().config(Long.parseLong(AccountManager.getUserId()));
    }

    /** The child of a list of the given type (a grid cell, a list row) in the tree that shows the text. */
    public static View childShowing(View view, Class<? extends ViewGroup> listType, String text) {
        if (listType.isInstance(view)) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = childShowing(((ViewGroup) view).getChildAt(i), listType, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a text in the dialog on top (a bottom menu's item, a confirm button) where its click listener is, as a finger on it would. */
    public static void tapInDialog(String text) throws InterruptedException {
        View[] target = new View[1];
        await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            target[0] = dialog == null || !dialog.isShowing() ? null : clickableShowing(dialog.getWindow().getDecorView(), text);
            return target[0] != null;
        });
        target[0].performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View clickableShowing(View view, String text) {
        View v = first(view, t -> t instanceof TextView && text.contentEquals(((TextView) t).getText()));
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The first view of the tree, depth first, that passes the test. */
    public static View first(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Ends a pull to refresh as a device's renderer would: Robolectric runs the spinner's settling animation but calls
     * no View.onAnimationEnd, the spinner's own end, which hands over to the layout's refresh listener.
     */
    public static void spinnerSettled(SwipeRefreshLayout refresh) throws Exception {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(refresh.getChildAt(i));
            }
        }
    }

    /** Whether a visible text view in the tree shows the text (as part of what it says). */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (server replies come back on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void signIn(String openid) throws InterruptedException {
        final ProtocolResponse[] got = new ProtocolResponse[1];
        final CountDownLatch done = new CountDownLatch(1);
        MapParamNetScene.Builder login = new MapParamNetScene.Builder();
        login.setCmd("/user/login")
                .putParam("loginType", "qqConnect")
                .putParam("openid", openid)
                .putParam("accessToken", "AT1")
                .setProtocolRequestListener(new ProtocolRequestListener() {
                    @Override
                    public void onRequestFailed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                        got[0] = response;
                        done.countDown();
                    }

                    @Override
                    public void onRequestSucessed(String cmd, ProtocolRequest request, ProtocolResponse response) {
                        got[0] = response;
                        done.countDown();
                    }
                });
        SceneCenter.getInstance().sendWithPriority(login.build());
        assertTrue("no reply to /user/login", done.await(20, TimeUnit.SECONDS));
        assertEquals(0, got[0].getResultCode());
        JSONObject data = got[0].getBusiResponse();
        Account account = new Account();
        account.setUin(data.optString("uin", "qq" + data.optString("userId")));
        account.setUserId(data.optString("userId"));
        account.setToken(data.optString("token"));
        AccountManager.addOrUpdateAccount(account);
        AccountManager.setCurrentLoginUin(account.getUin());
    }
}
