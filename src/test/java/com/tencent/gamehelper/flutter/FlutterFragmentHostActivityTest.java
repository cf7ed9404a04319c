package com.tencent.gamehelper.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.modulebasecommon.ViewIds;
import com.tencent.gamehelper.webview2.flutter.FlutterWebViewInitializer;
import com.tencent.tencent_flutter_webview.interfaces.WebViewCore;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Route flutter_host: the host opens the Flutter page of its route, on an engine whose native channel answers the page. */
@RunWith(RobolectricTestRunner.class)
public class FlutterFragmentHostActivityTest {

    @Test
    public void opensTheRoutesPage() throws Exception {
        JobEnv.signedIn();
        // ModuleManager creates this module in the main process only, which Robolectric's process name is not
        new FlutterModuleLauncher().onCreate(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterFragmentHostActivity.class).putExtra("route", "personCenter");
        FlutterFragmentHostActivity host = Robolectric.buildActivity(FlutterFragmentHostActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment page = host.getSupportFragmentManager().findFragmentByTag("flutter_fragment");
        assertNotNull(page);
        assertEquals("personCenter", page.getArguments().getString("route"));
        FlutterEngine engine = ((GHFlutterFragment) page).getFlutterEngine();
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        engine.getDartExecutor().handleMessageFromDart("native_channel_method",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("account.getCurrentUserId", null)), reply::set);
        JobEnv.await(() -> reply.get() != null);
        reply.get().rewind();
        assertEquals(JobEnv.me().get("userId").getAsString(), StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get()));
    }

    /** A prop card the page shows for a price of fifty hundredths reads ￥0.50. */
    @Test
    public void propCardShowsPriceUnderOneYuan() throws Exception {
        JobEnv.signedIn();
        FlutterEngine engine = personCentreEngine();

        // the page asks for the prop view as Flutter's platform views channel does, with the prop in its creation params
        Map<String, Object> params = new HashMap<>();
        params.put("propInfo", "{\"goodsName\": \"Golden Crate\", \"presentPrice\": \"50\", \"originalPrice\": \"100\"}");
        View card = platformView(engine, 7, "plugins.flutter.io/platform_view_prop_view", params);
        assertEquals("￥0.50", ((TextView) card.findViewById(ViewIds.prop_present_price)).getText().toString());
    }

    /** The page asks its web view plugin to clear the cookies: the cookie channel answers and the cookies are gone. */
    @Test
    public void pageClearsCookies() throws Exception {
        JobEnv.signedIn();
        FlutterEngine engine = personCentreEngine();
        CookieManager.getInstance().setCookie("https://bang.qq.com", "skey=abc");

        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        engine.getDartExecutor().handleMessageFromDart("plugins.tencent.flutter/cookie_manager",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("clearCookies", null)), reply::set);
        ShadowLooper.idleMainLooper();

        assertNotNull("the cookie channel answered", reply.get());
        assertNull(CookieManager.getInstance().getCookie("https://bang.qq.com"));
    }

    /** The page shows a web view with a see-through background (Colors.black26, which Dart's codec sends as an int). */
    @Test
    public void pageWebViewTakesTranslucentBackground() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        FlutterWebViewInitializer.INSTANCE.register(RuntimeEnvironment.getApplication());   // as the start's SdkInitHelper does
        FlutterEngine engine = personCentreEngine();

        Map<String, Object> settings = new HashMap<>();
        settings.put("backgroundColor", 0x42000000);
        Map<String, Object> params = new HashMap<>();
        params.put("settings", settings);
        View page = platformView(engine, 8, "plugins.tencent.flutter/webview", params);
        View web = JobEnv.first(page, v -> v instanceof WebViewCore);
        assertEquals(0x42000000, ((ColorDrawable) web.getBackground()).getColor());
    }

    @Test
    public void recreatedHostKeepsOnePage() throws Exception {
        JobEnv.signedIn();
        new FlutterModuleLauncher().onCreate(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterFragmentHostActivity.class).putExtra("route", "personCenter");
        ActivityController<FlutterFragmentHostActivity> controller = Robolectric.buildActivity(FlutterFragmentHostActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();

        // restored from saved state (e.g. after a configuration change): the page is not added a second time
        FlutterFragmentHostActivity host = controller.recreate().get();
        ShadowLooper.idleMainLooper();

        List<Fragment> pages = host.getSupportFragmentManager().getFragments();
        assertEquals(1, pages.size());
        assertEquals("personCenter", pages.get(0).getArguments().getString("route"));
    }

    /** Opens the person centre's Flutter page, as the module's launcher and host do, and answers its engine. */
    private static FlutterEngine personCentreEngine() {
        new FlutterModuleLauncher().onCreate(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterFragmentHostActivity.class).putExtra("route", "personCenter");
        FlutterFragmentHostActivity host = Robolectric.buildActivity(FlutterFragmentHostActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return ((GHFlutterFragment) host.getSupportFragmentManager().findFragmentByTag("flutter_fragment")).getFlutterEngine();
    }

    /** Asks for a platform view as Flutter's platform views channel does, with its creation params, and answers the view made. */
    private static View platformView(FlutterEngine engine, int id, String viewType, Map<String, Object> params) throws InterruptedException {
        ByteBuffer encoded = StandardMessageCodec.INSTANCE.encodeMessage(params);
        byte[] bytes = new byte[encoded.position()];
        encoded.rewind();
        encoded.get(bytes);
        Map<String, Object> args = new HashMap<>();
        args.put("id", id);
        args.put("viewType", viewType);
        args.put("params", bytes);
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        engine.getDartExecutor().handleMessageFromDart("flutter/platform_views",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("create", args)), reply::set);
        JobEnv.await(() -> reply.get() != null);
        return engine.getPlatformViewsController().getPlatformViewById(id).getView();
    }
}
