// Stand-in for an obfuscated Kotlin collections helper (kotlin.collections.r_2, in no published library): setOf(vararg).
package kotlin.collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class r_2 {

    private r_2() {
    }

    /** A read-only set of the elements in their given order, duplicates dropped. */
    @SafeVarargs
    public static <T> Set<T> q(T... elements) {
        if (elements == null || elements.length == 0) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(elements)));
    }
}
