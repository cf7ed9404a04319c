// Stand-in for an obfuscated media3 helper (androidx.media3.common.util.n_2, in no published media3 build): a no-op called before a notification channel is made.
package androidx.media3.common.util;

public final class n_2 {

    private n_2() {
    }

    public static void a() {
    }
}
