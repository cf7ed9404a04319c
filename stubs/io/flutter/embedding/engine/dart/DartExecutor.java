// Stand-in for the Flutter embedding's DartExecutor: there is no Dart VM; messages the platform sends go to handlers set on the Dart side messenger (getDartSide()), and messages put on the Dart side reach the platform's handlers.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Running an entrypoint here only records it and its arguments and marks Dart as running; unlike
 * the real executor, no Dart code is loaded or started.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
    private final BinaryMessenger dartSide = new DartSideMessenger();
    private boolean isApplicationRunning;
    private DartEntrypoint entrypoint;
    private List<String> entrypointArgs = new ArrayList<>();

    public boolean isExecutingDart() {
        return isApplicationRunning;
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        executeDartEntrypoint(dartEntrypoint, null);
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, List<String> dartEntrypointArgs) {
        if (isApplicationRunning) {
            return;
        }
        entrypoint = dartEntrypoint;
        entrypointArgs = dartEntrypointArgs == null ? new ArrayList<String>() : new ArrayList<>(dartEntrypointArgs);
        isApplicationRunning = true;
    }

    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    public List<String> getEntrypointArgs() {
        return entrypointArgs;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** The messenger of the Dart side: what is sent on it reaches the platform's handlers. */
    public BinaryMessenger getDartSide() {
        return dartSide;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        // The Dart-side handler runs at once on the calling thread, and a channel with no handler
        // gets a null reply straight away; in the real engine, messages to Dart are handled later
        // on Dart's own thread.
        deliver(dartHandlers.get(channel), message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** A message from the Dart side to the platform. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply callback) {
        deliver(platformHandlers.get(channel), message, callback);
    }

    private static void deliver(BinaryMessageHandler handler, ByteBuffer message, final BinaryReply callback) {
        final BinaryReply reply = new BinaryReply() {
            private boolean done;

            @Override
            public void reply(ByteBuffer replyMessage) {
                if (done) {
                    throw new IllegalStateException("Reply already submitted");
                }
                done = true;
                if (callback != null) {
                    callback.reply(replyMessage);
                }
            }
        };
        if (handler == null) {
            reply.reply(null);
            return;
        }
        handler.onMessage(message, reply);
    }

    private final class DartSideMessenger implements BinaryMessenger {
        @Override
        public void send(String channel, ByteBuffer message) {
            handleMessageFromDart(channel, message, null);
        }

        @Override
        public void send(String channel, ByteBuffer message, BinaryReply callback) {
            handleMessageFromDart(channel, message, callback);
        }

        @Override
        public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            if (handler == null) {
                dartHandlers.remove(channel);
            } else {
                dartHandlers.put(channel, handler);
            }
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointLibrary;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this(pathToBundle, null, dartEntrypointFunctionName);
        }

        public DartEntrypoint(String pathToBundle, String dartEntrypointLibrary, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointLibrary = dartEntrypointLibrary;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
