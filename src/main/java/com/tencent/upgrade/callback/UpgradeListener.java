package com.tencent.upgrade.callback;

import com.tencent.upgrade.bean.UpgradeStrategy;

/**
 * Receives the result of an upgrade strategy request
 */
public interface UpgradeListener {

    /**
     * get the UpgradeStrategy successfully
     *
     * @param strategy  the UpgradeStrategy
     */
    void onStrategy(UpgradeStrategy strategy);

    /**
     * No new version
     */
    void onNoUpdate();


    /**
     * If get error
     * @param errCode error code
     * @param errMsg error message
     */
    void onFail(int errCode, String errMsg);
}
