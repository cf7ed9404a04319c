// Stand-in for the Flutter embedding's LifecycleChannel: sends the app's lifecycle state to the Dart side.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;

public class LifecycleChannel {
    private final BasicMessageChannel<String> channel;
    private String lastState;

    public LifecycleChannel(DartExecutor dartExecutor) {
        channel = new BasicMessageChannel<>(dartExecutor, "flutter/lifecycle", StringCodec.INSTANCE);
    }

    private void send(String state) {
        if (!state.equals(lastState)) {
            lastState = state;
            channel.send(state);
        }
    }

    public void appIsResumed() {
        send("AppLifecycleState.resumed");
    }

    public void appIsInactive() {
        send("AppLifecycleState.inactive");
    }

    public void appIsPaused() {
        send("AppLifecycleState.paused");
    }

    public void appIsDetached() {
        send("AppLifecycleState.detached");
    }
}
