package com.tencent.native_channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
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
}
