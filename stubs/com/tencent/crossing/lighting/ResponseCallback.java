// Stand-in for Crossing (com.tencent.crossing.lighting.ResponseCallback): outcome of an enqueued call.
package com.tencent.crossing.lighting;

public interface ResponseCallback {
    void onResponse(Response response);

    void onFailure(LightingException e);
}
