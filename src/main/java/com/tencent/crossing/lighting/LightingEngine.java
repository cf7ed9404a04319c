/*
 * HTTP client engine configured through Builder. build copies every setting, including copies of
 * the QUIC hint and interceptor lists, into a new engine. The native side starts lazily: newCall
 * or an explicit init calls nativeInit. hasInit ensures that a successful initialization happens
 * only once until destroy. newCall reports init failure or a null request by returning null rather than
 * throwing. No Java method here reads the stored configuration fields.
 */
package com.tencent.crossing.lighting;

import com.tencent.crossing.wrapper.NativeStrongPointer;

import java.util.ArrayList;
import java.util.List;

public class LightingEngine {
    private static final String TAG = "LightingEngine";

    public static class QuicHint {
        public String host;
        public int port;

        public QuicHint(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    /**
     * Starts null, and no Java method in this class assigns it.
     */
    private NativeStrongPointer nativeSP = null;
    private boolean enableQuic;
    private boolean enableH2;
    private boolean enableCache;
    private boolean enableProxy;
    private boolean autoDowngrade;
    private String cacheDir;
    private String userAgent;
    private int connectTimeoutMs;
    private int readTimeoutMs;
    private Dns customDns;
    private ProxySelector proxySelector;
    /**
     * True only after nativeInit returned true. destroy resets it, so after destroy a call to init
     * calls nativeInit again.
     */
    private boolean hasInit = false;
    private List<QuicHint> quicHints = new ArrayList<>();
    private List<Interceptor> interceptors = new ArrayList<>();

    private LightingEngine(LightingEngine.Builder builder) {
        enableQuic = builder.enableQuic;
        enableH2 = builder.enableH2;
        enableCache = builder.enableCache;
        enableProxy = builder.enableProxy;
        autoDowngrade = builder.autoDowngrade;
        cacheDir = builder.cacheDir;
        userAgent = builder.userAgent;
        connectTimeoutMs = builder.connectTimeoutMs;
        readTimeoutMs = builder.readTimeoutMs;
        customDns = builder.customDns;
        proxySelector = builder.proxySelector;
        // The lists are copied, so adding hints or interceptors to the Builder after build does
        // not change this engine.
        if (quicHints != null) {
            quicHints.addAll(builder.quicHints);
        }

        if (interceptors != null) {
            interceptors.addAll(builder.interceptors);
        }
    }

    private void ensureInit() throws LightingException {
        init();
    }

    private native void nativeDestroy();

    private native boolean nativeInit();

    public void destroy() {
        // Skips the native call when initialization never succeeded.
        if (!hasInit) return;

        nativeDestroy();
        hasInit = false;
    }

    public boolean init() throws LightingException {
        if (hasInit) {
            return true;
        }

        // A failed nativeInit leaves hasInit false, so the next init or newCall tries again. The
        // exception carries code 0.
        hasInit = nativeInit();
        if (!hasInit) {
            throw new LightingException("nativeInit failed!", 0);
        }

        return true;
    }

    public native LightingCall nativeNewCall(Request request);

    public native void nativeSetMaxRequest(int max);

    public native void nativeSetMaxRequestPerHost(int max);

    public LightingCall newCall(Request request) {
        try {
            // Initialization runs before the null-request check, so even newCall(null) can trigger
            // nativeInit. Any init exception is swallowed and turned into a null result.
            ensureInit();
        } catch (Exception e) {
            return null;
        }

        if (request == null) return null;
        return nativeNewCall(request);
    }

    /**
     * Defaults: HTTP/2 on; QUIC, cache, proxy and autoDowngrade off; 10000 ms connect and read
     * timeouts; a DefaultProxySelector.
     */
    public static class Builder {

        private boolean enableQuic = false;
        private boolean enableH2 = true;
        private boolean enableCache = false;
        private boolean enableProxy = false;
        private boolean autoDowngrade = false;
        private String cacheDir = null;
        private String userAgent = null;
        private int connectTimeoutMs = 10000;
        private int readTimeoutMs = 10000;
        private Dns customDns = null;
        private ProxySelector proxySelector = new DefaultProxySelector();
        private List<LightingEngine.QuicHint> quicHints = new ArrayList<>();
        private List<Interceptor> interceptors = new ArrayList<>();

        public Builder() {
        }

        /**
         * Hints are not deduplicated: adding the same host and port twice stores two entries.
         */
        public Builder addQuicHint(String host, int port) {
            quicHints.add(new QuicHint(host, port));
            return this;
        }

        public Builder addQuicHint(LightingEngine.QuicHint quicHint) {
            quicHints.add(quicHint);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addQuicHints(List<LightingEngine.QuicHint> quicHint) {
            // ArrayList.addAll throws NullPointerException for a null list.
            quicHints.addAll(quicHint);
            return this;
        }

        public Builder autoDowngrade(boolean autoDowngrade) {
            this.autoDowngrade = autoDowngrade;
            return this;
        }

        public LightingEngine build() {
            // Each call creates a separate engine with its own lists. The hint and interceptor
            // objects themselves are shared.
            return new LightingEngine(this);
        }

        public Builder cacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder connectionTimeoutMs(int connectionTimeoutMs) {
            // The parameter is named connectionTimeoutMs, but it sets the same connectTimeoutMs
            // field that the engine copies.
            this.connectTimeoutMs = connectionTimeoutMs;
            return this;
        }

        public Builder customDns(Dns customDns) {
            this.customDns = customDns;
            return this;
        }

        public Builder enableCache(boolean enableCache) {
            this.enableCache = enableCache;
            return this;
        }

        public Builder enableH2(boolean enableH2) {
            this.enableH2 = enableH2;
            return this;
        }

        public Builder enableProxy(boolean enableProxy) {
            this.enableProxy = enableProxy;
            return this;
        }

        public Builder enableQuic(boolean enableQuic) {
            this.enableQuic = enableQuic;
            return this;
        }

        public Builder proxySelector(ProxySelector proxySelector) {
            this.proxySelector = proxySelector;
            return this;
        }

        public Builder readTimeoutMs(int readTimeoutMs) {
            this.readTimeoutMs = readTimeoutMs;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }
    }

}
