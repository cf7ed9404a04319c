/*
 * Each OkHttp call gets its listener from the delegate factory, and that listener is usually
 * wrapped in fa. A missing delegate or a null listener gives a bare fa. A listener whose class
 * name does not start with okhttp3 is returned as it is.
 */
package com.tencent.bugly.traffic.custom;

import androidx.annotation.NonNull;

import com.tencent.bugly.proguard.fa;
import com.tencent.rmonitor.common.logger.Logger;

import okhttp3.Call;
import okhttp3.EventListener;

public class Okhttp3ListenerFactory implements EventListener.Factory {
  private final EventListener.Factory delegate;
  
  public Okhttp3ListenerFactory(EventListener.Factory delegate) {
    this.delegate = delegate;
  }
  
  @Override
  public EventListener create(@NonNull Call call) {
    EventListener.Factory factory = this.delegate;
    EventListener eventListener;
    if (factory != null) {
      eventListener = factory.create(call);
    } else {
      eventListener = null;
    } 
    // The no-argument fa covers both the missing delegate and a delegate that returned null.
    if (eventListener == null)
      return new fa(); 
    try {
      String className = eventListener.getClass().getName();
      // listeners that are not okhttp's own are returned unwrapped
      if (!className.startsWith("okhttp3"))
        return eventListener; 
    } catch (Throwable throwable) {
      // If the class name cannot be read, execution falls through and the listener is still
      // wrapped.
      Logger.g.w(new String[] { "Okhttp3ListenerFactory", "get listener clz fail, throwable " + throwable });
    } 
    return new fa(eventListener);
  }
}
