/*
 * Sends the IM long-poll scenes over HTTP on their own client and keeps a canceller for every
 * request in flight, so that cancelAll can abort the poll that is waiting on the server. Each
 * request's outcome is handed back to the scene that issued it.
 */
package com.tencent.im.http;

import com.tencent.bible.net.http.HttpContext;
import com.tencent.bible.net.http.HttpErrorCodes;
import com.tencent.bible.net.http.RequestCanceller;
import com.tencent.bible.net.http.RequestListener;
import com.tencent.bible.net.http.request.HttpRequest;
import com.tencent.gamehelper.netscene.NetSceneModule;
import com.tencent.gamehelper.netscene.SceneCallback;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.http.HttpProtocolClient;
import com.tencent.gamehelper.netscene.http.ProtocolBodyHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the SceneCallback for IM scenes. Each result or error callback turns the scene into an
 * HTTP body request, and the running map lets cancelAll abort whatever is still in flight.
 */
public class ImNetAgent implements SceneCallback {
    private static volatile ImNetAgent instance;

    private HttpProtocolClient httpClient;
    /**
     * Maps each scene to the canceller of its unfinished request. It is guarded by locking on the
     * map itself, which onSceneResult, cancelAll and onFinish all do.
     */
    private final Map<ProtocolRequest, RequestCanceller> running = new HashMap<>();

    public static ImNetAgent getInstance() {
        if (instance == null) {
            synchronized (ImNetAgent.class) {
                if (instance == null) {
                    instance = new ImNetAgent();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the client lazily with the module's context on first use; synchronized so that
     * concurrent first calls share one client.
     */
    private synchronized HttpProtocolClient getClient() {
        if (httpClient == null) {
            httpClient = new HttpProtocolClient(NetSceneModule.getContext());
        }
        return httpClient;
    }

    @Override
    public void onSceneResult(String url, ProtocolRequest scene, boolean useCookie) {
        ProtocolBodyHttpRequest httpRequest = new ProtocolBodyHttpRequest(scene);
        if (scene.getPriority() != null) {
            httpRequest.setPriority(scene.getPriority());
        }
        httpRequest.setUrl(url);
        httpRequest.setUseCookie(useCookie);
        SceneListener listener = new SceneListener(scene);
        RequestCanceller canceller = getClient().sendBodyRequest(httpRequest, listener);
        // The request can finish before sendBodyRequest returns, in which case onFinish has
        // already set finished. Checking it under the same lock keeps a finished scene out of the
        // map, where its canceller would otherwise stay until cancelAll.
        synchronized (running) {
            if (!listener.finished) {
                running.put(scene, canceller);
            }
        }
    }

    /**
     * An error is handled by sending the scene again through the same path, always without
     * cookies.
     */
    @Override
    public void onSceneError(String url, ProtocolRequest scene) {
        onSceneResult(url, scene, false);
    }

    /**
     * Cancels every tracked request that has a canceller and then empties the map, including
     * entries with a null canceller.
     */
    public void cancelAll() {
        synchronized (running) {
            for (RequestCanceller canceller : running.values()) {
                if (canceller != null) {
                    canceller.cancel();
                }
            }
            running.clear();
        }
    }

    private class SceneListener implements RequestListener {
        private final ProtocolRequest scene;
        /**
         * Written in onFinish and read in onSceneResult, both under the running lock.
         */
        private boolean finished;

        SceneListener(ProtocolRequest scene) {
            this.scene = scene;
        }

        @Override
        public void onStart(HttpRequest request) {
            scene.onRequestStart();
        }

        @Override
        public void onCancel(HttpRequest request) {
            scene.onRequestFailed(30005, "");
        }

        @Override
        public void onSuccess(HttpRequest request, HttpContext context) {
            HttpContext.ResponseData response = context.getResponse();
            // Only a byte-array body counts as success. A missing response or any other body type
            // is reported to the scene as failure code 2.
            if (response != null && response.body instanceof byte[]) {
                byte[] content = (byte[]) response.body;
                scene.onRequestSuccess(content.length, response.headers, content);
            } else {
                scene.onRequestFailed(2, "Response content is null");
            }
        }

        @Override
        public void onRetry(HttpRequest request) {
            scene.onEnQuque();
        }

        @Override
        public void onFailure(HttpRequest request, HttpContext context) {
            scene.onRequestFailed(HttpErrorCodes.getErrorCode(context.getError().getErrorInfo()), "");
        }

        @Override
        public void onFinish(HttpRequest request) {
            // Drops the scene from running once its request ends, whatever the outcome.
            synchronized (running) {
                finished = true;
                running.remove(scene);
            }
        }
    }
}
