/*
 * Runnable that sets the fragment's add-moment button visibility; it does nothing once the
 * fragment has no view.
 */
package com.tencent.gamehelper.ui.moment.circle;

import com.tencent.gamehelper.R;

class FloatButtonVisibilityTask implements Runnable {
    final CFFollowMainFragment fragment;
    final int visibility;

    FloatButtonVisibilityTask(CFFollowMainFragment fragment, int visibility) {
        this.fragment = fragment;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if(fragment.getView() != null) {
            fragment.getView().findViewById(R.id.moment_add_button).setVisibility(this.visibility);
        }
    }

}
