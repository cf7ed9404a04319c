// Stand-in for RDelivery remote config (com.tencent.rdelivery): the dependencies a client is built with.
package com.tencent.rdelivery;

import com.tencent.rdelivery.dependencyimpl.MmkvStorage;
import com.tencent.rdelivery.dependencyimpl.c_2;
import com.tencent.rdelivery.dependencyimpl.e_2;

public class a_2 {
    final c_2 network;
    final MmkvStorage.b_2 storageFactory;
    final com.tencent.rdelivery.dependencyimpl.a_2 executor;
    final e_2 log;

    public a_2(c_2 network, MmkvStorage.b_2 storageFactory, com.tencent.rdelivery.dependencyimpl.a_2 executor, e_2 log) {
        this.network = network;
        this.storageFactory = storageFactory;
        this.executor = executor;
        this.log = log;
    }
}
