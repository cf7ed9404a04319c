// Stand-in for the Flutter embedding's BasicMessageChannel: plain messages with a MessageCodec.
package io.flutter.plugin.common;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Has no task-queue constructor or buffer-resizing methods, which the library's channel offers.
 */
public final class BasicMessageChannel<T> {
    private static final String TAG = "BasicMessageChannel#";

    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message) {
        send(message, null);
    }

    public void send(T message, final Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message), callback == null ? null : new BinaryMessenger.BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
                try {
                    if (reply != null) {
                        reply.rewind();
                    }
                    callback.reply(codec.decodeMessage(reply));
                } catch (RuntimeException e) {
                    Log.e(TAG + name, "Failed to handle message reply", e);
                }
            }
        });
    }

    public void setMessageHandler(final MessageHandler<T> handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BinaryMessenger.BinaryReply callback) {
                if (message != null) {
                    message.rewind();
                }
                try {
                    handler.onMessage(codec.decodeMessage(message), new Reply<T>() {
                        @Override
                        public void reply(T reply) {
                            callback.reply(codec.encodeMessage(reply));
                        }
                    });
                } catch (RuntimeException e) {
                    Log.e(TAG + name, "Failed to handle message", e);
                    callback.reply(null);
                }
            }
        });
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
