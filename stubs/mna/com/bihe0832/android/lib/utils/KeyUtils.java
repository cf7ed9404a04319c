// Stand-in for the MNA ZTSDK download kit's shaded helper library: KeyUtils (a short text key for a hash).
package mna.com.bihe0832.android.lib.utils;

public final class KeyUtils {
    private KeyUtils() {
    }

    public static String hashToKey(int hash) {
        return Long.toString(hash & 0xffffffffL, 36);
    }
}
