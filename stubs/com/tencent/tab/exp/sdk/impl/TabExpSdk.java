// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.impl.TabExpSdk): the client. A refresh posts a
// GetExperimentsReq to the configured request URL and keeps the experiments of the GetExperimentsRes; without a URL
// there is no experiment service, the refresh fails and every lookup finds nothing.
package com.tencent.tab.exp.sdk.impl;

import com.tencent.tab.exp.sdk.export.injector.network.TabNetworkError;
import com.tencent.tab.exp.sdk.export.listener.TabRefreshListener;
import com.tencent.tab.exp.sdk.pbdata.Experiment;
import com.tencent.tab.exp.sdk.pbdata.FilterOptions;
import com.tencent.tab.exp.sdk.pbdata.GetExperimentsReq;
import com.tencent.tab.exp.sdk.pbdata.GetExperimentsRes;
import com.tencent.tab.exp.sdk.pbdata.RetCode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TabExpSdk {
    private static final OkHttpClient client = new OkHttpClient();

    private final TabSdkConfig config;
    private final CopyOnWriteArrayList<TabRefreshListener> listeners = new CopyOnWriteArrayList<>();
    private final TabExperimentReporter reporter = new TabExperimentReporter(this);
    private volatile String guid;
    private volatile Map<String, TabExperiment> experiments = new HashMap<>();
    private volatile Integer timeVersion;

    TabExpSdk(TabSdkConfig config) {
        this.config = config;
        this.guid = config.guid;
    }

    public void addRefreshListener(TabRefreshListener listener) {
        listeners.addIfAbsent(listener);
    }

    /** Switches the user and refreshes; listener hears the outcome too. */
    public void switchGuid(String newGuid, TabRefreshListener listener) {
        guid = newGuid;
        experiments = new HashMap<>();
        timeVersion = null;
        refresh(listener);
    }

    public TabExperimentReporter getExperimentReporter() {
        return reporter;
    }

    TabExperiment experiment(String layerCode) {
        return experiments.get(layerCode);
    }

    void refresh(TabRefreshListener extra) {
        String requestGuid = guid;
        Thread thread = new Thread(() -> {
            TabNetworkError error = fetch(requestGuid);
            if (extra != null) {
                extra.onRefreshFinish(error);
            }
            for (TabRefreshListener l : listeners) {
                l.onRefreshFinish(error);
            }
        }, "TabExpSdk-refresh");
        thread.setDaemon(true);
        thread.start();
    }

    private TabNetworkError fetch(String requestGuid) {
        String url = config.requestDomainUrl;
        if (url == null || url.isEmpty()) {
            return new TabNetworkError(-1, "no experiment service configured");
        }
        GetExperimentsReq req = new GetExperimentsReq.Builder()
                .app_id(config.appId)
                .guid(requestGuid)
                .filter_options(new FilterOptions(null, config.sceneId))
                .time_version(timeVersion)
                .build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/x-protobuf"), GetExperimentsReq.ADAPTER.encode(req)))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return new TabNetworkError(response.code(), "HTTP " + response.code());
            }
            GetExperimentsRes res = GetExperimentsRes.ADAPTER.decode(response.body().bytes());
            if (res.ret_code != RetCode.RET_CODE_SUCCESS) {
                return new TabNetworkError(res.ret_code == null ? -2 : res.ret_code.getValue(), res.msg);
            }
            if (requestGuid != null && requestGuid.equals(guid)) {
                Map<String, TabExperiment> loaded = new HashMap<>();
                for (Map.Entry<String, Experiment> entry : res.exp_data.entrySet()) {
                    String layer = entry.getValue().layer_code != null ? entry.getValue().layer_code : entry.getKey();
                    loaded.put(layer, new TabExperiment(entry.getValue()));
                }
                experiments = loaded;
                timeVersion = res.time_version;
            }
            return null;
        } catch (Exception e) {
            return new TabNetworkError(-3, String.valueOf(e.getMessage()));
        }
    }
}
