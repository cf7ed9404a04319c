// Stand-in for the MNA ZTSDK download kit's shaded helper library: IdGenerator (a: the next of a run of ids).
package mna.com.bihe0832.android.lib.utils;

import java.util.concurrent.atomic.AtomicInteger;

public final class IdGenerator {
    private final AtomicInteger next;

    public IdGenerator(int first) {
        next = new AtomicInteger(first);
    }

    public int a() {
        return next.getAndIncrement();
    }
}
