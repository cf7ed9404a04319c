// Stand-in for RDelivery remote config (com.tencent.rdelivery.listener): local data loaded.
package com.tencent.rdelivery.listener;

public interface d_2 {
    /** Local data is ready. */
    void a();
}
