// Stand-in for the Bugly SDK (obfuscated com.tencent.bugly.proguard.fa): an OkHttp event listener that forwards every event
// to the wrapped listener (traffic is not measured here).
package com.tencent.bugly.proguard;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class fa extends EventListener {
    private final EventListener delegate;

    public fa() {
        this(null);
    }

    public fa(EventListener delegate) {
        this.delegate = delegate;
    }

    @Override public void callStart(Call call) { if (delegate != null) delegate.callStart(call); }
    @Override public void dnsStart(Call call, String domainName) { if (delegate != null) delegate.dnsStart(call, domainName); }
    @Override public void dnsEnd(Call call, String domainName, List<InetAddress> list) { if (delegate != null) delegate.dnsEnd(call, domainName, list); }
    @Override public void connectStart(Call call, InetSocketAddress address, Proxy proxy) { if (delegate != null) delegate.connectStart(call, address, proxy); }
    @Override public void secureConnectStart(Call call) { if (delegate != null) delegate.secureConnectStart(call); }
    @Override public void secureConnectEnd(Call call, Handshake handshake) { if (delegate != null) delegate.secureConnectEnd(call, handshake); }
    @Override public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) { if (delegate != null) delegate.connectEnd(call, address, proxy, protocol); }
    @Override public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe) { if (delegate != null) delegate.connectFailed(call, address, proxy, protocol, ioe); }
    @Override public void connectionAcquired(Call call, Connection connection) { if (delegate != null) delegate.connectionAcquired(call, connection); }
    @Override public void connectionReleased(Call call, Connection connection) { if (delegate != null) delegate.connectionReleased(call, connection); }
    @Override public void requestHeadersStart(Call call) { if (delegate != null) delegate.requestHeadersStart(call); }
    @Override public void requestHeadersEnd(Call call, Request request) { if (delegate != null) delegate.requestHeadersEnd(call, request); }
    @Override public void requestBodyStart(Call call) { if (delegate != null) delegate.requestBodyStart(call); }
    @Override public void requestBodyEnd(Call call, long byteCount) { if (delegate != null) delegate.requestBodyEnd(call, byteCount); }
    @Override public void requestFailed(Call call, IOException ioe) { if (delegate != null) delegate.requestFailed(call, ioe); }
    @Override public void responseHeadersStart(Call call) { if (delegate != null) delegate.responseHeadersStart(call); }
    @Override public void responseHeadersEnd(Call call, Response response) { if (delegate != null) delegate.responseHeadersEnd(call, response); }
    @Override public void responseBodyStart(Call call) { if (delegate != null) delegate.responseBodyStart(call); }
    @Override public void responseBodyEnd(Call call, long byteCount) { if (delegate != null) delegate.responseBodyEnd(call, byteCount); }
    @Override public void responseFailed(Call call, IOException ioe) { if (delegate != null) delegate.responseFailed(call, ioe); }
    @Override public void callEnd(Call call) { if (delegate != null) delegate.callEnd(call); }
    @Override public void callFailed(Call call, IOException ioe) { if (delegate != null) delegate.callFailed(call, ioe); }
}
