// Stand-in for an obfuscated helper (bolts.d_2, in no published library): takes a value and does nothing with it.
package bolts;

public final class d_2 {

    private d_2() {
    }

    public static void a(Object value) {
    }
}
