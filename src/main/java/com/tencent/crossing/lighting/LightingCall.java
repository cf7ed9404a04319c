/*
 * Java handle for one native HTTP call: it holds the Request and a native pointer, while cancel,
 * enqueue and execute run in native code. The constructor is private, so instances come from
 * LightingEngine.nativeNewCall.
 */
package com.tencent.crossing.lighting;

import com.tencent.crossing.wrapper.NativeStrongPointer;

public class LightingCall {

  private NativeStrongPointer nativeCall;
  private Request request;

  private LightingCall(Request request, NativeStrongPointer nativeCall) {
    this.request = request;
    this.nativeCall = nativeCall;
  }

  public native void cancel();

  public native void enqueue(ResponseCallback responseCallback);

  public native Response execute() throws LightingException;

  public Request getRequest() {
    return request;
  }

  /**
   * Frees only the native handle. The Request and its Body are not released here.
   */
  public void release() {
    if (this.nativeCall != null) {
      nativeCall.dispose();
    }
  }

}
