// Stand-in for the Monet video post-processing SDK: MonetContext (one processing pipeline's context).
package com.tencent.monet.api;

public class MonetContext {
    private boolean released;

    public boolean isReleased() {
        return released;
    }

    void release() {
        released = true;
    }
}
