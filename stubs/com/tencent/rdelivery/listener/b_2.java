// Stand-in for RDelivery remote config (com.tencent.rdelivery.listener): outcome of a full remote pull.
package com.tencent.rdelivery.listener;

public interface b_2 {
    /** The pull failed for reason. */
    void a(String reason);

    void onSuccess();
}
