// Stand-in for RFix (com.tencent.rfix.loader.entity.RFixLoadResult): whether a patch was loaded at start.
package com.tencent.rfix.loader.entity;

public class RFixLoadResult {
    public final RFixPatchInfo patchInfo = new RFixPatchInfo();
    private boolean loaderSuccess;

    public void setLoaderSuccess(boolean success) {
        loaderSuccess = success;
    }

    public boolean isLoaderSuccess() {
        return loaderSuccess;
    }
}
