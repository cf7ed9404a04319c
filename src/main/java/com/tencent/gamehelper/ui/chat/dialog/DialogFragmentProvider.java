/*
 * A single-method contract returning the Fragment an implementer supplies.
 */
package com.tencent.gamehelper.ui.chat.dialog;

import androidx.fragment.app.Fragment;

public interface DialogFragmentProvider {
    Fragment getFragment();
}
