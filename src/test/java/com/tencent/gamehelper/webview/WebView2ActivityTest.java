/*
 * Exercises WebView2Activity under Robolectric, where the WebView runs no script. Each test signs
 * in and waits for the game-setting request, then opens a page copied from the test resources into
 * the cache directory. It fires the web view client's load callbacks itself and calls the
 * GameHelper object the activity registered. The app's answer is read from the last javascript:
 * URL the web view was told to load. The rotation test counts WebViews in the view tree instead of
 * calling the page.
 */
package com.tencent.gamehelper.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.netscene.GameSettingScene;
import com.tencent.gamehelper.ui.moment.circle.RecCircleListActivity;
import com.tencent.gamehelper.webview2.jsapi.LocalInterface2;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** On the new web stack: a local page in WebView2Activity (route webview2) asks GameHelper for a stored value and gets it back. */
@RunWith(RobolectricTestRunner.class)
public class WebView2ActivityTest {

    @Test
    public void pageCallsGameHelperAndGetsAnswers() throws Exception {
        JobEnv.signedIn();
        AtomicBoolean setting = new AtomicBoolean();   // the start path's game setting: games and the current game
        // The listener sets the flag on any reply, whatever its code, so the wait only proves that
        // the request finished.
        GameSettingScene.sendSetting((type, code, msg, data, extra) -> setting.set(true));
        JobEnv.await(setting::get);
        Application app = RuntimeEnvironment.getApplication();
        File page = new File(app.getCacheDir(), "jsapi_page.html");
        try (InputStream in = WebView2ActivityTest.class.getResourceAsStream("jsapi_page.html")) {
            Files.copy(in, page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String url = "file://" + page.getPath();
        Intent intent = new Intent(app, WebView2Activity.class).putExtra("open_url", url);
        WebView2Activity activity = Robolectric.buildActivity(WebView2Activity.class, intent).setup().get();
        // Runs the work the activity posted during setup, so the web view exists and has started
        // its first load before the tree is searched.
        ShadowLooper.idleMainLooper();
        android.webkit.WebView web = find(activity.getWindow().getDecorView());
        ShadowWebView shadowWeb = Shadows.shadowOf(web);
        assertEquals(url, shadowWeb.getLastLoadedUrl());
        // Robolectric never fires these callbacks, so both are called in the order a real load
        // would, and the activity sees the page as loaded before its interface is called.
        shadowWeb.getWebViewClient().onPageCommitVisible(web, url);   // the page has loaded
        shadowWeb.getWebViewClient().onPageFinished(web, url);

        LocalInterface2 gameHelper = (LocalInterface2) shadowWeb.getJavascriptInterface("GameHelper");
        gameHelper.writeCookie("{\"key\":\"page_note\",\"value\":\"hello\"}");
        gameHelper.readCookie("{\"key\":\"page_note\",\"callback\":\"onRead\"}");
        // The answer is delivered through the main looper, so it is idled before the last loaded
        // URL is read.
        ShadowLooper.idleMainLooper();
        String call = shadowWeb.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onRead(") && call.endsWith(");"));
        // Stripping the prefix and the trailing ");" leaves a JavaScript string literal, and
        // wrapping it in brackets lets JSONArray unescape it. For
        // javascript:onRead("{\"returnCode\":0}"); the array is ["{\"returnCode\":0}"] and
        // getString(0) gives {"returnCode":0}.
        JSONObject answer = new JSONObject(new JSONArray("[" + call.substring("javascript:onRead(".length(), call.length() - 2) + "]").getString(0));
        assertEquals(0, answer.getInt("returnCode"));
        assertEquals("hello", answer.getJSONObject("data").getString("value"));
    }

    /** On the new web stack: the screen made again (a rotation) shows its page once, not twice. */
    @Test
    public void recreatedScreenShowsOnePage() throws Exception {
        signedInWithGames();
        ActivityController<WebView2Activity> screen = Robolectric.buildActivity(WebView2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebView2Activity.class).putExtra("open_url", pageUrl())).setup();
        ShadowLooper.idleMainLooper();
        // The controller tears the activity down and builds a new one from the same intent, as a
        // configuration change would; the count below fails if the new tree holds a second
        // WebView.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, count(screen.get().getWindow().getDecorView()));
    }

    /** On the new web stack: the page asks the user to pick a circle, and the pick comes back to the page. */
    @Test
    public void pageGetsThePickedCircle() throws Exception {
        signedInWithGames();
        String url = pageUrl();
        WebView2Activity activity = Robolectric.buildActivity(WebView2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebView2Activity.class).putExtra("open_url", url)).setup().get();
        ShadowLooper.idleMainLooper();
        android.webkit.WebView web = find(activity.getWindow().getDecorView());
        ShadowWebView shadowWeb = Shadows.shadowOf(web);
        shadowWeb.getWebViewClient().onPageCommitVisible(web, url);   // the page has loaded
        shadowWeb.getWebViewClient().onPageFinished(web, url);

        ((LocalInterface2) shadowWeb.getJavascriptInterface("GameHelper")).selectCircle("onCircle");
        ShadowLooper.idleMainLooper();
        // The circle list is started for a result, so its intent comes from the for-result queue,
        // not the plain started list.
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecCircleListActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The shadow finds the request code recorded with this intent and delivers the result to
        // the activity. The extras are what the page's answer is then checked for.
        Shadows.shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("CIRCLE_ID", 400001L).putExtra("CIRCLE_NAME", "Arena fans").putExtra("game_id", 20001));
        ShadowLooper.idleMainLooper();
        String call = shadowWeb.getLastLoadedUrl();
        // Only containment is checked, so the test does not depend on how the id and the name are
        // laid out in the callback's argument.
        assertTrue(call, call.startsWith("javascript:onCircle(") && call.contains("Arena fans") && call.contains("400001"));
    }

    /** On the new web stack: a page that asks for no calendar events at all is told that nothing was set. */
    @Test
    public void emptyCalendarListIsAFailure() throws Exception {
        signedInWithGames();
        Application app = RuntimeEnvironment.getApplication();
        // Both calendar permissions are granted, so the answer below reflects the empty
        // calendarList rather than a refused permission.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        String url = pageUrl();
        WebView2Activity activity = Robolectric.buildActivity(WebView2Activity.class,
                new Intent(app, WebView2Activity.class).putExtra("open_url", url)).setup().get();
        ShadowLooper.idleMainLooper();
        android.webkit.WebView web = find(activity.getWindow().getDecorView());
        ShadowWebView shadowWeb = Shadows.shadowOf(web);
        shadowWeb.getWebViewClient().onPageCommitVisible(web, url);   // the page has loaded
        shadowWeb.getWebViewClient().onPageFinished(web, url);

        ((LocalInterface2) shadowWeb.getJavascriptInterface("GameHelper")).addOrRemoveCalendarEvent("{\"calendarList\":[],\"callback\":\"onCalendar\"}");
        ShadowLooper.idleMainLooper();
        String call = shadowWeb.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onCalendar(") && call.endsWith(");"));
        JSONObject answer = new JSONObject(new JSONArray("[" + call.substring("javascript:onCalendar(".length(), call.length() - 2) + "]").getString(0));
        // A success would carry returnCode 0, as the readCookie answer does; an empty calendarList
        // must come back as -1.
        assertEquals(-1, answer.getInt("returnCode"));
    }

    /**
     * Signs in and blocks until the game-setting request has answered, successfully or not.
     */
    private static void signedInWithGames() throws Exception {
        JobEnv.signedIn();
        AtomicBoolean setting = new AtomicBoolean();   // the start path's game setting: games and the current game
        GameSettingScene.sendSetting((type, code, msg, data, extra) -> setting.set(true));
        JobEnv.await(setting::get);
    }

    /**
     * Every call writes to the same cache file, so all tests in the class load one shared copy of
     * the page.
     */
    private static String pageUrl() throws Exception {
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jsapi_page.html");
        try (InputStream in = WebView2ActivityTest.class.getResourceAsStream("jsapi_page.html")) {
            Files.copy(in, page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return "file://" + page.getPath();
    }

    /**
     * Counts WebViews in the whole subtree, the root included. A view that is not a group adds its
     * own 0 or 1, and the loop condition stops at once.
     */
    private static int count(View view) {
        int found = view instanceof android.webkit.WebView ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += count(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /**
     * Depth-first search in child order. It returns the first WebView met, or null when the tree
     * has none.
     */
    private static android.webkit.WebView find(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
