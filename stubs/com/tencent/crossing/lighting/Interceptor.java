// Stand-in for Crossing (com.tencent.crossing.lighting.Interceptor): sees each request before it is sent.
package com.tencent.crossing.lighting;

public interface Interceptor {
    Request intercept(Request request);
}
