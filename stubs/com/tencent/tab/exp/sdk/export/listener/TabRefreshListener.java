// Stand-in for TAB experiments (com.tencent.tab.exp.sdk.export.listener.TabRefreshListener): end of a refresh.
package com.tencent.tab.exp.sdk.export.listener;

import com.tencent.tab.exp.sdk.export.injector.network.TabNetworkError;

public interface TabRefreshListener {
    /** error is null on success. */
    void onRefreshFinish(TabNetworkError error);
}
