/*
 * Central dispatcher through which requests are sent. A lazily created singleton picks the network
 * agent once. send adds the common headers, replays any cached response, and lets interceptors
 * stop the request. It then hands the request to the request's own agent or the shared one, or
 * reports that there is no network. Identity headers are built into static fields shared by all
 * requests and rebuilt only after resetUserId clears the cached user id.
 */
package com.tencent.gamehelper.netscene;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.AppVersion;
import com.tencent.common.util.NetworkHelper;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.env.EnvironmentManager;
import com.tencent.gamehelper.netscene.base.CacheableNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneCenter {
    /**
     * header, jsHeader and userId are static, so every request in the process shares one cached
     * copy.
     */
    private static String header;
    private static String jsHeader;
    private static long userId;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile SceneCenter instance;
    private Context context;
    private SceneCallback sender;

    SceneCenter() {
        this.context = NetSceneModule.getContext();
        this.sender = NetSceneModule.getNetworkHandler();
        // Uses HttpNetworkAgent when the module supplies no network handler.
        if (this.sender == null) {
            this.sender = new HttpNetworkAgent();
        }
    }

    private void addCommonHeaders(ProtocolRequest request) {
        // JsEncryptScene requests get the type-2 header and all other requests get type 1.
        boolean isJsScene = request instanceof JsEncryptScene;
        request.addHeader("Gh-Header", buildHeader(this.context, isJsScene ? 2 : 1));
        SceneParamsProvider sceneProvider = NetSceneModule.getSceneProvider();
        if (sceneProvider != null) {
            Map commonParams = sceneProvider.getCommonParams();
            if (commonParams != null) {
                for (Map.Entry entry : (Set<Map.Entry>) commonParams.entrySet()) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    // Common params with an empty key or a null value are not sent as headers.
                    if (!(TextUtils.isEmpty(key) || value == null)) {
                        request.addHeader(key, value);
                    }
                }
            }
        }
    }

    /**
     * Order: common headers, then any cached response, then interceptors, then the network check,
     * then dispatch. A cached response is delivered even when an interceptor later stops the
     * request.
     */
    private void send(ProtocolRequest request, boolean skipCookie) {
        addCommonHeaders(request);
        if (request instanceof CacheableNetScene) {
            CacheableNetScene cacheableNetScene = (CacheableNetScene) request;
            if (!TextUtils.isEmpty(cacheableNetScene.getCacheKey())) {
                byte[] dataFromCache = cacheableNetScene.getDataFromCache();
                int compressType = cacheableNetScene.getCacheTime();
                // Cached bytes go to the scene as a status-200 response before the live request is
                // made, and the live request still goes out afterwards.
                if (dataFromCache != null) {
                    HashMap headers;
                    // Cache compress type 1 marks the bytes as gzipped through the GH-gzip header;
                    // any other type passes null headers.
                    if (compressType == 1) {
                        headers = new HashMap();
                        headers.put("GH-gzip", "true");
                    } else {
                        headers = null;
                    }
                    cacheableNetScene.saveToCache(200, headers, dataFromCache);
                }
            }
        }
        if (!intercept(request)) {
            if (NetworkHelper.isNetworkAvailable(this.context)) {
                String url = replaceHost(request.getUrl(), request);
                // When skipCookie is true, no Cookie header is added.
                if (!skipCookie) {
                    request.addHeader("Cookie", request.getCookies());
                }
                request.addHeader("Content-Type", "application/x-www-form-urlencoded");
                request.addHeader("Content-Encrypt", "");
                request.addHeader("Accept-Encrypt", "");
                TLog.d("SceneCenter", "*** send url = " + url);
                // Listeners are told the scene has started before the agent gets the request.
                List<NetSceneListener> sceneCallbacks = NetSceneModule.getSceneCallbacks();
                if (sceneCallbacks != null) {
                    for (NetSceneListener listener : sceneCallbacks) {
                        listener.onSceneStart(request);
                    }
                }
                // A request-specific agent, when present, replaces the shared sender.
                if (request.getCustomAgent() != null) {
                    request.getCustomAgent().onSceneResult(url, request, skipCookie);
                } else {
                    this.sender.onSceneResult(url, request, skipCookie);
                }
            } else {
                onNoNetwork(request);
            }
        }
    }

    /**
     * The Cookie header is added only when the request reports useCustomCookie() as true.
     */
    public void send(ProtocolRequest request) {
        send(request, !request.useCustomCookie());
    }

    /**
     * Type 1 returns the normal header and type 2 the JS header. Both are built together from the
     * retry count, the build number and the user id.
     */
    private static synchronized String buildHeader(Context context, int type) {
        int retryCount;
        if (EnvironmentManager.isSwitchable()) {
            TLog.i("SceneCenter", "userId::" + userId + " header:" + header + ", jsheader:" + jsHeader);
        }
        // headers are built once per user and cached until resetUserId()
        if (userId == 0) {
            AuthInfoProvider accountProvider = NetSceneModule.getAccountProvider();
            if (accountProvider != null) {
                userId = StringUtil.toLong(accountProvider.getUserId());
            }
            SceneCodeSource gameInfoProvider = NetSceneModule.getGameInfoProvider();
            if (gameInfoProvider != null) {
                retryCount = gameInfoProvider.getRetryCount();
            } else {
                retryCount = 0;
            }
            int buildNumber = AppVersion.getBuildNumber(context);
            // For example, retry count 2, build 1000 and user 42 give "2-1-2-1000-42" and
            // "2-3-2-1000-42".
            header = "2-1-" + retryCount + "-" + buildNumber + "-" + userId;
            jsHeader = "2-3-" + retryCount + "-" + buildNumber + "-" + userId;
        }
        if (type == 1) {
            return header;
        }
        if (type == 2) {
            return jsHeader;
        }
        // addCommonHeaders only passes 1 or 2, so this is reached only through other callers.
        throw new RuntimeException("unknown type");
    }

    /**
     * The non-short-circuit | calls accept on every interceptor even after one has returned true.
     * The request counts as intercepted if any interceptor accepted it.
     */
    private boolean intercept(ProtocolRequest request) {
        boolean intercepted = false;
        Iterator it = NetSceneModule.interceptors.iterator();
        while (true) {
            boolean interceptedBefore = intercepted;
            if (!it.hasNext()) {
                break;
            }
            intercepted = ((NetSceneFilter) it.next()).accept(request) | interceptedBefore;
        }
        if (intercepted) {
            TLog.i("SceneCenter", request.getCmd() + " has intercepted, seqNo:" + request.getSeqNo());
        }
        return intercepted;
    }

    /**
     * The failure, with code 1, is posted to the ThreadPool, so the request's callback never runs
     * inside the caller's send call.
     */
    private void onNoNetwork(final ProtocolRequest request) {
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                request.onRequestFailed(1, "无网络，请打开网络设置");
            }
        });
    }

    /**
     * Host handling applies only when a platform provider exists and is enabled. Its encrypt
     * result becomes the Host, X-Online-Host and x-tx-host headers.
     */
    private String replaceHost(String url, ProtocolRequest request) {
        CipherHandler platformProvider = NetSceneModule.getPlatformProvider();
        if (platformProvider != null && platformProvider.isEnabled()) {
            String host = platformProvider.encrypt(url);
            String replacement = platformProvider.decrypt(host);
            request.addHeader("Host", host);
            // The URL is rewritten only when decrypt returns a non-empty string.
            if (!TextUtils.isEmpty(replacement)) {
                url = url.replace(host, replacement);
            }
            request.addHeader("X-Online-Host", host);
            request.addHeader("x-tx-host", host);
        }
        return url;
    }

    /**
     * The next buildHeader call rebuilds both header strings with the current account's user id.
     */
    public static synchronized void resetUserId() {
        userId = 0;
    }

    /**
     * Runs on a ThreadPool job and checks the network there. This path adds no common headers and
     * consults no interceptors.
     */
    public void sendAsync(ProtocolRequest protocolRequest) {
        final ProtocolRequest request = protocolRequest;
        ThreadPool.Job job = new ThreadPool.Job() {
            @Override
            public Object run(ThreadPool.JobContext jobContext) {
                if (NetworkHelper.isNetworkAvailable(SceneCenter.this.context)) {
                    String url = SceneCenter.this.replaceHost(request.getUrl(), request);
                    SceneCenter.this.sender.onSceneError(url, request);
                } else {
                    SceneCenter.this.onNoNetwork(request);
                }
                return null;
            }
        };
        ThreadPool.getInstance().submit(job);
    }

    /**
     * addScene, doScene, doSceneAsync and execute are the names other callers give sendWithPriority.
     */
    public void addScene(ProtocolRequest request) {
        sendWithPriority(request);
    }

    public void doScene(ProtocolRequest request) {
        sendWithPriority(request);
    }

    public void doSceneAsync(ProtocolRequest request) {
        sendWithPriority(request);
    }

    public void execute(ProtocolRequest request) {
        sendWithPriority(request);
    }

    /**
     * Without the HTTP client's stored cookies: skipCookie false adds the request's own
     * getCookies() as the Cookie header, and the agent then sends no stored cookies.
     */
    public void sendWithoutCookie(ProtocolRequest request) {
        send(request, false);
    }

    /**
     * HIGH priority sends synchronously on the caller's thread. Other priorities are queued, and a
     * null priority is queued as NORMAL.
     */
    public void sendWithPriority(final ProtocolRequest request) {
        if (request.getPriority() == ThreadPool.Priority.HIGH) {
            send(request);
            return;
        }
        ThreadPool.Job job = new ThreadPool.Job() {
            @Override
            public Object run(ThreadPool.JobContext jobContext) {
                SceneCenter.this.send(request);
                return null;
            }
        };
        ThreadPool.getInstance().submitWithPriority(job, request.getPriority() != null ? request.getPriority() : ThreadPool.Priority.NORMAL);
    }

    /**
     * Double-checked locking, so only the first call pays for the lock.
     */
    public static SceneCenter getInstance() {
        if (instance == null) {
            synchronized (SceneCenter.class) {
                if (instance == null) {
                    instance = new SceneCenter();
                }
            }
        }
        return instance;
    }
}
