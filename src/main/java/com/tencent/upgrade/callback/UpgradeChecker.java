package com.tencent.upgrade.callback;

/**
 * Decides whether an upgrade from the current version to a new version is allowed.
 */
public interface UpgradeChecker {
    /**
     * 检查结果回调
     *
     */
    interface ResultCallback {
        /**
         * 是否同意更新
         */
        void onResult(boolean isAllowUpgrade);
    }

    /**
     * @param curVer 当前版本
     * @param newVer 将要更新到的版本
     * @param callback 是否更新回调
     */
    void checkUpgrade(String curVer, String newVer, ResultCallback callback);
}
