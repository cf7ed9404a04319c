// Stand-in for an obfuscated permission-request callback (b.a.b_2, in no published library): a() goes on with the request, b() gives it up.
package b.a;

public interface b_2 {
    /** Asks for the permission again after the rationale was shown. */
    void a();

    /** The user declined after the rationale. */
    void b();
}
