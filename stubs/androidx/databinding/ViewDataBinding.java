// Stand-in for androidx.databinding:databinding-runtime (not served here): base of data-bound layouts.
package androidx.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
    private final View root;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
