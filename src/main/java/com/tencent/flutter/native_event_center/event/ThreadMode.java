package com.tencent.flutter.native_event_center.event;

import androidx.annotation.Keep;

/**
 * Used by {@link TopicSubscribe} to define if this method will
 * be invoked on Main Thread or Async Thread.
 */
@Keep
public enum ThreadMode {
    /**
     * Async is default: the Event method will be invoked on Async Thread,
     * which is a thread of thread pool. So this method should be spend less time as you can do.
     */
    ASYNC,

    /**
     * when you called method EventCenter#post on child thread as normal, this method will be invoked on Main Thread,
     * but remember this method should be spend less time as you can do.
     */
    MAIN
}
