/*
 * Marks a public method for EventCenter.register. Runtime retention is what lets register find it
 * by reflection, and the annotation is allowed only on methods.
 */
package com.tencent.flutter.native_event_center.event;

import androidx.annotation.Keep;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * "EventBus" used to sending event when needed. This method's parameters should be event's data
 * otherwise can be null without parameters.
 *
 * <br>
 * Example of subscriber:
 * <br>
 *<pre>{@code
 * @TopicSubscribe(eventId = EVENT_ID1)
 * public void onEvent1(String data) {
 *     // NOTICE: this method will be post default on Async Thread
 * }
 *
 * @TopicSubscribe(eventId = EVENT_ID2, mode = ThreadMode.MAIN)
 * public void onEvent2() {
 *     // you can access Views in this method since it will be post on Main Thread
 * }
 *}</pre>
 *
 * Example of sender
 *
 * <pre>{@code
 * EventCenter.getDefault().post(EVENT_ID1, "you can send any data as you want");
 * EventCenter.getDefault().post(EVENT_ID2);
 *}</pre>
 *
 * <br>
 * Of course you should register the subscriber and the logic of "register" may be like this:
 * <pre>{@code
 * public class SubscriberActivity extends Activity {
 *
 *      @Override
 *      protected void onCreate(Bundle savedInstanceState) {
 *          super.onCreate(savedInstanceState);
 *          setContentView(R.layout.xxx);
 *          EventCenter.getDefault().register(this);
 *      }
 *
 *      @Override
 *      protected void onDestroy() {
 *          super.onDestroy();
 *          EventCenter.getDefault().unregister(this);
 *      }
 * }
 *}</pre>
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Keep
public @interface TopicSubscribe {
    /**
     * Key the method is filed under in EventCenter. An empty id makes register skip the method,
     * and posts to this exact string reach it.
     */
    String eventId();
    /**
     * MAIN runs the call through a Handler on the main looper. Any other value, including the
     * default ASYNC, runs it on EventCenter's two-thread pool.
     */
    ThreadMode mode() default ThreadMode.ASYNC;
}
