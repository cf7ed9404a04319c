/*
 * Holds a native object address and releases it through the native dispose at most once, either on
 * an explicit dispose call or from finalize, clearing the field to 0 afterwards.
 */
package com.tencent.crossing.wrapper;

/**
 * 持有native对象指针的封装
 */
public class NativeStrongPointer {
    private long nativePtr;

    public void dispose() {
        if (nativePtr > 0) {
            dispose(nativePtr);
            nativePtr = 0;
        }
    }

    public NativeStrongPointer(long ptr) {
        this.nativePtr = ptr;
    }

    private native void dispose(long ptr);

    @Override
    protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    public long getNativePtr() {
        return nativePtr;
    }
}
