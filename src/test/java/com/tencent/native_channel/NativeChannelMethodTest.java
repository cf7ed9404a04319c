/*
 * Sends method calls onto the native_channel_method channel of a FlutterEngine, encoded with
 * StandardMethodCodec as Dart would encode them, and decodes each reply envelope to check a
 * registered module's answer. The first test uses a plain Application and the plugin alone. The
 * rest run under RFixProxyMainApplication after sign-in, either on a bare engine after
 * NativeChannelPluginLoader.loadPlugins or on the engine of a page hosted by
 * FlutterFragmentHostActivity. Calls go through send, which returns a reference the reply fills,
 * and answer, which waits for it and decodes; call joins the two. Several tests set shared state
 * back afterwards: a stored flag, the chosen game, the view mode and the current activity.
 */
package com.tencent.native_channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.RFixProxyMainApplication;
import com.tencent.gamehelper.flutter.FlutterFragmentHostActivity;
import com.tencent.gamehelper.flutter.FlutterModuleLauncher;
import com.tencent.gamehelper.flutter.GHFlutterFragment;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.storage.InfoCacheStorage;
import com.tencent.gamehelper.ui.information.InformationCommentActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.mna.ztsdk.api.ZTSDKApi;
import com.tencent.nativechannel.NativeChannelPluginLoader;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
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
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** A call the Dart side puts on native_channel_method reaches the module the app registered and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeChannelMethodTest {

    @Test
    public void loginUtilEnableLogAnswersOnTheChannel() {
        // The third argument turns off automatic plugin registration, so the channel is handled
        // only by the plugin added next.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, false);
        engine.getPlugins().add(new NativeChannelPlugin());

        Map<String, Object> args = new HashMap<>();
        args.put("enable", true);
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        // The message enters as if Dart had sent it, and the reply callback stores the raw
        // envelope bytes.
        engine.getDartExecutor().handleMessageFromDart("native_channel_method",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("LoginUtil.enableLog", args)), reply::set);

        assertNotNull("the module answered", reply.get());
        // Rewound so that decoding reads the envelope from its first byte.
        reply.get().rewind();
        // A success envelope carrying null decodes to null; an error envelope would make
        // decodeEnvelope throw instead.
        assertNull(StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get()));
        assertTrue(DebugFlags.INSTANCE.isEnabled());

        // The reference starts non-null, so the assert below proves the callback ran and set null,
        // which is how a not-implemented reply reaches the callback.
        AtomicReference<ByteBuffer> unknown = new AtomicReference<>(ByteBuffer.allocate(1));
        engine.getDartExecutor().handleMessageFromDart("native_channel_method",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("noSuchModule.call", null)), unknown::set);
        assertEquals("an unknown module is not implemented", null, unknown.get());
    }

    /**
     * Modules the app loads (NativeChannelPluginLoader, as FlutterModuleLauncher does) answer Dart's calls
     * from the signed-in app: the user, stored settings, and the roles the server holds for the user.
     */
    @Test
    @Config(application = RFixProxyMainApplication.class)
    public void modulesAnswerFromTheSignedInApp() throws Exception {
        JobEnv.signedIn();
        NativeChannelPluginLoader.loadPlugins();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, false);
        engine.getPlugins().add(new NativeChannelPlugin());

        // The module answers with the user id as a string, equal to the server's value for the
        // signed-in user.
        assertEquals(JobEnv.me().get("userId").getAsString(), call(engine, "account.getCurrentUserId", args()));
        assertEquals(true, call(engine, "account.isLogin", args()));

        // putString answers true, and getString then reads back the same value under the same key.
        assertEquals(true, call(engine, "sp.putString", args("key", "flutter_note", "value", "kept")));
        assertEquals("kept", call(engine, "sp.getString", args("key", "flutter_note")));

        call(engine, "config.closeVisitHistory", args("closeVisitHistory", true));
        Map<?, ?> configInfo = (Map<?, ?>) call(engine, "config.getConfigInfo", args());
        assertEquals(true, configInfo.get("closeVisitHistory"));
        call(engine, "config.closeVisitHistory", args("closeVisitHistory", false));   // kept on the device: back for later tests

        // Only the answer's type is checked: any List passes, empty or not.
        assertTrue(call(engine, "redpoint.getShowPrivilegeRedPoint", args()) instanceof List);

        JsonObject serverRole = JobEnv.server().store().first("roles",
                r -> r.get("userId").getAsString().equals(JobEnv.me().get("userId").getAsString()));
        int gameId = serverRole.get("gameId").getAsInt();
        // getRolesByGameId is called only after refreshRoles has answered with code 0, so it reads
        // after the refresh.
        assertEquals(0, ((Map<?, ?>) call(engine, "role.refreshRoles", args("gameId", gameId))).get("code"));
        List<?> roles = (List<?>) call(engine, "role.getRolesByGameId", args("gameId", gameId));
        assertEquals(2, roles.size());   // the uin's roles in the game as /game/loadroles answers: the bound one and AliceSpark
        // The codec may hand ids back as Integer or Long, so both sides are compared through
        // longValue.
        Map<?, ?> bound = (Map<?, ?>) roles.stream().filter(r -> ((Number) ((Map<?, ?>) r).get("roleId")).longValue()
                == serverRole.get("roleId").getAsLong()).findFirst().orElse(null);
        assertEquals(serverRole.get("roleName").getAsString(), bound.get("roleName"));
    }


    /**
     * The other modules the app registers, one call each as a Flutter page puts it: Dart's codec hands small ids
     * over as Integer. networkEngine's request reaches the server, localRouter and cfgame open their screens,
     * personCenterManager's friend request lands in the server's store, mta's event is queued for the report SDK.
     */
    @Test
    @Config(application = RFixProxyMainApplication.class)
    public void otherModulesAnswerFromTheSignedInApp() throws Exception {
        JobEnv.signedIn();
        JobEnv.gameChosen();
        NativeChannelPluginLoader.loadPlugins();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, false);
        engine.getPlugins().add(new NativeChannelPlugin());
        Application app = RuntimeEnvironment.getApplication();

        // seqNo 7 must come back unchanged in the answer, which lets a caller pair answers with
        // requests; the user's data comes back as JSON text in data.
        Map<?, ?> sent = (Map<?, ?>) call(engine, "networkEngine.sendRequest",
                args("cmd", "/user/getuserinfo", "seqNo", 7, "params", args("friendUserId", 10002)));
        assertEquals(0, sent.get("resultCode"));
        assertEquals(7, sent.get("seqNo"));
        assertTrue((String) sent.get("data"), ((String) sent.get("data")).contains("Bob"));

        call(engine, "localRouter.open", args("url", "visit_list"));
        assertEquals(VisitHistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // iInfoId goes in as the string "500001" and must arrive as the long extra 500001, so the
        // module converts it.
        call(engine, "cfgame.openWeaponCommentList", args("iInfoId", "500001", "weaponId", "w1", "gameId", 20001));
        Intent comments = shadowOf(app).getNextStartedActivity();
        assertEquals(InformationCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(500001L, comments.getLongExtra("KEY_INFORMATION_INFO_ID", 0));

        Map<?, ?> followed = (Map<?, ?>) call(engine, "personCenterManager.addFriend", args("userId", 10002));
        assertEquals(followed.toString(), true, followed.get("isSuc"));
        // The follow is checked in the server's friends records as well as in the module's isSuc
        // answer.
        assertTrue(JobEnv.server().store().hasPair("friends", 10001, 10002));

        call(engine, "mta.trackCustomKVEvent", args("eventId", "40301", "modId", "4", "params", args("tab", "info")));
        // The test takes the last element of recentEvents as the event just tracked.
        List<BeaconEvent> events = BeaconReport.getInstance().recentEvents();
        BeaconEvent event = events.get(events.size() - 1);
        assertEquals("40301", event.code);
        assertEquals("info", event.params.get("tab"));

        // The article must be cached with channel type 1 first, so the like update has an entry to
        // change under the same infoId and channelType.
        InformationBean article = new InformationBean(new org.json.JSONObject("{\"iInfoId\":500001,\"sTitle\":\"Season 3 patch notes\",\"isNew\":1,\"likes\":30}"));
        article.f_channelType = 1;
        InfoCacheStorage.getInstance().add(article);
        // Worked case: the article is cached with likes 30, and an update with likeCount 31 and
        // isLike true must leave likes at 31 and like at 1 when read back.
        assertEquals(true, call(engine, "infoBiz.updateInfoCacheLike", args("infoId", 500001, "channelType", 1, "likeCount", 31, "isLike", true)));
        org.json.JSONObject cached = new org.json.JSONObject((String) call(engine, "infoBiz.getInfoCache", args("infoId", 500001, "channelType", 1)));
        assertEquals(31, cached.getInt("likes"));
        assertEquals(1, cached.getInt("like"));

        call(engine, "game.switchGame", args("gameId", 20002));   // a game the game setting stored (gameChosen)
        // The switch is confirmed by polling the user's lastGameId on the server until it reads
        // 20002.
        JobEnv.await(() -> JobEnv.me().get("lastGameId").getAsInt() == 20002);
        assertEquals(20002, call(engine, "game.getCurrentSubGameId", args()));
        call(engine, "game.switchGame", args("gameId", 20001));   // back to the game the other tests choose
        JobEnv.await(() -> JobEnv.me().get("lastGameId").getAsInt() == 20001);

        // Toggling with 1 - viewMode only works when the mode is 0 or 1. The original mode is set
        // back two lines later.
        int viewMode = (Integer) call(engine, "CommonBiz.getViewMode", args());
        call(engine, "CommonBiz.setViewMode", args("mode", 1 - viewMode));
        assertEquals(1 - viewMode, call(engine, "CommonBiz.getViewMode", args()));
        call(engine, "CommonBiz.setViewMode", args("mode", viewMode));
        // The app's own package counts as installed, and the answer is the integer 1, not a
        // boolean.
        assertEquals(1, call(engine, "app.isAppInstalled", args("identifier", app.getPackageName())));
    }

    /**
     * Modules that act on the page's screen, called on the engine of a Flutter page the host opened: location,
     * the calendar reminder's permission, the image picker (the gallery screen's pick comes back as the answer), sharing, the moment editor and going back (the back press goes to the page's Dart router).
     */
    @Test
    @Config(application = RFixProxyMainApplication.class)
    public void screenModulesAnswerOnTheHostedPage() throws Exception {
        JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        // FlutterModuleLauncher.onCreate prepares the modules here, in place of the loadPlugins
        // call the bare-engine tests make, because calls go to the engine of a hosted page.
        new FlutterModuleLauncher().onCreate(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_CALENDAR);
        // The location module is expected to answer with these coordinates from the
        // standin.location property; the finally block clears it so no later test sees it.
        System.setProperty("standin.location", "31.2304,121.4737");
        ActivityController<FlutterFragmentHostActivity> controller = Robolectric.buildActivity(FlutterFragmentHostActivity.class,
                new Intent(app, FlutterFragmentHostActivity.class).putExtra("route", "personCenter")).setup();
        try {
            FlutterFragmentHostActivity host = controller.get();
            // The hosted page's engine is reached through the fragment tagged flutter_fragment,
            // and calls on it go to the plugins that page's engine carries.
            FlutterEngine engine = ((GHFlutterFragment) host.getSupportFragmentManager().findFragmentByTag("flutter_fragment")).getFlutterEngine();

            Map<?, ?> location = (Map<?, ?>) call(engine, "location.getLocationInfo", args());
            assertEquals(true, location.get("success"));
            assertEquals(31.2304, (Double) location.get("latitude"), 1e-6);
            assertEquals(121.4737, (Double) location.get("longitude"), 1e-6);

            assertEquals(true, call(engine, "EventReminder.checkPermission", args()));

            // The picker answers only after the gallery screen returns, so the call is sent
            // without waiting, and its reply arrives later in picked.
            AtomicReference<ByteBuffer> picked = send(engine, "ImagePicker.selectImageFromGallery", args());
            // The gallery may be started after the call returns, so the test waits for a
            // for-result intent before taking it.
            JobEnv.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
            org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(host).getNextStartedActivityForResult();
            assertEquals(MultiImageSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
            shadowOf(host).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("imgUri", "/sdcard/DCIM/a.jpg"));
            // The result's imgUri extra must come back unchanged as the call's answer.
            assertEquals("/sdcard/DCIM/a.jpg", answer(picked));

            call(engine, "shareManager.shareLink", args("title", "Season 3 patch notes", "url", "http://127.0.0.1/info/500001"));
            assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();

            call(engine, "MomentManager.gotoEditMoment", args("topicName", "Season 3", "gameId", "20001"));
            Intent editor = shadowOf(host).getNextStartedActivity();
            assertNotNull("the moment editor opens", editor);
            assertTrue(editor.getComponent().getClassName(), com.tencent.gamehelper.ui.moment.SubmitMomentBaseActivity.class
                    .isAssignableFrom(Class.forName(editor.getComponent().getClassName())));

            AtomicReference<MethodCall> toDart = new AtomicReference<>();
            // A handler on the messenger from getDartSide catches what native sends on
            // router_channel, which is how the back press is seen arriving on the Dart side.
            new io.flutter.plugin.common.MethodChannel(engine.getDartExecutor().getDartSide(), "com.tencent.trouter/router_channel")
                    .setMethodCallHandler((c, r) -> toDart.set(c));
            call(engine, "navigation.back", args());
            assertEquals("the back press goes to the page's Dart router", "onBackPressed", toDart.get().method);
            assertEquals("personCenter", toDart.get().argument("url"));
        } finally {
            // The property is cleared and the controller is taken through pause, stop and destroy
            // even when an assertion above failed.
            System.clearProperty("standin.location");
            controller.pause().stop().destroy();
        }
    }

    /**
     * The remaining modules of the registration, one call each: each is reached under its registered name and
     * answers what the app holds for it (no remote config, game setting, cached circle or download task here).
     */
    @Test
    @Config(application = RFixProxyMainApplication.class)
    public void restOfTheRegistrationAnswers() throws Exception {
        JobEnv.signedIn();
        NativeChannelPluginLoader.loadPlugins();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, false);
        engine.getPlugins().add(new NativeChannelPlugin());

        // Each row holds the method, its arguments and the expected answer, and a null expects a
        // success envelope with no value. GameSettingManager.getInt asks for a missing key, so the
        // default 3 must come back.
        Object[][] cases = {
                {"enviroment.isDebug", args(), com.tencent.gamehelper.env.EnvironmentManager.isSwitchable()},
                {"RDelivery.getValueByKey", args("key", "isUseFlutterMainPage"), "{}"},
                {"GameSettingManager.getInt", args("key", "noSuchSetting", "defaultValue", 3), 3},
                {"parrot.savePBDataToParrot", args(), true},
                {"CircleManager.getCircleByIdFromCache", args("id", "1"), null},
                {"ztsdk.getApkDownloadStatus", args("downloadUrl", "http://127.0.0.1/game/racer.apk"), 0},
                {"ghp/tab_abtest.getExpAssignment", args("expId", "home_tab"), ""},
                {"CrashReport.reportError", args("type", "FlutterError", "message", "boom", "stack", "main.dart:1"), null},
        };
        for (Object[] c : cases) {
            // The method name is the assertion message, so a failure names its row.
            assertEquals((String) c[0], c[2], call(engine, (String) c[0], (Map<String, Object>) c[1]));
        }
    }

    /** The camera module on a hosted page: the user leaves the camera without taking a photo, and the call is answered. */
    @Test
    @Config(application = RFixProxyMainApplication.class)
    public void cameraLeftWithoutAPhotoAnswers() throws Exception {
        JobEnv.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        new FlutterModuleLauncher().onCreate(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A camera activity is registered under an IMAGE_CAPTURE filter with the default category,
        // which an implicit intent needs in order to resolve when the module starts the capture.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        ActivityController<FlutterFragmentHostActivity> controller = Robolectric.buildActivity(FlutterFragmentHostActivity.class,
                new Intent(app, FlutterFragmentHostActivity.class).putExtra("route", "personCenter")).setup();
        try {
            FlutterFragmentHostActivity host = controller.get();
            FlutterEngine engine = ((GHFlutterFragment) host.getSupportFragmentManager().findFragmentByTag("flutter_fragment")).getFlutterEngine();

            AtomicReference<ByteBuffer> photo = send(engine, "ImagePicker.takePictureFromCamera", args());
            JobEnv.await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
            org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
            // Cancelled with no data, the call must still be answered, and its answer is an empty
            // string.
            shadowOf(host).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
            assertEquals("", answer(photo));
        } finally {
            controller.pause().stop().destroy();
            // the page stays the app's current activity (held until collected); the tests after this one open screens from none
            ReflectionHelpers.setStaticField(com.tencent.gamehelper.BaseActivity.class, "CURRENT_ACTIVITY", null);
        }
    }

    /** A promotion's automatic download (Dart's startDownload with isAutoDownload) starts on WiFi. */
    @Test
    @Config(application = RFixProxyMainApplication.class)
    public void automaticDownloadStartsOnWifi() throws Exception {
        JobEnv.signedIn();
        NativeChannelPluginLoader.loadPlugins();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, false);
        engine.getPlugins().add(new NativeChannelPlugin());
        ZTSDKApi.init(RuntimeEnvironment.getApplication(), 2, null, true);   // as the app's start (SdkInitHelper) sets the kit up
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is set to a connected WiFi link before startDownload, as automatic
        // downloads are expected to start only on WiFi.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The base comes from the bdcfg.serverBaseUrl property, and getTaskByDownloadURL later
        // looks the task up by exactly this string.
        String url = System.getProperty("bdcfg.serverBaseUrl") + "/apk/arena.apk";   // the seed's promotion, reserved by the user
        // downloadInfo is passed as JSON text, not a map; its config carries the package, the
        // download URL and versionCode.
        String info = "{\"sceneId\": \"402\", \"isReserve\": 1, \"config\": {\"gameName\": \"Sample Arena\", "
                + "\"andPkg\": \"com.example.arena\", \"andDown\": \"" + url + "\", \"versionCode\": 3}}";
        call(engine, "ztsdk.startDownload", args("downloadInfo", info, "isAutoDownload", true));
        assertNotNull("the download started", ZTSDKApi.getTaskByDownloadURL(url));
    }

    /**
     * Entries alternate key and value, and each key must be a String. For ("gameId", 20001) the
     * map is {gameId=20001}; an odd count fails with an index error when the last key has no
     * value.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return args;
    }

    /** Puts a call on native_channel_method as Dart does and waits for the module's answer. */
    private static Object call(FlutterEngine engine, String method, Map<String, Object> args) throws Exception {
        return answer(send(engine, method, args));
    }

    /** Puts a call on native_channel_method as Dart does (its codec's bytes); the answer comes into the reference. */
    private static AtomicReference<ByteBuffer> send(FlutterEngine engine, String method, Map<String, Object> args) {
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args));
        // encodeMethodCall leaves the position at the end of what it wrote, so rewinding makes the
        // whole message readable to the channel.
        message.rewind();
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        // The reply may be set during this call or later from the looper, and the reference holds
        // it either way.
        engine.getDartExecutor().handleMessageFromDart("native_channel_method", message, reply::set);
        return reply;
    }

    private static Object answer(AtomicReference<ByteBuffer> reply) throws Exception {
        // A reply buffer must arrive before decoding. A call answered as not implemented sets
        // null, so the wait keeps going.
        JobEnv.await(() -> reply.get() != null);
        reply.get().rewind();
        // decodeEnvelope returns the success value or throws on an error envelope, so a module's
        // error fails the test here.
        return StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get());
    }
}
