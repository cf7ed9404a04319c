package com.tencent.gamehelper.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.netscene.RoleRepo;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.standin.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * A local page opened in the app's web view calls its GameHelper object and gets the app's answers.
 * (Robolectric's WebView runs no script: the test makes the page's
 * calls on the object the app added, and reads the app's answer from the javascript: URL the app loads.)
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** The page asks for the user's data and for a value it stored. */
    @Test
    public void pageCallsGameHelperAndGetsAnswers() throws Exception {
        JobEnv.signedIn();
        ShadowWebView shadowWeb = openPage();

        LocalInterface gameHelper = (LocalInterface) shadowWeb.getJavascriptInterface("GameHelper");
        JSONArray info = new JSONArray(gameHelper.getBasicInfo());
        JSONObject fields = new JSONObject();
        for (int i = 0; i < info.length(); i++) {
            fields.put(info.getJSONObject(i).getString("name"), info.getJSONObject(i).get("value"));
        }
        assertEquals(JobEnv.me().get("userId").getAsString(), fields.getString("userId"));
        assertEquals(JobEnv.me().get("token").getAsString(), fields.getString("token"));

        gameHelper.writeCookie("{\"key\":\"page_note\",\"value\":\"hello\"}");
        gameHelper.readCookie("{\"key\":\"page_note\",\"callback\":\"onRead\"}");
        ShadowLooper.idleMainLooper();
        String answer = pageCall(shadowWeb, "onRead");
        assertEquals(0, new JSONObject(answer).getInt("returnCode"));
        assertEquals("hello", new JSONObject(answer).getJSONObject("data").getString("value"));
    }

    /**
     * An H5 mall page asks GameHelper to create an order and pay; the order is made on the server for the
     * user's role, the payment (Midas stand-in) is not made, and the page gets the cancelled answer.
     */
    @Test
    public void mallPageOrderStaysUnpaid() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();
        JsonObject role = server.store().first("roles", r -> r.get("userId").getAsString().equals(AccountManager.getUserId()));
        AtomicBoolean roles = new AtomicBoolean();
        RoleRepo.requestRoleList(role.get("gameId").getAsInt(), null, AccountManager.getUin(),
                ok -> { roles.set(true); return Unit.INSTANCE; }, failed -> Unit.INSTANCE);
        JobEnv.await(roles::get);
        ShadowWebView shadowWeb = openPage();

        LocalInterface gameHelper = (LocalInterface) shadowWeb.getJavascriptInterface("GameHelper");
        gameHelper.createOrderAndLaunchPay(501, 1, 2, "onPay");

        JobEnv.await(() -> shadowWeb.getLastLoadedUrl().contains("callbackType\\\":0"));
        JsonObject order = server.store().first("orders", o -> o.has("goodsId") && o.get("goodsId").getAsString().equals("501"));
        assertNotNull("the server made the order", order);
        assertEquals(role.get("roleId").getAsString(), order.get("uniqueRoleId").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        assertEquals("1", order.get("goodstype").getAsString());   // the page's (id, type, count)
        assertEquals("2", order.get("goodsnum").getAsString());
        JSONObject answer = new JSONObject(pageCall(shadowWeb, "onPay"));
        assertEquals(-3, answer.getInt("result"));   // PayOrderCallback.RESULT_CANCELLED: nothing was paid
    }

    /**
     * On the seed: the zone's Guide page lies on this machine, which the games name a partner domain, so it
     * opens with no warning and gets the user's data.
     */
    @Test
    public void partnerGuidePageGetsTheUsersData() throws Exception {
        StandInServer server = JobEnv.signedIn();
        JobEnv.gameChosen();   // the games' settings, partner domains among them
        String guide = server.store().first("gameButtons", b -> b.get("name").getAsString().equals("Guide")).get("uri").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.openUrl(app, guide);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        android.webkit.WebView web = (android.webkit.WebView) activity.webViewFragment.webView.getView();
        ShadowWebView shadowWeb = Shadows.shadowOf(web);
        assertTrue(shadowWeb.getLastLoadedUrl(), shadowWeb.getLastLoadedUrl().startsWith(guide));   // no warning first
        shadowWeb.getWebViewClient().onPageCommitVisible(web, shadowWeb.getLastLoadedUrl());
        shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());

        String info = ((LocalInterface) shadowWeb.getJavascriptInterface("GameHelper")).getBasicInfo();
        assertTrue(info, info.contains("\"userId\",\"value\":\"" + JobEnv.me().get("userId").getAsString() + "\""));

        // The page's alarm 10 minutes ahead of its start comes due once, 10 minutes before the start
        long start = System.currentTimeMillis() / 1000 + 3600;
        ((LocalInterface) shadowWeb.getJavascriptInterface("GameHelper")).setAlarmClock(start, start + 3600, 10, "Arena final", "", "onAlarm");
        assertTrue("no alarm 10 minutes before the start", Shadows.shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE))
                .getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() == (start - 600) * 1000 && a.getIntervalMs() == 0));
    }

    /** Dialog form (route dialog_webview): the page opens in the dialog's web view, and its close button shuts it. */
    @Test
    public void dialogPageOpensAndCloses() throws Exception {
        JobEnv.signedIn();
        String url = "file://" + pageFile().getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogWebViewActivity.class).putExtra("open_url", url);
        DialogWebViewActivity dialog = Robolectric.buildActivity(DialogWebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowWebView shadowWeb = Shadows.shadowOf((android.webkit.WebView) dialog.webViewFragment.webView.getView());
        assertTrue(shadowWeb.getLastLoadedUrl(), shadowWeb.getLastLoadedUrl().startsWith(url));
        assertTrue(shadowWeb.getJavascriptInterface("GameHelper") instanceof LocalInterface);

        closeButtonOutside(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.fragment_container)).performClick();
        assertTrue(dialog.isFinishing());
    }

    /** An unknown site: the page waits behind the warning, and continuing opens it. */
    @Test
    public void unknownSiteOpensAfterTheWarning() throws Exception {
        JobEnv.signedIn();
        String url = "http://mall.example/mall.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("open_url", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ShadowWebView shadowWeb = Shadows.shadowOf((android.webkit.WebView) activity.webViewFragment.webView.getView());
        View warning = activity.findViewById(R.id.warning_continue);
        assertTrue(warning.isShown() && warning.getWidth() > 0);
        assertFalse(String.valueOf(shadowWeb.getLastLoadedUrl()).startsWith(url));

        warning.performClick();

        assertTrue(shadowWeb.getLastLoadedUrl(), shadowWeb.getLastLoadedUrl().startsWith(url));
        assertFalse(warning.isShown());
    }

    /** The page hides the screen's title bar and shows its own, which starts at the window's top (no blank strip above it). */
    @Test
    public void pageTitleBarStartsAtTheTop() throws Exception {
        JobEnv.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("open_url", "file://" + pageFile().getPath());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        activity.findViewById(R.id.title_bar_layout).getLocationInWindow(at);
        assertEquals(0, at[1]);
    }

    /** The dialog's own close button: the one outside the page's container (the page's comment bar has one too). */
    private static View closeButtonOutside(View view, View pageContainer) {
        if (view == pageContainer) {
            return null;
        }
        if (view.getId() == R.id.close_button) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = closeButtonOutside(((ViewGroup) view).getChildAt(i), pageContainer);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static File pageFile() throws Exception {
        File page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jsapi_page.html");
        try (InputStream in = WebViewActivityTest.class.getResourceAsStream("jsapi_page.html")) {
            Files.copy(in, page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return page;
    }

    /** Opens a local page the way the app opens a URL (PageRouter) and lets it load; the page's web view. */
    private static ShadowWebView openPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File page = pageFile();
        PageRouter.openUrl(app, "file://" + page.getPath());
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        android.webkit.WebView web = (android.webkit.WebView) activity.webViewFragment.webView.getView();
        ShadowWebView shadowWeb = Shadows.shadowOf(web);
        String url = shadowWeb.getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://" + page.getPath()));
        shadowWeb.getWebViewClient().onPageCommitVisible(web, url);   // the page has loaded
        shadowWeb.getWebViewClient().onPageFinished(web, url);
        return shadowWeb;
    }

    /** The string the app last handed to the page's callback (a javascript: URL it loaded). */
    private static String pageCall(ShadowWebView shadowWeb, String callback) throws Exception {
        String call = shadowWeb.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:" + callback + "(") && call.endsWith(");"));
        return new JSONArray("[" + call.substring(("javascript:" + callback + "(").length(), call.length() - 2) + "]").getString(0);
    }
}
