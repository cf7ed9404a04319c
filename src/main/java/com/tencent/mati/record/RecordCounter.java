/*
 * Implements the Recordable interface and holds one static atomic counter starting at zero.
 */
package com.tencent.mati.record;

import java.util.concurrent.atomic.AtomicInteger;

public class RecordCounter implements Recordable {

    private static final AtomicInteger counter = new AtomicInteger(0);
}
