package com.tencent.gamehelper.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.router.PageRouter;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 27: a local page opened in the app's web view asks its GameHelper object for the user's data and for a value
 * it stored; the answers come back to the page. (Robolectric's WebView runs no script: the test makes the page's
 * calls on the object the app added, and reads the app's answer from the javascript: URL the app loads.)
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** MainApplication reads the server's address before the test body runs. */
    @BeforeClass
    public static void serverFirst() throws Exception {
        JobEnv.server();
    }

    @Test
    public void pageCallsGameHelperAndGetsAnswers() throws Exception {
        JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        File page = new File(app.getCacheDir(), "jsapi_page.html");
        try (InputStream in = getClass().getResourceAsStream("jsapi_page.html")) {
            Files.copy(in, page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String url = "file://" + page.getPath();

        PageRouter.openUrl(app, url);
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        android.webkit.WebView web = (android.webkit.WebView) activity.webViewFragment.webView.getView();
        ShadowWebView shadowWeb = Shadows.shadowOf(web);
        assertEquals(url, shadowWeb.getLastLoadedUrl());
        shadowWeb.getWebViewClient().onPageCommitVisible(web, url);   // the page has loaded
        shadowWeb.getWebViewClient().onPageFinished(web, url);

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
        String call = shadowWeb.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:onRead(") && call.endsWith(");"));
        String answer = new JSONArray("[" + call.substring("javascript:onRead(".length(), call.length() - 2) + "]").getString(0);
        assertEquals(0, new JSONObject(answer).getInt("returnCode"));
        assertEquals("hello", new JSONObject(answer).getJSONObject("data").getString("value"));
    }
}
