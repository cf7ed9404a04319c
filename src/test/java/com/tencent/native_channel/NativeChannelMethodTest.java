package com.tencent.native_channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.tencent.gamehelper.JobEnv;
import com.tencent.gamehelper.RFixProxyMainApplication;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A call the Dart side puts on native_channel_method reaches the module the app registered and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeChannelMethodTest {

    @Test
    public void loginUtilEnableLogAnswersOnTheChannel() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, false);
        engine.getPlugins().add(new NativeChannelPlugin());

        Map<String, Object> args = new HashMap<>();
        args.put("enable", true);
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        engine.getDartExecutor().handleMessageFromDart("native_channel_method",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("LoginUtil.enableLog", args)), reply::set);

        assertNotNull("the module answered", reply.get());
        reply.get().rewind();
        assertNull(StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get()));
        assertTrue(DebugFlags.INSTANCE.isEnabled());

        AtomicReference<ByteBuffer> unknown = new AtomicReference<>(ByteBuffer.allocate(1));
        engine.getDartExecutor().handleMessageFromDart("native_channel_method",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("noSuchModule.call", null)), unknown::set);
        assertEquals("an unknown module is not implemented", null, unknown.get());
    }

    /**
     * Issue 18: modules the app loads (NativeChannelPluginLoader, as FlutterModuleLauncher does) answer Dart's calls
     * from the signed-in app: the user, stored settings, and the roles the server holds for the user.
     */
    @Test
    @Config(application = RFixProxyMainApplication.class)
    public void modulesAnswerFromTheSignedInApp() throws Exception {
        JobEnv.signedIn();
        NativeChannelPluginLoader.loadPlugins();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, false);
        engine.getPlugins().add(new NativeChannelPlugin());

        assertEquals(JobEnv.me().get("userId").getAsString(), call(engine, "account.getCurrentUserId", args()));
        assertEquals(true, call(engine, "account.isLogin", args()));

        assertEquals(true, call(engine, "sp.putString", args("key", "flutter_note", "value", "kept")));
        assertEquals("kept", call(engine, "sp.getString", args("key", "flutter_note")));

        call(engine, "config.closeVisitHistory", args("closeVisitHistory", true));
        Map<?, ?> configInfo = (Map<?, ?>) call(engine, "config.getConfigInfo", args());
        assertEquals(true, configInfo.get("closeVisitHistory"));

        assertTrue(call(engine, "redpoint.getShowPrivilegeRedPoint", args()) instanceof List);

        JsonObject serverRole = JobEnv.server().store().first("roles",
                r -> r.get("userId").getAsString().equals(JobEnv.me().get("userId").getAsString()));
        int gameId = serverRole.get("gameId").getAsInt();
        assertEquals(0, ((Map<?, ?>) call(engine, "role.refreshRoles", args("gameId", gameId))).get("code"));
        List<?> roles = (List<?>) call(engine, "role.getRolesByGameId", args("gameId", gameId));
        assertEquals(1, roles.size());
        assertEquals(serverRole.get("roleId").getAsLong(), ((Number) ((Map<?, ?>) roles.get(0)).get("roleId")).longValue());
        assertEquals(serverRole.get("roleName").getAsString(), ((Map<?, ?>) roles.get(0)).get("roleName"));
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return args;
    }

    /** Puts a call on native_channel_method as Dart does and waits for the module's answer. */
    private static Object call(FlutterEngine engine, String method, Map<String, Object> args) throws Exception {
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        engine.getDartExecutor().handleMessageFromDart("native_channel_method",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)), reply::set);
        JobEnv.await(() -> reply.get() != null);
        reply.get().rewind();
        return StandardMethodCodec.INSTANCE.decodeEnvelope(reply.get());
    }
}
