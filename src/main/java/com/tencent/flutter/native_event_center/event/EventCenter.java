/*
 * In-process publish/subscribe hub. register scans an object's public methods for TopicSubscribe
 * and files them by event id in topicHandler. post looks up an id and schedules a reflective call
 * to each matching method. The map is only touched inside synchronized methods, but the calls
 * themselves run later: on the main looper for MAIN handlers, or on a two-thread pool otherwise.
 * So post never runs a subscriber inline, even when called on the main thread. One shared instance
 * comes from getDefault, created lazily by the holder class.
 */
package com.tencent.flutter.native_event_center.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Keep
public class EventCenter {

    private Map<String, List<TopicSubscribeHandler>> topicHandler = new HashMap<>();

    private ExecutorService executor = Executors.newFixedThreadPool(2);

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class TopicSubscribeHandler {
        public Object subscriber;
        public Method method;
        public ThreadMode mode;
    }

    private static class EventBusHolder {
        private static EventCenter HOLDER = new EventCenter();
    }

    private EventCenter() {}

    public static EventCenter getDefault() {
        return EventBusHolder.HOLDER;
    }

    public synchronized void register(Object subscriber) {

        // getMethods returns only public methods, inherited ones included, so non-public annotated
        // methods are never registered. Registering the same object twice adds its handlers twice,
        // and each post then calls them twice.
        for (Method method : subscriber.getClass().getMethods()) {
            TopicSubscribe annotation = method.getAnnotation(TopicSubscribe.class);
            if (annotation == null) {
                continue;
            }

            if (TextUtils.isEmpty(annotation.eventId())) {
                continue;
            }

            TopicSubscribeHandler topicSubscribeHandler = new TopicSubscribeHandler();
            topicSubscribeHandler.subscriber = subscriber;
            topicSubscribeHandler.method = method;
            topicSubscribeHandler.mode = annotation.mode();

            List<TopicSubscribeHandler> list = topicHandler.get(annotation.eventId());
            if (list == null) {
                list = new ArrayList<>();
                topicHandler.put(annotation.eventId(), list);
            }

            list.add(topicSubscribeHandler);
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (Method method : subscriber.getClass().getMethods()) {
            TopicSubscribe annotation = method.getAnnotation(TopicSubscribe.class);
            if (annotation == null) {
                continue;
            }

            if (TextUtils.isEmpty(annotation.eventId())) {
                continue;
            }

            List<TopicSubscribeHandler> list = topicHandler.get(annotation.eventId());

            if (list == null) {
                continue;
            }

            // Handlers are matched by identity and collected first, so the list is not modified
            // while it is being iterated. An emptied list stays in the map, and invocations that
            // post already queued still run.
            List<TopicSubscribeHandler> removeList = new ArrayList<>();
            for (TopicSubscribeHandler handler : list) {
                if (handler.subscriber == subscriber) {
                    removeList.add(handler);
                }
            }

            list.removeAll(removeList);
        }
    }

    private Runnable createInvokeHandler(TopicSubscribeHandler handler) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // post(eventId) calls with no arguments, so a subscriber method that has
                    // parameters makes invoke throw. That, or an exception from the subscriber
                    // itself, is printed and does not stop the other handlers.
                    handler.method.invoke(handler.subscriber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Runnable createInvokeHandler(TopicSubscribeHandler handler, Object extra) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // The data is passed as the single argument, null included. A method whose
                    // parameter type does not accept it, or that takes no parameter, fails here
                    // and the error is only printed.
                    handler.method.invoke(handler.subscriber, extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public synchronized void post(String eventId) {
        List<TopicSubscribeHandler> list = topicHandler.get(eventId);
        if (list == null) {
            return;
        }

        for (TopicSubscribeHandler handler : list) {
            if (handler.mode == ThreadMode.MAIN) {
                mainHandler.post(createInvokeHandler(handler));
            } else {
                executor.submit(createInvokeHandler(handler));
            }
        }
    }

    public synchronized void post(String eventId, Object data) {
        List<TopicSubscribeHandler> list = topicHandler.get(eventId);
        if (list == null) {
            return;
        }

        for (TopicSubscribeHandler handler : list) {
            if (handler.mode == ThreadMode.MAIN) {
                mainHandler.post(createInvokeHandler(handler, data));
            } else {
                executor.submit(createInvokeHandler(handler, data));
            }
        }
    }

}
