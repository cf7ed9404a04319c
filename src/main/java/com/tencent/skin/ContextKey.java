/*
 * Wraps a Context in a WeakReference for use as a key, with equality and hash taken from the
 * referent while it is alive.
 */
package com.tencent.skin;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Context 的弱引用包装类
 */

class ContextKey {

    private WeakReference contextRef;

    ContextKey(Context context) {
        contextRef = new WeakReference(context);
    }

    WeakReference getContextRef() {
        return contextRef;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContextKey other = (ContextKey) o;
        Context context = (Context) contextRef.get();
        Context otherContext = (Context) other.contextRef.get();
        // Once either referent is collected, keys compare unequal except to themselves via the
        // identity check above.
        if (context == null || otherContext == null) {
            return false;
        }

        if (context.equals(otherContext)) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        Context context = (Context) contextRef.get();
        // A cleared key hashes to 0, so its hash changes after collection.
        if (context == null) {
            return 0;
        }
        return context.hashCode();
    }
}
