/*
 * Sends protocol scenes over HTTP through one shared HttpProtocolClient and relays the request
 * lifecycle back to the scene that issued it. onSceneResult builds a body-carrying request with
 * optional priority and cookie use, while onSceneError builds a plain request. Both hand their
 * request to the client together with a SceneCallback bound to the originating scene. The callback
 * forwards start and retry events to the scene and ends each request with an onRequestSuccess or
 * onRequestFailed call, followed by a report to NetSceneReportManager under the tags
 * "OKHttp_Proto" and "h2" carrying the scene's cmd and cost.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.bible.net.http.HttpContext;
import com.tencent.bible.net.http.HttpErrorCodes;
import com.tencent.bible.net.http.RequestListener;
import com.tencent.bible.net.http.request.BaseHttpRequest;
import com.tencent.bible.net.http.request.HttpRequest;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;
import com.tencent.gamehelper.netscene.http.HttpProtocolClient;
import com.tencent.gamehelper.netscene.http.ProtocolBodyHttpRequest;
import com.tencent.gamehelper.netscene.http.ProtocolHttpRequest;
import com.tencent.gamehelper.netscene.report.NetSceneReportManager;

/**
 * 默认的网络请求代理类，请求都由http发出
 */
public class HttpNetworkAgent implements com.tencent.gamehelper.netscene.SceneCallback {
    /**
     * One client per agent instance, built from NetSceneModule.getContext() when the agent itself
     * is constructed.
     */
    private HttpProtocolClient httpClient = new HttpProtocolClient(NetSceneModule.getContext());
    @Override
    public void onSceneResult(String url, ProtocolRequest scene, boolean isJceRequest) {
        // The request wraps the scene, so the scene supplies the payload. Priority is copied only
        // when the scene sets one; otherwise the request keeps its own default.
        ProtocolBodyHttpRequest httpRequest = new ProtocolBodyHttpRequest(scene);
        if(scene.getPriority() != null) {
            TLog.i("DefaultNetworkAgent", "post priority=" + scene.getPriority());
            httpRequest.setPriority(scene.getPriority());
        }
        httpRequest.setUrl(url);
        // Cookies are attached only when the caller flags the request as a Jce request.
        httpRequest.setUseCookie(isJceRequest);
        httpClient.executeBodyRequest(httpRequest, new SceneCallback(scene));
    }

    @Override
    public void onSceneError(String url, ProtocolRequest scene) {
        // Unlike onSceneResult, this path uses a ProtocolHttpRequest with no priority or cookie
        // setting, and sends it through executeRequest rather than executeBodyRequest.
        BaseHttpRequest httpRequest = new ProtocolHttpRequest(scene);
        httpRequest.setUrl(url);
        httpClient.executeRequest(httpRequest, new SceneCallback(scene));
    }

    /**
     * Holds the issuing scene so each lifecycle event reaches that scene, and so every report can
     * use its getCmd() and getCost().
     */
    private class SceneCallback implements RequestListener {
        private ProtocolRequest scene;
        public SceneCallback(ProtocolRequest scene) {
            this.scene = scene;
        }

        @Override
        public void onStart(HttpRequest request) {
            scene.onRequestStart();
        }

        @Override
        public void onCancel(HttpRequest request) {
            // The same fixed code 30005 goes both to the scene and to the report, so the two
            // always agree.
            int responseCode = 30005;
            scene.onRequestFailed(responseCode, "");
            NetSceneReportManager.getInstance().reportResponseCode("OKHttp_Proto", "h2", scene.getCmd(), responseCode, scene.getCost());
        }

        @Override
        public void onFailure(HttpRequest request, HttpContext bibleContext) {
            int responseCode;
            if(bibleContext.getError() != null) {
                responseCode = HttpErrorCodes.getErrorCode(bibleContext.getError().getErrorInfo());
            } else {
                responseCode = 2;
            }
            scene.onRequestFailed(responseCode, "");
            NetSceneReportManager.getInstance().reportResponseCode("OKHttp_Proto", "h2", scene.getCmd(), responseCode, scene.getCost());
        }

        @Override
        public void onRetry(HttpRequest request) {
            scene.onEnQuque();
        }

        @Override
        public void onSuccess(HttpRequest request, HttpContext bibleContext) {
            HttpContext.ResponseData response = bibleContext.getResponse();
            if(response != null) {
                // The body is cast straight to byte[] and passed on with the status and headers;
                // the success report uses the HTTP status code.
                byte[] content = (byte[]) response.body;
                scene.onRequestSuccess(response.statusCode, response.headers, content);
                NetSceneReportManager.getInstance().reportSuccess("OKHttp_Proto", "h2", scene.getCmd(), response.statusCode, scene.getCost());
            } else {
                TLog.w("DefaultNetworkAgent", "onRequestSuccess but content is null, treating as failure");
                // With no response, the scene is failed with code 2 and an explanatory message, so
                // the caller still receives a result.
                int responseCode = 2;
                scene.onRequestFailed(responseCode, "Response content is null");
                NetSceneReportManager.getInstance().reportResponseCode("OKHttp_Proto", "h2", scene.getCmd(), responseCode, scene.getCost());
            }
        }

        @Override
        public void onFinish(HttpRequest request) {
        }
    }
}
