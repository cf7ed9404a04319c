// Stand-in for an unnamed user-change hook (unnamed.UserChangeHandler, in no published library): told when the signed-in user changes; keeps nothing.
package unnamed;

public final class UserChangeHandler {

    private UserChangeHandler() {
    }

    public static void onUserChanged() {
    }
}
