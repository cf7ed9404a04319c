// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.core.ParcelUtils): whether batch loads share a batch
// context (ordered downloads); a setting (system property reshub.batch.context) turns it on.
package com.tencent.rdelivery.reshub.core;

public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static boolean isBatchContextEnabled() {
        return Boolean.getBoolean("reshub.batch.context");
    }
}
