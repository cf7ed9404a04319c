/*
 * Routes native events to every registered Flutter BasicMessageChannel and, when one is set, to a
 * native NativeEventOperatorDelegate. The static post* methods wrap an id and payload in a
 * container, call the delegate first, then reach sendEventToFlutter on the singleton. The first
 * send asks one live channel for a filter config. After that, sendEventToFlutterReal applies the
 * id filter and an identity-hash echo check, then posts channel.send to the main thread.
 * handlerFlutterEvent is the reverse path: it rebroadcasts a container that came from Flutter to
 * all channels and hands its payload to the delegate, remembering the payload so it is not sent
 * back while the delegate handles it.
 */
package com.tencent.flutter.native_event_center.flutter_native_event_center;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@Keep
public class FlutterNativeEventProxy {
    /**
     * Eager singleton built when the class loads; the constructor is private, so every static
     * helper goes through this one instance and its shared state.
     */
    private static FlutterNativeEventProxy instance = new FlutterNativeEventProxy();
    
    /**
     * Event id of the handshake message sent before the first real event; the Flutter reply map
     * carries the filter settings read in initEventIds.
     */
    private static final String INIT_EVENT_ID = "com_tencent_flutter_native_event_center_init_event";
    private static final String needFilterEvent_Key = "needFilterEvent";
    private static final String eventIds_Key = "eventIds";
    private static final String TAG = "FlutterNativeEventProxy";
    /**
     * Every channel.send is posted through this handler, so sends run on the main looper whichever
     * thread called post*.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by channel.hashCode(), so registering a channel with an equal hash replaces the
     * earlier entry. Weak references let a channel be collected without unregistering; a cleared
     * reference is simply skipped when sending.
     */
    private HashMap<Integer, WeakReference<BasicMessageChannel>> channels = new HashMap<>();
    /**
     * Event ids allowed through while filtering is on; replaced wholesale by the eventIds list
     * from the handshake reply.
     */
    private volatile List needSendToFlutterEvent = new ArrayList();
    /**
     * Three states: null means no config has arrived yet, so sendEventToFlutter runs the
     * handshake; true means only ids in needSendToFlutterEvent pass; false lets every id pass.
     */
    private volatile Boolean needFilterEvent = null;
    /**
     * Identity hashes of payloads received from Flutter, added in handlerFlutterEvent and checked
     * in sendEventToFlutterReal to stop the same instance being echoed back.
     */
    private HashSet<Integer> flutterEventHashCodes = new HashSet<>();
    /**
     * Static and shared; while null, the post* methods skip the native side and only send to
     * Flutter.
     */
    private static NativeEventOperatorDelegate nativeEventPostDelegate;

    static {
        // Runs once when the class loads, so the container types are registered with the codec
        // before any event is sent.
        StandardSerializableCodec.registerNioSerializable(EventContainer.class);
        StandardSerializableCodec.registerNioSerializable(EventMapContainer.class);
        StandardSerializableCodec.registerNioSerializable(FlutterDispatchEventContainer.class);
        StandardSerializableCodec.registerNioSerializable(EventStringDataContainer.class);
    }

    public static FlutterNativeEventProxy getInstance() {
        return instance;
    }

    /**
     * The delegate is called before Flutter. A bare NioSerializable carries no id, so later on
     * only the echo check applies to it, not the id filter.
     */
    public static void postEvent(NioSerializable eventObject) {
        if (FlutterNativeEventProxy.nativeEventPostDelegate != null) {
            FlutterNativeEventProxy.nativeEventPostDelegate.post(eventObject);
        }
        postEventToFlutter(eventObject);
    }

    /**
     * Asks only the first channel whose reference is still live (see the break below). If every
     * reference is cleared, nothing is sent and needFilterEvent stays null.
     */
    private synchronized void initEventIds(final NioSerializable eventObject) {
        // With no channels, the triggering event is dropped and needFilterEvent stays null, so the
        // next send tries the handshake again.
        if (this.channels.values().size() == 0) {
            Log.w(TAG, "no register flutter engine");
            return;
        }
        for (WeakReference<BasicMessageChannel> weakReference : channels.values()) {
            final BasicMessageChannel channel = weakReference.get();
            if (channel != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EventMapContainer eventMapContainer = new EventMapContainer();
                            eventMapContainer.eventId = INIT_EVENT_ID;
                            // A null reply returns before sendEventToFlutterReal, so the
                            // triggering event is not delivered and the config is left unchanged.
                            channel.send(eventMapContainer, new BasicMessageChannel.Reply<Map>() {
                                @Override
                                public void reply(@Nullable Map aBool) {
                                    if (aBool == null) {
                                        return;
                                    }
                                    Log.d(TAG, INIT_EVENT_ID + " reply=" + aBool);
                                    // Each key is applied only if present with the right type. If
                                    // needFilterEvent is still null afterwards, the next send
                                    // repeats the handshake.
                                    if (aBool.containsKey(needFilterEvent_Key) && aBool.get(needFilterEvent_Key) instanceof Boolean) {
                                        needFilterEvent = (Boolean) aBool.get(needFilterEvent_Key);
                                    }
                                    if (aBool.containsKey(eventIds_Key) && aBool.get(eventIds_Key) instanceof List) {
                                        needSendToFlutterEvent = (List) aBool.get(eventIds_Key);
                                        if (needSendToFlutterEvent == null) {
                                            needSendToFlutterEvent = new ArrayList();
                                        }
                                    }
                                    // The event that triggered the handshake goes through the
                                    // normal filter, now using the config just received.
                                    sendEventToFlutterReal(eventObject, true);
                                }
                            });
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
                // Stops after the first live channel, so the handshake message goes to a single
                // engine.
                break;
            }
        }
    }

    /**
     * The delegate gets the raw object through post(String, Object), while Flutter gets it
     * converted by postEventIdToFlutter.
     */
    public static void postEventId(String eventId, Object eventObject) {
        if (FlutterNativeEventProxy.nativeEventPostDelegate != null) {
            FlutterNativeEventProxy.nativeEventPostDelegate.post(eventId, eventObject);
        }
        postEventIdToFlutter(eventId, eventObject);
    }

    public static void postEventIdNioSerializable(String eventId, NioSerializable eventObject) {
        if (FlutterNativeEventProxy.nativeEventPostDelegate != null) {
            FlutterNativeEventProxy.nativeEventPostDelegate.post(eventId, eventObject);
        }
        postEventIdNioSerializableToFlutter(eventId, eventObject);
    }

    public static void postEventIdNioSerializableToFlutter(String eventId, NioSerializable eventObject) {
        EventContainer eventContainer = new EventContainer();
        eventContainer.eventId = eventId;
        eventContainer.eventObject = eventObject;
        FlutterNativeEventProxy.getInstance().sendEventToFlutter(eventContainer);
    }

    public static void postEventIdToFlutter(String eventId, Object eventObject) {
        FlutterNativeEventProxy flutterNativeEventProxy = FlutterNativeEventProxy.getInstance();
        // Filters before any conversion, so objectToMap never runs for a dropped id. Example: with
        // needFilterEvent true and list ["login"], an id of "logout" returns here. While the
        // config is still null, everything passes.
        if (flutterNativeEventProxy.needFilterEvent != null && flutterNativeEventProxy.needFilterEvent && !flutterNativeEventProxy.needSendToFlutterEvent.contains(eventId)) {
            return;
        }
        // NioSerializable payloads go in an EventContainer, while Map and String get their own
        // containers. Anything else is flattened by objectToMap into a Map of strings.
        if (eventObject instanceof NioSerializable) {
            postEventIdNioSerializableToFlutter(eventId, (NioSerializable) eventObject);
        } else if (eventObject instanceof Map) {
            postEventMapToFlutter(eventId, (Map) eventObject);
        } else if (eventObject instanceof String) {
            postEventStringToFlutter(eventId, (String) eventObject);
        } else {
            postEventMapToFlutter(eventId, ObjectUtils.objectToMap(eventObject));
        }
    }

    public static void postEventMap(String eventId, Map eventMap) {
        if (FlutterNativeEventProxy.nativeEventPostDelegate != null) {
            // Because eventMap's static type is Map, this picks the post(String, Map) overload;
            // postEventId and postEventString resolve to post(String, Object).
            FlutterNativeEventProxy.nativeEventPostDelegate.post(eventId, eventMap);
        }
        postEventMapToFlutter(eventId, eventMap);
    }

    public static void postEventMapToFlutter(String eventId, Map eventMap) {
        EventMapContainer mapEventContainer = new EventMapContainer();
        mapEventContainer.eventId = eventId;
        mapEventContainer.eventMap = eventMap;
        getInstance().sendEventToFlutter(mapEventContainer);
    }

    public static void postEventString(String eventId, String eventObject) {
        if (FlutterNativeEventProxy.nativeEventPostDelegate != null) {
            FlutterNativeEventProxy.nativeEventPostDelegate.post(eventId, eventObject);
        }
        postEventStringToFlutter(eventId, eventObject);
    }

    public static void postEventStringToFlutter(String eventId, String eventData) {
        EventStringDataContainer stringEventContainer = new EventStringDataContainer();
        stringEventContainer.eventId = eventId;
        stringEventContainer.eventData = eventData;
        getInstance().sendEventToFlutter(stringEventContainer);
    }

    public static void postEventToFlutter(NioSerializable eventObject) {
        getInstance().sendEventToFlutter(eventObject);
    }

    /**
     * Entry point for events coming from Flutter; anything that is not a
     * FlutterDispatchEventContainer is ignored.
     */
    protected void handlerFlutterEvent(Object eventObject) {
        if (!(eventObject instanceof FlutterDispatchEventContainer)) {
            return;
        }
        FlutterDispatchEventContainer dispatchEventContainer = (FlutterDispatchEventContainer) eventObject;
        NioSerializable dispatchEventObject = dispatchEventContainer.eventObject;
        // needCheck false skips the id filter but keeps the echo check. It runs before this
        // payload's hash is recorded below, so the rebroadcast is not blocked by its own entry.
        FlutterNativeEventProxy.getInstance().sendEventToFlutterReal(dispatchEventObject, false);
        NativeEventOperatorDelegate delegate = FlutterNativeEventProxy.nativeEventPostDelegate;
        if (delegate != null) {
            // Remember objects coming from Flutter so they are not echoed back to it.
            if (dispatchEventObject instanceof EventContainer) {
                EventContainer eventContainer = (EventContainer) dispatchEventObject;
                NioSerializable eventObjectValue = eventContainer.eventObject;
                if (eventObjectValue != null) {
                    // Uses identity, not equals. If the delegate posts this same instance back
                    // through a post* method before its post returns, sendEventToFlutterReal finds
                    // the hash and drops it; an equal but distinct instance still goes through.
                    synchronized (this) {
                        flutterEventHashCodes.add(System.identityHashCode(eventObjectValue));
                    }
                }
                delegate.post(eventContainer.eventId, eventObjectValue);
            } else if (dispatchEventObject instanceof EventMapContainer) {
                EventMapContainer eventContainer = (EventMapContainer) dispatchEventObject;
                Map eventMap = eventContainer.eventMap;
                if (eventMap != null) {
                    synchronized (this) {
                        flutterEventHashCodes.add(System.identityHashCode(eventMap));
                    }
                }
                delegate.post(eventContainer.eventId, eventMap);
            } else if (dispatchEventObject instanceof EventStringDataContainer) {
                EventStringDataContainer eventContainer = (EventStringDataContainer) dispatchEventObject;
                String eventData = eventContainer.eventData;
                if (eventData != null) {
                    synchronized (this) {
                        flutterEventHashCodes.add(System.identityHashCode(eventData));
                    }
                }
                delegate.post(eventContainer.eventId, eventData);
            } else {
                if (dispatchEventObject != null) {
                    synchronized (this) {
                        flutterEventHashCodes.add(System.identityHashCode(dispatchEventObject));
                    }
                }
                delegate.post(dispatchEventObject);
            }
            synchronized (this) {
                flutterEventHashCodes.clear();
            }
        }
    }

    /**
     * A null channel is ignored. An entry whose key equals channel.hashCode() is overwritten.
     */
    public synchronized void registerBasicMessageChannel(BasicMessageChannel channel) {
        if (channel == null) {
            return;
        }
        Log.i(TAG, "registerBasicMessageChannel channel=" + channel.hashCode());
        channels.put(channel.hashCode(), new WeakReference<>(channel));
    }

    /**
     * Runs the handshake until needFilterEvent is set, and filters directly after that.
     */
    protected void sendEventToFlutter(final NioSerializable eventObject) {
        Log.d(TAG, "sendEventToFlutter needFilterEvent=" + needFilterEvent);
        if (needFilterEvent == null) {
            initEventIds(eventObject);
        } else {
            sendEventToFlutterReal(eventObject, true);
        }
    }

    /**
     * needCheck is false only on the handlerFlutterEvent path; every other caller passes true.
     */
    private synchronized void sendEventToFlutterReal(final NioSerializable eventObject, boolean needCheck) {
        if (this.channels.values().size() == 0) {
            Log.w(TAG, "no register flutter engine");
            return;
        }
        if (eventObject instanceof EventContainer) {
            EventContainer eventContainer = (EventContainer) eventObject;
            NioSerializable eventObjectValue = eventContainer.eventObject;
            // The id filter applies only to the three id-bearing containers; the last branch does
            // only the echo check.
            if (needCheck && needFilterEvent != null && needFilterEvent && !needSendToFlutterEvent.contains(eventContainer.eventId)) {
                return;
            }
            // The echo check tests the container's payload, not the container itself, because
            // handlerFlutterEvent records payloads.
            if (eventObjectValue != null && flutterEventHashCodes.contains(System.identityHashCode(eventObjectValue))) {
                return;
            }
        } else if (eventObject instanceof EventMapContainer) {
            EventMapContainer eventContainer = (EventMapContainer) eventObject;
            Map eventMapValue = eventContainer.eventMap;
            if (needCheck && needFilterEvent != null && needFilterEvent && !needSendToFlutterEvent.contains(eventContainer.eventId)) {
                return;
            }
            if (eventMapValue != null && flutterEventHashCodes.contains(System.identityHashCode(eventMapValue))) {
                return;
            }
        } else if (eventObject instanceof EventStringDataContainer) {
            EventStringDataContainer eventContainer = (EventStringDataContainer) eventObject;
            String eventDataValue = eventContainer.eventData;
            if (needCheck && needFilterEvent != null && needFilterEvent && !needSendToFlutterEvent.contains(eventContainer.eventId)) {
                return;
            } else if (eventDataValue != null && flutterEventHashCodes.contains(System.identityHashCode(eventDataValue))) {
                return;
            }
        } else {
            if (eventObject != null && flutterEventHashCodes.contains(System.identityHashCode(eventObject))) {
                return;
            }
        }
        // Broadcasts to every live channel, each send in its own main-thread task. A send
        // exception is printed and does not stop the other channels.
        for (WeakReference<BasicMessageChannel> weakReference : channels.values()) {
            final BasicMessageChannel channel = weakReference.get();
            if (channel != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            channel.send(eventObject);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public static void setNativeEventPost(NativeEventOperatorDelegate delegate) {
        FlutterNativeEventProxy.nativeEventPostDelegate = delegate;
    }

    public synchronized void unRegisterBasicMessageChannel(BasicMessageChannel channel) {
        if (channel == null) {
            return;
        }
        Log.i(TAG, "unRegisterBasicMessageChannel channel=" + channel.hashCode());
        // Removes by hash, so whatever entry shares this channel's hashCode is removed.
        channels.remove(channel.hashCode());
    }

    private FlutterNativeEventProxy() {
    }

    /**
     * The overload called is chosen at compile time from the argument's static type, so a Map
     * declared as Object reaches post(String, Object).
     */
    public interface NativeEventOperatorDelegate {
        void post(NioSerializable event);

        void post(String eventId, Object eventBody);

        void post(String eventId, Map eventBody);
    }
}
