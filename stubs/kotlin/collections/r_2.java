// Stand-in for an obfuscated Kotlin collections helper (kotlin.collections.r_2, in no published library): listOf(vararg).
package kotlin.collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class r_2 {

    private r_2() {
    }

    /** A read-only list of the elements in their given order (GameRegistry reads each game group as a List). */
    @SafeVarargs
    public static <T> List<T> q(T... elements) {
        if (elements == null || elements.length == 0) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(Arrays.asList(elements));
    }
}
