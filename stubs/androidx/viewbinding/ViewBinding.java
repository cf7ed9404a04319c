// Stand-in for androidx.viewbinding:viewbinding (not served here): the contract of generated view bindings.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    /** The outermost view of the bound layout. */
    @NonNull
    View getRoot();
}
