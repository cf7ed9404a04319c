// Stand-in for the MNA ZTSDK download kit: ResponseListener (receives a config request's HTTP code and body).
package com.tencent.mna.ztsdk.zip;

public interface ResponseListener {
    void onResponse(int code, String response);
}
