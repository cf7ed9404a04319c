/*
 * Forwards events sent from Flutter into the native EventCenter by installing a delegate on
 * FlutterNativeEventProxy; FlutterModuleLauncher calls init during module setup. init runs only
 * once, guarded by hasInit, and also sets the Flutter log level to VERBOSE.
 */
package com.tencent.gamehelper.flutter;

import com.tencent.flutter.native_event_center.flutter_native_event_center.FlutterNativeEventProxy;
import com.tencent.flutter.native_event_center.flutter_native_event_center.NioSerializable;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;

import io.flutter.Log;

import java.util.Map;

public class FlutterNativeEventCenter {
    private static boolean hasInit;
    private static final String TAG = "FNativeEventCenter";

    public static void init() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        Log.setLogLevel(Log.VERBOSE);
        FlutterNativeEventProxy.NativeEventOperatorDelegate nativeEventOperatorDelegate = new FlutterNativeEventProxy.NativeEventOperatorDelegate() {
            @Override
            public void post(NioSerializable event) {
                android.util.Log.d(TAG, "native post NioSerializable event=" + event);
                EventCenter.getInstance().postObjectByType(event);
            }

            @Override
            public void post(String eventId, Object params) {
                android.util.Log.d(TAG, "native post eventId NioSerializable eventId=" + eventId);
                EventId event = null;
                try {
                    event = EventId.valueOf(eventId);
                } catch (Exception e) {
                    android.util.Log.e(TAG, "FlutterNativeEventCenter post error:" + e.getMessage());
                }
                if(event != null) {
                    EventCenter.getInstance().postEventWithData(event, params);
                } else {
                EventCenter.getInstance().postEventByName(eventId, params);
                }
            }

            @Override
            public void post(String eventId, Map params) {
                android.util.Log.d(TAG, "native post eventId Map eventId=" + eventId);
                EventId event = null;
                // A name that isn't an EventId constant makes valueOf throw. The error is logged,
                // event stays null, and the raw name is posted instead.
                try {
                    event = EventId.valueOf(eventId);
                } catch (Exception e) {
                    android.util.Log.e(TAG, "FlutterNativeEventCenter post error:" + e.getMessage());
                }
                if(event != null) {
                    EventCenter.getInstance().postEventWithData(event, params);
                } else {
                EventCenter.getInstance().postEventByName(eventId, params);
                }
            }
        };
        // Installing the delegate is what connects the proxy's posts to EventCenter.
        FlutterNativeEventProxy.getInstance().setNativeEventPost(nativeEventOperatorDelegate);
    }
}
